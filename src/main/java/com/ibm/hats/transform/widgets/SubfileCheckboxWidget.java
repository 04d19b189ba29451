/*
 * Renders an IBM i subfile as an HTML widget, in the variant where each selectable record gets a
 * checkbox and each subfile action becomes a button or link that sets the checkbox value through a
 * generated script. The static defaults table supplies a fallback value for every setting that is
 * read through settings.getProperty, and getCustomProperties describes the editable settings.
 * drawHTML hands all rendering to SubfileWidgetV6, and the protected methods here override its
 * hooks. drawSubfileAction lays the actions out in table rows and calls drawAction for each one.
 * drawAction styles a cell and calls drawActionElement, while drawActionField renders a checkbox
 * plus two hidden inputs for an entry field.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.actions.SetSubfileCheckboxValueAction;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SubfileActionComponentElementV6;
import com.ibm.hats.transform.html.ButtonElement;
import com.ibm.hats.transform.html.CheckboxElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.InputElement;
import com.ibm.hats.transform.html.LinkElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hats.util.EmbeddedTagParser;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Rendering reads fields inherited from SubfileWidgetV6, such as settings, contextAttributes,
 * captionType, the table-kind flags, td and dataSplitIndex, so those must be set before any draw
 * method runs.
 */
public class SubfileCheckboxWidget extends SubfileWidgetV6 implements HTMLRenderer, IContextDependent
{	
	/**
	 * Passed as the source class name in every Logger entering and exiting call in this class.
	 */
	public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.SubfileCheckboxWidget";
	
	/**
	 * Setting keys for the link and checkbox style classes. The same key is used to seed defaults
	 * and to look the value up in settings, so both sides always agree.
	 */
	public static final String PROPERTY_LINK_STYLE_CLASS = HTMLWidgetUtilities.getStyleClassPropertyName("link");
	public static final String PROPERTY_CHECKBOX_STYLE_CLASS = HTMLWidgetUtilities.getStyleClassPropertyName("checkbox");
	
    /**
     * One Properties instance is shared by every instance of the widget. Settings lookups fall
     * back to it as the second argument of getProperty.
     */
    public static Properties defaults = new Properties();
    static {
        defaults.put("subfileCaptionType", "BOTH");
        // The stored value is lowercase "button" while the editor offers "BUTTON" and "LINK". This
        // works because drawActionElement compares with equalsIgnoreCase.
        defaults.put("subfileActionsType", "button");
        defaults.put("subfileActionsLocation", "BOTH");
        // One screen row per subfile record unless configured otherwise.
        defaults.put("subfileNumberOfRowsPerRecord", "1");
        defaults.put(PROPERTY_LINK_STYLE_CLASS,HTMLWidgetUtilities.getDefaultElementStyle("link"));
        defaults.put(PROPERTY_BUTTON_STYLE_CLASS,HTMLWidgetUtilities.getDefaultElementStyle("button"));
        defaults.put(PROPERTY_CHECKBOX_STYLE_CLASS,HTMLWidgetUtilities.getDefaultElementStyle("checkbox"));
        defaults.put(PROPERTY_TABLE_STYLE_CLASS,HTMLWidgetUtilities.getDefaultElementStyle("table"));
        defaults.put(PROPERTY_TABLE_CELL_STYLE_CLASS,HTMLWidgetUtilities.getDefaultElementStyle("tableCell"));
        defaults.put(PROPERTY_HEADER_ROW_STYLE_CLASS, HTMLWidgetUtilities.getDefaultElementStyle("tableHeaderRow"));
        defaults.put(PROPERTY_ODD_ROW_STYLE_CLASS,HTMLWidgetUtilities.getDefaultElementStyle("tableOddRow"));
        defaults.put(PROPERTY_EVEN_ROW_STYLE_CLASS,HTMLWidgetUtilities.getDefaultElementStyle("tableEvenRow"));
    }
    
    /**
     * Returns the shared static object itself, so any change made through it is seen by every
     * instance.
     */
    protected Properties getDefaults(){
        return defaults;
    }
    
    /**
     * Builds the ordered list of setting descriptors for the editor. The order matters: separators
     * and labels group the entries that follow them, and child entries point to their parent by
     * name. iPageNumber is only written to the log.
     */
    public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
        
        // The logger is fetched from contextAttributes and cast. Any exception, for example a
        // missing or wrongly typed logger, is swallowed so that logging can never stop the method.
        if (ContextAttributes.anyLogging) {
            try {
                Logger hsrLogger = (Logger) contextAttributes.get("hsrLogger");
                hsrLogger.entering(CLASS_NAME, "getCustomProperties", 
                    new Object[]{new Integer(iPageNumber), properties, bundle});
            } catch (Exception e) {};
        }	    
        
        Vector v = new Vector();
        HCustomProperty c;  // variable needed within this method

        // ----------------------
        // Action properties
        // ----------------------        
        c = new HCustomProperty("subfileCaptionType",
                                      4,
                                      bundle.getString("CAPTION_TYPE"),
                                      true,
                                      new String[] { bundle.getString("CAPTION_SHOW_LEADING_TOKEN"),
                                                     bundle.getString("CAPTION_SHOW_DESCRIPTION"),
                                                     bundle.getString("CAPTION_SHOW_BOTH")
                                      },
                                      new String[] { "TOKEN", "DESCRIPTION", "BOTH"}, 
                                      "BOTH",
                                      null,
                                      "com.ibm.hats.doc.hats1133");         
		// The display labels line up by position with the stored values TOKEN, DESCRIPTION and
		// BOTH. drawAction and drawActionElement compare those values case-insensitively, and any
		// value other than BOTH or TOKEN selects the description.
		v.add(c);
		
        
		c = HCustomProperty.new_Boolean("subfileShowActions",
		                                bundle.getString("SUBFILE_SHOW_ACTIONS"), 
		                                false,
		                                null,
		                                "com.ibm.hats.doc.hats2884");
		
        v.add(HCustomProperty.new_Separator());
		
        // Values BUTTON and LINK. drawActionElement renders a button only for "button", compared
        // case-insensitively, and renders a link for every other value.
        c = new HCustomProperty("subfileActionsType",
                                      4,
                                      bundle.getString("SUBFILE_ACTIONS_TYPE"),
                                      true,
                                      new String[] { bundle.getString("BUTTON_WIDGET"),
                                                     bundle.getString("LINK_WIDGET") },
                                      new String[] { "BUTTON", "LINK" }, 
                                      "BUTTON",
                                      null,
                                      "com.ibm.hats.doc.hats4723");         
		v.add(c);
		
		// Values BOTH, ABOVE and BELOW, defaulting to BOTH, to match the static defaults.
		c = new HCustomProperty("subfileActionsLocation",
									4,
									bundle.getString("SUBFILE_ACTIONS_LOCATION"),
									true,
									new String[] { bundle.getString("SUBFILE_ACTIONS_LOCATION_BOTH"),
												   bundle.getString("SUBFILE_ACTIONS_LOCATION_ABOVE"),
												   bundle.getString("SUBFILE_ACTIONS_LOCATION_BELOW") },
									new String[] { "BOTH", "ABOVE", "BELOW" },
									"BOTH",
									null,
									"com.ibm.hats.doc.hats4724");
		v.add(c);
        
		v.add(HCustomProperty.new_Separator());

        // -----------------------
        // Multi Rows an action record contains
        // ----------------------   
        
        HCustomProperty multiRowHCP = HCustomProperty.new_Label(bundle.getString("SUBFILE_ROWS_PER_RECORD"));
        // The label is given the name "multiRow" so that the integer setting below can attach to
        // it through setParent.
        multiRowHCP.setName("multiRow");
        v.add(multiRowHCP);
        
        // Accepts only integers greater than zero and defaults to 1. A record spanning two screen
        // rows would be set to 2.
        c = HCustomProperty.new_IntGreaterZero("subfileNumberOfRowsPerRecord", 
                                                    bundle.getString("SUBFILE_NUMBER_OF_ROWS_PER_RECORD"), 
                                                    false, 
                                                    1, 
                                                    null,
                                                    "com.ibm.hats.doc.hats2855");

        c.setParent(multiRowHCP.getName());
        v.add(c);
        
        v.add(HCustomProperty.new_Separator());
        
        // ----------------------
        // Field properties
        // ----------------------
        
        c = HCustomProperty.new_Boolean("preserveColors",
                                        bundle.getString("ENABLE_FOREGROUND_COLORS"),
                                        true,
                                        null,
                                        "com.ibm.hats.doc.hats1361");

        v.add(c);
        c = HCustomProperty.new_StyleClass("fieldStyleClass",
                                            bundle.getString("FIELD_STYLE_CLASS"),
                                            false,
                                            defaults.getProperty("fieldStyleClass"),
                                            null,
                                            "com.ibm.hats.doc.hats2887");
        // fieldStyleClass is nested under preserveColors in the editor.
        c.setParent("preserveColors");
        v.add(c);
        
        // Kept in its own variable so that the four extended-attribute style settings below can
        // name it as their parent.
        HCustomProperty mea = HCustomProperty.new_Boolean("mapExtendedAttributes",
                                         bundle.getString("ENABLE_EXTENDED_ATTRIBUTES"),
                                         false,
                                         null,
                                         "com.ibm.hats.doc.hats1370");

        v.add(mea);
        c = HCustomProperty.new_Style("blinkStyle",
                                      bundle.getString("BLINK_STYLE"), 
                                      false, 
                                      defaults.getProperty("blinkStyle"),
                                      null,
                                      "com.ibm.hats.doc.hats1371");

        // Blink, reverse video, underline and column separator styles all share this parent, so
        // they are grouped under the extended-attributes switch.
        c.setParent(mea.getName());
        v.add(c);

        c = HCustomProperty.new_Style("reverseVideoStyle", 
                                      bundle.getString("REVERSE_VIDEO_STYLE"),
                                      false,
                                      defaults.getProperty("reverseVideoStyle"),
                                      null,
                                      "com.ibm.hats.doc.hats1372");

        c.setParent(mea.getName());
        v.add(c);

        c = HCustomProperty.new_Style("underlineStyle", 
                                      bundle.getString("UNDERLINE_STYLE"),
                                      false,
                                      defaults.getProperty("underlineStyle"),
                                      null,
                                      "com.ibm.hats.doc.hats1373");

        c.setParent(mea.getName());
        v.add(c);
        
        c = HCustomProperty.new_Style("columnSeparatorStyle", 
                bundle.getString("COLUMN_SEPARATOR_STYLE3"),
                false,
                defaults.getProperty("columnSeparatorStyle"),
                null,
                "com.ibm.hats.doc.hats1374");

        c.setParent(mea.getName());
        v.add(c);            
        
        v.add(HCustomProperty.new_Separator());
        // Two independent input-handling switches, both off by default.
        c = HCustomProperty.new_Boolean("stripUnderlinesOnInputs",
                                        bundle.getString("STRIP_UNDERLINES_ON_INPUT"),
                                        false,
                                        null,
                                        "com.ibm.hats.doc.hats2798");
        v.add(c);
        
        c = HCustomProperty.new_Boolean("trimSpacesOnInputs",
                                        bundle.getString("TRIM_SPACES_ON_INPUT4"),
                                        false,
                                        null,
                                        "com.ibm.hats.doc.hats2801");
        v.add(c);
        
		// ----------------------
        // StyleClass Names
        // ----------------------     
        v.add(HCustomProperty.new_Separator());
        
		// Each style-class entry takes its default from the defaults table, where the static block
		// placed a value for each of these keys.
		c = HCustomProperty.new_StyleClass(PROPERTY_LINK_STYLE_CLASS,
				bundle.getString("LINK_STYLE_CLASS"),
				false,
				defaults.getProperty(PROPERTY_LINK_STYLE_CLASS),
                null,
                "com.ibm.hats.doc.hats1133");         
		v.add(c);
		
		c = HCustomProperty.new_StyleClass(PROPERTY_BUTTON_STYLE_CLASS, 
				bundle.getString("BUTTON_STYLE_CLASS"),
				false,
				defaults.getProperty(PROPERTY_BUTTON_STYLE_CLASS),
                null,
                "com.ibm.hats.doc.hats1133");
		
		v.add(c);

		c = HCustomProperty.new_StyleClass(PROPERTY_CHECKBOX_STYLE_CLASS, 
				bundle.getString("CHECKBOX_STYLE_CLASS"),
				false,
				defaults.getProperty(PROPERTY_CHECKBOX_STYLE_CLASS),
                null,
                "com.ibm.hats.doc.hats1133");
		
		v.add(c);

		c = HCustomProperty.new_StyleClass(PROPERTY_TABLE_STYLE_CLASS, 
				bundle.getString("TABLE_STYLE_CLASS4"),
				false,
				defaults.getProperty(PROPERTY_TABLE_STYLE_CLASS),
                null,
                "com.ibm.hats.doc.hats1207");		
		v.add(c);

		c = HCustomProperty.new_StyleClass(PROPERTY_TABLE_CELL_STYLE_CLASS, 
				bundle.getString("TABLE_CELL_STYLE_CLASS"),
				false,
				defaults.getProperty(PROPERTY_TABLE_CELL_STYLE_CLASS),
                null,
                "com.ibm.hats.doc.hats1250");	
		v.add(c);	
		
		c = HCustomProperty.new_StyleClass(PROPERTY_HEADER_ROW_STYLE_CLASS, 
				bundle.getString("TABLE_HEADER_ROW_STYLE_CLASS"),
				false,
				defaults.getProperty(PROPERTY_HEADER_ROW_STYLE_CLASS),
                null,
                "com.ibm.hats.doc.hats1393");
		v.add(c);        
		
		c = HCustomProperty.new_StyleClass(PROPERTY_ODD_ROW_STYLE_CLASS, 
				bundle.getString("TABLE_ODD_ROW_STYLE_CLASS"),
				false,
				defaults.getProperty(PROPERTY_ODD_ROW_STYLE_CLASS),
                null,
                "com.ibm.hats.doc.hats1394");	
		v.add(c);
		        
		c = HCustomProperty.new_StyleClass(PROPERTY_EVEN_ROW_STYLE_CLASS,
				bundle.getString("TABLE_EVEN_ROW_STYLE_CLASS"),
				false,
				defaults.getProperty(PROPERTY_EVEN_ROW_STYLE_CLASS),
                null,
                "com.ibm.hats.doc.hats1395");	
		v.add(c);
        
		// ------------------
		// Style
		// ------------------
		c = HCustomProperty.new_Style("style", 
				bundle.getString("STYLE"), 
				false, 
				defaults.getProperty("style"),
                null,
                "com.ibm.hats.doc.hats1209");	
		// The free-form style entry comes last, after all the style-class names.
		v.add(c);
		
		if (ContextAttributes.anyLogging) {
            try {
                Logger hsrLogger = (Logger) contextAttributes.get("hsrLogger");
                hsrLogger.exiting(CLASS_NAME, "getCustomProperties", v);
            } catch (Exception e) {};
        }
        
        // The caller receives a new Vector on every call, so later changes to it do not affect
        // other calls.
        return v;
    }
	
	/**
	 * Hands the elements and settings straight to the superclass, which holds them.
	 */
	public SubfileCheckboxWidget(ComponentElement[] componentElements, Properties settings)
	{
		super(componentElements, settings);
	}

	/**
	 * No checkbox-specific work happens here; all layout comes from the superclass, which reaches
	 * this class through the overridden protected methods.
	 */
	public StringBuffer drawHTML()
	{	
		return super.drawHTML();
	}
	
    /**
     * Always true, which identifies this widget as the checkbox variant to any code that checks
     * the flag.
     */
    protected boolean isSubfileCheckboxWidget() {
        return true;
    }
	
  	/**
     * Draw an SubfileAction
     * @param cel array of subfile action component elements
     * @param buffer StringBuffer to append the HTML output to
     */
    protected void drawSubfileAction(ComponentElement[] cel, StringBuffer buffer)
    {
        // Holds the element currently being examined, and after the loop the last array element,
        // whether or not it was rendered.
        SubfileActionComponentElementV6 sace = null;

		HTMLElement aTable = new HTMLElement("TABLE");
		
		// A single row element is reused: at each row break its end tag is written and then it is
		// rendered again to open the next row.
		HTMLElement aTr = htmlElementFactory.createGenericElement("TR", "tableRow");
		HTMLElement aTd = htmlElementFactory.createGenericElement("TD");

		
		// The table is set right-to-left only when the page is bidirectional and the settings
		// contain dirWidget.
		if(isBIDI && settings != null){
		    if (settings.containsKey("dirWidget")) {
		        aTable.setDir("rtl");
		    }
		}
		
		// currPos is the end column of the last rendered action, and zero means the current row is
		// still empty so no break is needed. actionStartRow is the screen row of the last rendered
		// action.
		int currPos = (0);
		int actionStartRow = (0);
		
		// True when the code runs neither in the VCT context nor in default rendering. In that
		// case the output is wrapped in a full-width, left-aligned outer table.
		boolean isInTransformationPreview = !(contextAttributes.isInVCTContext() || contextAttributes.isInDefaultRendering()); 		

		if (isInTransformationPreview) {
			buffer.append("<TABLE width='100%' cellspacing='0' cellpadding='0' border='0'><TD align='left'>");
		}		
        aTable.render(buffer); //<table>

		for (int j = 0; j < cel.length; j++) 
		{
			sace = (SubfileActionComponentElementV6)cel[j];
			// Actions with no consumed region or with a blank caption are skipped and change
			// neither currPos nor actionStartRow.
			if (sace.getConsumedRegion() != null && 
				!(sace.getFullCaption().trim()).equals("")) {
				// Example: actions start on rows 20, 20 and 21. The first two share a row. At the
				// third, currPos is above zero and 21 is greater than 20, so the row is closed and
				// a new one opened.
				if(currPos>0 && (actionStartRow < sace.getConsumedRegion().startRow))
				{
					aTr.renderEndTag(buffer);
					aTr.render(buffer);
					currPos = 0;
				}		
				actionStartRow = sace.getConsumedRegion().startRow;
					// Each action is preceded by a spacer cell, and drawAction then writes the
					// action's own cell.
					buffer.append("<td>&nbsp;");
					
						// The same aTd object is passed for every action, and drawAction resets
						// its class and style on return.
						drawAction(sace, buffer, aTd);
                        currPos = sace.getConsumedRegion().endCol;
				
			}
		}
		
			// Closes the row only when the last array element lies on a later row than the last
			// rendered action. This can happen only if that element was skipped.
			if(sace != null && sace.getConsumedRegion() != null && actionStartRow<sace.getConsumedRegion().startRow)
			{
				aTr.renderEndTag(buffer);
			}
			aTable.renderEndTag(buffer);
		
		if (isInTransformationPreview) {
			buffer.append("</TD></TABLE>");
		}
    }

    
    /**
     * Draw an SubfileAction
     * @param sace Action component element to be rendered 
     * @param buffer StringBuffer to append the HTML output to
     * @param cellElement HTMLElement for <TD> 
     */
    protected void drawAction(SubfileActionComponentElementV6 sace, StringBuffer buffer, HTMLElement cellElement)
    {
    	// Builds a field element carrying the action's field attributes, with text and length
    	// taken from the full caption, so that the colour logic can style the cell.
    	FieldComponentElement fce = new FieldComponentElement(sace.getField());;
        fce.setScreenId(sace.getScreenId());
    	fce.setExtendedAttributes(sace.getField().getFieldAttributes());
    	fce.setText(sace.getFullCaption());
    	fce.setLength(sace.getFullCaption().length());   
        ListItemComponentElement lice = new ListItemComponentElement(sace.getItem(),sace.getDescription(), sace.getFullCaption());
    	
    	// The colour class names and extendedStyle read in the next lines are inherited fields
    	// that are read after getFieldStyle has run for this field.
    	getFieldStyle(fce);
   		cellElement.setClassName( foregroundColorStyleClass );
   		cellElement.appendClassName( reverseColorStyleClass );
        // An empty extendedStyle is passed as null rather than as an empty string.
        cellElement.setStyle( ("".equals(extendedStyle) ? null : extendedStyle) );
        String actionString = null;
        // Chooses the caption text from captionType and HTML-escapes it. In this method it is used
        // only for the embedded-tag test and the blank test, and drawActionElement works out its
        // own copy.
        if(captionType.equalsIgnoreCase("BOTH")){
            actionString = HTMLWidgetUtilities.htmlEscape(lice.getFullCaption().trim());
        }else if(captionType.equalsIgnoreCase("TOKEN")){
            actionString = HTMLWidgetUtilities.htmlEscape(lice.getItem());
        }else{
            actionString = HTMLWidgetUtilities.htmlEscape(lice.getDescription().trim());
        }          
       if(!isVisualTable){
    	   // A caption containing an embedded tag gets tableCellStyleClass. Any other caption gets
    	   // NO_PADDING, cellStyleClass and left alignment.
    	   if (EmbeddedTagParser.containsTag(actionString)) {
  
					if ( ((isFieldTable) || (isColumnBasedTable)) ){
						cellElement.appendClassName(tableCellStyleClass);
						int colIndex = 0;
						if (fce.getConsumedRegion() != null)
							colIndex = fce.getConsumedRegion().startCol;

						// Example: with split columns {10}, an action starting at column 10 gets
						// NO_RIGHT_BORDER, while one starting at column 12 gets NO_BORDER. With no
						// dataSplitIndex the right border is always removed.
						if (dataSplitIndex != null && !dataSplitIndex.contains(new Integer(colIndex))) {
							cellElement.appendStyle(NO_BORDER);
						} else {
							cellElement.appendStyle(NO_RIGHT_BORDER);
						}
					}
					cellElement.render(buffer);
					drawActionElement(lice, buffer);
					cellElement.renderEndTag(buffer);

			 }else{
    	
 					cellElement.appendStyle(NO_PADDING);
 					
 					// leftBorder is true only when the cell is the start of a data split. Only
 					// that cell keeps its left border, and every other cell gets NO_LEFT_BORDER.
 					boolean leftBorder = false;
 					if(((isFieldTable) || (isColumnBasedTable))){
 						cellElement.appendClassName(cellStyleClass);
 						int colIndex = 0;
 						if(fce.getConsumedRegion() != null)
 							colIndex = fce.getConsumedRegion().startCol;
 						if (dataSplitIndex != null && !dataSplitIndex.contains(new Integer(colIndex))){
 							cellElement.appendStyle(NO_BORDER);
 						}else{
 							cellElement.appendStyle(NO_RIGHT_BORDER);
 							leftBorder = true;
 						}
 					}

 					                     
 					cellElement.setAttribute("align", "left");
 					
 					if(!leftBorder){cellElement.appendStyle(NO_LEFT_BORDER);}

					cellElement.render(buffer);
					drawActionElement(lice, buffer);
					cellElement.renderEndTag(buffer);
    			
			}
        }else{
           
			// In a visual table, a blank caption clears the cell style before rendering.
			if (actionString
					.trim().length() == 0) {
				cellElement.setStyle("");
			}
			cellElement.render(buffer);
			drawActionElement(lice, buffer);
			cellElement.renderEndTag(buffer);

        }
        
        // Required because drawSubfileAction reuses one cell element for every action. Without
        // this reset, one action's class and style would carry over to the next.
        cellElement.setClassName("");
        cellElement.setStyle(null);	    
        
    }

    /**
     * Draw an SubfileCheckbox Action Element
     * @param lice List Item Element with information on the action to handle 
     * @param buffer StringBuffer to append the HTML output to
     */
    protected void drawActionElement(ListItemComponentElement lice, StringBuffer buffer)
    {
        // Read from settings on every call, falling back to the "button" default.
        String actionType = settings.getProperty("subfileActionsType", defaults.getProperty("subfileActionsType"));
        String actionString = null;
        if(captionType.equalsIgnoreCase("BOTH")){
            actionString = HTMLWidgetUtilities.htmlEscape(lice.getFullCaption().trim());
        }else if(captionType.equalsIgnoreCase("TOKEN")){
            actionString = HTMLWidgetUtilities.htmlEscape(lice.getItem());
        }else{
            actionString = HTMLWidgetUtilities.htmlEscape(lice.getDescription().trim());
        }        
        // Bidirectional text conversion is applied only when the settings contain dirText.
        if(actionString != null && settings.containsKey("dirText")){
            actionString = convertBidi(actionString);
        }
        
        if (actionType.equalsIgnoreCase("button"))
        {
            ButtonElement button = new ButtonElement();
            button.setValue(actionString);
            // The onclick script comes from SetSubfileCheckboxValueAction, built with the
            // HTML-escaped item token, so clicking applies that action's token as the checkbox
            // value.
            button.setOnClick(
            		new SetSubfileCheckboxValueAction( 
            				HTMLWidgetUtilities.htmlEscape(lice.getItem()) ).generateScript("javascript",contextAttributes) ); 
            

    		// The configured style-class setting is applied as the class name, with the
    		// class default used as the fallback.
    		button.setClassName(settings.getProperty(PROPERTY_BUTTON_STYLE_CLASS, defaults.getProperty(PROPERTY_BUTTON_STYLE_CLASS)));
            button.render(buffer);
        }
        else // Link
        {
        	LinkElement link = new LinkElement();
        	link.setContent(actionString);
        	// The link carries the same generated script as the button, with a "javascript: "
        	// prefix, in its href.
        	link.setHref(new StringBuffer().append("javascript: " ).append( 
        					new SetSubfileCheckboxValueAction(  
        						HTMLWidgetUtilities.htmlEscape(lice.getItem())).generateScript("javascript",contextAttributes)).toString());
        	
        	// Link class from settings, or the link default when no setting is present.
        	link.setClassName(settings.getProperty(PROPERTY_LINK_STYLE_CLASS, defaults.getProperty(PROPERTY_LINK_STYLE_CLASS)));
        	link.render(buffer);
        }
    }
    
    /**
	 * Draw a subfile action that is represented by an input (entry) field.
	 * @param fce the entry fields component element.
	 * @param cel the component element list
	 * @param captionType the caption type
	 * @param buffer the html output
	 */
    protected void drawActionField(FieldComponentElement fce,
                                   ComponentElementList cel,
                                   String captionType,
                                   StringBuffer buffer){
    	
 	// Checkbox class from settings, or the checkbox default when no setting is present.
 	String CheckboxStyleClass = settings.getProperty(PROPERTY_CHECKBOX_STYLE_CLASS, defaults.getProperty(PROPERTY_CHECKBOX_STYLE_CLASS));
 	
        if (ContextAttributes.anyLogging) {
            try {
                Logger hsrLogger = (Logger) contextAttributes.get("hsrLogger");
                hsrLogger.entering(CLASS_NAME, "drawActionField", 
                    new Object[]{fce, cel, captionType, buffer});
            } catch (Exception e) {};
        }	    
    	
		// In a non-visual table, the inherited td cell is styled and opened here before the inputs
		// are written into it.
		if(!isVisualTable)
        {
            td.appendStyle(NO_PADDING);
            
            if(isFieldTable || isColumnBasedTable){
                td.setClassName(cellStyleClass );
                // The field must have a consumed region whenever this is a field or column-based
                // table with a dataSplitIndex, because startCol is read without a null check.
                if (dataSplitIndex != null && !dataSplitIndex.contains(new Integer(fce.getConsumedRegion().startCol))) {
                    td.appendStyle(NO_BORDER);
                } else {
                    td.appendStyle(NO_RIGHT_BORDER);
                }
            }
            // The cell spans one column per field character, so a field of length 1 gives colspan
            // "1".
            td.setAttribute("colspan", "" + fce.getLength());
            if(isBIDI) {insertDir(td); }
            td.render(buffer);
        } 
        
	    String text = fce.getText();
	    // The input element is built from the field's current text, start position and length, and
	    // the checkbox and hidden input are both created from it, so they share the same field
	    // identity.
	    InputComponentElement ice = new InputComponentElement(text, fce.getStartPos(), fce.getLength());
	    ice.setScreenId(fce.getScreenId());
	    
	    CheckboxElement element = htmlElementFactory.createCheckbox(ice);
	    System.out.print(element.getOnClick());
	    // The checkbox value is the field's current text.
	    element.setClassName(CheckboxStyleClass);
	    element.setValue(ice.getText());
	    element.setName(element.getName());
	    InputElement hiddenElement = htmlElementFactory.createHiddenInput(ice);
	    hiddenElement.setName(hiddenElement.getName());
	    
        // Populate the "deselect" element to communicate whether the selection was set or not.
        InputElement hiddenDeselect = new InputElement();
        hiddenDeselect.setType("hidden");
        // The name is "deselect_" followed by the generated element name of the same input, and
        // the value is two spaces. It tells the receiving side whether the selection was set.
        hiddenDeselect.setName(new StringBuffer().append("deselect_").append(HTMLElementFactory.generateElementName(ice)).toString() );
        hiddenDeselect.setValue("  ");
        // The box starts checked when the field text is not blank. For example, "1" gives a
        // checked box, while "  " or an empty text gives an unchecked one.
        if (!ice.getText().trim().equals("")){
            element.setSelected(true);
        }
        
	    // Written in a fixed order: checkbox, hidden input, then the deselect marker.
	    element.render(buffer);
	    hiddenElement.render(buffer);
	    hiddenDeselect.render(buffer);   
	    
        // Logs the exit, using the same swallow-all guard as the entry log.
        if (ContextAttributes.anyLogging) {
            try {
                Logger hsrLogger = (Logger) contextAttributes.get("hsrLogger");
                hsrLogger.exiting(CLASS_NAME, "drawActionField");
            } catch (Exception e) {};
        }
	    
    }
    
}
