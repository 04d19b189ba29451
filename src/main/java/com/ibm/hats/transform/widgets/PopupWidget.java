/*
 * Renders each input component handed to the widget as its field plus a launcher (a button, link
 * or image) that opens a popup listing valid values, and supplies the defaults and property
 * descriptors for the widget's settings. drawHTML reads each setting with a fallback to the static
 * defaults table and creates one HTMLElementFactory per call, kept in a field. It wraps each input
 * component in a SelectionComponentElement whose items come from DropdownWidget.createListItems
 * and asks the factory for a PopupElement. The static createLauncher then builds a launcher whose
 * click script opens that popup by its id. With more than one component the output is laid out as
 * a table holding a configurable number of components per row, and isPropertyAllowed hides some
 * properties depending on the studio context.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.IPathInfo;
import com.ibm.hats.transform.actions.ScriptAction;
import com.ibm.hats.transform.actions.ValidValuesPopupOpenAction;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.html.ButtonElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.ImageElement;
import com.ibm.hats.transform.html.LinkElement;
import com.ibm.hats.transform.html.PopupElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * drawHTML is the rendering entry point; getDefaultValues and getCustomProperties describe the
 * settings it and its helpers read, and isPropertyAllowed and isAllowed decide which of them apply
 * in a given context.
 */
public class PopupWidget extends Widget implements HTMLRenderer, IContextDependent {

    //Logging variable
    public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.PopupWidget";

    //Property names
    public static final String PROPERTY_SOURCE_VARIABLE = "useGlobalVariable";
    /**
     * drawHTML does not read these list-source keys itself; it passes the whole settings object to
     * DropdownWidget.createListItems.
     */
    public static final String PROPERTY_VALUE_VARIABLE = "valueVariable";
    public static final String PROPERTY_CAPTION_VARIABLE = "captionVariable";
    public static final String PROPERTY_SOURCE_STRING = "useString";
    public static final String PROPERTY_SOURCE_HINTS = "useHints";
    public static final String PROPERTY_LIST_ITEMS = "stringListItems";
    public static final String PROPERTY_SHARED_GVS = "sharedGVs"; //boolean
    public static final String PROPERTY_CLOSE_CAPTION = "closeCaption";

    //Launcher properties and types
    public static final String PROPERTY_LAUNCHER_TYPE = "launcherType";
    public static final String PROPERTY_LAUNCHER_CAPTION = "launcherCaption";
    public static final String PROPERTY_LAUNCHER_BUTTON_STYLE_CLASS = "launcherButtonStyleClass";
    public static final String PROPERTY_LAUNCHER_LINK_STYLE_CLASS = "launcherLinkStyleClass";
    /**
     * createLauncher compares the launcherType setting against BUTTON and LINK only; any other
     * value, IMAGE or an unknown string alike, produces an image launcher.
     */
    public static final String LAUNCHER_TYPE_LINK = "LINK";
    public static final String LAUNCHER_TYPE_BUTTON = "BUTTON";
    public static final String LAUNCHER_TYPE_IMAGE = "IMAGE";
    public static final String PROPERTY_IMAGE_FILENAME = "launcherImage";
    
    //BIDI
    protected boolean isBIDI = false;
    /**
     * Both BIDI fields are overwritten at the start of every drawHTML call from the context
     * codepage, so these initial values matter only before the first render.
     */
    protected int codepage = 31; //Genericbidi codepage, defaulted here

    //Cached class of the input-with-hints component
    static Class inputWithHintsComponentClass;
    
    //values/captions:
    public static Properties defaults = new Properties();
    static {
        // Fallback values used whenever a setting is absent; drawHTML and getCustomProperties read
        // this one shared static table, and getDefaultValues returns this same instance, so
        // changing it affects every PopupWidget.
        defaults.put(PROPERTY_SOURCE_VARIABLE, "false");
        defaults.put(PROPERTY_VALUE_VARIABLE, "");
        defaults.put(PROPERTY_CAPTION_VARIABLE, "");
        defaults.put(PROPERTY_SOURCE_STRING, "true");
        defaults.put(PROPERTY_LIST_ITEMS, "");
        defaults.put(PROPERTY_SHARED_GVS, "false");
        defaults.put(PROPERTY_SOURCE_HINTS, "true");
        defaults.put("columnsPerRow", "1");
        defaults.put("captionSource", "COMPONENT");
        defaults.put("caption", "");
        defaults.put("captionType", "DESCRIPTION");        
        defaults.put(PROPERTY_LAUNCHER_TYPE, LAUNCHER_TYPE_BUTTON);
        defaults.put(PROPERTY_LAUNCHER_CAPTION, "Values");
        defaults.put(PROPERTY_IMAGE_FILENAME, "validValues.gif");
        defaults.put(PROPERTY_LAUNCHER_BUTTON_STYLE_CLASS, HTMLWidgetUtilities.getDefaultElementStyle("button"));
        defaults.put(PROPERTY_LAUNCHER_LINK_STYLE_CLASS, HTMLWidgetUtilities.getDefaultElementStyle("link"));
        defaults.put(PROPERTY_CLOSE_CAPTION, "Close");
        defaults.put("readOnly", "false");
        defaults.put("preserveColors", "false");
        defaults.put("mapExtendedAttributes", "false");
        // Reading FieldWidget.defaults triggers FieldWidget's class initialisation first, and its
        // values are copied once here, so later changes to FieldWidget.defaults are not seen by
        // this table.
        defaults.put("blinkStyle", FieldWidget.defaults.getProperty("blinkStyle", ""));
        defaults.put("reverseVideoStyle", FieldWidget.defaults.getProperty("reverseVideoStyle", ""));
        defaults.put("underlineStyle", FieldWidget.defaults.getProperty("underlineStyle", ""));
        defaults.put("columnSeparatorStyle", FieldWidget.defaults.getProperty("columnSeparatorStyle", ""));
        // Each key comes from HTMLWidgetUtilities.getStyleClassPropertyName for an element role,
        // and its value from getDefaultElementStyle for the same role.
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("label"), HTMLWidgetUtilities.getDefaultElementStyle("label"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("imageLink"), HTMLWidgetUtilities.getDefaultElementStyle("imageLink"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("inputField"), HTMLWidgetUtilities.getDefaultElementStyle("inputField"));
                
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("link"), HTMLWidgetUtilities.getDefaultElementStyle("link"));
        
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("popupWindow"), HTMLWidgetUtilities.getDefaultElementStyle("popupWindow"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("popupTable"), HTMLWidgetUtilities.getDefaultElementStyle("popupTable"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("popupTR"), HTMLWidgetUtilities.getDefaultElementStyle("popupTR"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("popupTH"), HTMLWidgetUtilities.getDefaultElementStyle("popupTH"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("popupTD"), HTMLWidgetUtilities.getDefaultElementStyle("popupTD"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("table"), HTMLWidgetUtilities.getDefaultElementStyle("table"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableRow"), ""); //this is just a group widget, styles should be in label/inputField
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"), ""); //this is just a group widget, styles should be in label/inputField
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCaptionCell"), ""); //this is just a group widget, styles should be in label/inputField

        
        // An empty inline style; drawHTML hands whatever value is set to the element factory and
        // to every launcher it creates.
        defaults.put("style", "");
    };

    //cached copy of elementFactory
    protected HTMLElementFactory htmlElementFactory = null;

    //Constructor
    public PopupWidget(ComponentElement[] jComponent, Properties jSettings) {
        // Widget keeps the components and settings; drawHTML reads them back through
        // componentElements and settings.
        super(jComponent, jSettings);
    }

    /* 
     * This method is used to check if we are rendering a table format.
     * We are using a table when there is more than one component handled by the widget.
     */
    protected boolean renderTable() {
    	// Example: two input components give true and a table layout; a single one gives false,
    	// and the caption, field, launcher and popup are written inline.
    	return getComponentElements().length > 1;
    }

    /**
     * Return HTML which renders this widget
     * @return A StringBuffer with the HTML which represents this widget
     */
    public StringBuffer drawHTML() {
        //Check codepage for BIDI
        codepage = this.contextAttributes.getCodePage();
        // The codepage is re-read on every call; 420, 424 and 803 are the only values treated as
        // bidirectional, and that later forces each launcher to left-to-right direction.
        isBIDI = (codepage == 420 || codepage == 424 || codepage == 803);

        //Do logging
        if (ContextAttributes.anyLogging) {
            // Logging failures, such as no logger in the context, are swallowed so they never stop
            // rendering.
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "drawHTML");
            } catch (Exception e) {
                // For trapping null pointer
            }
        }

        //Quick exit:
        if (componentElements == null || componentElements.length == 0) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawHTML", new StringBuffer());
                } catch (Exception if_logger_set_to_null) {
                }
            }
            // A null or empty component array yields an empty buffer, before any element factory
            // is created.
            return new StringBuffer();
        }
        
        //Start generating HTML
        //Get element factory
        htmlElementFactory = HTMLElementFactory.newInstance(this.contextAttributes, settings);
        htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));
		// The same style string is also passed to createLauncher for each launcher below.
		String style = settings.getProperty("style", defaults.getProperty("style"));
		htmlElementFactory.setStyleOverrides(style);
        
        //Get HATS values object
        boolean shared = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SHARED_GVS, false);        
        // The sharedGVs flag chooses which global-variable table is handed to the list-item
        // builder for every component.
        Hashtable globalVars = (Hashtable)getContextAttribute(shared?"sharedGlobalVariables":"globalVariables");
        
        //Get html from component
        StringBuffer html = new StringBuffer(256); //Initial size for the buffer
        
        //The caption strings we use for each element - same as for drop down
        String imageLabelSource = settings.getProperty("captionSource", defaults.getProperty("captionSource"));
        String s_caption = null;  //Sometimes set from the component, otherwise set from the settings
        
        //Generic settings
        int numToRender = CommonScreenFunctions.getSettingProperty_int(settings, "columnsPerRow", 1);

        // The launcher and close settings are read once and reused for every component in the
        // loop.
        String imageName = settings.getProperty(PROPERTY_IMAGE_FILENAME, defaults.getProperty(PROPERTY_IMAGE_FILENAME));
        String launcherCaption = settings.getProperty(PROPERTY_LAUNCHER_CAPTION, defaults.getProperty(PROPERTY_LAUNCHER_CAPTION));
        String launcherType = settings.getProperty(PROPERTY_LAUNCHER_TYPE, defaults.getProperty(PROPERTY_LAUNCHER_TYPE));
        String launcherButtonStyleClass = settings.getProperty(PROPERTY_LAUNCHER_BUTTON_STYLE_CLASS, defaults.getProperty(PROPERTY_LAUNCHER_BUTTON_STYLE_CLASS));
        String launcherLinkStyleClass = settings.getProperty(PROPERTY_LAUNCHER_LINK_STYLE_CLASS, defaults.getProperty(PROPERTY_LAUNCHER_LINK_STYLE_CLASS));

        String closeCaption = settings.getProperty(PROPERTY_CLOSE_CAPTION, defaults.getProperty(PROPERTY_CLOSE_CAPTION));
        
        boolean needsTable = renderTable();
        //Elements to be rendered if needsTable is true
		HTMLElement table = null, td = null, tr = null, caption_td = null;
		// The table elements are created once and rendered repeatedly: render opens an element and
		// renderEndTag closes it, so each pair in the loop must stay balanced.
		if(needsTable)
		{
			// The second argument names the style-class role and matches the table, tableRow,
			// tableCaptionCell and tableCell keys set in defaults.
			table = htmlElementFactory.createGenericElement("table", "table");
			insertDir(table);
			tr = htmlElementFactory.createGenericElement("tr", "tableRow");
			caption_td = htmlElementFactory.createGenericElement("td", "tableCaptionCell");
			td = htmlElementFactory.createGenericElement("td", "tableCell");
			table.render(html);
		}        
        
        //Step through each component
        for (int i = 0; i < componentElements.length; i++) {
            //Get the InputComponent
            InputComponentElement icElement = (InputComponentElement) componentElements[i];
            
            // Each component is cast to InputComponentElement, so a component of any other type
            // throws ClassCastException here. The wrapper pairs the input component with list
            // items built from its current text, the settings, the chosen global-variable table
            // and its hints, and the popup is created from it.
            SelectionComponentElement wrapper = new SelectionComponentElement(
            		icElement, 
            		DropdownWidget.createListItems(icElement.getText(), settings, globalVars, icElement.getHints()));
            
            //Start with the caption
            if (imageLabelSource.equals("COMPONENT")) {
                // captionSource COMPONENT takes the caption from each component; any other value,
                // such as VALUE, uses the single caption setting for all of them.
                s_caption = icElement.getCaption();
            } else
                s_caption = settings.getProperty("caption", defaults.getProperty("caption"));
            
            //Check for bidi
            s_caption = convertBidi(s_caption, imageLabelSource.equals("COMPONENT"));
          //If a normal form, or first or desired column count in row, open a row
			if(needsTable){
				// A row opens for the first component and then every numToRender components, and
				// each component gets its own caption cell and field cell. Example: columnsPerRow
				// 3 with five components opens rows at i = 0 and i = 3.
				if ((numToRender == 1) || (i == 0) || (i % numToRender == 0))
					tr.render(html);
				caption_td.render(html);
			}			
			//Generate the caption for the field
            HTMLWidgetUtilities.renderCaption(s_caption, htmlElementFactory, html);
            //Draw http field itself
            if(needsTable){ //Ending the caption td and starting up the input element td inside the table
            	// In the table, caption and field go into separate cells; inline, a single
            	// non-breaking space separates them instead, and only when the caption is
            	// non-empty.
            	caption_td.renderEndTag(html);
            	td.render(html);
            }
            else //If we don't require a table then we are using &nbsp as possible separation substitute
            {
            //Padding between caption and component
            if (s_caption != null && !s_caption.equals(""))
                html.append("&nbsp;");
            }

            // The popup is built from the wrapper, and its id is what the open action targets, so
            // each launcher opens its own component's popup.
            PopupElement popwid = htmlElementFactory.createPopup(wrapper);
            ScriptAction action = new ValidValuesPopupOpenAction(popwid.getId());
            HTMLElement elem = createLauncher(this.contextAttributes, launcherType, 
            		launcherCaption, launcherButtonStyleClass, launcherLinkStyleClass,  
            		style, imageName, action);
            
            // For bidirectional codepages the launcher is forced to left-to-right direction.
            if (isBIDI)
                elem.setDir("ltr");
            // The popup's close control is treated as a LinkElement whose text comes from the
            // closeCaption setting, Close by default.
            LinkElement closeLink = (LinkElement) popwid.getPopupCloser();
            closeLink.setContent(closeCaption);
            
            //Generate invisible label for accessibility
            HTMLWidgetUtilities.makeAccessible(popwid.getField(), s_caption,
                    	htmlElementFactory, this.contextAttributes, html);
            
            // Output order for each component is the accessibility label, the field, a
            // non-breaking space, the launcher, and then the popup window.
            popwid.getField().render(html);
            popwid.getField().renderEndTag(html);
            html.append("&nbsp;");
            elem.render(html);
            elem.renderEndTag(html);            

            //The popup window itself is not rendered in VCT context
            if(!contextAttributes.isInVCTContext())
            {
	            // In VCT context the popup window is left out, and createLauncher also leaves the
	            // launcher without a click script there, so only the field and an inert launcher
	            // appear.
	            popwid.render(html);
	            popwid.renderEndTag(html);
            }
            //Add to the table if we're doing so:
            if (needsTable) {
                // The row closes after every numToRender-th component or after the last one; with
                // columnsPerRow 3 and five components it closes after i = 2 and i = 4, so the last
                // row is left short rather than padded.
                td.renderEndTag(html);
                //Close the row at the end of each row or after the last component
                if ((numToRender == 1) || ((i + 1) % numToRender == 0) || (i == componentElements.length - 1))
                    tr.renderEndTag(html);
            }
        }
        
        //And close the table if we have one:
        if (needsTable)
            table.renderEndTag(html);
        
        //And... that's us
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawHTML", html);
            } catch (Exception if_logger_set_to_null) {
            }
        }
        // The buffer holds the markup for all components in their array order.
        return html;
    }

    /**
     * Return the number of property pages we use
     * @return 1
     */
    public int getPropertyPageCount() {
        // There is a single property page, so getDefaultValues ignores its page number.
        return 1;
    }

    /**
     * Return a Properties object with the defaults for this widget
     * @return The Properties object of defaults
     */
    public Properties getDefaultValues(int pageNum) {
        // Dont need to differentiate between multiple pages yet.
        return defaults;
    }

    /**
     * Returns a vector of HCustomProperty objects for this widget.
     * @return A vector of HCustomProperty objects
     */
    public Vector getCustomProperties(int pageNum, Properties values, ResourceBundle rb) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[] {new Integer(pageNum), values, rb});
            } catch (Exception if_logger_set_to_null) {
            }
        }
        //Vector to contain property descriptions
        Vector v_props = new Vector();
        // Descriptors are appended in order; a child names its parent with setParent, and
        // setChildEnablementValues lists the parent values that enable it.
        HCustomProperty jProp;
        final String BLANK = "";

        //Values:
        jProp = HCustomProperty.new_Boolean(PROPERTY_SOURCE_VARIABLE, rb.getString("FILL_FROM_GLOBAL_VARIABLE"), false, null, "com.ibm.hats.doc.hats1345");
        v_props.add(jProp);

        jProp = HCustomProperty.new_String(PROPERTY_VALUE_VARIABLE, rb.getString("TEXT_WIDGET_GV_FOR_VALUES"), false, null, BLANK, null, "com.ibm.hats.doc.hats1346");
        // The value-variable name, the shared flag and the caption-variable name below are all
        // children of useGlobalVariable.
        jProp.setParent(PROPERTY_SOURCE_VARIABLE);
        v_props.add(jProp);
        
        jProp = HCustomProperty.new_Boolean(PROPERTY_SHARED_GVS, rb.getString("SHARED_GLOBAL_VARIABLE"), false, null, "com.ibm.hats.doc.hats2888");
        jProp.setParent(PROPERTY_SOURCE_VARIABLE);
        v_props.add(jProp);

        jProp = HCustomProperty.new_String(PROPERTY_CAPTION_VARIABLE, rb.getString("TEXT_WIDGET_GV_FOR_CAPTIONS"), false, null, BLANK, null, "com.ibm.hats.doc.hats1347");
        jProp.setParent(PROPERTY_SOURCE_VARIABLE);
        v_props.add(jProp);

        // Filling from a string defaults to true here, as in the defaults table.
        jProp = HCustomProperty.new_Boolean(PROPERTY_SOURCE_STRING, rb.getString("FILL_FROM_STRING"), true, null, "com.ibm.hats.doc.hats1348");
        v_props.add(jProp);

        jProp = HCustomProperty.new_String(PROPERTY_LIST_ITEMS, rb.getString("TEXT_WIDGET_LIST_ITEMS"), false, null, BLANK, null, "com.ibm.hats.doc.hats1349");
        jProp.setParent(PROPERTY_SOURCE_STRING);
        v_props.add(jProp);

        // isPropertyAllowed can hide this descriptor in the wizard when the component class is not
        // the input-with-hints component.
        jProp = HCustomProperty.new_Boolean(PROPERTY_SOURCE_HINTS, rb.getString("FILL_FROM_HINTS"), false, null, "com.ibm.hats.doc.hats1350");
        v_props.add(jProp);

        //Line break
        v_props.add(HCustomProperty.new_Separator());

        //Caption sources:
        jProp = HCustomProperty.new_Enumeration("captionSource", rb.getString("CAPTION_SOURCE2"), false,
                new String[] {rb.getString("CAPTION_EXTRACT"), rb.getString("CAPTION_CUSTOM")},
                new String[] {"COMPONENT", "VALUE"}, defaults.getProperty("captionSource"), null, "com.ibm.hats.doc.hats1264");
        // The display labels map to the stored values COMPONENT and VALUE; drawHTML tests only for
        // COMPONENT.
        v_props.add(jProp);
        jProp = HCustomProperty.new_String("caption", rb.getString("CUSTOM_CAPTION"), false, null,
                defaults.getProperty("caption"), null, "com.ibm.hats.doc.hats1380");
        jProp.setParent("captionSource");
        // The custom caption is enabled only while captionSource is VALUE.
        jProp.setChildEnablementValues(new String[] {"VALUE"});
        v_props.add(jProp);

        // Declared as an integer greater than zero, the range that drawHTML's row arithmetic
        // relies on.
        jProp = HCustomProperty.new_IntGreaterZero("columnsPerRow", rb.getString("NUMBER_COLUMNS_PER_ROW"), false, 1, null, "com.ibm.hats.doc.hats1354");
        v_props.add(jProp);

        v_props.add(HCustomProperty.new_Separator());

        // drawHTML does not read readOnly or the colour and extended-attribute settings directly;
        // they reach the element factory only through the settings object.
        jProp = HCustomProperty.new_Boolean("readOnly", rb.getString("FIELD_READ_ONLY"), false, null, null);
        v_props.add(jProp);

        jProp = new HCustomProperty( "preserveColors", 14, rb.getString("ENABLE_FOREGROUND_COLORS"), true, null, null, "true", null, "com.ibm.hats.doc.hats1361");
        v_props.add(jProp);
        // mea is kept in its own variable so the four style descriptors below can name it as their
        // parent.
        HCustomProperty mea = HCustomProperty.new_Boolean("mapExtendedAttributes", rb.getString("ENABLE_EXTENDED_ATTRIBUTES"), false, null, "com.ibm.hats.doc.hats1370");
        v_props.add(mea);
        jProp = HCustomProperty.new_Style("blinkStyle", rb.getString("BLINK_STYLE"), false, defaults.getProperty("blinkStyle"), null, "com.ibm.hats.doc.hats1371");
        jProp.setParent(mea.getName());
        v_props.add(jProp);
        jProp = HCustomProperty.new_Style("reverseVideoStyle", rb.getString("REVERSE_VIDEO_STYLE"), false, defaults.getProperty("reverseVideoStyle"), null, "com.ibm.hats.doc.hats1372");
        jProp.setParent(mea.getName());
        v_props.add(jProp);
        jProp = HCustomProperty.new_Style("underlineStyle", rb.getString("UNDERLINE_STYLE"), false, defaults.getProperty("underlineStyle"), null, "com.ibm.hats.doc.hats1373");
        jProp.setParent(mea.getName());
        v_props.add(jProp);
        jProp = HCustomProperty.new_Style("columnSeparatorStyle", rb.getString("COLUMN_SEPARATOR_STYLE2"), false, defaults.getProperty("columnSeparatorStyle"), null, "com.ibm.hats.doc.hats1374");
        jProp.setParent(mea.getName());
        v_props.add(jProp);

        v_props.add(HCustomProperty.new_Separator());

        // The display labels reuse calendar resource strings; the stored values IMAGE, BUTTON and
        // LINK are the strings createLauncher tests.
        jProp =  new HCustomProperty(PROPERTY_LAUNCHER_TYPE, 
                4, 
                rb.getString("POPUP_LAUNCHER_TYPE"), false, 
                new String[] {rb.getString("CALENDAR_LAUNCHER_TYPE_IMAGE"), rb.getString("CALENDAR_LAUNCHER_TYPE_BUTTON"), rb
                        .getString("CALENDAR_LAUNCHER_TYPE_LINK")}, new String[] {LAUNCHER_TYPE_IMAGE, LAUNCHER_TYPE_BUTTON, LAUNCHER_TYPE_LINK},
                defaults.getProperty(PROPERTY_LAUNCHER_TYPE), null, "com.ibm.hats.doc.hats2795" );
        v_props.add(jProp);

        jProp =  new HCustomProperty(PROPERTY_IMAGE_FILENAME, 22, rb.getString("CALENDAR_IMAGE_FILENAME"), true, 
                null, null, defaults.getProperty(PROPERTY_IMAGE_FILENAME), null, "com.ibm.hats.doc.hats2796");
        jProp.setParent(PROPERTY_LAUNCHER_TYPE);
        // The image file name is enabled only for the IMAGE launcher type.
        jProp.setChildEnablementValues(new String[] {LAUNCHER_TYPE_IMAGE});
        v_props.add(jProp);

        jProp =  new HCustomProperty(PROPERTY_LAUNCHER_CAPTION, 0, rb.getString("CAPTION3"), true, 
                null, null, defaults.getProperty(PROPERTY_LAUNCHER_CAPTION), null, "com.ibm.hats.doc.hats1324");
        jProp.setParent(PROPERTY_LAUNCHER_TYPE);
        // The caption is enabled for BUTTON and LINK; createLauncher still uses it as the image's
        // alt text when the type is IMAGE.
        jProp.setChildEnablementValues(new String[] {LAUNCHER_TYPE_BUTTON, LAUNCHER_TYPE_LINK});
        v_props.add(jProp);

        jProp =  new HCustomProperty(PROPERTY_LAUNCHER_LINK_STYLE_CLASS, 16, rb.getString("LINK_STYLE_CLASS"), true, 
                null, null, defaults.getProperty(PROPERTY_LAUNCHER_LINK_STYLE_CLASS), null, "com.ibm.hats.doc.hats1327");
        jProp.setParent(PROPERTY_LAUNCHER_TYPE);
        // The link style class applies only to the LINK type, and the button style class below
        // only to BUTTON; createLauncher sets neither on an image.
        jProp.setChildEnablementValues(new String[] {LAUNCHER_TYPE_LINK});
        v_props.add(jProp);

        jProp =  new HCustomProperty(PROPERTY_LAUNCHER_BUTTON_STYLE_CLASS, 16, 
                rb.getString("BUTTON_STYLE_CLASS"), true, 
                null, null, defaults.getProperty(PROPERTY_LAUNCHER_BUTTON_STYLE_CLASS), null, "com.ibm.hats.doc.hats1208");
        jProp.setParent(PROPERTY_LAUNCHER_TYPE);
        jProp.setChildEnablementValues(new String[] {LAUNCHER_TYPE_BUTTON});
        v_props.add(jProp);
        
        jProp =  new HCustomProperty(PROPERTY_CLOSE_CAPTION, 0, rb.getString("CLOSE_CAPTION2"), true, 
                null, null, defaults.getProperty(PROPERTY_CLOSE_CAPTION), null, "com.ibm.hats.doc.hats2797");
        // The close caption has no parent, so it is enabled whatever launcher type is chosen.
        v_props.add(jProp);

        v_props.add(HCustomProperty.new_Separator());
        
        //Sort out the various styles we have:
        //Info on the drop down:
        jProp = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("inputField"), 
        		rb.getString("INPUT_FIELD_STYLE_CLASS2"), false, 
        		defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("inputField")), null, "com.ibm.hats.doc.hats1328");
        // Only some of the roles that have defaults are offered for editing; imageLink,
        // popupTable, popupTR, popupTH, popupTD and the table row and cell roles are not listed
        // here.
        v_props.add(jProp);
        
        jProp = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("label"), 
        		rb.getString("CAPTION_STYLE_CLASS2"), false, 
        		defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("label")), null, "com.ibm.hats.doc.hats1268");
        v_props.add(jProp);

        //Add the table style bits:
        jProp = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("table"), 
        		rb.getString("TABLE_STYLE_CLASS6"), false, 
        		defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table")), null, "com.ibm.hats.doc.hats1207");
        v_props.add(jProp);
        
        //And add the specific bits for the popup window itself:
        jProp = HCustomProperty.new_String(HTMLWidgetUtilities.getStyleClassPropertyName("popupWindow"), 
        		rb.getString("WINDOW_STYLE_CLASS"), false, null,
                defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("popupWindow")), null, "com.ibm.hats.doc.hats1381");
        // The popup window and its close link are styled by their own roles, separate from the
        // launcher's style classes.
        v_props.add(jProp);
        jProp = HCustomProperty.new_String(HTMLWidgetUtilities.getStyleClassPropertyName("link"), 
        		rb.getString("CLOSE_LINK_STYLE_CLASS"), false, null,
                defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("link")), null, "com.ibm.hats.doc.hats1384");
        v_props.add(jProp);
        jProp = HCustomProperty.new_String(HTMLWidgetUtilities.getStyleClassPropertyName("itemLink"), 
        		rb.getString("ITEM_LINK_STYLE_CLASS"), false, null,
                defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("itemLink")), null, "com.ibm.hats.doc.hats1385");
        v_props.add(jProp);
        //And add the static style one as well:
        jProp = HCustomProperty.new_Style("style", 
                rb.getString("STYLE2"), false, 
                defaults.getProperty("style"), null, "com.ibm.hats.doc.hats1209");
        // This static style is the one drawHTML passes to the element factory and to every
        // launcher.
        v_props.add(jProp);

        //OK, that's us!
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", v_props);
            } catch (Exception if_logger_set_to_null) {
            }
        }
        return v_props;
    }

    /**
     * Returns false in two cases: useHints in a studio wizard when the component class named by
     * componentClassName is not InputWithHintsComponent, and columnsPerRow during default
     * rendering; every other property is allowed.
     */
    public boolean isPropertyAllowed(String property, ContextAttributes jAttrs) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) jAttrs.get("hsrLogger")).entering(CLASS_NAME, "isPropertyAllowed", new Object[] {property, jAttrs});
            } catch (Exception if_logger_set_to_null) {
            }
        }
        // The hints check runs only for StudioContextAttributes in wizard mode and only for the
        // useHints property.
        if (jAttrs instanceof StudioContextAttributes && ((StudioContextAttributes) jAttrs).isInWizard() && property.equals(PROPERTY_SOURCE_HINTS)) {
            String sClassName = (String) jAttrs.get("componentClassName");
            if (sClassName != null) {
                try {
                    ClassLoader cl = jAttrs.getClassLoader();
                    // The named class is resolved with the context's class loader when it has one,
                    // else with this class's loader, and is not initialised.
                    Class cElement = Class.forName(sClassName, false, cl != null ? cl : this.getClass().getClassLoader());
                    {
                        // The InputWithHintsComponent class is looked up once and cached in the
                        // static field; classForName turns a missing class into
                        // NoClassDefFoundError, an Error that the catch below does not trap.
                        if (!cElement.equals(inputWithHintsComponentClass != null?inputWithHintsComponentClass:(inputWithHintsComponentClass = classForName("com.ibm.hats.transform.components.InputWithHintsComponent"))
)) {
                            if (ContextAttributes.anyLogging) {
                                try {
                                    ((Logger) jAttrs.get("hsrLogger")).exiting(CLASS_NAME, "isPropertyAllowed", new Boolean(false));
                                } catch (Exception if_logger_set_to_null) {
                                }
                            }
                            return false;
                        }
                    }
                } catch (Exception ex) {
                    // A failure to load the named component class is printed and then falls
                    // through to the remaining checks, so the property ends up allowed.
                    ex.printStackTrace();
                }
            }
        }
		// A null context counts as not being in default rendering.
		boolean inDefaultRendering = jAttrs != null && jAttrs.isInDefaultRendering();
		if(property.equals("columnsPerRow") && inDefaultRendering) { 
			// columnsPerRow is hidden in default rendering; returning here skips the exit log.
			return false; 
		} 
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) jAttrs.get("hsrLogger")).exiting(CLASS_NAME, "isPropertyAllowed", new Boolean(true));
            } catch (Exception if_logger_set_to_null) {
            }
        }
        //By default, allow all properties
        return true;
    }

    /**
     * The widget is allowed in every context.
     */
    public boolean isAllowed(ContextAttributes jAttributes) {
        return true;
    }    

    //Method to generate an element, which is either a button, link or image
    static public HTMLElement createLauncher(ContextAttributes contextAttributes, 
    											String launcherType, 
    											String launcherCaption, 
    											String launcherButtonStyleClass,  
    											String launcherLinkStyleClass,
    											String style, 
    											String launcherImageName, 
    											ScriptAction action) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "createLauncher", new Object[] {contextAttributes, launcherType,
                        launcherCaption, launcherButtonStyleClass, launcherLinkStyleClass, style, launcherImageName, action });
            } catch (Exception if_logger_set_to_null) {
            }
        }
        
        // Dispatch is on the exact, case-sensitive type string, and anything other than BUTTON or
        // LINK falls to the image branch; a null launcherType throws NullPointerException here.
        if (launcherType.equals(LAUNCHER_TYPE_BUTTON)) {
            //Button:
            ButtonElement button = new ButtonElement();
            button.setValue(launcherCaption);
            // The click script is attached only outside VCT context and when scripting is enabled;
            // otherwise the button renders without a handler.
            if (!contextAttributes.isInVCTContext() && !contextAttributes.isScriptingDisabled())
                button.setOnClick(action.generateScript(contextAttributes));
            button.setClassName(launcherButtonStyleClass);
            button.setStyle(style);
            
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "createLauncher", button);
                } catch (Exception if_logger_set_to_null) {
                }
            }
            
            return button;
        } else if (launcherType.equals(LAUNCHER_TYPE_LINK)) {
            //Link:
            LinkElement link = new LinkElement();
            // The href leads nowhere so the click handler does the work, and the handler itself is
            // written with a javascript: prefix.
            link.setHref("javascript:void(0)");
            if (!contextAttributes.isInVCTContext() && !contextAttributes.isScriptingDisabled())
                link.setOnClick("javascript:" + action.generateScript(contextAttributes));
            link.setClassName(launcherLinkStyleClass);
            link.setStyle(style);
            link.setContent(launcherCaption);
            
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "createLauncher", link);
                } catch (Exception if_logger_set_to_null) {
                }
            }
            
            return link;
        } else {
            //Image:
            //Calculate the full image path...
            IPathInfo path = contextAttributes.getPathInfo();
            String sImagePath;
            // A bare file name with no slash, after backslashes are turned into slashes for the
            // test, goes under common/images; a name with a slash is taken from the root. Example:
            // validValues.gif with resource folder link /app gives
            // /app/common/images/validValues.gif, while icons\go.gif gives /app/icons\go.gif,
            // because the backslash is only replaced for the test and not in the result.
            if (path == null) {
                //Do logging
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).warning("PathInfo is null, assigning a default relative path for image launcher");
                } catch (Exception if_logger_set_to_null) {
                }
                //No path info, so assign standard values:
                if (launcherImageName.replace('\\', '/').indexOf('/') == -1)
                    sImagePath = "/" + "common/images/";
                else
                    sImagePath = "/";
            } else {
                // A null resource folder link is treated as empty, giving root-relative paths such
                // as /common/images/validValues.gif.
                String this_web_app = path.getResourceFolderLink();
                if (this_web_app==null)
                	this_web_app = "";
                if (launcherImageName.replace('\\', '/').indexOf('/') == -1)
                    sImagePath = this_web_app + "/common/images/";
                else
                    sImagePath = this_web_app + "/";
            }
            sImagePath += launcherImageName;

            ImageElement image = new ImageElement();
            image.setSrc(sImagePath);
            // The launcher caption doubles as the image's alt text.
            image.setAlt(launcherCaption);
            // The mouseover handler is set regardless of context, so the image shows a hand cursor
            // even when it has no click script.
            image.setOnMouseover("this.style.cursor='hand';");
            // As for the button, the click script is attached only outside VCT context and when
            // scripting is enabled.
            if (!contextAttributes.isInVCTContext() && !contextAttributes.isScriptingDisabled())
                image.setOnClick(action.generateScript(contextAttributes));
            
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "createLauncher", image);
                } catch (Exception if_logger_set_to_null) {
                }
            }

            return image;
        }
    }
    
    
    /**
     * Local wrapper for the Class.forName() method
     * @param name The name of the class desired
     * @return The Class object represented by the name string
     * @throws NoClassDefFoundError The class could not be found
     */
    static Class classForName(String name) {
        // Uses the one-argument Class.forName, so the class is resolved by the loader of this
        // class and initialised; a missing class is rethrown as NoClassDefFoundError carrying the
        // original message, and callers need no checked-exception handling.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
