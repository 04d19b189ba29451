/*
 * Renders a single-line text field for bidirectional screen text in one of two forms. In IE mode
 * the tag becomes a one-row TEXTAREA: the value is written as escaped body text followed by a
 * closing tag, and sizes go to cols. Otherwise the inherited text-input attributes are used and
 * the value is passed to super.setValue. setValue chooses symmetric swapping, reversal and padding
 * from screenOrientation, oppositeToScreen and isNumeric. setStyle picks rtl or ltr direction from
 * the same flags.
 */
package com.ibm.hats.transform.html;

import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;

import java.util.Arrays;
import java.util.Map;

/**
 * This class handles the HTML element TEXTAREA.
 *
 */

public class TextAreaElement extends TextInputElement  {
	
    public static final String CLASSNAME = "com.ibm.hats.transform.html.TextAreaElement";
    public static final String ATTR_COLS = "cols";

    /**
     * Defaults to true and changes only for WebContextAttributes contexts, so any other context
     * type gets the TEXTAREA form.
     */
    private boolean isIE = true;
    private boolean screenOrientation = false;
    private boolean isNumeric = false;
    private boolean oppositeToScreen;
    private ContextAttributes contextAttributes;
    private String value = "";

    public TextAreaElement(boolean screenOrientation, boolean isNumeric, boolean oppositeToScreen, ContextAttributes contextAttributes) {
        super();
        this.screenOrientation = screenOrientation;
        this.isNumeric = isNumeric;
        this.contextAttributes = contextAttributes;
        this.oppositeToScreen = oppositeToScreen;

        if (contextAttributes instanceof WebContextAttributes) {
            isIE = ((WebContextAttributes) contextAttributes).isInIEViewer();
        }

        if (isIE) {
        	// The extra markup is folded into the tag name so that buildTag writes it right after
        	// "<".
        	setTagName("TEXTAREA  ROWS=1 WRAP=OFF");
        }
    }

    public void buildTag(StringBuffer buf, boolean singlePartTag){
       
       // singlePartTag is ignored and the start tag always ends with ">", because in IE mode body
       // text and a closing tag follow it.
       super.buildTag(buf, false);
        
       if(isIE){
          appendTextContent(buf, value);
          buf.append("</TEXTAREA>");
       }
    }

    /**
     * Escapes &, <, >, " and ' as entities and copies every other character unchanged. Null writes
     * nothing.
     */
    private static void appendTextContent(StringBuffer buf, String text) {
        if (text == null) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
    }

    public void setSize(int cols) {
        if (isIE) {
            setAttribute(ATTR_COLS, cols+"");
        }
       else {
    	   super.setSize(cols);
       }
    }
    
    /**
     * In IE mode cols must already be set, because parsing a missing attribute throws
     * NumberFormatException.
     */
    public int getSize() {
        if (isIE)
        	return new Integer(getAttribute(ATTR_COLS)).intValue();
       	else  
       	    return super.getSize();
     }


    /**
     * In IE mode the maximum length becomes the column count, and no maxLength attribute is
     * written.
     */
    public void setMaxLength(int maxLength) {
       if (isIE) {
    	   setSize(maxLength);
       }
       else {
    	   super.setMaxLength(maxLength);
       }
    }
    
    public void setValue(String val) {

        // COMMAND, like the parameter named after this element, may arrive as a String or a String
        // array. For an array, the first element is used.
        Map params = contextAttributes.getTransformationHTMLParameters();
        String command = null;
        Object value = null;
        
        // check if the special translation parameter was set
        if( params != null && 
           (value = params.get("COMMAND")) != null ){
              if(value.getClass().isArray())
                 command = ((String[])value)[0];
              else
                 command = (String)value;
        }
       
       if (command != null) {
            command = command.trim();         
            // On a trimmed, case-insensitive "reverse" command, the submitted value under this
            // element's name replaces val. That value is symmetric-swapped when the code page is
            // 420 and screenOrientation is set, and a space is appended to any existing getAlt
            // value.
            if (command.equalsIgnoreCase("reverse")) {
                String oldval = null;
                if((value = params.get(getAttribute("name"))) != null) {
                  if (value.getClass().isArray()) 
                  	oldval= ((String[])value)[0];
                  else
                  	oldval= (String)value;
                }
                if(oldval != null) {
                	int codepage = contextAttributes.getCodePage();
                	if (codepage == 420 && screenOrientation) {
                		StringBuffer temp = new StringBuffer(oldval);
                		HTMLWidgetUtilities.doSymSwap(temp);
                		val = temp.toString();
                	}
                	else {
                		val = oldval; 
                	}

                	String alt = getAlt();
                	if (alt != null)
                		setAlt(alt + " ");   
                }
            }
        }

    	// Symmetric swapping applies only to non-numeric fields where exactly one of
    	// screenOrientation and oppositeToScreen is set.
    	if (!isNumeric && (screenOrientation ^ oppositeToScreen)) {
    		StringBuffer lineReversed = new StringBuffer(val);
			HTMLWidgetUtilities.doSymSwap(lineReversed);
			val = lineReversed.toString();
		}

        // In IE mode a reversed value is left-padded with spaces to the column count, so cols 10
        // and "abc" give seven spaces then "cba". This path calls getSize, so setSize or
        // setMaxLength must come first. Values that are not reversed go through rightTrimString
        // instead.
        if (oppositeToScreen || (screenOrientation && isNumeric)) {
        	StringBuffer lineReversed = new StringBuffer(val);
            lineReversed.reverse();
            val = lineReversed.toString();
            if (isIE) {
                int cols = getSize();
                if (cols > val.length()) {
                    char [] f = new char[cols - val.length()];
                    Arrays.fill(f, ' ');                        
                    val = new String(f)+val; 
                }
            }
            this.value = val;
        }
        else {
            this.value = BaseTransformationFunctions.rightTrimString(val);
        }            
		
       if (!isIE) {
          super.setValue(this.value);
       }
    }

    public String getValue() {
        return value;
    }

	public void setStyle(String style) {
		
		if(style == null) {
			style = "";
		}			
		
        String dir, textAlign;
		// This is the same test as the swap in setValue: non-numeric with exactly one of
		// screenOrientation and oppositeToScreen set. Null counts as empty. The given style is
		// appended after the generated declarations and replaces any earlier style.
		if(!isNumeric && !(!screenOrientation ^ oppositeToScreen)) {
			dir = "rtl";
            textAlign = "right ";           
		}
        else{
            dir = "ltr";
            textAlign = "left ";
        }
		
        if(isIE) {
            setAttribute(ATTR_DIR,dir);
            setAttribute(ATTR_STYLE," OVERFLOW: hidden; POSITION: relative; unicode-bidi: bidi-override; DIRECTION: " +dir
                         +";  TEXT-ALIGN: "+textAlign+style);
        }else{
            setAttribute(ATTR_STYLE," POSITION: relative; unicode-bidi: bidi-override; DIRECTION: "+dir+";  TEXT-ALIGN: "+textAlign+style);
        }
	}	
	   
	/**
	 * The string is stored as a flag, so it is written bare inside the tag.
	 */
	public void setTextAreaActions(String textAreaActions) {
	    addFlag(textAreaActions);
	}
}
