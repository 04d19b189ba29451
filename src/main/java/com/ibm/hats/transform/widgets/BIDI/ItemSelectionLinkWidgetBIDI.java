/*
 * Adapts the item-selection link widget for bidirectional screens. drawHTML derives the
 * orientation, marker, swapping state and dir attribute, then delegates to the superclass render.
 * insertDir, addDir, is_rtl and convertBidi read those fields. The fields start with defaults such
 * as code page 420 and ltr, but each drawHTML call overwrites the code page, orientation, marker
 * and attribute.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hats.transform.widgets.ItemSelectionLinkWidget;

import java.util.Properties;

/**
 * 
 * ItemSelectionLinkWidgetBIDI extends from ItemSelectionLinkWidget
 *
 * 
 *
 */
public class ItemSelectionLinkWidgetBIDI extends ItemSelectionLinkWidget
{
	final private static String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.ItemSelectionLinkWidgetBIDI";
	
	public final static String CLASS_NAME = "com.ibm.hats.transform.widgets.BIDI.ItemSelectionLinkWidgetBIDI";

	/**
	 * These defaults hold only until drawHTML runs. When the code page read there is not 420, the
	 * swap flags and arabicOrientation keep these initial values.
	 */
	protected int codepage = 420;
	protected String screenOrientation = "ltr";
	protected boolean isSymmetricSwapping = false;
	protected boolean isNumericSwapping = false;
	protected String arabicOrientation = "null";
	protected String runtimertl = "null";
	protected String dirAttribute = "ltr";
	protected String dirMarker;
	protected String dir;
	
	public ItemSelectionLinkWidgetBIDI(
						ComponentElement[] componentElement,
						Properties settings)
	{
		super(componentElement, settings);
	
	}
	
	public void insertDir(HTMLElement tableElement)
	{
		tableElement.setDir(dirAttribute);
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
		// The marker is RLO for an rtl screen and LRO for any other orientation.
		dirMarker = screenOrientation.equals("rtl") ? "\u202e" : "\u202d";
		codepage = this.contextAttributes.getCodePage();
		if(codepage==420)
		{						
			isSymmetricSwapping = ((Boolean)this.getContextAttribute("symmetricSwapping")).booleanValue();
			isNumericSwapping = ((Boolean)this.getContextAttribute("numericSwapping")).booleanValue();
			arabicOrientation = (String)this.getContextAttribute("arabicOrientation");
			if(this.settings.containsKey("dirText"))
			{
				dir = screenOrientation.equals("ltr") ? "rtl" : "ltr";//will need to swap the direction for bdo.
			}
			else
				dir = screenOrientation;
		}
		
		//check if there is dir settings for the widget. if there is, reverse the screenOrientation and use it to set the dirAttribute. 
		//For ,dirText, we do not need to reverse the orientation of the widget
		if(this.settings.containsKey("dir") ^ this.settings.containsKey("dirWidget"))
			dirAttribute = screenOrientation.equals("rtl") ? "ltr" : "rtl";
		else
			if(screenOrientation.equals("rtl"))
				dirAttribute = "rtl";
			else
				dirAttribute = "ltr";
		
        return super.drawHTML();
     }
	
	/**
	 * Returns null for null input. Code page 420 text is converted with ArabicDataExchange, and
	 * non-420 text on an rtl screen is symmetric-swapped. The text is then reversed when dirText
	 * is set, prefixed with the marker and passed to HandleRTLReplacement.
	 */
	public String convertBidi(String in, boolean disableReordering)
	{
		if(in == null)
			return null;
		StringBuffer out;
				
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
		if(this.settings.containsKey("dirText"))
		{
			out =  HTMLWidgetUtilities.reverseWidget(out, false);
		}
		
		in = new StringBuffer().append(dirMarker).append(out.toString()).toString();
		
		return HTMLWidgetUtilities.HandleRTLReplacement(in, false);
	}
	 

	 /**
	  * Wraps the markup in a div carrying the current attribute, with the value unquoted: for rtl
	  * the result is <div dir=rtl>...</div>.
	  */
	 protected StringBuffer  addDir(StringBuffer s)
	 {
		 return new StringBuffer(new StringBuffer().append("<div dir=")
				 .append(this.dirAttribute).append(">")
				 .append(s).append("</div>").toString() 		
		 		);
	 }
	 
	 /**
	  * Answers from dirAttribute, not from the screen orientation, so a dir or dirWidget flip
	  * changes the result.
	  */
	 protected boolean is_rtl()
	 {
			return dirAttribute.equals("rtl");
	 }

}
