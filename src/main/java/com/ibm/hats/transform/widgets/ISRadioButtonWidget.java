/*
 * Renders a group of host input fields as HTML radio buttons that share one name, and pairs each
 * button with a hidden input for its field. drawHTML reads the settings into instance fields and
 * builds the element factory, then draws the table or separator layout and calls drawItem for each
 * field. drawItem writes the hidden input through drawHiddenTextInput and then the button, whose
 * change script uses the fields set earlier, so drawItem and drawHiddenTextInput work only after
 * drawHTML has set that state. getCustomProperties describes the settings page, and
 * isPropertyAllowed hides the layout settings in the wizard when the component is the function-key
 * component.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.AbstractRenderingRulesEngine;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.InputElement;
import com.ibm.hats.transform.html.RadioInputElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Renders a set of input fields as mutually exclusive radio buttons. Selecting
 * a radio button writes the selection value into the matching hidden input and
 * clears the others, optionally submitting the screen.
 */
public class ISRadioButtonWidget extends Widget implements HTMLRenderer,
		IContextDependent {
	public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.ISRadioButtonWidget"; //$NON-NLS-1$

	/**
	 * Widget Property choices
	 */

	public static final String PROPERTY_TARGET = "target"; //$NON-NLS-1$
	public static final String PROPERTY_AUTOSUBMITKEY = "autoSubmitKey"; //$NON-NLS-1$
	public static final String PROPERTY_SELECTIONVAL = "PROPERTY_SELECTIONVAL"; //$NON-NLS-1$
	public static final String PROPERTY_AUTO_SUBMIT_ON_SELECT = "autoSubmitOnSelect"; //$NON-NLS-1$
	public static final String PROPERTY_SHOW_SUBMIT = "showSubmitButton"; //$NON-NLS-1$
	public static final String PROPERTY_SUBMIT_BUTTON_CAPTION = "submitButtonCaption"; //$NON-NLS-1$

	/**
	 * A single static table shared by every instance; getDefaultValues returns it directly, so any
	 * entry a caller puts into it is seen by every instance of the widget.
	 */
	public static Properties defaults = new Properties();
	static {
		defaults.put("layout", "TABLE"); //$NON-NLS-1$ //$NON-NLS-2$
		defaults.put("columnsPerRow", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		defaults.put("separator", " | "); //$NON-NLS-1$ //$NON-NLS-2$
		defaults.put("trimCaptions", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		defaults.put(
				HTMLWidgetUtilities.getStyleClassPropertyName("table"), HTMLWidgetUtilities.getDefaultElementStyle("table")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("label"), HTMLWidgetUtilities.getDefaultElementStyle("label")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("radioButton"), HTMLWidgetUtilities.getDefaultElementStyle("radioButton")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("description"), HTMLWidgetUtilities.getDefaultElementStyle("description")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("button"), HTMLWidgetUtilities.getDefaultElementStyle("button")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		defaults.put("style", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The default value that the change script passes to checkInput2 for the selected field's
		// hidden input.
		defaults.put(PROPERTY_SELECTIONVAL, "/"); //$NON-NLS-1$
		// The default key passed to ms() on submit; drawHTML turns the value "none" into an empty
		// key.
		defaults.put(PROPERTY_AUTOSUBMITKEY, "[enter]"); //$NON-NLS-1$
		defaults.put(PROPERTY_AUTO_SUBMIT_ON_SELECT, "true"); //$NON-NLS-1$
		defaults.put(PROPERTY_SHOW_SUBMIT, "false"); //$NON-NLS-1$
		defaults.put(PROPERTY_SUBMIT_BUTTON_CAPTION, "Submit"); //$NON-NLS-1$
	}

	/**
	 * A new factory is built on each drawHTML call; drawHiddenTextInput and the submit button
	 * depend on it, so it is null until drawHTML has run.
	 */
	protected HTMLElementFactory htmlElementFactory = null;

	// Widget instance variables...
	protected String buttonStyleClass;
	protected String captionType;

	protected String selectionVal;

	protected String autoSubmitKey;

	protected String showInputs;

	protected String styleOverride;

	protected boolean autoSubmit;
	protected boolean showSubmit;
	protected String submitButtonCaption;

	// Cached FunctionKeyComponent class, loaded on first use
	static Class functionKeyComponentClass;


	// Constructor
	public ISRadioButtonWidget(ComponentElement[] ces, Properties widgetSettings) {
		super(ces, widgetSettings);
	}

	// Other methods
	public StringBuffer drawHTML() {
		// Null or empty input yields an empty buffer, with no table markup at all.
		if (componentElements == null || componentElements.length == 0)
			return new StringBuffer();

		// Allow polymorphism to create proper HTMLElements
		htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);
		htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));
		htmlElementFactory.setStyleOverrides(settings.getProperty("style")); //$NON-NLS-1$

		// Define and get any properties specific to this widget..
		selectionVal = settings.getProperty(PROPERTY_SELECTIONVAL, (String) defaults.getProperty(PROPERTY_SELECTIONVAL)); 
		// This key is written into the ms() call of both the auto-submit change script and the
		// submit button's click handler.
		autoSubmitKey = settings.getProperty(PROPERTY_AUTOSUBMITKEY, (String) defaults.getProperty(PROPERTY_AUTOSUBMITKEY)); 
		styleOverride = settings.getProperty("style", (String) defaults.getProperty("style"));  //$NON-NLS-1$//$NON-NLS-2$
		buttonStyleClass = settings.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("radioButton"), (String) defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("radioButton"))); //$NON-NLS-1$ //$NON-NLS-2$
		// The boolean settings use explicit fallbacks (true and false) that match the string
		// defaults in the static table.
		autoSubmit = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_AUTO_SUBMIT_ON_SELECT, true);
		showSubmit = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SHOW_SUBMIT, false);
		// The comparison ignores case, so "NONE" also produces an empty key and ms() gets ''.
		if (autoSubmitKey.equalsIgnoreCase("none")) {
			autoSubmitKey = "";
		}
		//determine layout type
		boolean tableLayout = settings.getProperty("layout", (String) defaults.getProperty("layout")).equalsIgnoreCase("TABLE");
		// Falls back to 1 when the setting is absent; the clamp below turns zero or negative
		// values into 1, which also keeps the modulo in the row test from dividing by zero.
		int columnsPerRow = CommonScreenFunctions.getSettingProperty_int(settings, "columnsPerRow", 1);
		String separator = settings.getProperty("separator", (String) defaults.getProperty("separator"));
		if (columnsPerRow < 1)
			columnsPerRow = 1;

		// buffer to hold all rendered HTML (after parsing component elements)
		StringBuffer sb = new StringBuffer(256);

		// Create structure elements (table, table row, table cell tags)
		// If table layout, a table is used as container for the radio buttons.
		// Set up Table
		HTMLElement tableElement = null;
		HTMLElement tableRowElement = null;
		HTMLElement tableCellElement = null;
		// Only the table start tag is rendered here; the row and cell elements are rendered again
		// for each new row and cell.
		if (tableLayout) {
			tableElement = htmlElementFactory.createGenericElement("table", "table");
			insertDir(tableElement);
			tableRowElement = htmlElementFactory.createGenericElement("tr", "tableRow");
			tableCellElement = htmlElementFactory.createGenericElement("td nowrap='nowrap'", "tableCell");
			if (tableLayout) {
				tableElement.render(sb);
			}
		}
		// The shared radio name comes from the first element's position and length; every element
		// must be an InputComponentElement or the cast throws ClassCastException.
		InputComponentElement parentIce = (InputComponentElement)componentElements[0];
		String commonRadioElementName = HTMLElementFactory.generateElementName(parentIce.getStartPos(), parentIce.getLength());
		commonRadioElementName += "_radio";
		// Each generated name is followed by "|", so three fields yield "n1|n2|n3|" with a
		// trailing bar; drawItem passes this string to wipeInput.
		String radioElementNameList = "";
		for (int i = 0; i < componentElements.length; i++) {
			InputComponentElement ice = (InputComponentElement) componentElements[i];
			radioElementNameList = radioElementNameList + HTMLElementFactory.generateElementName(ice.getStartPos(), ice.getLength()) + "|";
		}
		HTMLElement div = null;
		// Build table with all the radio buttons nested correctly.

		// Create Inputs
		
		FieldComponentElement lastCe = new FieldComponentElement();
		// counter always equals i, so with columnsPerRow 3 new rows start at items 0, 3 and 6, and
		// with 1 every item gets its own row.
		int counter = 0;
		for (int i = 0; i < componentElements.length; i++) {
			//start new row
			if (tableLayout && (columnsPerRow == 1 || counter == 0 || counter % columnsPerRow == 0))
				tableRowElement.render(sb);
			if (tableLayout) {
				tableCellElement.render(sb);
			}
			drawItem((InputComponentElement) componentElements[i], sb,
					commonRadioElementName, radioElementNameList);
			// The separator goes only between items, so three items get two escaped separators and
			// nothing trails the last one.
			if (!tableLayout && (i + 1 < componentElements.length))
				sb.append(HTMLWidgetUtilities.htmlEscape(separator));
			counter++;
		}

		// The submit button is drawn whether or not auto-submit is on; in table layout it gets a
		// row and cell of its own after the items.
		if (showSubmit) {
			if (tableLayout) {
				tableRowElement.render(sb);
				tableCellElement.render(sb);
			}
			// The button is created from an empty FieldComponentElement that is never filled in,
			// not from one of the widget's fields.
			InputElement submit = htmlElementFactory.createSubmitButton(lastCe);

			String formID = contextAttributes.getFormID();
			// The fallback here is "HSRForm", while drawItem falls back to
			// ContextAttributes.defaultFormName.
			if (formID == null || formID.length() == 0)
				formID = "HSRForm";
			submit.setOnClick("ms('" + autoSubmitKey + "', '" + formID + "')");
			String submitButtonCaption = settings.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION, (String) defaults.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION));
			// A null or empty caption leaves whatever value the factory gave the button.
			if (submitButtonCaption != null && !submitButtonCaption.equals("")) {
				submit.setValue(submitButtonCaption);
			}
			submit.render(sb);
			submit.renderEndTag(sb);
		}
		
		// Only the table end tag is written, after the optional submit row.
		if (tableLayout) {
			tableElement.renderEndTag( sb );
		}
		return sb;
	}

	/**
	 * Called once for each radio button in drawItem; the body is empty, so it adds no styling
	 * unless a subclass overrides it.
	 */
	public void appendBidiStyle(HTMLElement e) {
	}

	/**
	 * Builds the change script for one field and renders its hidden input followed by its radio
	 * button. For a field at start 81, length 1, with list "a|b|", selection "/", key "[enter]"
	 * and form F, the auto-submit script is wipeInput('a|b|');checkInput2('in_81_1',
	 * '/','hidden');ms('[enter]', 'F'). Without auto-submit the ms() call is left out. The
	 * hidden-input name is built here as "in_" + start + "_" + length, not through
	 * generateElementName.
	 */
	protected void drawItem(InputComponentElement originalItem, StringBuffer sb, String radioName, String radioValListStr) {
		// Create Radio Buttons
		RadioInputElement radioButton = new RadioInputElement();

		int startPos = originalItem.getStartPos();
		int length = originalItem.getLength();
		String itemVal = "";

		if (autoSubmit) { // support submit on select
			String formID = contextAttributes.getFormID();
			// A null or empty form ID falls back to ContextAttributes.defaultFormName.
			if (formID == null || formID.length() == 0)
				formID = ContextAttributes.defaultFormName;
			itemVal = "wipeInput('" + radioValListStr + "');" //clear other radio buttons first
					+ "checkInput2('in_" + startPos + "_" + length + "', '" + selectionVal + "','hidden');" + "ms('"	+ autoSubmitKey + "', '" + formID + "')";
		} else {
			itemVal = "wipeInput('" + radioValListStr + "');" 
					+ "checkInput2('in_" + startPos + "_" + length + "', '" + selectionVal + "','hidden')";
		}
		// The script is attached to the change event, so it runs when a button becomes selected,
		// not when it is rendered.
		radioButton.setOnChange(itemVal);
		String itemCaption = originalItem.getCaption();
		// trim white space from caption
		if (settings.getProperty("trimCaptions", (String) defaults.getProperty("trimCaptions")).equalsIgnoreCase("true")) {
			// Trimming is applied only when trimCaptions is "true", ignoring case; any other value
			// keeps the caption's spaces.
			itemCaption = HTMLWidgetUtilities.trimAllSpace(itemCaption);
		}

		// Bidi conversion runs after trimming and before HTML escaping, so the escape acts on the
		// converted text.
		itemCaption = convertBidi(itemCaption, true);
		radioButton.setDescription(HTMLWidgetUtilities.htmlEscape(itemCaption, true));
		originalItem.getForegroundColor(0);
		radioButton.setClassName(buttonStyleClass);
		radioButton.setStyle(styleOverride);
		appendBidiStyle(radioButton);
		// All buttons get the same name, which is what makes them one mutually exclusive HTML
		// radio group.
		radioButton.setName(radioName);
		// The field itself is rendered as a hidden input that receives the selection value
		drawHiddenTextInput(originalItem, "", sb);
		// The hidden input is written first, so each field's hidden element comes just before its
		// button in the output.
		radioButton.render(sb);
		radioButton.renderEndTag(sb);
	}

	/**
	 * A replacement returned by the rendering rules engine is appended as-is and takes the place
	 * of the factory's hidden input. Otherwise the factory is used, which must already have been
	 * set by drawHTML.
	 */
	protected void drawHiddenTextInput(InputComponentElement input,
			String caption, StringBuffer sb) {
		String replacement = AbstractRenderingRulesEngine
				.processMatchingElement(input, contextAttributes);
		if (replacement != null) {
			sb.append(replacement);
		} else {
			HTMLElement hiddenText = htmlElementFactory
					.createHiddenInput(input);
			hiddenText.render(sb);
		}
	}

	/**
	 * All custom properties are on one page, so the page number passed to the other methods is
	 * ignored.
	 */
	public int getPropertyPageCount() {
		return 1;
	}

	/**
	 * Returns the shared static defaults for any page number.
	 */
	public Properties getDefaultValues(int iPageNumber) {
		return defaults;
	}

	/**
	 * Builds the ordered list of properties for the settings page, using rb for labels. setParent
	 * and setChildEnablementValues link dependent properties to the property that controls them.
	 * The separators split the list into caption and layout, selection and submit, and styling
	 * groups.
	 */
	public Vector getCustomProperties(int iPageNumber, Properties settings,
			ResourceBundle rb) {
		Vector vec = new Vector();
		HCustomProperty cp;

		// Should we use the component caption or custom value?
		String[] names = new String[] { rb.getString("CAPTION_EXTRACT"),
				rb.getString("CAPTION_CUSTOM") };
		// These stored values pair by index with the two labels; the custom caption below is
		// enabled only when "VALUE" is chosen.
		String[] values = new String[] { "COMPONENT",
				"VALUE" };
		// The defaults table has no "captionSource" or "caption" entry, so these two properties
		// get a null default.
		cp = HCustomProperty.new_Enumeration("captionSource",
				rb.getString("CAPTION"), false, names, values, defaults
						.getProperty("captionSource"), null, "com.ibm.hats.doc.hats1264");
		vec.add(cp);

		// What is the custom caption string?
		cp = HCustomProperty.new_String("caption", rb
				.getString("CUSTOM_CAPTION"), false, null, defaults
				.getProperty("caption"), null, "com.ibm.hats.doc.hats2842");
		cp.setParent("captionSource");
		cp.setChildEnablementValues(new String[] { "VALUE" });
		vec.add(cp);

		// Should we trim blank spaces of at ends of caption?
		cp = HCustomProperty.new_Boolean("trimCaptions", rb
				.getString("Trim_caption"), true,
				null, "com.ibm.hats.doc.hats1377");
		vec.add(cp);

		// how many columns per row
		cp = HCustomProperty.new_IntGreaterZero("columnsPerRow", rb.getString("NUMBER_COLUMNS_PER_ROW"), false,
				1, null, "com.ibm.hats.doc.hats1354");
		vec.add(cp);
		vec.add(HCustomProperty.new_Separator());

		//selection value when ISRadioButtonWidget is selected
		cp = new HCustomProperty(PROPERTY_SELECTIONVAL, 0, rb.getString("SELECTION_VALUE"),
						false, new String[]{"/", "S", "1"},
						null, defaults.getProperty(PROPERTY_SELECTIONVAL), null, "com.ibm.hats.doc.hats2840");
		vec.add(cp);
	
		// auto submit on select
		cp = HCustomProperty.new_ReverseParentBoolean(PROPERTY_AUTO_SUBMIT_ON_SELECT, rb
				.getString("AUTO_SUBMIT_ON_SELECT"), true,
				null, "com.ibm.hats.doc.hats1358");
		vec.add(cp);

		cp = HCustomProperty.new_Boolean(PROPERTY_SHOW_SUBMIT, rb
				.getString("SHOW_SUBMIT_BUTTON"), false, null,
				"com.ibm.hats.doc.hats1359");
		// Show-submit is placed under auto-submit but is not indented beneath it.
		cp.setParent(PROPERTY_AUTO_SUBMIT_ON_SELECT);
		cp.setIndentUnderParent(false);
		vec.add(cp);

		String[] names4 = new String[] { rb.getString("SUBMIT_BUTTON"), rb.getString("GO_BUTTON") };
		cp = HCustomProperty.new_String(PROPERTY_SUBMIT_BUTTON_CAPTION, rb
				.getString("SUBMIT_BUTTON_CAPTION"), false,
				names4, defaults.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION), null, "com.ibm.hats.doc.hats1243");
		// The caption is a child of show-submit; names4 holds the localized labels offered for it.
		cp.setParent(PROPERTY_SHOW_SUBMIT);
		cp.setIndentUnderParent(false);
		vec.add(cp);

		cp = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("button"), rb.getString("BUTTON_STYLE_CLASS2"), // Button
				// Style
				// Class
				false, defaults
						.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("button")), null, "com.ibm.hats.doc.hats1208");
		// The button style class is also tied to show-submit, because the button is drawn only
		// when that is on.
		cp.setParent(PROPERTY_SHOW_SUBMIT);
		vec.add(cp);

		// add a line seperator
		cp = HCustomProperty.new_Separator();
		vec.add(cp);

		// Radio button style class name
		cp = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("radioButton"), rb
				.getString("RADIO_BUTTON_STYLE_CLASS"), // Radio Button
				// Style Class
				false, defaults
						.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("radioButton")), null, "com.ibm.hats.doc.hats1389");
		vec.add(cp);

		// Radio button description style class name
		cp = HCustomProperty.new_StyleClass(HTMLWidgetUtilities
				.getStyleClassPropertyName("description"), rb
				.getString("RADIO_BUTTON_DESCRIPTION_STYLE_CLASS"), // Radio
				// Button
				// Description
				// Style
				// Class
				false, defaults
						.getProperty(HTMLWidgetUtilities
								.getStyleClassPropertyName("description")),
				null, "com.ibm.hats.doc.hats1300");
		vec.add(cp);

		// label style class name
		cp = HCustomProperty.new_StyleClass(HTMLWidgetUtilities
				.getStyleClassPropertyName("label"), rb
				.getString("LABEL_STYLE_CLASS"), // Label
				// Style Class
				false, defaults.getProperty(HTMLWidgetUtilities
						.getStyleClassPropertyName("label")), null, "com.ibm.hats.doc.hats1355");
		vec.add(cp);

		// table style class name
		cp = HCustomProperty.new_StyleClass(HTMLWidgetUtilities
				.getStyleClassPropertyName("table"), rb
				.getString("TABLE_STYLE_CLASS"), // Table
				// Style Class
				false, defaults.getProperty(HTMLWidgetUtilities
						.getStyleClassPropertyName("table")), null, "com.ibm.hats.doc.hats1207");
		vec.add(cp);

		// style properties
		cp = HCustomProperty.new_Style("style", rb.getString("STYLE2"), // Style
				false, "", null, "com.ibm.hats.doc.hats1209");
		vec.add(cp);

		return vec;
	}

	//
	// Wizard Related Methods
	//
	public void setSettings(Properties properties) {
		// Only delegates to the superclass.
		super.setSettings(properties);
	}

	/**
	 * Returns false only for "layout", "separator" and "columnsPerRow", and only when all three
	 * hold: the attributes are studio attributes in the wizard, default rendering is on, and the
	 * component qualifies. Every other name and context is allowed.
	 */
	public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {
		boolean ret = true;
		boolean inWizard = false;
		if (contextAttributes instanceof StudioContextAttributes)
			inWizard = ((StudioContextAttributes) contextAttributes).isInWizard();
		boolean inDefaultRendering = contextAttributes.isInDefaultRendering();
		boolean funcKeyComp = false;
		try {
			String comp = (String) contextAttributes.get("componentClassName");
			if (comp != null) {
				ClassLoader cl = contextAttributes.getClassLoader();
				// The component qualifies when its class is FunctionKeyComponent or a subclass of
				// it. Any Exception in the lookup, such as an unknown class, leaves funcKeyComp
				// false, so the properties stay allowed.
				Class cls = Class.forName(comp, false, cl == null?this.getClass().getClassLoader():cl);
				// Load the FunctionKeyComponent class once and cache it
				funcKeyComp = (functionKeyComponentClass == null?(functionKeyComponentClass = classForName("com.ibm.hats.transform.components.FunctionKeyComponent")):functionKeyComponentClass).isAssignableFrom(cls);
			}
		} catch (Exception e) {
		}
		if (inWizard && // only in wizard
				funcKeyComp && inDefaultRendering && (name.equals("layout") || name.equals("separator") || name.equals("columnsPerRow")))
			ret = false;
		return ret;
	}

	/**
	 * The widget is offered in every context.
	 */
	public boolean isAllowed(ContextAttributes contextAttributes) {
		return true;
	}

	/**
	 * Uses the one-argument Class.forName, which loads through this class's own loader. A missing
	 * class becomes NoClassDefFoundError, an Error, so the catch of Exception in isPropertyAllowed
	 * does not absorb it.
	 */
	static
	Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		
	}

}
