/*
 * Renders function keys, list items and URL links for bidirectional-text screens. drawHTML reads
 * orientation, swapping and codepage values from the context into fields and settles the link
 * direction (dir), the text direction (dirText) and a normalized screen direction before
 * delegating to the superclass renderer. The drawItem overloads read those fields, so drawHTML
 * must run before any of them. Each overload takes the link text through the same steps: a
 * codepage-specific conversion, an optional reversal, then a wrap in a bdo element or, on Linux, a
 * leading Unicode direction override character.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FunctionKeyComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.URLComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.LinkElement;
import com.ibm.hats.transform.widgets.BasicLinkWidget;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hsr.screen.HsrBidiServices;

import java.util.Properties;

public class BasicLinkWidgetBIDI extends BasicLinkWidget 
{
	private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.BasicLinkWidgetBIDI";

	// Bidi Specific data	
	protected String screenOrientation;
	/**
	 * Symmetric and numeric swapping flags are read from the context and only take effect in the
	 * Arabic data exchange when the text direction is "rtl".
	 */
	protected boolean isSymmetricSwapping;
	protected boolean isNumericSwapping;
	protected String arabicOrientation = null;
	protected HTMLElementBIDIFactory htmlElementBIDIFactory = null;
	/**
	 * Text orientation reported by the runtime; used as the direction when rendering outside the
	 * studio.
	 */
	protected String runtimertl = null;
	protected boolean isruntime = false;
	/**
	 * Always "ltr" or "rtl", taken from dir before the "dir"/"dirWidget" flip, so it keeps the
	 * screen's own direction.
	 */
	protected String ScreenOrient = null;
	protected boolean isLinuxRuntime = false;
    /**
     * Direction used for converting link text; the opposite of the screen direction when the
     * "dirText" setting is present.
     */
    protected String dirText = null;	
    
	public BasicLinkWidgetBIDI(ComponentElement[] componentElement, Properties settings)
	{
		super(componentElement, settings);
	}	
	
	public StringBuffer drawHTML()
	{
		// A fresh factory is built on every render so it picks up the current CSS mapping and
		// style overrides from settings.
		htmlElementBIDIFactory = new HTMLElementBIDIFactory(contextAttributes, settings);
		htmlElementBIDIFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));
		htmlElementBIDIFactory.setStyleOverrides(settings.getProperty("style"));
		
		codepage = contextAttributes.getCodePage();
		
		// Both screen_orientation and the two swapping Booleans must be in the context; a missing
		// one throws a NullPointerException here.
		screenOrientation = new String ((String) (contextAttributes.get("screen_orientation")));
		isSymmetricSwapping =((Boolean) (contextAttributes.get("symmetricSwapping"))).booleanValue();
		isNumericSwapping =  ((Boolean) (contextAttributes.get("numericSwapping"))).booleanValue();
		if (contextAttributes.get("arabicOrientation") != null)		
			arabicOrientation = new String ((String) (contextAttributes.get("arabicOrientation")));
		
		runtimertl = contextAttributes.getRuntimeTextOrientation();
		
		// Counts as runtime only when scripting is enabled and the context is not a studio context
		// that is in the studio.
		if (!contextAttributes.isScriptingDisabled() && ( !(contextAttributes instanceof StudioContextAttributes) || !((StudioContextAttributes)contextAttributes).isInStudio()) )
		{
		   isruntime = true;
		}
		
		isLinuxRuntime = contextAttributes.isInLinuxOS();
		
		dir = new String("");
		
		// Runtime rendering follows the runtime orientation, studio rendering follows the screen
		// orientation.
		if (isruntime) //Running in Runtime
		{
			dir = new String(runtimertl);
		}
		else
		{
			dir = new String(screenOrientation);
		}
		
		// Any value other than "ltr" is treated as right-to-left.
		ScreenOrient = (dir.equals("ltr")) ?  "ltr" :  "rtl";
		
		// dirText is derived from dir before the flip below, so the flip changes only the widget
		// direction, not the text conversion.
		if (settings.containsKey("dirText"))
		   {
			   dirText = (dir.equals("ltr")) ? "rtl" : "ltr";
		   }
		   else
		   {
			   dirText = new String(dir);
		   }

		// The XOR flips dir only when exactly one of "dir" and "dirWidget" is set; for example,
		// dir "rtl" with only "dirWidget" becomes "ltr", while having both keys leaves it "rtl".
		if (settings.containsKey("dir") ^ settings.containsKey("dirWidget")) {
			dir = (dir.equals("ltr")) ?  "rtl" :  "ltr";
		}
       
		return super.drawHTML();
	}
	
	/**
	 * Function-key link: the text is the full caption, the key token or the caption alone,
	 * depending on captionType.
	 */
	protected void drawItem(FunctionKeyComponentElement fkce, StringBuffer buffer)
	{
		// Turn the component into a link element
		LinkElement element = htmlElementBIDIFactory.createLink(fkce);
		String BIDItext = null;

		// Process the screen text, which should be the "caption", "token" or "both"
		if (captionType.equalsIgnoreCase("BOTH"))
			BIDItext = new String(fkce.getFullCaption().trim());
		else if (captionType.equalsIgnoreCase("TOKEN"))
			BIDItext = new String(fkce.getItem());
		else
			BIDItext = new String(fkce.getCaption().trim());
		
		// The Arabic exchange gets swapping options only when the text direction is "rtl", and is
		// told whether the "dirText" reversal is requested.
		if (codepage == 420) 
			BIDItext = HTMLElementBIDIFactory.ArabicDataExchange(BIDItext, dirText.equals("ltr"), arabicOrientation, dirText.equals("rtl") && !isSymmetricSwapping, dirText.equals("rtl") && isNumericSwapping, settings.containsKey("dirText"), contextAttributes);
		
		if ((codepage == 424) || (codepage == 803))
		{		
			// For codepages 424 and 803, mirrored characters are swapped only on right-to-left
			// screens.
			if (ScreenOrient.equals("rtl"))
			{
			   StringBuffer temp = new StringBuffer(BIDItext);
			   HTMLWidgetUtilities.doSymSwap(temp);
			   BIDItext =temp.toString();
			}
		}
		
		HTMLElement bdoElement = new HTMLElement("bdo");
		
		// Reversal runs after the codepage conversion, so it reverses the already-converted text.
		if (settings.containsKey("dirText"))
        {
			BIDItext = HTMLWidgetUtilities.reverseWidget(BIDItext,false).toString();
        }
		
		BIDItext = HTMLWidgetUtilities.HandleRTLReplacement(BIDItext,true);
		 
		 // On Linux the text is prefixed with U+202E (right-to-left override) or U+202D
		 // (left-to-right override) and no bdo element is written; elsewhere the bdo tag opens
		 // before the link.
		 if(isLinuxRuntime)
		 {
			 BIDItext = (ScreenOrient.equals("rtl")) ?
			    		new String("\u202E" + BIDItext)	:   new String("\u202D" + BIDItext);   
		 }
		 else
		 {
			 bdoElement.setAttribute("dir",ScreenOrient);
			 bdoElement.render(buffer);
		 }
		 element.setContent(BIDItext);

		 element.render(buffer);
		 element.renderEndTag(buffer);
		 
		 // Closes the bdo element opened above, so the link stays nested inside it.
		 if(!isLinuxRuntime)
		 {
			 bdoElement.renderEndTag(buffer);
		 }
	}

	/*
	 * drawItem (ListItemComponentElement lice)
	 * 
	 * Creates a link element from the ListItemComponent that is passed in and renders it,
	 * with its BIDI text handling, to the buffer.
	 */
	protected void drawItem(ListItemComponentElement lice, StringBuffer buffer)
	{
		// Turn the component into a link element
		LinkElement element = htmlElementBIDIFactory.createLink(lice);
		// Same pipeline as the function-key overload, except that the default caption is the item
		// description.
		String BIDItext = null;
		
		// Process the screen text, which should be the "caption", "token" or "both"
		if (captionType.equalsIgnoreCase("BOTH"))
			BIDItext= new String(lice.getFullCaption().trim());
		else if (captionType.equalsIgnoreCase("TOKEN"))
			BIDItext = new String(lice.getItem());
		else
			BIDItext = new String(lice.getDescription().trim());
				
		if (codepage == 420) 
		   BIDItext = HTMLElementBIDIFactory.ArabicDataExchange(BIDItext, dirText.equals("ltr"), arabicOrientation, dirText.equals("rtl") && !isSymmetricSwapping, dirText.equals("rtl") && isNumericSwapping, settings.containsKey("dirText"), contextAttributes);

		if ((codepage == 424) || (codepage == 803))
		{		
			if (ScreenOrient.equals("rtl"))
			{
			   StringBuffer temp = new StringBuffer(BIDItext);
			   HTMLWidgetUtilities.doSymSwap(temp);
			   BIDItext =temp.toString();
			}
		}
		
		HTMLElement bdoElement = new HTMLElement("bdo");		
		 
	    if (settings.containsKey("dirText"))
	        {
	        	 BIDItext = HTMLWidgetUtilities.reverseWidget(BIDItext,false).toString();
	        }
	    
		BIDItext = HTMLWidgetUtilities.HandleRTLReplacement(BIDItext,true);
		 
		 if(isLinuxRuntime)
		 {
			 BIDItext = (ScreenOrient.equals("rtl")) ?
			    	new String("\u202E" + BIDItext)	: new String("\u202D" + BIDItext);
		 }
		 else
		 {
			 bdoElement.setAttribute("dir",ScreenOrient);
			 bdoElement.render(buffer);
		 }

		 element.setContent(BIDItext);
		 element.render(buffer);
		 element.renderEndTag(buffer);
		 		 
		 if(!isLinuxRuntime)
		 {
             bdoElement.renderEndTag(buffer);
		 }
	}

	/*
	 * drawItem(URLComponentElement urlce, StringBuffer buffer)
	 * Draws the url component to the html stream
	 */
    protected void drawItem(URLComponentElement urlce, StringBuffer buffer)
	{
		// URL link: both the visible content and the href are converted, but with different steps.
		LinkElement element =htmlElementBIDIFactory.createLink(urlce);
		String strHref = element.getHref();
        
		String strContent = element.getContent();
        
		HsrBidiServices hsrBidi = contextAttributes.getHsrBidiServices();
        
		// For codepage 420 the Arabic exchange is applied to the href as well as the content.
		if ( codepage == 420) {
           strContent =  HTMLElementBIDIFactory.ArabicDataExchange(strContent, dirText.equals("ltr"),
                    arabicOrientation, dirText.equals("rtl") && !isSymmetricSwapping,
                    dirText.equals("rtl") && isNumericSwapping, settings.containsKey("dirText"), contextAttributes);
        
           strHref =  HTMLElementBIDIFactory.ArabicDataExchange(strHref, dirText.equals("ltr"),
                    arabicOrientation, dirText.equals("rtl") && !isSymmetricSwapping,
                    dirText.equals("rtl") && isNumericSwapping, settings.containsKey("dirText"), contextAttributes);
		}

		// When bidi services exist, the href is turned from visual to logical order using the
		// screen orientation, not the runtime one.
		if (hsrBidi != null)
		{
			strHref = hsrBidi.convertVisualToLogical(strHref, screenOrientation.equals("ltr"), true, true);
		}
		
		// Symmetric swapping and reversal touch only the content, leaving the href as converted
		// above.
		if ((codepage == 424) || (codepage == 803))
		{		
			if (ScreenOrient.equals("rtl"))
			{
			   StringBuffer temp = new StringBuffer(strContent);
			   HTMLWidgetUtilities.doSymSwap(temp);
			   strContent =temp.toString();
			}
		}
		
		HTMLElement bdoElement = new HTMLElement("bdo");
		
		if (settings.containsKey("dirText"))
        {
        	 strContent = HTMLWidgetUtilities.reverseWidget(strContent,false).toString();
        }
	
		strContent = HTMLWidgetUtilities.HandleRTLReplacement(strContent,true);
		
	    // Unlike the other overloads, this one writes the bdo wrapper on every platform, Linux
	    // included.
	    bdoElement.setAttribute("dir",ScreenOrient);
        bdoElement.render(buffer);
        
        element.setContent(strContent);
 		element.setHref(strHref);

 		element.render(buffer);
 		element.renderEndTag(buffer);
 		bdoElement.renderEndTag(buffer);
	}
	
}
