/*
 * BasicButtonWidgetBIDI draws buttons for bidirectional screens. drawHTML first works out this
 * call's orientation state (screen orientation, direction marker, code page, the Arabic options
 * for code page 420, the table direction and alignment) and stores it in fields. It then wraps the
 * base widget's button HTML in a table cell aligned to match. The drawItem overrides and
 * convertBidi read those fields, so they depend on drawHTML having set them first on the same
 * instance. convertBidi runs each caption or token through the Arabic data exchange for code page
 * 420, symmetric swapping, reversal and a direction marker, then HTML-escapes it.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FunctionKeyComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.ButtonElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.widgets.BasicButtonWidget;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;

import java.util.Properties;

public class BasicButtonWidgetBIDI extends BasicButtonWidget
{
    
    private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.BasicButtonWidgetBIDI"; 
    
    //BIDI state: all initialized to default value for non-BIDI// 
    protected int codepage;
    /**
     * This stays null until drawHTML sets it; it is compared against "rtl" and "ltr".
     */
    protected String screenOrientation;
    protected String dirMarker = "";

    protected boolean isSymmetricSwapping;
    protected boolean isNumericSwapping;
    protected String arabicOrientation;
    /**
     * This is set only for code page 420: it is the screen orientation, flipped when the "dirText"
     * setting is present.
     */
    protected String dir;

    /**
     * This holds a single space until drawHTML sets it to "left" or "right".
     */
    protected String align = " ";
    protected String dirAttribute = "";
    protected boolean isIE = true; 
    
    /**
     * Constructs a button widget given a component elements.
     * 
     * @param componentElement the component elements.
     * @param settings the properties for the component elements.
     */
    public BasicButtonWidgetBIDI(ComponentElement[] componentElement,
        Properties settings)
    {
        super(componentElement, settings);
    }

    /**
     * Set the DIR attribute on the table that we draws around our actual HTML
     */
    public void insertDir(HTMLElement tableElement)
    {
        // dirAttribute is still "" if drawHTML has not yet run.
        tableElement.setDir(dirAttribute);
    }
    
    public StringBuffer drawHTML()
    {
    	// The browser check is redone on each draw, because drawItem adds the bidi-override style
    	// only for browsers other than IE.
    	isIE = HTMLWidgetUtilities.isIE(contextAttributes);
        // boolean variable to hold widget's studio context, on vs off
        boolean inStudio = false;

        // set the screenorientation
        if (contextAttributes instanceof StudioContextAttributes)
        {
            if (((StudioContextAttributes) contextAttributes).isInStudio())
            {
                inStudio = true;
            }
        }
        // In the studio, orientation comes from the "screen_orientation" context attribute; at
        // runtime it comes from the context's runtime text orientation.
        if (inStudio)
            screenOrientation =
                (String) getContextAttribute("screen_orientation");
        else
            screenOrientation =
                new String(contextAttributes.getRuntimeTextOrientation());
        // The marker is the Unicode directional override for the screen orientation; convertBidi
        // puts it before reordered text.
        dirMarker = (screenOrientation.equals("rtl"))?"\u202E" : "\u202D";
        
        codepage = contextAttributes.getCodePage();
        // Arabic code page
        if (codepage == 420)
        {
            // For code page 420, the "symmetricSwapping", "numericSwapping" and
            // "arabicOrientation" context attributes must be present with these types, or the cast
            // or unboxing fails.
            isSymmetricSwapping =
                ((Boolean) getContextAttribute("symmetricSwapping"))
                    .booleanValue();
            isNumericSwapping =
                ((Boolean) getContextAttribute("numericSwapping"))
                    .booleanValue();
            arabicOrientation =
                (String) getContextAttribute("arabicOrientation");
            if (settings.containsKey("dirText"))
            {
                // For example, an "rtl" screen with the "dirText" setting gives dir "ltr"; without
                // that setting, dir is "rtl".
                dir = (screenOrientation.equals("ltr")) ? "rtl" : "ltr";
            }
            else
            {
                dir = screenOrientation;
            }
        }

        // Set the field's DIR-attribute
        if (settings.containsKey("dir")
            ^ settings.containsKey("dirWidget"))
        {
            // aligned and Bidi-opposite
            if (screenOrientation.equals("rtl"))
            {
                // This branch runs when exactly one of "dir" and "dirWidget" is set (an XOR): with
                // an rtl screen and only "dir", the result is dirAttribute "ltr" and align "left".
                // If both are set, or neither, the code takes the matching branch below.
                dirAttribute = "ltr";
                align = "left";
            }
            else
            {
                dirAttribute = "rtl";
                align = "right";
            }
        }
        else
        {
            // aligned and Bidi friendly
            if (screenOrientation.equals("rtl"))
            {
                // When the flags cancel out or are absent, direction and alignment follow the
                // screen; for example, rtl gives "rtl" and "right".
                dirAttribute = "rtl";
                align = "right";
            }
            else
            {
                dirAttribute = "ltr";
                align = "left";
            }
        }

        /*
         * HTML for the field
         */
        StringBuffer buffer = new StringBuffer(325);
        // The table takes its CSS class and inline style from the settings; any direction set on
        // it comes only through insertDir.
        HTMLElement tableElement = new HTMLElement("table");
        tableElement.setClassName(settings.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table")));
        tableElement.setStyle(settings.getProperty("style"));
        tableElement.render(buffer);
        buffer.append("<td align=" + align + " >");
        // The base button HTML is produced only after all orientation fields above are set, so any
        // drawItem or convertBidi call made during it sees this draw's values.
        buffer.append(super.drawHTML().toString());
        buffer.append("</td>");
        buffer.append("</table>");
        return buffer;
     }
    
    /**
     * Draws a button
     * 
     * @param fkce
     *            button component element.
     * @param buffer
     *            the string buffer to put the resulting html
     */

    protected void drawItem(FunctionKeyComponentElement fkce, StringBuffer buffer)
    {
        // Alignment comes from the align field set in drawHTML.
        ButtonElement element = htmlElementFactory.createButton(fkce);

        // set BIDI properties
        element.setStyle("TEXT-ALIGN: " + align);
    
        if (!isIE)
        {
            // Outside IE, the button text is forced to the screen direction with bidi-override.
            element.appendStyle("unicode-bidi: bidi-override; direction: " + screenOrientation);
        }

        // With captionType "BOTH", the value is the trimmed caption followed by the key in
        // parentheses; for example, caption " Exit " and item "F3" give "Exit (F3)" before
        // conversion. The caption is converted as a caption and the item is not.
        if (captionType.equalsIgnoreCase("BOTH"))
        {
                element.setValue(convertBidi(fkce.getCaption().trim(), true)
                    + " (" + convertBidi(fkce.getItem(), false) + ")");
        }
        else if (captionType.equalsIgnoreCase("TOKEN"))
        {
                element.setValue(convertBidi(fkce.getItem(), false));
        }
        else
        {
                element.setValue(convertBidi(fkce.getCaption().trim(), true));
        }
        element.render(buffer);
    }

    /**
     * Draw the html for the list button item
     * 
     * @param lice
     *            the component element
     * @param buffer
     *            the string buffer to put the resulting html
     */
    protected void drawItem(ListItemComponentElement lice, StringBuffer buffer)
    {
        // Output item according to captionType
        ButtonElement element = htmlElementFactory.createButton(lice);

        // set BIDI properties
        element.setStyle("TEXT-ALIGN: " + align);
        
        // The list-item button uses the same styling rules as the function-key button above.
        if (!isIE)
        {
            element.appendStyle("unicode-bidi: bidi-override; direction: " + screenOrientation);
        }
        

        // The list item's description takes the place of the caption here, with the same "BOTH",
        // "TOKEN" and default choices.
        if (captionType.equalsIgnoreCase("BOTH"))
        {
                element.setValue(convertBidi(lice.getDescription().trim(), true)
                    + " (" + convertBidi(lice.getItem(), false) + ")"); 
        }
        else if (captionType.equalsIgnoreCase("TOKEN"))
        {
                element.setValue(convertBidi(lice.getItem(), false));
        }
        else
        {
                element.setValue(convertBidi(lice.getDescription().trim(), true));
        }

        element.render(buffer);
    }

    /*
    * Converts text for BIDI display: Arabic data exchange for code page 420,
    * symmetric swapping, reversal and direction marker, then HTML escaping.
    */
    public String convertBidi(String in, boolean isCaption)
    {
    	// Null input gives null output, before any conversion or escaping.
    	if (in == null) return null;
        StringBuffer out;
        if (this.codepage == 420)
        {
                // The exchange flags are derived from dir: the second argument is true for "ltr";
                // the fourth is true when dir is "ltr" and symmetric swapping is off; the fifth is
                // true when dir is "rtl" and numeric swapping is on; the sixth reflects the
                // "dirText" setting.
                String ret =
                    HTMLElementBIDIFactory.ArabicDataExchange(
                        in,
                        this.dir.equals("ltr"),
                        this.arabicOrientation,
                        this.dir.equals("ltr") && !this.isSymmetricSwapping,
                        this.dir.equals("rtl") && this.isNumericSwapping,
                        this.settings.containsKey("dirText"),contextAttributes);
                out = new StringBuffer(ret);
        }
        else
        {
                out = new StringBuffer(in);
        }
        if (isCaption)
        {
            // Symmetric swapping is applied in place only for rtl screens outside code page 420.
            if (this.codepage != 420
                && screenOrientation.equals("rtl"))
                HTMLWidgetUtilities.doSymSwap(out);
            // When "dirText" is set, the caption is reversed; either way it then gets the
            // direction marker in front and goes through the RTL replacement.
            if (this.settings.containsKey("dirText"))
                    out = HTMLWidgetUtilities.reverseWidget(out, false);
            in = dirMarker + out.toString();
            
            in = HTMLWidgetUtilities.HandleRTLReplacement(in, false);
        }
        else
        {
            // A non-caption value is reversed and marked only when the "dirWidget" setting is
            // present.
            if (this.settings.containsKey("dirWidget"))
            {
                in = dirMarker + HTMLWidgetUtilities.reverseWidget(out.toString(), false);
            }
            else
            {
                in = out.toString();
            }
        }

        // Every non-null result is HTML-escaped last, after the marker has been added.
        return HTMLWidgetUtilities.htmlEscape(in);
    }
}
