package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * HTML radio buttons transform/layout. The HTML output consists of each
 * component radio group on a new line with its associated caption.
 * <p>
 * The list items can come from a string, from global variables or from the
 * hints registered with the element. The caption is taken from the component
 * or from a custom value. Styles can be set for all general elements.
 */
public class RadioButtonWidget extends AbstractRadioButtonWidget implements HTMLRenderer, IContextDependent {

    public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.RadioButtonWidget";

    /**
     * Element factory to create HTML snippets.
     */
    protected HTMLElementFactory htmlElementFactory = null;

    /**
     * Default values of settings
     */
	public static Properties defaults = new Properties();

	static {
		//Default values for labels
		defaults.put("useGlobalVariable",                           "false");
		defaults.put("valueVariable",                   "");
		defaults.put("captionVariable",                 "");
		defaults.put("useString",                       "true");
		defaults.put("stringListItems",                "");
		defaults.put("sharedGVs",                                 "false");
		defaults.put("useHints",                        "true");
			
		//Other properties
		defaults.put("columnsPerRow",                         "1");
		defaults.put("captionSource",                  "COMPONENT");
		defaults.put("caption",                         "");                        // String
		defaults.put("trimCaptions",                    "true");

		defaults.put("autoSubmitOnSelect",           "false");    
		defaults.put("showSubmitButton",   "false");
		defaults.put("submitButtonCaption",  "Submit");

		//Styles
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("table"), HTMLWidgetUtilities.getDefaultElementStyle("table"));
		// Row, cell and caption-cell classes default to empty strings but are not offered as
		// custom properties below, so only settings supplied elsewhere change them.
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableRow"),"");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"),"");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCaptionCell"),"");

		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("label"),HTMLWidgetUtilities.getDefaultElementStyle("label"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("radioButton"),HTMLWidgetUtilities.getDefaultElementStyle("radioButton"));
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("description"),HTMLWidgetUtilities.getDefaultElementStyle("description"));
	}

   /**
    * Constructor.
    *
    * @param componentElements the screen scrape information of each radio button.
    * @param settings widget settings (properties).
    */
	public RadioButtonWidget(ComponentElement[] componentElements, Properties settings) {
		super(componentElements,settings);
	}

    /** 
     * Create the HTML for the radio group.
     * 
     * @return the HTML string snippet.
     */
	public StringBuffer drawHTML() {
		// trace starting
		if( ContextAttributes.anyLogging ) {
			// Tracing failures are swallowed so that a missing or mistyped "hsrLogger" attribute
			// never stops rendering.
			try {
				((Logger)contextAttributes.get("hsrLogger")).entering( CLASS_NAME ,"drawHTML");
			} catch(Exception e){
				// do nothing
			}
		}
		
		// An empty or null element array yields an empty buffer, never null, and no element
		// factory is built; the exit trace still records the returned value.
		if (this.componentElements==null || this.componentElements.length == 0) {
			// trace returning
			if( ContextAttributes.anyLogging ) {
				try {
					((Logger)contextAttributes.get("hsrLogger")).exiting( CLASS_NAME ,"drawHTML", new StringBuffer());
				} catch(Exception e){
					// do nothing
				}
			}
			return new StringBuffer();
		}

		// A new factory is built on every draw so that CSS and style overrides from the current
		// settings apply only to this rendering.
		htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);
		// if there are CSS overrides, do it now
		htmlElementFactory.setCSSMapping( HTMLWidgetUtilities.processCSSOverrides(settings) );
		// if there are style overrides, do it now
		String styleOverrides = settings.getProperty("style");
		htmlElementFactory.setStyleOverrides(styleOverrides);

		boolean sharedGVs = CommonScreenFunctions.getSettingProperty_boolean(settings, "sharedGVs", false);
		// The sharedGVs flag chooses which context table supplies list items; if that attribute is
		// absent the table may be null, and createListItems receives it as it is.
		Hashtable globalVariables = (Hashtable) getContextAttribute(sharedGVs ? "sharedGlobalVariables" : "globalVariables");

		//Contains the HTML resultant from setting
		StringBuffer result = new StringBuffer(256);

		String captionSource = settings.getProperty(
			"captionSource",
			defaults.getProperty("captionSource") );

		InputComponentElement row;
		SelectionComponentElement conv;
		String caption = null;
		// for each component element ...
		for (int i = 0;i < this.componentElements.length; i++) {
			// get the element
			row = (InputComponentElement)this.componentElements[i];

			//Create List items
			conv = new SelectionComponentElement(row, 
				DropdownWidget.createListItems(row.getText(),settings,globalVariables,row.getHints()));

			// Any captionSource other than "COMPONENT" takes this branch, so a misspelled value
			// silently uses the custom "caption" setting instead of the extracted one.
			if(captionSource.equals("COMPONENT"))
				caption = row.getCaption();
			else //VALUE
				caption = settings.getProperty(
					"caption",
					defaults.getProperty("caption") );

			// trim off spaces before and after if it's not disabled
			if (settings.getProperty("trimCaptions",
					 defaults.getProperty("trimCaptions")).equalsIgnoreCase("true")) {
					// Trimming is on unless trimCaptions is set to something other than "true",
					// compared ignoring case; "TRUE" also enables it.
					caption = HTMLWidgetUtilities.trimAllSpace(caption);
			}

			// Bidi conversion runs after trimming and is told whether the text came from the
			// screen, because screen text and a custom caption can need different handling.
			caption = convertBidi(caption, captionSource.equals("COMPONENT"));
			//fill in the buffer
			BasicSLRadioButtonWidget.drawSelection(conv, caption, settings, 
				htmlElementFactory, result, contextAttributes);

			//break for every row except the last
			if (i<componentElements.length-1) result.append("<br>");
		}
		
		// trace returning
		if( ContextAttributes.anyLogging ) {
			try {
				((Logger)contextAttributes.get("hsrLogger")).exiting( CLASS_NAME ,"drawHTML", result);
			} catch(Exception e){
				// do nothing
			}
		}
		return result;
	}

	 /**
    * Get the default settings.
    * @param iPageNumber
    *               The index of the current page being processed.
    * @return Default properties
    */
	public Properties getDefaultValues(int iPageNumber) {
		// The shared static Properties object is returned itself, not a copy, so a caller that
		// changes it alters the defaults for every instance.
		return defaults;
	}

	/** 
	 * Get the customizing properties for this widget.
	 * 
	 * @param iPageNumber
	 *            The page number for which properties are being requested
	 * @param currentProperties
	 *            The current customization properties, if any
	 * @param bundle
	 *            The resource bundle containing text to use in customization
	 *            panels
	 * @return Vector The customizable properties for this component. The
	 *         elements of the Vector are HCustomProperty objects.
	 * @see com.ibm.hats.common.HCustomProperty
	 */
	public Vector getCustomProperties(int iPageNumber, Properties currentProperties, ResourceBundle bundle) {
		// trace starting
		if( ContextAttributes.anyLogging ) {
			try {
				((Logger)contextAttributes.get("hsrLogger")).entering( CLASS_NAME ,"getCustomProperties",new Object[] {new Integer(iPageNumber), currentProperties, bundle});
			} catch(Exception e){
				// do nothing
			}
		}
        
		// The order of additions sets the order in the customization panel, with separators
		// splitting list source, caption/layout and style groups.
		Vector customProperties = new Vector();
		HCustomProperty customProperty;
		
		//Labels
		customProperty = HCustomProperty.new_Boolean("useGlobalVariable",
			bundle.getString("FILL_FROM_GLOBAL_VARIABLE"),
			false, null, "com.ibm.hats.doc.hats1345");
		customProperties.add(customProperty);

		customProperty = HCustomProperty.new_String("valueVariable",
			bundle.getString("TEXT_WIDGET_GV_FOR_VALUES"),
			false, null, "", null, "com.ibm.hats.doc.hats1346");
		// Setting a parent ties this entry to the useGlobalVariable checkbox in the customization
		// panel.
		customProperty.setParent("useGlobalVariable");
		customProperties.add(customProperty);

		customProperty = HCustomProperty.new_Boolean("sharedGVs",
			bundle.getString("SHARED_GLOBAL_VARIABLE"),
			false, null, "com.ibm.hats.doc.hats2888");
		// sharedGVs only matters when list items come from global variables, so it sits under that
		// checkbox too.
		customProperty.setParent("useGlobalVariable");
		customProperties.add(customProperty);

		customProperty = HCustomProperty.new_String("captionVariable",
			bundle.getString("TEXT_WIDGET_GV_FOR_CAPTIONS"),
			false, null, "", null, "com.ibm.hats.doc.hats1347");
		customProperty.setParent("useGlobalVariable");
		customProperties.add(customProperty);

		customProperty = HCustomProperty.new_Boolean("useString",
			bundle.getString("FILL_FROM_STRING"),
			false, null, "com.ibm.hats.doc.hats1348");
		customProperties.add(customProperty);

		customProperty = HCustomProperty.new_String(
			"stringListItems", 
			bundle.getString("TEXT_WIDGET_LIST_ITEMS"),
			false, null, "", null, "com.ibm.hats.doc.hats1349");
		// The list item string is relevant only when useString is enabled.
		customProperty.setParent("useString");
		customProperties.add(customProperty);

		customProperty = HCustomProperty.new_Boolean(
			"useHints",
			bundle.getString("FILL_FROM_HINTS"),
			false, null, "com.ibm.hats.doc.hats1350");
		customProperties.add(customProperty);
		
		// separator between groups
		customProperties.add(HCustomProperty.new_Separator());
        
		//Basic settings
		customProperty = HCustomProperty.new_Enumeration(
                                  "captionSource", 
                                  bundle.getString("CAPTION_SOURCE2"),
                                  false, 
                                  new String[] {bundle.getString("CAPTION_EXTRACT"),bundle.getString("CAPTION_CUSTOM")}, 
                                  new String[] { "COMPONENT", "VALUE" }, 
                                  defaults.getProperty("captionSource"), 
                                  null,
                "com.ibm.hats.doc.hats1264" );
        customProperties.add(customProperty);

		customProperty = HCustomProperty.new_String("caption", 
		                            bundle.getString("CUSTOM_CAPTION"), 
		                            false,
		                            null,
		                            defaults.getProperty("caption"), 
		                            null, "com.ibm.hats.doc.hats1388");
		// The custom caption field depends on captionSource and is enabled only for the "VALUE"
		// choice, which matches the branch in drawHTML.
		customProperty.setParent("captionSource");
		customProperty.setChildEnablementValues(new String[]{"VALUE"});
		customProperties.add(customProperty);
		
		// Unlike the list item entries, this property is created with the flag passed as true.
		customProperty = HCustomProperty.new_Boolean(
									"trimCaptions",
									bundle.getString("Trim_caption"),
									true, null, "com.ibm.hats.doc.hats1377" );
		customProperties.add(customProperty);

        // 8 is the numeric property type
        customProperty = new HCustomProperty( "columnsPerRow",
                 8, 
                 bundle.getString("NUMBER_COLUMNS_PER_ROW"),
                 true, null, null, "1", null, "com.ibm.hats.doc.hats1271" );
        customProperties.add(customProperty);

		// separator between groups
		customProperties.add(HCustomProperty.new_Separator());
		    
		customProperty = HCustomProperty.new_StyleClass(
			HTMLWidgetUtilities.getStyleClassPropertyName("label"),
			bundle.getString("LABEL_STYLE_CLASS"),
			false, 
			defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("label")),
			null, "com.ibm.hats.doc.hats1355");
		customProperties.add(customProperty);

		customProperty = HCustomProperty.new_StyleClass(
			HTMLWidgetUtilities.getStyleClassPropertyName("radioButton"),
			bundle.getString("RADIO_BUTTON_STYLE_CLASS2"),
			false, 
			defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("radioButton")),
			null, "com.ibm.hats.doc.hats1389");
		customProperties.add(customProperty);			

		customProperty = HCustomProperty.new_StyleClass(
			HTMLWidgetUtilities.getStyleClassPropertyName("description"),
			bundle.getString("RADIO_BUTTON_DESCRIPTION_STYLE_CLASS"),
			false, 
			defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("description")),
			null, "com.ibm.hats.doc.hats1300");
		customProperties.add(customProperty);

		customProperty = HCustomProperty.new_StyleClass(
			HTMLWidgetUtilities.getStyleClassPropertyName("table"),
			bundle.getString("TABLE_STYLE_CLASS"),
			false, 
			defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table")),
			null, "com.ibm.hats.doc.hats1207");
		customProperties.add(customProperty);

		// The free-form style entry has no default in the defaults table; drawHTML reads it
		// straight from settings and may pass null to the factory.
		customProperty = HCustomProperty.new_Style(
			"style",
			bundle.getString("STYLE2"),
			false, "",
			null, "com.ibm.hats.doc.hats1209");
		customProperties.add(customProperty);

		// trace returning
		if( ContextAttributes.anyLogging ) {
			try {
				((Logger)contextAttributes.get("hsrLogger")).exiting( CLASS_NAME ,"getCustomProperties", customProperties);
			} catch(Exception e){
				// do nothing
			}
		}
		return customProperties;
	}

}
