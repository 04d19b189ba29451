/*
 * Renders one or more input components as HTML text inputs, each preceded by its caption. drawHTML
 * builds an element factory from the widget settings and checks the component count. With one
 * component, the caption and input are written inline; with several, each caption and input goes
 * into its own table cell, and a new row starts every columnsPerRow components. drawTextInput
 * either appends the output of a matching rendering rule or builds a text input, applying the
 * optional size and maximum-length overrides. It uses the factory that drawHTML stores in a field,
 * so drawHTML must run first; the remaining methods describe the single settings page and its
 * defaults.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.transform.AbstractRenderingRulesEngine;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.TextInputElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Class starts the translation of an input field to it's html  display output.
 */
public class InputWidget extends AbstractInputWidget implements HTMLRenderer {

    /**
     * Passed as the source class name to every logger entering and exiting call in this class.
     */
    public static final String CLASS_NAME = InputWidget.class.getName();

    /**  the factory to use in creating HTML elements */
    protected HTMLElementFactory htmlElementFactory = null;

    /** Default values of the widget settings */
    protected static Properties defaults = new Properties();

    static {
        defaults.put("overrideSize", "false");
        defaults.put("size", "5");
        defaults.put("overrideMaxLen", "false");
        defaults.put("maxlen", "5");
        defaults.put("captionSource", "COMPONENT");
        defaults.put("caption", "");
        defaults.put("columnsPerRow", "1");
        defaults.put("enableInputRestrictions", "true");
        defaults.put("enableCheckAttributes", "true");
        defaults.put("stripUnderlinesOnInputs", "false");
        defaults.put("trimSpacesOnInputs", "false");
        defaults.put("readOnly", "false");
        defaults.put("preserveColors", "false");
        defaults.put("mapExtendedAttributes", "false");
        // Decoration styles are copied from FieldWidget's defaults at class initialisation,
        // falling back to an empty string when FieldWidget has no entry.
        defaults.put("blinkStyle", FieldWidget.defaults.getProperty("blinkStyle", ""));
        defaults.put("reverseVideoStyle", FieldWidget.defaults.getProperty("reverseVideoStyle", ""));
        defaults.put("underlineStyle", FieldWidget.defaults.getProperty("underlineStyle", ""));
        defaults.put("columnSeparatorStyle", FieldWidget.defaults.getProperty("columnSeparatorStyle", ""));

        // Style-class property names come from HTMLWidgetUtilities; table, label and input field
        // take its default styles, while row, cell and caption cell default to empty.
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("table"), HTMLWidgetUtilities.getDefaultElementStyle("table"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableRow"), "");
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"), "");
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCaptionCell"), "");
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("label"), HTMLWidgetUtilities.getDefaultElementStyle("label"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("inputField"), HTMLWidgetUtilities.getDefaultElementStyle("inputField"));

        defaults.put("style", "");
    }

    /**
     * Constructor.
     * 
     * @param componentElements Components that are part of this widget
     * @param settings widget settings
     */
    public InputWidget(ComponentElement[] componentElements, Properties settings) {
        super(componentElements, settings);
    }

    /**
     * Returns true if we need to draw a table
     */
    protected boolean renderTable() {
        // A single component is rendered inline with no table; two or more get a table layout.
        return (componentElements.length>1);
    }

    /**
     * Draws the HTML
     * 
     * @return java.lang.StringBuffer
     */
    public StringBuffer drawHTML() {
        // Logging runs only when the static flag is on, and any exception from looking up or
        // casting the logger is swallowed so that logging never interrupts rendering.
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger)contextAttributes.get("hsrLogger"))
                    .entering(CLASS_NAME,"drawHTML");
            } catch (Exception e) {}
        }
        
        // A null or empty component array yields an empty buffer, and the factory is not created
        // in that case.
        if (componentElements == null || componentElements.length == 0) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger)contextAttributes.get("hsrLogger"))
                        .exiting(CLASS_NAME,"drawHTML", new StringBuffer());
                } catch (Exception e) {}
            }
            return new StringBuffer();
        }

        htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);
        // CSS overrides and style overrides are set on the factory before any element below is
        // created from it.
        htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));

        // "COMPONENT" takes each caption from its component; any other value applies the single
        // caption setting to every component.
        String captionSource =
            settings.getProperty(
                "captionSource",
                defaults.getProperty("captionSource")); // Either Component or Value
        String caption = null;
        // Falls back to 1 when the setting is absent, which places one component per row.
        int columnsPerRow =
            CommonScreenFunctions.getSettingProperty_int(
                settings,
                "columnsPerRow",
                1);
        htmlElementFactory.setStyleOverrides(settings.getProperty("style"));

        // the program will write out html to this buffer
        StringBuffer outputBuffer = new StringBuffer(128);

        // If there is more than one component, lay them out in a table
        boolean renderTable = renderTable();
        HTMLElement table = null;
        HTMLElement td =null;
        HTMLElement tr = null;
        HTMLElement labeltd = null;
        // Each table element is created once and reused for every component: render writes its
        // start tag and renderEndTag its end tag. The table start is written here and closed after
        // the loop.
        if (renderTable) {
            table = htmlElementFactory.createGenericElement("table", "table");
            insertDir(table);
            tr = htmlElementFactory.createGenericElement("tr", "tableRow");
            labeltd = htmlElementFactory.createGenericElement("td", "tableCaptionCell");
            td = htmlElementFactory.createGenericElement("td", "tableCell");
            table.render(outputBuffer);
        }

        // draw each input component
        for(int i=0; i < componentElements.length; i++) {

            // Every component is cast to InputComponentElement; any other element type throws
            // ClassCastException.
            InputComponentElement ice = (InputComponentElement)componentElements[i];

            // Use custom caption if setting is not to extract it
            if (captionSource.equals("COMPONENT")) {
                caption = ice.getCaption();
            }
            else {
                caption = settings.getProperty("caption", defaults.getProperty("caption"));
            }
            
            // The flag tells convertBidi whether the caption was taken from the component or from
            // the caption setting.
            caption = convertBidi(caption, captionSource.equals("COMPONENT"));

            if (renderTable) {
                // A row is started for the first component and then every columnsPerRow
                // components. For example, with columnsPerRow 3 and five components, rows start at
                // i=0 and i=3, giving a row of three followed by a row of two.
                if (columnsPerRow == 1 || i==0 || i%columnsPerRow == 0) {
                    tr.render(outputBuffer);
                }
                // The caption cell is opened before the caption is written and closed before the
                // input cell opens, so each pair occupies two adjacent cells.
                labeltd.render(outputBuffer);
            }

            // paint the caption
            HTMLWidgetUtilities.renderCaption(
                caption,
                htmlElementFactory,
                outputBuffer);

            if (renderTable) {
                labeltd.renderEndTag(outputBuffer);
                td.render(outputBuffer);
            } else {
                // if we have a caption, put some space between this and the text
                if (caption != null && !caption.equals("")) {
                    // Without a table, a non-breaking space separates a non-empty caption from its
                    // input; an empty or null caption gets no spacer.
                    outputBuffer.append("&nbsp;");
                }
            }

            // draw the text input field for this component
            drawTextInput(ice, caption, outputBuffer);
           
            if (renderTable) {
                td.renderEndTag(outputBuffer);
                
            }
        } // end of input field loop

        if (renderTable)  {
            table.renderEndTag(outputBuffer);
        }

        if (ContextAttributes.anyLogging) {
            try {
                ((Logger)contextAttributes.get("hsrLogger"))
                    .exiting(CLASS_NAME,"drawHTML",outputBuffer);
            } catch (Exception e) {}
        }
        return outputBuffer;
    }   


    
    /**
	 * Draws a Text Input field
	 * 
	 * @param ice
	 * @param caption
	 * @param outputBuffer
	 */
	protected void drawTextInput(InputComponentElement ice, String caption, StringBuffer outputBuffer)  {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger)contextAttributes.get("hsrLogger"))
						.entering(CLASS_NAME,"drawTextInput", new Object[] {ice, caption, outputBuffer});
			} catch (Exception e) {}
		}
		
       // Both override flags default to false when the settings are absent, leaving the size and
       // maxlength chosen by the factory unchanged.
       boolean userSize = CommonScreenFunctions.getSettingProperty_boolean(settings, "overrideSize", false);
       boolean userLen = CommonScreenFunctions.getSettingProperty_boolean(settings, "overrideMaxLen", false);

		// try to process a rule -- if a rule was processed, its output 
		// is appended and the default rendering is skipped
		String ruleReplacement =  AbstractRenderingRulesEngine.processMatchingElement(ice, contextAttributes);
		if (ruleReplacement != null) {
			outputBuffer.append(ruleReplacement);
			if (ContextAttributes.anyLogging) {
				try {
					((Logger)contextAttributes.get("hsrLogger"))
							.exiting(CLASS_NAME ,"drawTextInput");
				} catch (Exception e) {}
			}
			return;
		}

		TextInputElement tie = htmlElementFactory.createTextInput(ice);
        
        if (userSize) {
           // Using -1 as the fallback means an absent size setting leaves the input's size alone
           // even when overrideSize is on. For example, with overrideSize "true" and size "20",
           // setSize(20) is called.
           int size = CommonScreenFunctions.getSettingProperty_int(settings,"size", -1);
           if ( size != -1 ) {
               tie.setSize(size);
           }
        }
        
        if (userLen) {
        	// The same pattern as size: the maximum length is only changed when overrideMaxLen is
        	// on and maxlen is present.
        	int len = CommonScreenFunctions.getSettingProperty_int(settings, "maxlen", -1);
        	if (len != -1) {
        		tie.setMaxLength(len);
        	}
        }
    
		// makeAccessible receives the output buffer, so anything it writes lands before the
		// input's own tag, which is rendered next.
		HTMLWidgetUtilities.makeAccessible(tie, caption, htmlElementFactory, contextAttributes, outputBuffer);
		  
		tie.render(outputBuffer);
		if (ContextAttributes.anyLogging) {
			try {
				((Logger)contextAttributes.get("hsrLogger"))
						.exiting(CLASS_NAME ,"drawTextInput");
			} catch (Exception e) {}
		}
	}

    /**
     * Returns the number of property pages.
     */
    public int getPropertyPageCount() {
        // Only one page exists, so getDefaultValues and getCustomProperties ignore their page
        // number argument.
        return 1;
    }

    
    public Properties getDefaultValues(int iPageNumber) {
        // Returns the shared static map itself rather than a per-instance set.
        return defaults;
    }    

    public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle resBundle) {
        
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger)contextAttributes.get("hsrLogger"))
                    .entering(CLASS_NAME,"getCustomProperties", new Object[] { new Integer(iPageNumber), properties, resBundle });
            } catch (Exception e) {}
        }

        // Entries are added in the order they appear on the settings page, and separators split
        // them into sizing, caption, behaviour and style groups.
        Vector v = new Vector();

        HCustomProperty c = HCustomProperty.new_Boolean("overrideSize",
                                                        resBundle.getString("OVERRIDE_SIZE"),
                                                        false,
                                                        null,
                                                        "com.ibm.hats.doc.hats1398");
        v.add(c);

        c = HCustomProperty.new_IntGreaterZero("size",
                                               resBundle.getString("SIZE_FIELD"),
                                               false,
                                               5,
                                               null,
                                               "com.ibm.hats.doc.hats1399");
        // Parented to overrideSize, so the size entry depends on that toggle, just as
        // drawTextInput only reads size when overrideSize is true.
        c.setParent("overrideSize");
        v.add(c);
        
        c = HCustomProperty.new_Boolean("overrideMaxLen",
							                resBundle.getString("OVERRIDE_MAX_LENGTH"),
							                false,
							                null,
							                "com.ibm.hats.doc.hats2734");
        v.add(c);

        c = HCustomProperty.new_IntGreaterZero("maxlen",
							                   resBundle.getString("MAXIUMUM_LENGTH_FIELD"),
							                   false,
							                   5,
							                   null,
							                   "com.ibm.hats.doc.hats2735");
		// Ties maxlen to the overrideMaxLen toggle, in step with the check in drawTextInput.
		c.setParent("overrideMaxLen");       
        v.add(c);
        
        
        v.add(HCustomProperty.new_Separator());

        // The display labels are paired by position with the stored values, so "COMPONENT" and
        // "VALUE" are the strings that drawHTML compares captionSource against.
        c = HCustomProperty.new_Enumeration("captionSource",
                                            resBundle.getString("CAPTION_SOURCE"),
                                            false,
                                            new String[] { resBundle.getString("CAPTION_EXTRACT"),resBundle.getString("CAPTION_CUSTOM") },
                                            new String[] { "COMPONENT","VALUE" },
                                            defaults.getProperty("captionSource"),
                                            null,
                                            "com.ibm.hats.doc.hats1264");
        v.add(c);

        c = HCustomProperty.new_String("caption",
                                       resBundle.getString("CUSTOM_CAPTION2"),
                                       false,
                                       null,
                                       defaults.getProperty("caption"),
                                       null,
                                       "com.ibm.hats.doc.hats2738");
        c.setParent("captionSource");
        // The custom caption entry is enabled only when captionSource is "VALUE", the one case in
        // which drawHTML reads the caption setting.
        c.setChildEnablementValues(new String[]{"VALUE"});
        v.add(c);
        
        // Offered with a default of 1, which matches the fallback drawHTML uses when reading
        // columnsPerRow.
        c = HCustomProperty.new_IntGreaterZero("columnsPerRow",
                                               resBundle.getString("NUMBER_COLUMNS_PER_ROW"),
                                               false,
                                               1,
                                               null,
                                               "com.ibm.hats.doc.hats2739");
        v.add(c);

        v.add(HCustomProperty.new_Separator());

        v.add(HCustomProperty.new_Boolean("readOnly",
                                          resBundle.getString("FIELD_READ_ONLY"),
                                          false,
                                          null,
                                          null));
        
        c = HCustomProperty.new_Boolean("stripUnderlinesOnInputs",
		                                resBundle.getString("STRIP_UNDERLINES_ON_INPUT"),
		                                false,
		                                null,
		                                "com.ibm.hats.doc.hats2798");
        v.add(c);
        c = HCustomProperty.new_Boolean("trimSpacesOnInputs",
	                                resBundle.getString("TRIM_SPACES_ON_INPUT"),
	                                false,
	                                null,
	                                "com.ibm.hats.doc.hats2801");
        v.add(c);
								                                
        c =
            new HCustomProperty(
                "preserveColors",
                14,
                resBundle.getString("ENABLE_FOREGROUND_COLORS"),
                true,
                null,
                null,
                "true",
                null,
                "com.ibm.hats.doc.hats1361");
        v.add(c);
        
        // Kept in its own variable so the four decoration style entries below can name it as their
        // parent through getName.
        HCustomProperty mea = HCustomProperty.new_Boolean("mapExtendedAttributes",
            resBundle.getString("ENABLE_EXTENDED_ATTRIBUTES"),
            false,
            null,
            "com.ibm.hats.doc.hats1370");
        v.add(mea);
        
        // The default shown on the page comes from this class's defaults map, which in turn was
        // copied from FieldWidget's defaults.
        c = HCustomProperty.new_Style("blinkStyle",
            resBundle.getString("BLINK_STYLE"),
            false,
            defaults.getProperty("blinkStyle"),
            null,
            "com.ibm.hats.doc.hats1371");
        c.setParent(mea.getName());
        v.add(c);

        c = HCustomProperty.new_Style("reverseVideoStyle",
            resBundle.getString("REVERSE_VIDEO_STYLE"),
            false,
            defaults.getProperty("reverseVideoStyle"),
            null,
            "com.ibm.hats.doc.hats1372");
        c.setParent(mea.getName());
        v.add(c);        

        c = HCustomProperty.new_Style("underlineStyle",
            resBundle.getString("UNDERLINE_STYLE"),
            false,
            defaults.getProperty("underlineStyle"),
            null,
            "com.ibm.hats.doc.hats1373");
        c.setParent(mea.getName());
        v.add(c);        
        
        c = HCustomProperty.new_Style("columnSeparatorStyle",
            resBundle.getString("COLUMN_SEPARATOR_STYLE2"),
            false,
            defaults.getProperty("columnSeparatorStyle"),
            null,
            "com.ibm.hats.doc.hats1374");
        c.setParent(mea.getName());
        v.add(c);                

        v.add(HCustomProperty.new_Separator());

        // Property names and defaults come from the same helper and map as the static block,
        // keeping the page and getDefaultValues consistent.
        c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("inputField"),
                                           resBundle.getString("INPUT_FIELD_STYLE_CLASS"),
                                           false,
                                           defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("inputField")),
                                           null,
                                           "com.ibm.hats.doc.hats1328");
        v.add(c);

        c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("label"),
                                           resBundle.getString("CAPTION_STYLE_CLASS"),
                                           false,
                                           defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("label")),
                                           null,
                                           "com.ibm.hats.doc.hats1268");
        v.add(c);

        c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("table"),
                                           resBundle.getString("TABLE_STYLE_CLASS2"),
                                           false,
                                           defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table")),
                                           null,
                                           "com.ibm.hats.doc.hats1207");
        v.add(c);

        // The free-form style string is what drawHTML passes to setStyleOverrides on the factory.
        c = HCustomProperty.new_Style("style",
                                      resBundle.getString("STYLE2"),
                                      false,
                                      defaults.getProperty("style"),
                                      null,
                                      "com.ibm.hats.doc.hats1209");
        v.add(c);

        // Logs the exit together with the completed vector when logging is on.
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger)contextAttributes.get("hsrLogger"))
                    .exiting(CLASS_NAME,"getCustomProperties",v);
            } catch (Exception e) {}
        }
        
        return v;
    }
}
