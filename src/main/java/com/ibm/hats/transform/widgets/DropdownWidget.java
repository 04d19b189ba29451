/*
 * Renders each input component element as an HTML select, with options taken from a
 * semicolon-separated string setting, then from global variables, then from the component's hints.
 * drawHTML builds a fresh element factory from the settings. For each component it emits a
 * caption, a hidden input carrying the field's current text, and the select, wrapped in a table
 * when there is more than one component, and it can end with a submit button. getCustomProperties
 * and isPropertyAllowed describe which settings an editor offers, and the static defaults table
 * supplies fallback values. The static isScreenReversed flag is shared by all instances and
 * reverses option text read from global variables.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.common.IGlobalVariable;
import com.ibm.hats.transform.actions.ScriptAction;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.InputElement;
import com.ibm.hats.transform.html.SelectElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Acts as an HTML renderer whose output depends on the context attributes inherited from Widget;
 * it reads the global variable tables, the form ID and the logger from them.
 */
public class DropdownWidget extends Widget implements HTMLRenderer, IContextDependent {

	public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.DropdownWidget";
	
	/**
	 * Replaced at the start of every non-empty drawHTML call, so an instance's factory always
	 * reflects the settings of its most recent render.
	 */
	protected HTMLElementFactory htmlElementFactory = null;

	public final static String PROPERTY_SOURCE_VARIABLE = "useGlobalVariable";
	public final static String PROPERTY_VALUE_VARIABLE = "valueVariable";
	public final static String PROPERTY_CAPTION_VARIABLE = "captionVariable";
	public final static String PROPERTY_SOURCE_STRING = "useString";
	public final static String PROPERTY_SOURCE_HINTS = "useHints";
	public final static String PROPERTY_LIST_ITEMS = "stringListItems";
	public final static String PROPERTY_SHARED_GVS = "sharedGVs";
	public final static String PROPERTY_SIZE = "size";
	public final static String PROPERTY_AUTOSUBMITKEY = "autoSubmitKey";
	public final static String PROPERTY_AUTO_SUBMIT_ON_SELECT = "autoSubmitOnSelect";
	public final static String PROPERTY_SHOW_SUBMIT = "showSubmitButton";
	public final static String PROPERTY_SUBMIT_BUTTON_CAPTION = "submitButtonCaption";

	/**
	 * A single static table shared by every instance; getDefaultValues returns this same object
	 * rather than a copy.
	 */
	public static Properties defaults = new Properties();

	/**
	 * While false, isPropertyAllowed hides the size property.
	 */
	protected boolean displayAsList = false;

	/**
	 * Static, so setting it affects every dropdown; only option text built from global variables
	 * is reversed, not string or hint items.
	 */
	public static boolean isScreenReversed = false;

	static {
		defaults.put(PROPERTY_SOURCE_VARIABLE, "false");
		defaults.put(PROPERTY_VALUE_VARIABLE, "");
		defaults.put(PROPERTY_CAPTION_VARIABLE, "");
		defaults.put(PROPERTY_SOURCE_STRING, "true");
		defaults.put(PROPERTY_SOURCE_HINTS, "true");
		defaults.put(PROPERTY_LIST_ITEMS, "");
		defaults.put(PROPERTY_SHARED_GVS, "false");
		defaults.put("columnsPerRow", "1");
		defaults.put("captionSource", "COMPONENT");
		defaults.put("caption", "");
		defaults.put(PROPERTY_AUTO_SUBMIT_ON_SELECT, "false");
		defaults.put(PROPERTY_SUBMIT_BUTTON_CAPTION, "Submit");
		defaults.put("captionType", "DESCRIPTION");
		defaults.put(PROPERTY_SIZE, "1");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("table"), HTMLWidgetUtilities.getDefaultElementStyle("table"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableRow"), "");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"), "");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCaptionCell"), "");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("label"), HTMLWidgetUtilities.getDefaultElementStyle("label"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("dropdown"), HTMLWidgetUtilities.getDefaultElementStyle("dropdown"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("option"), HTMLWidgetUtilities.getDefaultElementStyle("option"));
		defaults.put("style", "");
		// drawHTML replaces whatever key is configured with "[enter]" before using it.
		defaults.put(PROPERTY_AUTOSUBMITKEY, "[enter]");
		defaults.put(PROPERTY_SHOW_SUBMIT, "false");

	}

	public DropdownWidget(ComponentElement[] componentElements, Properties settings) {
		super(componentElements, settings);
	}

	/**
	 * A single component is rendered inline with no table; two or more get a table with one
	 * caption cell and one input cell per component.
	 */
	protected boolean renderTable() {
		return (componentElements.length > 1);
	}

	/**
	 * Builds the markup in one buffer; open tags for the table, rows and cells are emitted with
	 * render, and only the table and each select receive explicit end tags.
	 */
	public StringBuffer drawHTML() {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "drawHTML");
			} catch (Exception e) {
			}
		}
		// if there is no component, return.
		if ((componentElements == null) || (componentElements.length == 0)) {
			// An empty or null component array produces empty output before any factory or setting
			// is read.
			if (ContextAttributes.anyLogging) {
				try {
					((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawHTML", new StringBuffer());
				} catch (Exception e) {
				}
			}
			return new StringBuffer();
		}

		// The CSS mapping and style overrides are set on the factory before any element is created
		// from it below.
		htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);
		htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));
		htmlElementFactory.setStyleOverrides(settings.getProperty("style"));

		// Picks the shared or the per-session variable table; a null table is accepted by
		// createListItems, which then skips the global-variable source.
		boolean sharedGVs = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SHARED_GVS, /*default*/ false);
		Hashtable globalVariables = 
			(Hashtable)getContextAttribute(sharedGVs ? "sharedGlobalVariables" : "globalVariables");

		StringBuffer buffer = new StringBuffer(256);
		String captionSource = settings.getProperty("captionSource", defaults.getProperty("captionSource"));
		String caption = null;
		int columnsPerRow = CommonScreenFunctions.getSettingProperty_int(settings, "columnsPerRow", 1);
		String captionType = settings.getProperty("captionType", defaults.getProperty("captionType"));
		boolean autoSubmit = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_AUTO_SUBMIT_ON_SELECT, /*default*/ false);
		// The fallback is parseInt("1") = 1; a size of 1 leaves the select's size attribute unset
		// further down.
		int size = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SIZE, parseInt(defaults.getProperty(PROPERTY_SIZE)));
		boolean showSubmit = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SHOW_SUBMIT, /*default*/ false);
		
		String autoSubmitKey = settings.getProperty(PROPERTY_AUTOSUBMITKEY, defaults.getProperty(PROPERTY_AUTOSUBMITKEY));
		
		boolean renderTable = renderTable();
		HTMLElement table = null;
		HTMLElement td = null;
		HTMLElement tr = null;
		HTMLElement labeltd = null;
		if (renderTable) {
			table = htmlElementFactory.createGenericElement("table", "table");
			insertDir(table);
			tr = htmlElementFactory.createGenericElement("tr", "tableRow");
			tr.setAttribute("valign", "top");
			labeltd = htmlElementFactory.createGenericElement("td", "tableCaptionCell");
			td = htmlElementFactory.createGenericElement("td", "tableCell");
			// Writes only the table's opening tag; the matching end tag is written after the loop.
			table.render(buffer);
		}

		for (int i = 0; i < componentElements.length; ++i) {
			InputComponentElement ice = (InputComponentElement) componentElements[i];
			// The component's current text is passed as the default value, so the option whose
			// value matches it is preselected.
			SelectionComponentElement sel = new SelectionComponentElement(ice, createListItems(ice.getText(), settings, globalVariables, ice.getHints()));

			if (captionSource.equals("COMPONENT"))
				caption = ice.getCaption();
			else
				caption = settings.getProperty("caption", defaults.getProperty("caption"));

			// The second argument tells convertBidi whether the caption came from the screen
			// component rather than from the custom caption setting.
			caption = convertBidi(caption, captionSource.equals("COMPONENT"));
			
			if (renderTable) {
				// A new row opens at every multiple of columnsPerRow; with 3 per row and six
				// components, rows open at i = 0 and i = 3, and each component adds its caption
				// cell and input cell to the current row.
				if (columnsPerRow == 1 || i == 0 || i % columnsPerRow == 0) {
					tr.render(buffer);
				}
				labeltd.render(buffer);
			}
			HTMLWidgetUtilities.renderCaption(caption, htmlElementFactory, buffer);

			if (renderTable) {
				td.render(buffer);
			} else if(caption != null && !caption.equals("")) {
				buffer.append("&nbsp;");
			}

			SelectElement select = htmlElementFactory.createDropdown(sel, captionType);

			// The hidden input holds the component's current value under a name prefixed with
			// "selectDefault", so a generated name N becomes selectDefaultN.
			InputElement defValue = htmlElementFactory.createHiddenInput(ice);
			StringBuffer defValueName = new StringBuffer();
			defValueName.append("selectDefault").append(defValue.getName());
			defValue.setName(defValueName.toString());
			defValue.render(buffer);
			// the submit key is always [enter]
			autoSubmitKey = "[enter]";
			// On change, the existing handler is combined with an ms call carrying "[enter]" and
			// the form ID; when the context gives no form ID, ContextAttributes.defaultFormName is
			// used.
			if (autoSubmit) {
				String formID = contextAttributes.getFormID();
				if (formID == null || formID.length() == 0)
					formID = ContextAttributes.defaultFormName;
				select.setOnChange(ScriptAction.combineScriptActions("javascript", select.getOnChange(), "ms('" + autoSubmitKey + "','"  + formID + "')"));
			}
			// Only sizes above 1 are applied, so the default of 1 renders a single-line dropdown.
			if (size > 1) {
				select.setSize(size);
			}

			// Receives the caption and the buffer before the select is written, so any
			// accessibility markup it produces comes before the select.
			HTMLWidgetUtilities.makeAccessible(select, caption, htmlElementFactory, contextAttributes, buffer);

			select.render(buffer);
			select.renderEndTag(buffer);
			// Inline components are separated by a line break, with none after the last one.
			if (!renderTable) {
				if (i < componentElements.length - 1) {
					buffer.append("<br>");
				}
			}

		}
		
		// A submit button is drawn only when requested and auto-submit is off; in table mode it is
		// placed in a new row and cell.
		if (showSubmit && !autoSubmit) {
			if (renderTable) {
				tr.render(buffer);
				td.render(buffer);
			} else {
				buffer.append("&nbsp;&nbsp;");
			}
			FieldComponentElement submit = new FieldComponentElement();
			// autoSubmitKey is "[enter]" here, because the loop always runs at least once after
			// the empty check.
			submit.setActionKey(autoSubmitKey);
			InputElement submitButton = htmlElementFactory.createSubmitButton(submit);
			String buttonCaption = settings.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION, defaults.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION));
			// An empty caption leaves the button with whatever value the factory gave it.
			if(buttonCaption != null && !buttonCaption.equals(""))
				submitButton.setValue(buttonCaption);
			submitButton.render(buffer);	
		}
		if (renderTable)
			table.renderEndTag(buffer);

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawHTML", buffer);
			} catch (Exception e) {
			}
		}
		return buffer;
	}

	// Create the list items for 1. string generated, 2. global variable generated and 3. hint(s) generated
	public static ComponentElementList createListItems(String defaultValue, Properties settings, Hashtable globalVariables, ComponentElementList hints) {
		// When a setting is missing, each source is treated as off here, even though the defaults
		// table lists useString and useHints as "true".
		boolean useGlobalVariableForList = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SOURCE_VARIABLE, false);
		boolean useStringForList = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SOURCE_STRING, false);
		boolean useHintsForList = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SOURCE_HINTS, false);
		// Any of these three may be null, and each source is skipped when its setting is missing.
		String valueVariable = settings.getProperty(PROPERTY_VALUE_VARIABLE);
		String captionVariable = settings.getProperty(PROPERTY_CAPTION_VARIABLE);
		String stringListItems = settings.getProperty(PROPERTY_LIST_ITEMS);
		// starts with no list items
		ComponentElementList cel = new ComponentElementList();

		// Tokens split on ";" and then at the first "="; "Yes=Y;No=N;Maybe" yields items with
		// value/caption Y/Yes, N/No and Maybe/Maybe, and "a=b=c" gives caption "a" and value
		// "b=c".
		if (useStringForList && stringListItems != null) {
			StringTokenizer st = new StringTokenizer(stringListItems, ";");
			while (st.hasMoreTokens()) {
				String desc = st.nextToken();
				String value = desc;
				if (desc.indexOf("=") != -1) {
					value = desc.substring(desc.indexOf("=") + 1, desc.length());
					desc = desc.substring(0, desc.indexOf("="));
				}
				// Both the description and the caption come from the text left of "=", or from the
				// whole token when there is no "=".
				ListItemComponentElement item = new ListItemComponentElement(value, desc, desc);
				item.setDisableReordering(false);
				// Matching ignores case and surrounding spaces, so a default of " y " preselects
				// value "Y"; several matching items would all be marked as default. defaultValue
				// must be non-null here and in the global-variable branch.
				if (defaultValue.trim().equalsIgnoreCase(value.trim()))
					item.setIsDefault(true);
				cel.addElement(item);
			}
		}

		// Requires the global-variable source to be on, a value variable name and a table, and
		// then a variable of that name present in the table.
		if (useGlobalVariableForList && useGlobalVariableForList && valueVariable != null && (globalVariables != null)) {
			IGlobalVariable valueGV = (IGlobalVariable) globalVariables.get(valueVariable);
			if (valueGV != null) {
				IGlobalVariable captionGV = null;
				if (captionVariable != null)
					captionGV = (IGlobalVariable) globalVariables.get(captionVariable);
				// Captions pair with values by index; with values [A, B, C] and captions [x, y],
				// the options read x, y and C.
				for (int i = 0; i < valueGV.size(); ++i) {
					String value = (String) valueGV.get(i);
					String desc = null;
					if (captionGV != null && i < captionGV.size())
						desc = (String) captionGV.get(i);
					else
						desc = (String) valueGV.get(i);
					// Both strings are reversed character by character, so "ab" becomes "ba".
					if (isScreenReversed) {
						StringBuffer temp = new StringBuffer(value);
						value = temp.reverse().toString();
						temp = new StringBuffer(desc);
						desc = temp.reverse().toString();
					}
					ListItemComponentElement item = new ListItemComponentElement(value, desc, desc);
					// Compares against the unreversed variable value, so reversal never changes
					// which item is preselected.
					if (defaultValue.trim().equalsIgnoreCase(new StringBuffer().append(valueGV.get(i)).append("").toString().trim()))
						item.setIsDefault(true);
					cel.addElement(item);
				}
			}
		}

		// Hint items are appended last, unchanged and without default matching.
		if (useHintsForList && hints != null)
			cel.getElements().addAll(hints.getElements());

		return cel;
	}

	/**
	 * All properties are offered on one page, and getDefaultValues ignores the page number.
	 */
	public int getPropertyPageCount() {
		return 1;
	}

	public Properties getDefaultValues(int iPageNumber) {
		return defaults;
	}

	/**
	 * The order of the vector sets the order of the editor's controls, and setParent ties a child
	 * control to the property it depends on.
	 */
	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[] { new Integer(iPageNumber), properties, bundle });
			} catch (Exception e) {
			}
		}
		Vector customProperties = new Vector();
		HCustomProperty property;

		// SELECTION COMPONENTS PROPERTIES
		// Value Source
		property = HCustomProperty.new_Boolean(PROPERTY_SOURCE_VARIABLE, bundle.getString("FILL_FROM_GLOBAL_VARIABLE"), false, null, "com.ibm.hats.doc.hats1345");
		customProperties.add(property);

		property = HCustomProperty.new_String(PROPERTY_VALUE_VARIABLE, bundle.getString("TEXT_WIDGET_GV_FOR_VALUES"), false, null, "", null, "com.ibm.hats.doc.hats1346");
		// The value variable, the shared-table choice and the caption variable all hang under the
		// global-variable source flag.
		property.setParent(PROPERTY_SOURCE_VARIABLE);
		customProperties.add(property);

		property = HCustomProperty.new_Boolean(PROPERTY_SHARED_GVS, bundle.getString("SHARED_GLOBAL_VARIABLE"), false, null, "com.ibm.hats.doc.hats2888");
		property.setParent(PROPERTY_SOURCE_VARIABLE);
		customProperties.add(property);

		property = HCustomProperty.new_String(PROPERTY_CAPTION_VARIABLE, bundle.getString("TEXT_WIDGET_GV_FOR_CAPTIONS"), false, null, "", null, "com.ibm.hats.doc.hats1347");
		property.setParent(PROPERTY_SOURCE_VARIABLE);
		customProperties.add(property);

		property = HCustomProperty.new_Boolean(PROPERTY_SOURCE_STRING, bundle.getString("FILL_FROM_STRING2"), false, null, "com.ibm.hats.doc.hats1348");
		customProperties.add(property);

		property = HCustomProperty.new_String(PROPERTY_LIST_ITEMS, bundle.getString("TEXT_WIDGET_LIST_ITEMS"), false, null, "", null, "com.ibm.hats.doc.hats1349");
		property.setParent(PROPERTY_SOURCE_STRING);
		customProperties.add(property);

		property = HCustomProperty.new_Boolean(PROPERTY_SOURCE_HINTS, bundle.getString("FILL_FROM_HINTS"), false, null, "com.ibm.hats.doc.hats1350");
		customProperties.add(property);

		// Caption Source
		customProperties.add(HCustomProperty.new_Separator());
		property = HCustomProperty.new_Enumeration("captionSource", bundle.getString("CAPTION_SOURCE3"), false, new String[] {
				bundle.getString("CAPTION_EXTRACT"), bundle.getString("CAPTION_CUSTOM") }, new String[] { "COMPONENT", "VALUE" }, defaults
				.getProperty("captionSource"), null, "com.ibm.hats.doc.hats1264");

		customProperties.add(property);
		property = HCustomProperty.new_String("caption", bundle.getString("CUSTOM_CAPTION"), false, null, defaults.getProperty("caption"), null, "com.ibm.hats.doc.hats1353");
		property.setParent("captionSource");
		// The custom caption field is enabled only when the caption source is "VALUE".
		property.setChildEnablementValues(new String[] { "VALUE" });
		customProperties.add(property);
		// Offered only when displayAsList is true; see isPropertyAllowed.
		property = HCustomProperty.new_IntGreaterZero(PROPERTY_SIZE, bundle.getString("DISPLAYABLE_ROWS"), false, parseInt(defaults.getProperty(PROPERTY_SIZE)), null, "");
		customProperties.add(property);
		property = HCustomProperty.new_IntGreaterZero("columnsPerRow", bundle.getString("NUMBER_COLUMNS_PER_ROW"), false, 1, null, "com.ibm.hats.doc.hats1354");
		customProperties.add(property);

		customProperties.add(HCustomProperty.new_Separator());

		// SUBMISSION PROPERTIES
		property = HCustomProperty.new_ReverseParentBoolean(PROPERTY_AUTO_SUBMIT_ON_SELECT, bundle.getString("AUTO_SUBMIT_ON_SELECT2"), false, null, "com.ibm.hats.doc.hats1358");
		customProperties.add(property);
		
		property = HCustomProperty.new_Boolean(PROPERTY_SHOW_SUBMIT, bundle.getString("SHOW_SUBMIT_BUTTON"), false, null, "com.ibm.hats.doc.hats1359");
		property.setParent(PROPERTY_AUTO_SUBMIT_ON_SELECT);		
		property.setIndentUnderParent(false);
		customProperties.add(property);    		

		property = HCustomProperty.new_String(PROPERTY_SUBMIT_BUTTON_CAPTION, bundle.getString("SUBMIT_BUTTON_CAPTION2"), false, new String[] {bundle.getString("SUBMIT_BUTTON"),
				bundle.getString("GO_BUTTON") }, defaults.getProperty(PROPERTY_SUBMIT_BUTTON_CAPTION), null, "com.ibm.hats.doc.hats1243");
		property.setParent(PROPERTY_SHOW_SUBMIT);
		customProperties.add(property);

		// STYLE OVERRIDES
		customProperties.add(HCustomProperty.new_Separator());
		// Only the label text differs for ListWidget; the property name and default are the same.
		if (this instanceof ListWidget) {
			property = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("dropdown"), bundle.getString("LIST_STYLE_CLASS"), false, defaults
					.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("dropdown")), null, "com.ibm.hats.doc.hats1356");
		} else {
			property = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("dropdown"), bundle.getString("DROP_DOWN_STYLE_CLASS"), false, defaults
					.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("dropdown")), null, "com.ibm.hats.doc.hats1356");
		}
		customProperties.add(property);
		property = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("option"), bundle.getString("LIST_OPTION_STYLE_CLASS"), false, defaults
				.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("option")), null, "com.ibm.hats.doc.hats1357");
		customProperties.add(property);
		property = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("label"), bundle.getString("CAPTION_STYLE_CLASS"), false, defaults
				.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("label")), null, "com.ibm.hats.doc.hats1268");
		customProperties.add(property);
		property = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("table"), bundle.getString("TABLE_STYLE_CLASS4"), false, defaults
				.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table")), null, "com.ibm.hats.doc.hats1207");
		customProperties.add(property);
		property = HCustomProperty.new_Style("style", bundle.getString("STYLE"), false, defaults.getProperty("style"), null, "com.ibm.hats.doc.hats1209");
		customProperties.add(property);

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", customProperties);
			} catch (Exception e) {
			}
		}

		return customProperties;
	}

	/**
	 * Resolved on first use in isPropertyAllowed and then kept for every instance.
	 */
	static Class  inputWithHintsComponentClass;
	
	/**
	 * Hides the hints source in the wizard unless the component is InputWithHints, hides
	 * columnsPerRow during default rendering, and hides size unless displayAsList is set.
	 */
	public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "isPropertyAllowed", new Object[] { name, contextAttributes });
			} catch (Exception e) {
			}
		}

		// In the wizard, the hints property is hidden unless the component is InputWithHints.
		boolean inWizard = false;
		if (contextAttributes instanceof StudioContextAttributes) 
			inWizard = ((StudioContextAttributes)contextAttributes).isInWizard();
		
		if(inWizard && name.equals(PROPERTY_SOURCE_HINTS)) {
			
			String componentClassName = (String)contextAttributes.get("componentClassName");
			if (componentClassName != null) {
				try {
					ClassLoader cl = contextAttributes.getClassLoader();
					// Loads the component class without initializing it, using the context's class
					// loader or, when that is null, the loader of this class.
					Class c = Class.forName(componentClassName, false, (cl != null) ? cl : getClass().getClassLoader());
					
					// only allow hints for the InputWithHints component.
					if (!c.equals(inputWithHintsComponentClass == null ? 
						(inputWithHintsComponentClass = classForName("com.ibm.hats.transform.components.InputWithHintsComponent")) :
							inputWithHintsComponentClass)) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "isPropertyAllowed",new Boolean(false));
							} catch (Exception e) {
							}
						}
	
						return false;
					}
				}
				catch (Exception ex) {
					// A failed lookup is printed, and the hints property stays allowed unless a
					// later check rejects it.
					ex.printStackTrace();
				}
			}
		}		

		boolean inDefaultRendering = contextAttributes != null ? contextAttributes.isInDefaultRendering() : false;

		// columns per row are not offered in default rendering
		if (name.equals("columnsPerRow") && inDefaultRendering) {
			return false;
		}

		// This path and the columnsPerRow path return without logging the exit.
		if (name.equals(PROPERTY_SIZE) && !displayAsList)
			return false;

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "isPropertyAllowed", new Boolean(true));
			} catch (Exception e) {
			}
		}

		return true;
	}

	// The widget can always be added - all components are allowed.
	public boolean isAllowed(ContextAttributes contextAttributes) {
		return true;
	}

	/**
	 * Any failure, including null or non-numeric text, gives 1; "3" gives 3 and "abc" gives 1.
	 */
	public static int parseInt(String intStr) {
		int intValue;
		try {
			intValue = Integer.parseInt(intStr);
		} catch (Exception e) {
			intValue = 1;
		}
		return intValue;
	}
	
	  /**
	   * ClassNotFoundException becomes NoClassDefFoundError, an Error, so the catch of Exception
	   * in isPropertyAllowed does not catch it.
	   */
	  static Class classForName(final String className) {
		  try {
			  return Class.forName(className);
		  } catch (ClassNotFoundException ex) {
			  throw new NoClassDefFoundError(ex.getMessage());
		  }
	  }
}
