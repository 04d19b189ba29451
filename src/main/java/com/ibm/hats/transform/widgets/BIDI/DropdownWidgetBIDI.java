/*
 * Renders a dropdown as a table for bidirectional-text screens. drawHTML detects the browser,
 * takes the orientation from screen_orientation in the studio or runtimeRTL at runtime, and loads
 * the Arabic settings for codepage 420. It also sets the table direction and a direction override
 * marker, and on right-to-left screens asks the bidi services whether the host screen is reversed.
 * It then delegates to the superclass. convertBidi uses the fields set here, so it is only valid
 * after drawHTML has run.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.widgets.DropdownWidget;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hsr.screen.HsrBidiServices;

import java.util.Properties;

public class DropdownWidgetBIDI extends DropdownWidget
{
	private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.DropdownWidgetBIDI";
	
	//BIDI Specific Data
	protected String dirMarker = "";
    protected int codepage;
    protected boolean isSymmetricSwapping;
    protected boolean isNumericSwapping;
    protected String arabicOrientation;
    protected String dir;
    /**
     * Table direction applied by insertDir: the screen orientation, flipped when exactly one of
     * "dir" and "dirWidget" is set.
     */
    protected String dirAttribute = "";
    protected String screenOrientation;
    protected boolean isIE;
    
	public DropdownWidgetBIDI(ComponentElement[] componentElements, Properties settings)
	{
		super(componentElements, settings);
		isIE= true; //Default to IE unless otherwise determined
	}
	
   //Always render as a table
	protected boolean renderTable()
	{
		// Table layout is forced regardless of settings.
		return true;
	}
	
    public void insertDir(HTMLElement tableElement) {
		tableElement.setDir(dirAttribute);
	}
	
	/*
	 * Set up BIDI data and render the widget
	 */
	public StringBuffer drawHTML()
	{
		isIE= HTMLWidgetUtilities.isIE(contextAttributes);
		// Read the BIDI specific attributes from the context
		boolean inStudio = false;
		if( (contextAttributes instanceof StudioContextAttributes) && ((StudioContextAttributes)contextAttributes).isInStudio()){
			inStudio = true;
		}
		// The chosen orientation attribute must exist; a null value throws on the equals calls
		// below.
		if (inStudio) {
			screenOrientation = (String)getContextAttribute("screen_orientation");
		} else {
			screenOrientation = (String)getContextAttribute("runtimeRTL");
		}

		codepage = contextAttributes.getCodePage();
		if(codepage == 420)
		{
			isSymmetricSwapping = ((Boolean) (getContextAttribute("symmetricSwapping"))).booleanValue();
			isNumericSwapping = ((Boolean) (getContextAttribute("numericSwapping"))).booleanValue();
			arabicOrientation = (String)getContextAttribute("arabicOrientation");
			// The text direction is the opposite of the screen when "dirText" is present, for
			// example "ltr" becomes "rtl".
			if (settings.containsKey("dirText"))
				dir = (screenOrientation.equals("ltr")) ? "rtl" : "ltr";
			else
				dir = screenOrientation;
		}

		if (settings.containsKey("dir") ^ settings.containsKey("dirWidget")) 
		{
			dirAttribute = (screenOrientation.equals("rtl")) ? "ltr" : "rtl";
		} else {
			dirAttribute = screenOrientation;
		}

		dirMarker = (screenOrientation.equals("rtl")) ? "\u202E" : "\u202D";

		//For RTL, record whether the host screen is reversed
		if (screenOrientation.equals("rtl"))
		{
			// isScreenReversed keeps its inherited value on "ltr" screens and when no bidi
			// services are available.
			HsrBidiServices hsrBidi = contextAttributes.getHsrBidiServices();
			if (hsrBidi != null)
				isScreenReversed = hsrBidi.isRTLScreen();
		}
		
		return super.drawHTML();
	}
	
	/*
	 * Converts the data given by Hats into a BIDItext String
	 * (Arabic data exchange is applied first for the Arabic codepage)
	 */
	public String convertBidi(String in, boolean disableReordering)
	{
		// Null input returns null.
		if (in == null) return null;
		
		// dir and the Arabic settings exist only for codepage 420, so this branch is the only one
		// that reads them.
		if (codepage == 420) { 
			in = HTMLElementBIDIFactory.ArabicDataExchange(in, dir.equals("ltr"), arabicOrientation, dir.equals("rtl") && !isSymmetricSwapping, dir.equals("rtl") && isNumericSwapping, settings.containsKey("dirText"), contextAttributes);
		}
		
		// Unlike the button table, the caller's disableReordering flag is passed through to the
		// shared conversion.
		return HTMLWidgetUtilities.convertBidi(in, contextAttributes, disableReordering, dirMarker, settings, screenOrientation, codepage);
    }
	
}
