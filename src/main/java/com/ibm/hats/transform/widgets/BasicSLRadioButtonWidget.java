/*
 * Renders selection or function-key component elements as HTML tables of radio buttons. drawHTML
 * builds an HTMLElementFactory from the widget settings. It then passes each
 * SelectionComponentElement on its own, or the whole function-key array wrapped in one
 * ComponentElementList, to the static drawSelection. drawSelection appends a table with an
 * optional caption cell, the option cells and an optional submit button to a shared StringBuffer,
 * calling renderTable and insertDir before it writes the table. The static defaults table supplies
 * the fallback setting values, and getCustomProperties and isPropertyAllowed describe which of
 * those settings can be edited.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.transform.actions.ScriptAction;
import com.ibm.hats.transform.actions.SendKeyAction;
import com.ibm.hats.transform.actions.SetFocusFieldByClientAction;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.InputElement;
import com.ibm.hats.transform.html.RadioInputElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This class develops HTML for querying a user at runtime.
 * 
 */

public class BasicSLRadioButtonWidget extends Widget implements HTMLRenderer, IContextDependent {

	/**
	 * Replaced on every drawHTML call, so it always reflects the current contextAttributes and
	 * settings rather than those of an earlier render.
	 */
	protected HTMLElementFactory htmlElementFactory = null;
	/**
	 * Passed as the source class to the hsrLogger entering and exiting calls.
	 */
	public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.BasicSLRadioButtonWidget";

	/**
	 * Number of radio buttons rendered per table row
	 */
	public static final String PROPERTY_COLUMNS_PER_ROW = "columnsPerRow";
	/**
	 * If true, selecting a radio button of a selection component sends the
	 * field's action key
	 */
	public static final String PROPERTY_AUTO_SUBMIT_ON_SELECT = "autoSubmitOnSelect";

	/**
	 * If true, a submit button is rendered below the options of a selection
	 * component
	 */
	public static final String PROPERTY_SHOW_SUBMIT = "showSubmitButton";

	/**
	 * Set the caption of the submit button
	 */
	public static final String PROPERTY_SUBMIT_BUTTON_CAPTION = "submitButtonCaption";

	/**
	 * Static and shared by every instance. renderTable assigns it only when the context has a DBCS
	 * settings object, so otherwise it keeps whatever an earlier call stored.
	 */
	protected static boolean isDBCSSession = false;

	/**
	 * Fallback values for settings the caller leaves unset; getDefaultValues hands out this same
	 * object. drawSelection reads columnsPerRow, autoSubmitOnSelect and showSubmitButton with
	 * literal fallbacks 1, true and false, so those literals must stay in step with the entries
	 * here.
	 */
	public static Properties defaults = new Properties();
	static {
		defaults.put(PROPERTY_AUTO_SUBMIT_ON_SELECT, "true");
		defaults.put(PROPERTY_SHOW_SUBMIT, "false");
		defaults.put(PROPERTY_SUBMIT_BUTTON_CAPTION, "Submit");
		// BOTH is one of the stored values TOKEN, DESCRIPTION and BOTH that getCustomProperties
		// offers for captionType, and it is passed to createRadioButtons.
		defaults.put("captionType", "BOTH");
		defaults.put("trimCaptions", "true");
		defaults.put(PROPERTY_COLUMNS_PER_ROW, "1");
		// drawHTML switches to the field's own caption only when this is exactly COMPONENT; any
		// other value, including this default, uses the caption setting.
		defaults.put("captionSource", "VALUE");
		defaults.put("caption", "");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("table"),HTMLWidgetUtilities.getDefaultElementStyle("table"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableRow"), "");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"), "");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCaptionCell"), "");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("label"),HTMLWidgetUtilities.getDefaultElementStyle("label"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("radioButton"),HTMLWidgetUtilities.getDefaultElementStyle("radioButton"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("description"), HTMLWidgetUtilities.getDefaultElementStyle("description"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("button"),HTMLWidgetUtilities.getDefaultElementStyle("button"));
		defaults.put("style", "");
	}

	/**
	 * All state is held by Widget; drawing happens later in drawHTML.
	 */
	public BasicSLRadioButtonWidget(ComponentElement[] componentElements, Properties settings) {
		super(componentElements, settings);
	}

	/**
	 * Returns true if the context indicates to render a
	 * checkbox/input/button as a table
	 */
	protected static boolean renderTable(ArrayList options, ContextAttributes contextAttributes) {

		// The same three code pages tested below are the ones for which insertDir sets dir
		// attributes.
		int codepage = contextAttributes.getCodePage();

		// record whether this is a DBCS session
		IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
		// A context without DBCS settings leaves isDBCSSession unchanged instead of resetting it.
		if (dbcsObj != null) {
			isDBCSSession = HTMLElementFactory.isDbcsCodePage(codepage);
		}
		// Returns true for those code pages or in default rendering regardless of option count;
		// otherwise, for example, one option gives false and two give true.
		if (codepage == 420 || codepage == 424 || codepage == 803 || contextAttributes.isInDefaultRendering())
			return true;
		else
			return options.size() > 1;
	}

	/**
	 * Sets dir attributes only for code pages 420, 424 and 803. The label cell always gets the
	 * runtime orientation, and the table gets the runtime orientation inverted when exactly one of
	 * the dir and dirWidget keys is present. For example, runtime rtl with only dir set gives
	 * table ltr and label rtl; with both keys set the table stays rtl.
	 */
	public static void insertDir(HTMLElement tableElement, HTMLElement labeltdElement, Properties settings, ContextAttributes contextAttributes) {

		// A missing or non-Logger hsrLogger attribute throws inside the try and is swallowed, so
		// logging can never stop the method.
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(   
						BasicSLRadioButtonWidget.CLASS_NAME, 
						"insertDir", 
						new Object[]
						{
							tableElement, labeltdElement, settings, contextAttributes
						});
			} catch (Exception e) {}
		}
		int codepage = contextAttributes.getCodePage();
		if (codepage == 420 || codepage == 424 || codepage == 803) {
			boolean inStudio = false;
			if (contextAttributes instanceof StudioContextAttributes) {
				inStudio = ((StudioContextAttributes) contextAttributes).isInStudio();
			}

			String runtimeOrientation = "ltr";
			String widgetOrientation = "ltr";

			//get these settings accordingly
			if (inStudio) {
				// The attribute name differs between Studio (screen_orientation) and runtime
				// (runtimeRTL); whatever string is found is used as the direction value.
				runtimeOrientation = (String) contextAttributes.get("screen_orientation");
			} else {
				runtimeOrientation = (String) contextAttributes.get("runtimeRTL");
			}

			if (runtimeOrientation == null) {
				//get default here
				runtimeOrientation = "ltr";
			}

			//default to runtimeOrientation
			widgetOrientation = runtimeOrientation;

			// if only one of dir or dirWidget is set, invert the orientation, else default.
			if (settings.containsKey("dir") ^ settings.containsKey("dirWidget")){
				// Any runtime value other than exactly rtl, including ltr or an unexpected string,
				// inverts to rtl. The containsKey test sees only keys stored directly in settings,
				// not values reachable through a Properties defaults chain.
				widgetOrientation = runtimeOrientation.equals("rtl") ? "ltr" : "rtl";
			}

			//in any case, label is set to runtimeOrientation
			labeltdElement.setDir(runtimeOrientation);

			//table gets the computed widget orientation
			tableElement.setDir(widgetOrientation);

		}
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(   
						BasicSLRadioButtonWidget.CLASS_NAME, 
						"insertDir"); 
			} catch (Exception e) {}
		}
	}

	/**
	 * Precondition: when the first element is a SelectionComponentElement, every element is cast
	 * to that type. An element array of any other type than the two handled produces an empty
	 * buffer.
	 */
	public StringBuffer drawHTML() {

		// Returns before the entry log and before a factory is created, so an empty widget leaves
		// htmlElementFactory untouched.
		if (componentElements == null || componentElements.length == 0)
			return new StringBuffer();

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(   
						BasicSLRadioButtonWidget.CLASS_NAME, 
						"drawHTML");
			} catch (Exception e) {}
		}
		// CSS class overrides and the inline style setting are applied to the factory before any
		// element is created from it.
		htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);
		htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));
		htmlElementFactory.setStyleOverrides(settings.getProperty("style"));

		StringBuffer buffer = new StringBuffer(256);

		String captionSource = settings.getProperty("captionSource", defaults.getProperty("captionSource"));

		if (componentElements[0].type() == ComponentElement.type("com.ibm.hats.transform.elements.SelectionComponentElement")) {
			for (int i = 0; i < componentElements.length; i++) {
				SelectionComponentElement sel = (SelectionComponentElement) componentElements[i];
				// Each selection gets its own caption. The boolean passed to convertBidi tells it
				// whether the text came from the component field rather than from the caption
				// setting.
				String caption = settings.getProperty("caption", defaults.getProperty("caption"));
				if (captionSource.equals("COMPONENT"))
					caption = sel.getField().getCaption();
				drawSelection(sel, convertBidi(caption, captionSource.equals("COMPONENT")), settings, htmlElementFactory, buffer, contextAttributes);
				// The break follows every table, the last one included, but only when several
				// selections are drawn.
				if (componentElements.length > 1)
					buffer.append("<BR>");
			}
		} else if (componentElements[0].type() == ComponentElement.type("com.ibm.hats.transform.elements.FunctionKeyComponentElement") || componentElements[0].type() == ComponentElement.type("com.ibm.hats.transform.elements.BIDI.FunctionKeyComponentElementBIDI")) {
			// Function-key elements share one table, and the null caption suppresses the caption
			// cell.
			ComponentElementList cel = new ComponentElementList(componentElements);
			drawSelection(cel, null, settings, htmlElementFactory, buffer, contextAttributes);
		}
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(   
						BasicSLRadioButtonWidget.CLASS_NAME, 
						"drawHTML"); 
			} catch (Exception e) {}
		}
		return buffer;
	}

	/**
	 * Draws a page of selections.
	 * 
	 * @param cel
	 *            The ComponentElementList being used
	 * @param caption
	 *            The caption which parents all of the elements
	 * @param settings
	 *            the settings of the widget
	 * @param factory
	 *            The HTML Element Factory
	 * @param buffer
	 *            The buffer to which the HTML is appended
	 * @param contextAttributes
	 *            The rendering context
	 */
	public static void drawSelection(ComponentElementList cel, String caption, Properties settings, HTMLElementFactory factory, StringBuffer buffer, ContextAttributes contextAttributes) {

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(   
						BasicSLRadioButtonWidget.CLASS_NAME, 
						"drawSelection",
						new Object[]
						{
							cel, caption, settings, factory, buffer, contextAttributes
						});
			} catch (Exception e) {}
		}
		// True only for a single selection element. This gates auto submit and the submit button,
		// which both need its field and action key.
		boolean sList = cel.type() == ComponentElement.type("com.ibm.hats.transform.elements.SelectionComponentElement");

		String captionType = settings.getProperty("captionType", defaults.getProperty("captionType"));
		int columnsPerRow = CommonScreenFunctions
				.getSettingProperty_int(settings, PROPERTY_COLUMNS_PER_ROW, 1);
		boolean autoSubmit = CommonScreenFunctions.getSettingProperty_boolean(
				settings, PROPERTY_AUTO_SUBMIT_ON_SELECT, true);
		boolean showSubmit = CommonScreenFunctions.getSettingProperty_boolean(
				settings, PROPERTY_SHOW_SUBMIT, false);
		boolean inDefaultRendering = contextAttributes.isInDefaultRendering();
		

		SendKeyAction ska = null;
		// The send-key script uses the selection field's own action key, so selecting an option
		// submits with that key.
		if (autoSubmit && sList) {
			ska = new SendKeyAction(((SelectionComponentElement) cel)
					.getField().getActionKey());
		}

		// Entries may be null; the loop below checks for that before using an option.
		ArrayList options = factory.createRadioButtons(cel, captionType);

		// The return value is ignored. The call still refreshes the shared isDBCSSession field;
		// the nowrap flags further down use the DBCS state of this context.
		renderTable(options, contextAttributes);
		// Recomputed locally from this context rather than read from the shared static field, so
		// the nowrap decisions below depend only on this render.
		boolean dbcsSession = contextAttributes.getDBCSSettings() != null && HTMLElementFactory.isDbcsCodePage(contextAttributes.getCodePage());
		HTMLElement table = null;
		HTMLElement row = null;
		HTMLElement cell = null;
		HTMLElement labeltd = null;
		// Each element object is created once and rendered again for every new row or cell.
		// Attributes and flags set on it, such as nowrap or colspan, therefore carry into every
		// later render of that element.
		table = factory.createGenericElement("table", "table");
		row = factory.createGenericElement("tr", "tableRow");
		cell = factory.createGenericElement("td", "tableCell");
		labeltd = factory.createGenericElement("td", "label");
		
		// Must run before table.render so that the dir attributes appear in the emitted table and
		// label tags.
		insertDir(table, labeltd, settings, contextAttributes);
		
		table.render(buffer);
		row.render(buffer);
		// Clamping to 1 keeps the division and modulo below from failing on zero or negative
		// input.
		if (columnsPerRow <= 0)
			columnsPerRow = 1;
		boolean renderCaption = caption != null && !caption.equals("");
		int rowSpan = -1;
		if (renderCaption) {
			// Number of option rows, rounded up. For example, 7 options with 3 per row give 7/3 =
			// 2 plus 1 for the remainder, so 3 rows.
			rowSpan = options.size()
					/ columnsPerRow
					+ ((options.size() % columnsPerRow) != 0 ? 1
							: 0);
			// The caption cell spans every option row, so it sits to the left of all options.
			labeltd.setAttribute("rowspan", rowSpan + "");

			if (dbcsSession) {
				labeltd.addFlag("nowrap");
			}

			labeltd.render(buffer);

			HTMLWidgetUtilities.renderCaption(caption, factory, buffer);
		}
		// A new row starts at each multiple of columnsPerRow except 0, which reuses the row opened
		// before the caption. With 3 per row, rows start at i = 3 and 6.
		for (int i = 0; i < options.size(); i++) {
			if ((columnsPerRow == 1
					|| i == 0
					|| ((i) % columnsPerRow) == 0)) {
				if (i > 0) {
					row.render(buffer);
				}
			}
			
			if (dbcsSession) {
				cell.addFlag("nowrap");
			}
			
			cell.render(buffer);
			RadioInputElement option = (RadioInputElement) options.get(i);
			// With a single column, a missing option is replaced by a non-breaking space so its
			// cell still has content.
			if (option == null && columnsPerRow == 1) {
				buffer.append("&nbsp;");
			} else {
				// In default rendering the description wrapper gets the extra HATSDEFRENDER class.
				if (inDefaultRendering) {
					option.getDescriptionWrapper().appendClassName("HATSDEFRENDER");
				}
				// The focus-field script is appended first and the send-key script after it, both
				// following any existing onClick. The field is therefore set before the key is
				// sent.
				if (autoSubmit && ska != null) {
					// use onClick on radio buttons.
					option.setOnClick(ScriptAction.combineScriptActions(
							"javascript", option.getOnClick(),
							new SetFocusFieldByClientAction()
									.generateScript("javascript",
											contextAttributes)));
					option.setOnClick(ScriptAction.combineScriptActions(
							"javascript", option.getOnClick(), ska
									.generateScript("javascript",
											contextAttributes)));
				}
				// Compared case-insensitively. makeAccessible writes its output to the buffer
				// before the option itself is rendered.
				if (settings.getProperty("trimCaptions", defaults.getProperty("trimCaptions")).equalsIgnoreCase("true"))
					HTMLWidgetUtilities.makeAccessible(option,HTMLWidgetUtilities.trimAllSpace(option.getDescription()),factory,contextAttributes,buffer);
				else
					HTMLWidgetUtilities.makeAccessible(option,option.getDescription(),factory,contextAttributes,buffer);
				option.render(buffer);
			}
		}
		// The submit row starts at column 0, so colspan counts the caption column when one exists
		// plus the options in a full row. For example, with a caption, 5 options and 3 per row,
		// colspan is 1 + 3 = 4; with 2 options it is 1 + 2 = 3.
		if (showSubmit && sList) {
				row.render(buffer);
				cell.setAttribute("colspan",((renderCaption) ? 1 : 0)
										+ ((options.size() >= columnsPerRow) ? columnsPerRow
												: options.size())+ "");
				cell.render(buffer);

			// An empty or missing caption setting keeps whatever value the factory gave the
			// button.
			InputElement submitButton = factory.createSubmitButton(((SelectionComponentElement) cel).getField());
			String buttonCaption = settings.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION, defaults.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION));
			if (buttonCaption != null && !buttonCaption.equals(""))
				submitButton.setValue(buttonCaption);
			submitButton.render(buffer);
		}
			// Only the table gets an explicit end tag here.
			table.renderEndTag(buffer);
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(   
						BasicSLRadioButtonWidget.CLASS_NAME, 
						"drawSelection"); 
			} catch (Exception e) {}
		}
	}

	/**
	 * All settings fit on one page, and getDefaultValues and getCustomProperties ignore the page
	 * number.
	 */
	public int getPropertyPageCount() {
		return 1;
	}

	/**
	 * Returns the shared static table itself, so a caller that modifies it changes the fallbacks
	 * for every instance.
	 */
	public Properties getDefaultValues(int iPageNumber) {
		return defaults;
	}

	/**
	 * Every label is looked up in the bundle, so a missing key makes ResourceBundle throw. Logging
	 * uses the instance contextAttributes, not a parameter.
	 */
	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(   
						BasicSLRadioButtonWidget.CLASS_NAME, 
						"getCustomProperties",
						new Object[]
						{
							new Integer(iPageNumber), properties, bundle
						});
			} catch (Exception e) {}
		}
		HCustomProperty c = null;
		Vector v = new Vector();

		// The bundle strings are only the displayed labels; the stored values are TOKEN,
		// DESCRIPTION and BOTH, which match the captionType default.
		v.add(new HCustomProperty("captionType",
				4, bundle
						.getString("CAPTION_TYPE"), true, new String[] {
						bundle.getString("CAPTION_SHOW_LEADING_TOKEN"),
						bundle.getString("CAPTION_SHOW_DESCRIPTION"),
						bundle.getString("CAPTION_SHOW_BOTH")
					}, new String[] {
						"TOKEN", "DESCRIPTION", "BOTH"
					}, defaults.getProperty("captionType"), null,
				"com.ibm.hats.doc.hats2791"));

		v.add(HCustomProperty.new_Boolean("trimCaptions", bundle
				.getString("Trim_caption"), true, null,
				"com.ibm.hats.doc.hats1377"));

		c = new HCustomProperty(PROPERTY_COLUMNS_PER_ROW,
				8, bundle
						.getString("NUMBER_COLUMNS_PER_ROW"), true, null,
				null, "1", null, "com.ibm.hats.doc.hats1271");
		v.add(c);
		v.add(HCustomProperty.new_Separator());

		// showSubmitButton is attached below this property without indentation, and the submit
		// caption and button style class are attached below showSubmitButton.
		c = HCustomProperty.new_ReverseParentBoolean(
				PROPERTY_AUTO_SUBMIT_ON_SELECT, bundle
						.getString("AUTO_SUBMIT_ON_SELECT"), true, null,
				"com.ibm.hats.doc.hats1358");
		v.add(c);

		c = HCustomProperty.new_Boolean(PROPERTY_SHOW_SUBMIT, bundle
				.getString("SHOW_SUBMIT_BUTTON"), false, null,
				"com.ibm.hats.doc.hats1359");
		c.setParent(PROPERTY_AUTO_SUBMIT_ON_SELECT);
		c.setIndentUnderParent(false);
		v.add(c);

		c = HCustomProperty.new_String(PROPERTY_SUBMIT_BUTTON_CAPTION, bundle
				.getString("SUBMIT_BUTTON_CAPTION"), false,
				new String[] {
						bundle.getString("SUBMIT_BUTTON"),
						bundle.getString("GO_BUTTON")
					}, defaults.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION),
				null, "com.ibm.hats.doc.hats1243");
		c.setParent(PROPERTY_SHOW_SUBMIT);
		v.add(c);

		c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("button"), bundle
				.getString("BUTTON_STYLE_CLASS2"), false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("button")), null,
				"com.ibm.hats.doc.hats1208");
		c.setParent(PROPERTY_SHOW_SUBMIT);
		v.add(c);

		v.add(HCustomProperty.new_Separator());

		c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("radioButton"), bundle
				.getString("RADIO_BUTTON_STYLE_CLASS"), false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("radioButton")), null,
				"com.ibm.hats.doc.hats1389");
		v.add(c);

		c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("description"), bundle
				.getString("RADIO_BUTTON_DESCRIPTION_STYLE_CLASS"), false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("description")), null,
				"com.ibm.hats.doc.hats1300");
		v.add(c);

		c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("label"), bundle.getString("LABEL_STYLE_CLASS"),
				false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("label")), null,
				"com.ibm.hats.doc.hats1355");
		v.add(c);

		c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("table"), bundle.getString("TABLE_STYLE_CLASS5"), false,
				defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table")),
				null, "com.ibm.hats.doc.hats1207");
		v.add(c);

		// An empty default matches the style entry in defaults, which drawHTML passes to
		// setStyleOverrides.
		c = HCustomProperty.new_Style("style", bundle.getString("STYLE2"), false, "", null, "com.ibm.hats.doc.hats1209");
		v.add(c);

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(   
						BasicSLRadioButtonWidget.CLASS_NAME, 
						"getCustomProperties",
						v); 
			} catch (Exception e) {}
		}
		return v;
	}

	/**
	 * Allows everything except, for function-key components in the wizard, the submit-related
	 * settings and the button style class, plus columnsPerRow when default rendering is also on.
	 */
	public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes ) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(   
						BasicSLRadioButtonWidget.CLASS_NAME, 
						"isPropertyAllowed",
						new Object[]
						{
							name,contextAttributes
						});
			} catch (Exception e) {}
		}
		
		
		boolean ret = true;

		boolean inWizard = false;
		if (contextAttributes instanceof StudioContextAttributes)
			inWizard = ((StudioContextAttributes) contextAttributes).isInWizard();
		boolean inDefaultRendering = contextAttributes.isInDefaultRendering();
		boolean isFunctionKeyComponent = false;

		try {
			// The named class is loaded without initialisation, through the context class loader
			// or else this class's own loader. Any Exception, such as an unknown class name,
			// leaves the component treated as not function-key, so every property stays allowed.
			String componentClassName = (String) contextAttributes.get("componentClassName");
			if (componentClassName != null) {
				ClassLoader cl = contextAttributes.getClassLoader();
				Class c = Class.forName(componentClassName, false, cl != null ? cl : this.getClass().getClassLoader());
				// FunctionKeyComponent is loaded once and cached in the static field. If it cannot
				// be found, classForName throws NoClassDefFoundError, an Error that the catch
				// (Exception) below does not stop.
				isFunctionKeyComponent = (functionKeyComponentClass == null ? (functionKeyComponentClass = classForName("com.ibm.hats.transform.components.FunctionKeyComponent")) : functionKeyComponentClass).isAssignableFrom(c); 
			}
		} catch (Exception e) {
		}
	
	
	if (inWizard && isFunctionKeyComponent && (name.equals(PROPERTY_AUTO_SUBMIT_ON_SELECT) || name.equals(PROPERTY_SHOW_SUBMIT) || name.equals(PROPERTY_SUBMIT_BUTTON_CAPTION) ||  name.equals(HTMLWidgetUtilities.getStyleClassPropertyName("button")))) // not supported in these modes. 
		ret = false;


	if (inWizard && isFunctionKeyComponent && inDefaultRendering && name.equals(PROPERTY_COLUMNS_PER_ROW))
		ret =  false;

	if (ContextAttributes.anyLogging) {
		try {
			((Logger) contextAttributes.get("hsrLogger")).exiting(   
					BasicSLRadioButtonWidget.CLASS_NAME, 
					"isPropertyAllowed",
					new Boolean(ret)); 
		} catch (Exception e) {}
	}
	return ret;
}

	/**
	 * The widget accepts every context; individual settings are filtered by isPropertyAllowed.
	 */
	public boolean isAllowed(ContextAttributes contextAttributes) {
		return true;
	}
	/**
	 * Stays null until isPropertyAllowed first sees a non-null componentClassName.
	 */
	static Class functionKeyComponentClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that carries
	 * the same message, so the caller needs no handler.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
