/*
 * Adapts the input widget for bidirectional screens. drawHTML fixes the orientation, the table's
 * dir attribute, the override marker and, for code page 420, the swapping state, then delegates to
 * the superclass render. insertDir and convertBidi read fields that only drawHTML sets, so
 * drawHTML must run first.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hats.transform.widgets.InputWidget;

import java.util.Properties;

/**
 * 
 * InputWidgetBIDI extends from InputWidget and extends its properties_array
 *  
 *
 */
public class InputWidgetBIDI extends InputWidget
{
	final private static String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.InputWidgetBIDI";
	  
	protected HTMLElementBIDIFactory htmlFactory;

	protected String dirAttribute = "";
	protected String dirMarker = "";
	protected String screenOrientation;
	protected int codepage;
	protected boolean isSymmetricSwapping;
	protected boolean isNumericSwapping;
	protected String arabicOrientation;
	protected String dir;
	protected String inStudio;
	
  

    /** Constructor for the InputWidgetBIDI class
    * @param componentElement the ComponentElement from which the widget is to be created
    * @param settings the properties for transform
    */

	public InputWidgetBIDI (
							ComponentElement[] componentElement,
							Properties settings)
	{
		super(componentElement, settings);
	}
	
    /**
     * Always returns true, replacing the superclass's choice of whether to render a table.
     */
    protected boolean renderTable(){	    	
    	return true;
    }    

	public StringBuffer drawHTML ()
    {	
		boolean inStudio = false;
    	
        // Only a studio context that reports being in the studio uses screen_orientation; all
        // others read runtimeRTL.
        if ((contextAttributes instanceof
             com.ibm.hats.transform.context.StudioContextAttributes) && 
            ((com.ibm.hats.transform.context.StudioContextAttributes)contextAttributes).isInStudio())
        {
            inStudio = true;
        }
    	if (inStudio) {            
    		screenOrientation = (String)this.getContextAttribute("screen_orientation");
        } 
    	else 
        {
    		screenOrientation = (String)this.getContextAttribute("runtimeRTL");
        }
		codepage = this.contextAttributes.getCodePage();
		if(codepage==420)
		{						
			isSymmetricSwapping = ((Boolean)this.getContextAttribute("symmetricSwapping")).booleanValue();
			isNumericSwapping = ((Boolean)this.getContextAttribute("numericSwapping")).booleanValue();
			arabicOrientation = (String)this.getContextAttribute("arabicOrientation");
			// With dirText set, an ltr screen gives dir rtl and any other orientation gives ltr.
			if(this.settings.containsKey("dirText"))
			{
				dir = screenOrientation.equals("ltr") ? "rtl" : "ltr";//will need to swap the direction for bdo.
			}
			else
				dir = screenOrientation;
		}
		// Either dir or dirWidget alone flips the attribute; with both or neither set, it keeps
		// the screen orientation.
		if(this.settings.containsKey("dir") ^ this.settings.containsKey("dirWidget"))
			dirAttribute = screenOrientation.equals("rtl") ? "ltr" : "rtl";
		else
			dirAttribute = screenOrientation;
		
		dirMarker = screenOrientation.equals("rtl") ? "\u202e" : "\u202d";	
		
        return super.drawHTML();
     }
	
	public void insertDir(HTMLElement tableElement)
	{		
		tableElement.setDir(dirAttribute);
	}
		
	public String convertBidi(String in, boolean disableReordering)
	{
		if(in == null)
			return null;
		
		// Only code page 420 text goes through ArabicDataExchange. Text for every code page then
		// goes to the shared converter with the caller's reordering flag, the marker, the settings
		// and the code page.
		if(this.codepage == 420)
		{
			in = HTMLElementBIDIFactory.ArabicDataExchange(in,
				dir.equals("ltr"),
				arabicOrientation,
				dir.equals("rtl") && isSymmetricSwapping == false,
				dir.equals("rtl") && isNumericSwapping,
				this.settings.containsKey("dirText"),
				this.contextAttributes);
		}
		
		return  HTMLWidgetUtilities.convertBidi(in, this.contextAttributes, disableReordering, this.dirMarker, this.settings,this.screenOrientation, this.codepage);
		
		
	}
}
