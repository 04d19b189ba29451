/*
 * Renders function keys and list items as a table of buttons with caption cells for
 * bidirectional-text screens. drawHTML records the browser type, orientation and codepage
 * settings, then computes the text direction, the table direction and a matching cell alignment
 * before delegating to the superclass. insertDir applies the table direction, and the drawItem
 * overloads write each button cell by hand so the alignment can be added. Button values go through
 * disableReorder and captions through convertBidi, both reading the fields set in drawHTML.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FunctionKeyComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.ButtonElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.widgets.ButtonTableWidget;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;

import java.util.Properties;

public class ButtonTableWidgetBIDI extends ButtonTableWidget
{
	private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.ButtonTableWidgetBIDI";
	
	protected int codepage;
	protected String screenOrientation;	
	/**
	 * Either U+202E (right-to-left override) or U+202D (left-to-right override), depending on the
	 * screen orientation.
	 */
	protected String dirMarker = "";
	/**
	 * Whole attribute text, such as align="right", inserted directly into the button cell's
	 * opening tag.
	 */
	protected String align = "";
	protected String dirAttribute = "";
	protected String inStudio;
	
	protected boolean isSymmetricSwapping;
    protected boolean isNumericSwapping;
    protected String arabicOrientation;
    protected String dir;
	
    /**
     * Defaults to true; drawHTML sets the real value from the context.
     */
    protected boolean isIE = true;
    
	public ButtonTableWidgetBIDI(ComponentElement[] componentElement, Properties settings)
	{
		super(componentElement, settings);
	}	

	public StringBuffer drawHTML()
	{
		boolean inStudio = false;
		if( (contextAttributes instanceof StudioContextAttributes) && ((StudioContextAttributes)contextAttributes).isInStudio()){
			inStudio = true;
		}
		
		isIE= HTMLWidgetUtilities.isIE(contextAttributes);

		if (inStudio) {
			screenOrientation = (String)getContextAttribute("screen_orientation");
		} else {
			// At runtime the orientation comes from the context's runtime text orientation; a null
			// value throws in the String constructor.
			screenOrientation = new String(contextAttributes.getRuntimeTextOrientation());
		}

		dirMarker = (screenOrientation.equals("rtl")) ? "\u202E" : "\u202D";
		
		codepage = contextAttributes.getCodePage();
		// The Arabic settings are loaded only for codepage 420 and read only in that case.
		if (codepage == 420)
		{
			isSymmetricSwapping = ((Boolean) (getContextAttribute("symmetricSwapping"))).booleanValue();
			isNumericSwapping = ((Boolean) (getContextAttribute("numericSwapping"))).booleanValue();
			arabicOrientation = (String)getContextAttribute("arabicOrientation");
		}

		// Unlike the radio-button widget, dir is set for every codepage here.
		if (settings.containsKey("dirText"))
			dir = (screenOrientation.equals("ltr")) ? "rtl" : "ltr";
		else
			dir = screenOrientation;

		// When exactly one of "dir" and "dirWidget" is set, both the direction and the alignment
		// are flipped; for example, an "rtl" screen gets dir "ltr" and align="left".
		if (settings.containsKey("dir") ^ settings.containsKey("dirWidget")) {			
			if (screenOrientation.equals("rtl"))			{
				dirAttribute = "ltr";
				align = "align=\"left\"";
			} else {
				dirAttribute = "rtl";
				align = "align=\"right\"";
			}
		} else {
			dirAttribute = screenOrientation;
			if (screenOrientation.equals("rtl")) {
				align = "align=\"right\"";
			} else {
				align = "align=\"left\"";
			}
		}

		StringBuffer buffer = super.drawHTML();

		return buffer;
	}
	
	/**
	 * Sets the table's direction to the value chosen in drawHTML.
	 */
	public void insertDir(HTMLElement tableElement) 
	{
		tableElement.setDir(dirAttribute);
	}	

	/*
	 * drawItem (FunctionKeyComponentElement fkce)
	 * 
	 * Renders the function key as a button in an aligned table cell, followed by a cell
	 * holding its caption.
	 */
	protected void drawItem(FunctionKeyComponentElement fkce, StringBuffer buffer)
	{  
		htmlElementFactory.createGenericElement("td", "tableCell");

		HTMLElement labeltd = htmlElementFactory.createGenericElement("td", "tableCaptionCell");
		
		ButtonElement element = htmlElementFactory.createButton(fkce);
		// The button label goes through disableReorder, while the caption cell uses convertBidi.
		element.setValue(disableReorder(fkce.getItem()));
		// Browsers other than Internet Explorer get a CSS bidi-override in the screen's direction
		// on the button.
		if (!isIE){
			element.appendStyle(new StringBuffer().append("unicode-bidi: bidi-override; direction: ").append(screenOrientation).toString());
		}

		// The button cell is written by hand so that the alignment can be added
		buffer.append(new StringBuffer().append("<td ").append(align).append(" >").toString());
		element.render(buffer);
		buffer.append("</td>");		
		labeltd.render(buffer);
		HTMLWidgetUtilities.renderCaption(convertBidi(fkce.getCaption().trim()), htmlElementFactory,buffer);
		labeltd.renderEndTag(buffer);
		
	}
	
	 /*
	  * drawItem(ListItemComponentElement lice)
	  * 
	  * Renders the list item as a button in an aligned table cell, followed by a cell
	  * holding its description. Placeholder items render two empty cells.
	  */
	 protected void drawItem(ListItemComponentElement lice, StringBuffer buffer, Properties settings)
     {  
		HTMLElement labeltd = htmlElementFactory.createGenericElement("td", "tableCaptionCell");
		
		// Placeholder items render a non-breaking space in both cells, so the table's columns stay
		// aligned.
		if (lice.type() == ComponentElement.type("com.ibm.hats.transform.elements.PlaceholderListItemComponentElement") ){
			HTMLElement td = htmlElementFactory.createGenericElement("td", "tableCell");
     		td.render(buffer);
     		buffer.append("&nbsp;");
     		td.renderEndTag(buffer);
     		labeltd.render(buffer);
     		buffer.append("&nbsp;");
     		labeltd.renderEndTag(buffer);
        }else{	
     		ButtonElement element = htmlElementFactory.createButton(lice);
     		element.setValue(disableReorder(lice.getItem()));  
			if (!isIE){
				element.appendStyle(new StringBuffer().append("unicode-bidi: bidi-override; direction: ").append(screenOrientation).toString());
			}

     		buffer.append(new StringBuffer().append("<td ").append(align).append(" >").toString());
			element.render(buffer);
			buffer.append("</td>");		
			labeltd.render(buffer);
			HTMLWidgetUtilities.renderCaption(convertBidi(lice.getDescription().trim()), htmlElementFactory,buffer);
			labeltd.renderEndTag(buffer);			
		}	
     }

	/**
	 * Builds a button value in a fixed order: symmetric swap (non-420 codepages on "rtl" screens
	 * only), optional "dirText" reversal, then the marker plus the Arabic exchange for 420. For
	 * example, on an "rtl" screen with codepage 424 and no "dirText", the label is swapped and
	 * prefixed with U+202E.
	 */
	private String disableReorder(String in)
	{
		if (in == null) return null;
		
		StringBuffer out = new StringBuffer(in);

		/*
		 * Handle symmetric swapping
		 */
		if ( ((codepage != 420) && (screenOrientation.equals("rtl"))) ) // RTL widget processing
		{
			HTMLWidgetUtilities.doSymSwap(out);
		}

		if (settings.containsKey("dirText")) {
			out = HTMLWidgetUtilities.reverseWidget(out, false);
		}

		String ret;
		if (codepage == 420) {
			ret = new StringBuffer().append(dirMarker).append(HTMLElementBIDIFactory.ArabicDataExchange(out.toString(), dir.equals("ltr"), arabicOrientation, dir.equals("rtl") && !isSymmetricSwapping, dir.equals("rtl") && isNumericSwapping, settings.containsKey("dirText"), contextAttributes)).toString();
		} else {
			ret = new StringBuffer().append(dirMarker).append(out.toString()).toString();
		}

		// The RTL replacement is applied last, after the marker has been added.
		return HTMLWidgetUtilities.HandleRTLReplacement(ret,false);
	}
	
	/**
	 * The Arabic exchange runs before the shared conversion, which gets disableReordering set to
	 * true together with the marker and orientation.
	 */
	public String convertBidi(String in) 
	{		
		if (in == null) return null;

		if (codepage == 420) {
			in = HTMLElementBIDIFactory.ArabicDataExchange(in, dir.equals("ltr"), arabicOrientation, dir.equals("rtl") && !isSymmetricSwapping, dir.equals("rtl") && isNumericSwapping, settings.containsKey("dirText"), contextAttributes);
		}
		
		return HTMLWidgetUtilities.convertBidi(in, contextAttributes, true, dirMarker, settings, screenOrientation, codepage);
	}
	

	
}
