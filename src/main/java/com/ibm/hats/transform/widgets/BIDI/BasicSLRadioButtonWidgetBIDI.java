/*
 * Renders single-line radio buttons for bidirectional-text screens, always as a table. drawHTML
 * takes the orientation from screen_orientation in the studio or runtimeRTL at runtime, picks a
 * direction override marker, loads the Arabic settings only for codepage 420, and sets the table
 * direction. It then renders through the superclass and post-processes the whole buffer for
 * reversed segments and RTL replacement. convertBidi depends on the fields set by drawHTML.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.widgets.BasicSLRadioButtonWidget;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;

import java.util.Properties;

public class BasicSLRadioButtonWidgetBIDI extends BasicSLRadioButtonWidget
{
	private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.BasicSLRadioButtonWidgetBIDI";
	
	// BIDI specific data
	protected String dirMarker = "";
	protected int codepage;
    protected boolean isSymmetricSwapping;
    protected boolean isNumericSwapping;
    protected String arabicOrientation;
    /**
     * Set only for codepage 420; convertBidi reads it only in that case.
     */
    protected String dir;
    protected String dirAttribute = "";
	
	public BasicSLRadioButtonWidgetBIDI(ComponentElement[] componentElements, Properties settings)
	{
		super(componentElements, settings);
	}
	
	/*
	 * Make sure Tables are used.
	 */
	protected boolean renderTable()
	{
		// Table layout is forced regardless of settings.
		return true;
	}
	
	/*
	 * Initialize the BIDI attribute and then render to the screen
	 */
	public StringBuffer drawHTML()
	{
		boolean inStudio = false;
		if( (contextAttributes instanceof StudioContextAttributes) && ((StudioContextAttributes)contextAttributes).isInStudio()){
			inStudio = true;
		}

		final String screenOrientation;
		if (inStudio) {
			// The orientation attribute must exist; a null value throws on the equals call below.
			screenOrientation = (String)getContextAttribute("screen_orientation");
		} else {
			screenOrientation = (String)getContextAttribute("runtimeRTL");
		}
		 
		dirMarker = (screenOrientation.equals("rtl")) ? "\u202E" : "\u202D";
		
		codepage = contextAttributes.getCodePage();
		if (codepage == 420)
		{
			isSymmetricSwapping = ((Boolean) (getContextAttribute("symmetricSwapping"))).booleanValue();
			isNumericSwapping = ((Boolean) (getContextAttribute("numericSwapping"))).booleanValue();
			arabicOrientation = (String)getContextAttribute("arabicOrientation");
			// With "dirText", the text direction is the opposite of the screen, for example "rtl"
			// becomes "ltr".
			if (settings.containsKey("dirText"))
				dir = (screenOrientation.equals("ltr")) ? "rtl" : "ltr";
			else
				dir = screenOrientation;
		}

		// The widget direction is flipped when exactly one of "dir" and "dirWidget" is set;
		// otherwise it matches the screen.
		if (settings.containsKey("dir") ^ settings.containsKey("dirWidget")) {
			dirAttribute = (screenOrientation.equals("rtl")) ?  "ltr" :  "rtl";
		} else {
			if (screenOrientation.equals("rtl")) {
				dirAttribute = "rtl";
			} else {
				dirAttribute = "ltr";
			}
		}

		StringBuffer buffer = super.drawHTML();
		
		// Post-processing runs on the complete rendered buffer, after every item has been drawn.
		buffer = HTMLWidgetUtilities.fixReversedHTMLSegment(buffer, false, true);
		buffer = HTMLWidgetUtilities.HandleRTLReplacement(buffer,false);
		
		return buffer;
	}
	
	/*
	 * Converts the data given by Hats into a BIDItext String
	 * (This string has the proper LTR string specifics if needed already done)
	 */
	public String convertBidi(String in, boolean disableReordering)
	{
		// Null input returns null.
		if (in == null) return null;
		
		StringBuffer out = new StringBuffer(in);

		// Reversal happens before the Arabic exchange, and the marker is prefixed after it.
		if (settings.containsKey("dirText")) {
			out = HTMLWidgetUtilities.reverseWidget(out, false);
		}

		String ret;
		if (codepage == 420) {
			ret = new StringBuffer().append(dirMarker).append(HTMLElementBIDIFactory.ArabicDataExchange(out.toString(), dir.equals("ltr"), arabicOrientation, dir.equals("rtl") && !isSymmetricSwapping, dir.equals("rtl") && isNumericSwapping, settings.containsKey("dirText"), contextAttributes)).toString();
		} else {
			ret = new StringBuffer().append(dirMarker).append(out.toString()).toString();
		}

		// RTL replacement is applied both here and again on the whole buffer in drawHTML.
		ret = HTMLWidgetUtilities.HandleRTLReplacement(ret,false);

		return ret;
	}
	
}
