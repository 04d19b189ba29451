/*
 * Turns a screen's selection-list or function-key elements into HTML select dropdowns, with
 * optional hidden default fields, auto-submit scripts and submit buttons. drawHTML builds an
 * HTMLElementFactory from the settings and sorts the elements into one list per dropdown. It then
 * writes each dropdown into a StringBuffer, wrapped in a table when there is more than one. The
 * remaining methods describe the editable properties, their defaults and which ones apply when a
 * studio context reports the wizard with a function-key component. A static Properties object
 * holds the defaults shared by every instance.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.actions.ScriptAction;
import com.ibm.hats.transform.actions.SendKeyAction;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.InputElement;
import com.ibm.hats.transform.html.SelectElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Renders selection lists or function keys as HTML dropdowns.
 */
public class SLDropdownWidget extends Widget implements HTMLRenderer,
		IContextDependent {

	public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.SLDropdownWidget";

	/**
	 * Replaced on every drawHTML call, so it holds the factory from the most recent render.
	 */
	protected HTMLElementFactory htmlElementFactory = null;

	// custom properties
	public static final String PROPERTY_AUTO_SUBMIT_ON_SELECT = "autoSubmitOnSelect";
	public static final String PROPERTY_SHOW_SUBMIT = "showSubmitButton";
	public static final String PROPERTY_SUBMIT_BUTTON_CAPTION = "submitButtonCaption";

	// default custom property values
	public static Properties defaults = new Properties();
	static {
		defaults.put(PROPERTY_AUTO_SUBMIT_ON_SELECT, "true");
		defaults.put(PROPERTY_SHOW_SUBMIT, "false");
		defaults.put(PROPERTY_SUBMIT_BUTTON_CAPTION, "Submit");
		defaults.put("captionType", "BOTH");
		defaults.put("columnsPerRow", "1");
		defaults.put("size", "1");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("table"),
				HTMLWidgetUtilities.getDefaultElementStyle("table"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableRow"),
				"");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"),
				"");
		defaults.put(
				HTMLWidgetUtilities.getStyleClassPropertyName("tableCaptionCell"),
				"");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("label"),
				HTMLWidgetUtilities.getDefaultElementStyle("label"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("dropdown"),
				HTMLWidgetUtilities.getDefaultElementStyle("dropdown"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("button"),
				HTMLWidgetUtilities.getDefaultElementStyle("button"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("option"),
				HTMLWidgetUtilities.getDefaultElementStyle("option"));
		defaults.put("style", "");
	}

	// end custom properties

	public SLDropdownWidget(ComponentElement[] componentElements,
			Properties settings) {
		super(componentElements, settings);
	}

	protected boolean renderTable(List sceList) {
		// A table is used only when there are at least two dropdowns. The function-key path always
		// yields one entry, so it never gets a table.
		return (sceList.size() > 1);
	}

	/**
	 * Writes this <code>SLDropdownWidget</code> object as an HTML string.
	 * 
	 * @return StringBuffer containing the HTML text for this widget
	 */
	public StringBuffer drawHTML() {
		// Logging failures, such as a missing or wrongly typed "hsrLogger" entry, are swallowed so
		// they never stop rendering.
		if (ContextAttributes.anyLogging) {
			try {
				Logger lgr = (Logger) contextAttributes.get("hsrLogger");
				lgr.entering(CLASS_NAME, "drawHTML");
			} catch (Exception e) {
			}
		}

		// validate inputs
		if (componentElements == null || componentElements.length == 0) {
			if (ContextAttributes.anyLogging) {
				try {
					Logger lgr = (Logger) contextAttributes.get("hsrLogger");
					lgr.exiting(CLASS_NAME, "drawHTML", new StringBuffer());
				} catch (Exception e) {
				}
			}
			// With no elements the result is an empty buffer, not null.
			return new StringBuffer();
		}
		// end input validation

		// initialize factory
		htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes,
				settings);
		// CSS overrides and inline style from the settings apply to every element the factory
		// creates later in this call.
		htmlElementFactory.setCSSMapping(HTMLWidgetUtilities
				.processCSSOverrides(settings));
		htmlElementFactory.setStyleOverrides(settings.getProperty("style"));
		// end factory init

		StringBuffer sb = new StringBuffer(256);

		// get properties
		int columnsPerRow = CommonScreenFunctions.getSettingProperty_int(
				settings, "columnsPerRow", 1);
		String captionType = settings.getProperty("captionType",
				(String) defaults.getProperty("captionType"));
		boolean autoSubmit = CommonScreenFunctions.getSettingProperty_boolean(
				settings, PROPERTY_AUTO_SUBMIT_ON_SELECT, true);
		boolean showSubmit = CommonScreenFunctions.getSettingProperty_boolean(
				settings, PROPERTY_SHOW_SUBMIT, false);
		int size = CommonScreenFunctions.getSettingProperty_int(settings,
				"size", 1);
		// end get properties

		// build widget
		List sceList = new ArrayList();
		// The kind of input is decided from the first element only. Selection elements each become
		// their own dropdown. If the first element matches neither kind, the list stays empty and
		// only an empty buffer is returned.
		if (componentElements[0].type() == ComponentElement
				.type("com.ibm.hats.transform.elements.SelectionComponentElement")) {
			for (int i = 0; i < componentElements.length; i++) {
				sceList.add(componentElements[i]);
			}
		} else if ((componentElements[0].type() == ComponentElement
				.type("com.ibm.hats.transform.elements.FunctionKeyComponentElement"))
				|| (componentElements[0].type() == ComponentElement
						.type("com.ibm.hats.transform.elements.BIDI.FunctionKeyComponentElementBIDI"))) {
			// All function keys are wrapped in one list, so they render as a single dropdown.
			sceList.add(new ComponentElementList(componentElements));
		}
		boolean renderTable = renderTable(sceList);

		// initialize table elements
		HTMLElement table = null;
		HTMLElement td = null;
		HTMLElement tr = null;
		HTMLElement captionTd = null;
		if (renderTable) {
			table = htmlElementFactory.createGenericElement("table", "table");
			insertDir(table);
			tr = htmlElementFactory.createGenericElement("tr", "tableRow");
			captionTd = htmlElementFactory.createGenericElement("td",
					"tableCaptionCell");
			td = htmlElementFactory.createGenericElement("td", "tableCell");
			// Only the table is rendered here; its end tag is written after the loop.
			table.render(sb);
		}

		// build dropdown elements
		for (int i = 0; i < sceList.size(); i++) {
			// Selection elements are added to the list directly, so they are cast here as lists.
			ComponentElementList cel = (ComponentElementList) sceList.get(i);
			boolean sList = (cel.type() == ComponentElement
					.type("com.ibm.hats.transform.elements.SelectionComponentElement"));

			if (renderTable) {
				// render row/caption elements as needed
				if (columnsPerRow == 1 || i == 0 || i % columnsPerRow == 0)
					tr.render(sb);
				captionTd.render(sb);
			}

			// create dropdown
			SelectElement selector = htmlElementFactory.createDropdown(cel,
					captionType);
			if (sList) {
				// Elements with a screen id of -1 or lower get one hidden input from the field.
				// Otherwise the factory supplies a list of target elements. Each is renamed with a
				// "selectDefault" prefix so it does not share a name with the select.
				if (cel.getScreenId()>-1) {
					SelectionComponentElement sce = (SelectionComponentElement)cel;
					ArrayList al = htmlElementFactory.createTargetField(sce);
					for (int a=0; a< al.size(); a++) {
						HTMLElement defValue = (HTMLElement) al.get(a);
						StringBuffer defValueName = new StringBuffer();
						defValueName.append("selectDefault").append(defValue.getName());
						defValue.setName(defValueName.toString());
						defValue.render(sb);
					}
				} else {
					InputElement defValue = htmlElementFactory
						.createHiddenInput(((SelectionComponentElement) cel).getField());
					StringBuffer defValueName = new StringBuffer();
					defValueName.append("selectDefault").append(defValue.getName());
					defValue.setName(defValueName.toString());
					defValue.render(sb);
				}
			}
			
			// Auto-submit appends a send-key script for the field's action key to any onChange
			// script the factory set. Choosing an option then submits the screen.
			if (autoSubmit && sList) {
				SendKeyAction ska = new SendKeyAction(((SelectionComponentElement) cel)
						.getField().getActionKey());
				selector.setOnChange(ScriptAction.combineScriptActions("javascript",
						selector.getOnChange(), ska.generateScript("javascript",
								contextAttributes)));
			}

			// A size of 1 or less leaves the size unset, which keeps a one-line dropdown.
			if (size > 1)
				selector.setSize(size);
			selector.render(sb);
			selector.renderEndTag(sb);
			// end create dropdown

			// create submit button
			if (showSubmit && sList && !autoSubmit) {
				if (renderTable)
					td.render(sb);
				else
					sb.append("&nbsp;");

				InputElement submitButton = htmlElementFactory
						.createSubmitButton(((SelectionComponentElement) cel).getField());
				String buttonCaption = settings.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION,
						(String) defaults.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION));
				// An empty or missing caption leaves whatever value the factory gave the button.
				if (buttonCaption != null && !buttonCaption.equals(""))
					submitButton.setValue(buttonCaption);

				submitButton.render(sb);
			}
			// end create submit button

			if (!renderTable && i < (sceList.size() - 1))
				sb.append("<br>");
		}

		if (renderTable)
			table.renderEndTag(sb);

		if (ContextAttributes.anyLogging) {
			try {
				Logger lgr = (Logger) contextAttributes.get("hsrLogger");
				lgr.exiting(CLASS_NAME, "drawHTML", sb);
			} catch (Exception e) {
			}
		}
		return sb;
	}

	// IContextDependent implementation

	public int getPropertyPageCount() {
		// All properties are on a single page, so the page number passed to the other methods is
		// not consulted.
		return 1;
	}

	public Properties getDefaultValues(int iPageNumber) {
		return defaults;
	}

	/**
	 * Builds the property-sheet entries in display order from the resource bundle, using the
	 * shared defaults as initial values. The properties argument is only logged.
	 */
	public Vector getCustomProperties(int iPageNumber, Properties properties,
			ResourceBundle bundle) {
		if (ContextAttributes.anyLogging) {
			try {
				Logger lgr = (Logger) contextAttributes.get("hsrLogger");
				lgr.entering(CLASS_NAME, "getCustomProperties", new Object[] {
						new Integer(iPageNumber), properties, bundle });
			} catch (Exception e) {
			}
		}

		Vector v = new Vector();
		HCustomProperty c = null;

		v
				.add(new HCustomProperty(
						"captionType", 4, bundle
								.getString("CAPTION_TYPE"), true, new String[] {
								bundle.getString("CAPTION_SHOW_LEADING_TOKEN"),
								bundle.getString("CAPTION_SHOW_DESCRIPTION"),
								bundle.getString("CAPTION_SHOW_BOTH") }, new String[] {
								"TOKEN",
								"DESCRIPTION",
								"BOTH" },
						(String) defaults
								.getProperty("captionType"),
						null, "com.ibm.hats.doc.hats2791"));
		v.add(HCustomProperty.new_Separator());
		// Auto-submit is added with new_ReverseParentBoolean. The show-submit entry below names it
		// as parent and is not indented under it.
		c = HCustomProperty.new_ReverseParentBoolean(PROPERTY_AUTO_SUBMIT_ON_SELECT,
				bundle.getString("AUTO_SUBMIT_ON_SELECT1"), true, null,
				"com.ibm.hats.doc.hats1358");
		v.add(c);
		c = HCustomProperty.new_Boolean(PROPERTY_SHOW_SUBMIT, bundle
				.getString("SHOW_SUBMIT_BUTTON"), false, null, "com.ibm.hats.doc.hats1359");
		c.setParent(PROPERTY_AUTO_SUBMIT_ON_SELECT);
		c.setIndentUnderParent(false);
		v.add(c);
		c = HCustomProperty.new_String(PROPERTY_SUBMIT_BUTTON_CAPTION, bundle
				.getString("SUBMIT_BUTTON_CAPTION"), false, new String[] {
				bundle.getString("SUBMIT_BUTTON"), bundle.getString("GO_BUTTON") },
				(String) defaults.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION), null,
				"com.ibm.hats.doc.hats1243");
		// The caption and the button style class both name show-submit as their parent.
		c.setParent(PROPERTY_SHOW_SUBMIT);
		v.add(c);
		c = HCustomProperty.new_StyleClass(
				HTMLWidgetUtilities.getStyleClassPropertyName("button"),
				bundle.getString("BUTTON_STYLE_CLASS2"),
				false,
				(String) defaults.getProperty(HTMLWidgetUtilities
						.getStyleClassPropertyName("button")),
				null, "com.ibm.hats.doc.hats1208");
		c.setParent(PROPERTY_SHOW_SUBMIT);
		v.add(c);
		v.add(HCustomProperty.new_Separator());
		c = HCustomProperty.new_StyleClass(
				HTMLWidgetUtilities.getStyleClassPropertyName("dropdown"),
				bundle.getString("DROP_DOWN_STYLE_CLASS"),
				false,
				(String) defaults.getProperty(HTMLWidgetUtilities
						.getStyleClassPropertyName("dropdown")),
				null, "com.ibm.hats.doc.hats1356");
		v.add(c);
		c = HCustomProperty.new_StyleClass(
				HTMLWidgetUtilities.getStyleClassPropertyName("option"),
				bundle.getString("LIST_OPTION_STYLE_CLASS"),
				false,
				(String) defaults.getProperty(HTMLWidgetUtilities
						.getStyleClassPropertyName("option")),
				null, "com.ibm.hats.doc.hats1357");
		v.add(c);
		c = HCustomProperty.new_StyleClass(
				HTMLWidgetUtilities.getStyleClassPropertyName("label"),
				bundle.getString("CAPTION_STYLE_CLASS"),
				false,
				(String) defaults.getProperty(HTMLWidgetUtilities
						.getStyleClassPropertyName("label")),
				null, "com.ibm.hats.doc.hats1268");
		v.add(c);
		c = HCustomProperty.new_StyleClass(
				HTMLWidgetUtilities.getStyleClassPropertyName("table"),
				bundle.getString("TABLE_STYLE_CLASS6"),
				false,
				(String) defaults.getProperty(HTMLWidgetUtilities
						.getStyleClassPropertyName("table")),
				null, "com.ibm.hats.doc.hats1207");
		v.add(c);
		c = HCustomProperty.new_Style("style",
				bundle.getString("STYLE2"), false, defaults
						.getProperty("style"), null,
				"com.ibm.hats.doc.hats1209");
		v.add(c);

		if (ContextAttributes.anyLogging) {
			try {
				Logger lgr = (Logger) contextAttributes.get("hsrLogger");
				lgr.exiting(CLASS_NAME, "getCustomProperties", v);
			} catch (Exception e) {
			}
		}
		return v;
	}

	/**
	 * Returns false only for the submit-related properties and the button style class, and only
	 * when the context is a StudioContextAttributes in the wizard and the component counts as a
	 * function-key component. Every other name or context returns true.
	 */
	public boolean isPropertyAllowed(final String name,
			final ContextAttributes contextAttributes) {

		if (ContextAttributes.anyLogging) {
			try {
				Logger lgr = (Logger) contextAttributes.get("hsrLogger");
				lgr.entering(CLASS_NAME, "isPropertyAllowed", new Object[] { name,
						contextAttributes });
			} catch (Exception e) {
			}
		}
		boolean ret = true;
		boolean inWizard = false;
		// Other context types always count as outside the wizard.
		if (contextAttributes instanceof StudioContextAttributes) {
			inWizard = ((StudioContextAttributes) contextAttributes).isInWizard();
		}
		contextAttributes.isInDefaultRendering();
		boolean isFunctionKeyComponent = false;
		// The component class is loaded without initializing it, using the context's class loader
		// or this class's loader. It is compared with isAssignableFrom against the
		// FunctionKeyComponent class, which is loaded on first use. Any Exception, such as an
		// unknown class name, leaves the flag false. The NoClassDefFoundError from classForName is
		// an Error, so this catch does not stop it.
		try {
			String componentClassName = (String) contextAttributes
					.get("componentClassName");
			if (componentClassName != null) {
				ClassLoader cl = contextAttributes.getClassLoader();
				Class c = Class.forName(componentClassName, false, (cl != null) ? cl
						: this.getClass().getClassLoader());
				isFunctionKeyComponent = (functionKeyComponentClass == null ? (functionKeyComponentClass = classForName("com.ibm.hats.transform.components.FunctionKeyComponent"))
						: functionKeyComponentClass).isAssignableFrom(c);
			}
		} catch (Exception e) {
		}

		// submit-related properties do not apply to function key components in the wizard
		if (inWizard && isFunctionKeyComponent) {
			if (name.equals(PROPERTY_AUTO_SUBMIT_ON_SELECT)
					|| name.equals(PROPERTY_SHOW_SUBMIT)
					|| name.equals(PROPERTY_SUBMIT_BUTTON_CAPTION)
					|| name.equals(HTMLWidgetUtilities
							.getStyleClassPropertyName("button"))) {
				ret = false;
			}
		}

		if (ContextAttributes.anyLogging) {
			try {
				Logger lgr = (Logger) contextAttributes.get("hsrLogger");
				lgr.exiting(CLASS_NAME, "isPropertyAllowed", new Boolean(ret));
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * Indicates whether this widget is allowed in the given context. Returns
	 * <code>true</code> by default.
	 * 
	 * @return <code>true</code>
	 */
	public boolean isAllowed(ContextAttributes contextAttributes) {
		return true;
	}

	// lazily resolved FunctionKeyComponent class
	static Class functionKeyComponentClass;

	/**
	 * Wraps the checked ClassNotFoundException in a NoClassDefFoundError, so callers need no
	 * throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}
