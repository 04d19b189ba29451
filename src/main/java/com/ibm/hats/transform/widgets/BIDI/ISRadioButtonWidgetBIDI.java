/*
 * Adapts the radio-button item-selection widget for bidirectional screens. drawHTML sets the
 * orientation, the direction attribute, the override marker and, for code page 420, the swapping
 * state, then renders through the superclass. insertDir, appendBidiStyle and convertBidi read
 * those fields, so they depend on drawHTML having run first.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hats.transform.widgets.ISRadioButtonWidget;

import java.util.Properties;

public class ISRadioButtonWidgetBIDI extends ISRadioButtonWidget {

	final private static String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.ISRadioButtonWidgetBIDI";
	
	protected String dirMarker = "";
	protected int codepage;
	protected boolean isSymmetricSwapping;
	protected boolean isNumericSwapping;
	protected String arabicOrientation;
	protected String dir;
	protected String dirAttribute = "";
	protected String screenOrientation;

	public ISRadioButtonWidgetBIDI( 
									  ComponentElement[] componentElements, 
									  Properties settings)
	{
		super(componentElements, settings);
	}
	
	public void insertDir(HTMLElement tableElement)
	{
		tableElement.setDir(this.dirAttribute);
	}
	
	public void appendBidiStyle (HTMLElement element)
	{
		// When HTMLWidgetUtilities.isIE reports false, the element floats right for an rtl
		// direction attribute and left otherwise.
		if (!HTMLWidgetUtilities.isIE(contextAttributes))
		{
			String floatValue = dirAttribute.equals("rtl")? "right": "left"; 
			element.appendStyle(new StringBuffer().append("float: ").append(floatValue).append(";").toString());
		}
	}
	
	public StringBuffer drawHTML ()
    {    	
		boolean inStudio = false;
    	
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
			if(this.settings.containsKey("dirText"))
				dir = screenOrientation.equals("ltr") ? "rtl" : "ltr";
			else
				dir = screenOrientation;
		}
		
		// Exactly one of dir or dirWidget flips the attribute. An rtl screen with only dirWidget
		// gives ltr, but with both set it stays rtl.
		if(this.settings.containsKey("dir") ^ this.settings.containsKey("dirWidget"))
			dirAttribute = this.screenOrientation.equals("rtl") ? "ltr" : "rtl";
		else
			dirAttribute = this.screenOrientation;
		
		dirMarker = screenOrientation.equals("rtl") ? "\u202e" : "\u202d";
		
		
        return super.drawHTML();
     }
	
	public String convertBidi(String in, boolean disableReordering)
	{
		// Null text comes back as null before any conversion.
		if(in == null)
			return null;
		StringBuffer out;
		
		
		// Code page 420 text is transformed by ArabicDataExchange using dir and the swap flags.
		// Other code pages on an rtl screen get symmetric swapping from doSymSwap instead.
		if(this.codepage == 420)
		{			
			String ret = HTMLElementBIDIFactory.ArabicDataExchange(in,
									dir.equals("ltr"),
									this.arabicOrientation,
									dir.equals("rtl") && isSymmetricSwapping == false,
									dir.equals("rtl") && isNumericSwapping,
									this.settings.containsKey("dirText"),
									this.contextAttributes);
			
			out = new StringBuffer(ret);
		}
		else
		{
			out = new StringBuffer(in);
		}
		if(this.codepage != 420 && 
				this.screenOrientation.equals("rtl"))
			{
				HTMLWidgetUtilities.doSymSwap(out);
			}
		// The dirText reversal happens before the marker is prepended, so the marker stays at the
		// start of the result.
		if(this.settings.containsKey("dirText"))
		{
			out =  HTMLWidgetUtilities.reverseWidget(out, false);
		}
		
		in = new StringBuffer().append(dirMarker).append(out.toString()).toString();
		
		return HTMLWidgetUtilities.HandleRTLReplacement(in, false);
	}
}
