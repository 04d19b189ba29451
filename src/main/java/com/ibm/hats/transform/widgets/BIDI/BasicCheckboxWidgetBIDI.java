/*
 * BasicCheckboxWidgetBIDI draws checkboxes for bidirectional screens. drawHTML sets the
 * orientation, code page, Arabic options, table direction and direction marker in fields, then
 * hands off to the base checkbox drawing. renderTable and insertDir make the base wrap its output
 * in a table that carries that direction. convertBidi runs the Arabic data exchange for code page
 * 420 itself and passes the rest of the conversion to HTMLWidgetUtilities with the stored state.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.widgets.BasicCheckboxWidget;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;

import java.util.Properties;

public class BasicCheckboxWidgetBIDI extends BasicCheckboxWidget
{
    
    private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.BasicCheckboxWidgetBIDI"; 
    
    ///////////////////////////////////////////////////
    // BIDI state: all initialized to default value for non-BIDI//
    ///////////////////////////////////////////////////

    protected String dirMarker = "";
    protected int codepage;

    protected boolean isSymmetricSwapping;
    protected boolean isNumericSwapping;
    protected String arabicOrientation;
    protected String dir;

    protected String dirAttribute = "";

    protected String screenOrientation;    
    /**
     * Constructs a checkbox widget given a component elements.
     * 
     * @param componentElement the component elements.
     * @param settings the properties for the component elements.
     */
    public BasicCheckboxWidgetBIDI(ComponentElement[] componentElement,
        Properties settings)
    {
        super(componentElement, settings);
    }

    ///////////////////////////////////////////////////
    // Drawing HTML //
    ///////////////////////////////////////////////////

    public StringBuffer drawHTML()
    {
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
        // Outside the studio, orientation is read from the "runtimeRTL" context attribute, not
        // from the runtime text orientation method the button widget uses.
        if (inStudio)
                screenOrientation =
                    (String) getContextAttribute("screen_orientation");
        else
            screenOrientation =
                (String) getContextAttribute("runtimeRTL");

        codepage = contextAttributes.getCodePage();
        // Arabic code page
        if (codepage == 420)
        {
            // For code page 420, these context attributes must be present with Boolean and String
            // values.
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
                // The "dirText" setting flips the direction; for example, an "ltr" screen gives
                // dir "rtl".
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
            dirAttribute = (screenOrientation.equals("rtl")) ? "ltr" : "rtl";
        }
        else
        {
            // aligned and Bidi friendly
            dirAttribute = screenOrientation;
        }
        // Above, exactly one of "dir" and "dirWidget" gives the direction opposite to the screen;
        // otherwise the table uses the screen orientation. The marker is set last, and all fields
        // are ready before the base drawing starts.
        dirMarker = (screenOrientation.equals("rtl"))?"\u202E" : "\u202D";
        return super.drawHTML();
    }
    
    protected boolean renderTable()
    {
    	// This always asks for the table wrapper, so insertDir gets a table to mark.
    	return true;
    }
    
    public void insertDir(HTMLElement tableElement)
    {
        // The direction value comes from drawHTML and is "" before that runs.
        tableElement.setDir(dirAttribute);
    }
    
    public String convertBidi(String in, boolean disableReordering) 
    {
    	// Null input returns null without calling the shared converter.
    	if (in == null) return null;
        // Unlike the button widget, the fourth exchange flag here is true when dir is "rtl" and
        // symmetric swapping is off.
        if (this.codepage == 420)
        {
                in =
                    HTMLElementBIDIFactory.ArabicDataExchange(
                        in,
                        this.dir.equals("ltr"),
                        this.arabicOrientation,
                        this.dir.equals("rtl") && !this.isSymmetricSwapping,
                        this.dir.equals("rtl") && this.isNumericSwapping,
                        this.settings.containsKey("dirText"),contextAttributes);
        }
        // Reordering, marking and escaping are done by the shared helper, using this widget's
        // marker, settings, orientation and code page.
        return HTMLWidgetUtilities.convertBidi(in, contextAttributes, disableReordering, dirMarker, settings, screenOrientation, codepage);
    }
}
