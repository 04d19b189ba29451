/*
 * Renders a horizontal bar graph as an img tag and adapts its labels and values for bidirectional
 * screens. drawHTML sets the screen orientation, the override marker and, for code page 420, the
 * swapping flags and dir before it paints the image through HorizontalBarGraph. The label getters
 * and convertToValue, which the graph can call, read that state. The tag points at the painted
 * file under the virtual image path.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.graph.HorizontalBarGraph;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hats.transform.widgets.HorizontalBarGraphWidget;

import java.io.File;
import java.util.Properties;

public class HorizontalBarGraphWidgetBIDI extends HorizontalBarGraphWidget
{	
	final private static String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.HorizontalBarGraphWidgetBIDI";
	
	protected int codepage;
	protected String screenOrientation;
	protected String dirMarker;
	protected boolean isSymmetricSwapping;
	protected boolean isNumericSwapping;
	protected String arabicOrientation;
	protected String dir;
	
	/**
	 * dirMarker is one of these two Unicode override characters: RLO for an rtl screen and LRO for
	 * any other orientation.
	 */
	private static final String LRO="\u202D"; // Left to right overide 
	private static final String RLO="\u202E"; // Right to left overide 
	
	public HorizontalBarGraphWidgetBIDI(ComponentElement[] componentElement, Properties settings)
	{		
		super(componentElement, settings);
	}
	

    public StringBuffer drawHTML ()
    {		
    	boolean inStudio = false;
    	
        // Only a studio context that reports being in the studio uses screen_orientation. Every
        // other context reads runtimeRTL.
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
    		screenOrientation = new String ((String)getContextAttribute("runtimeRTL"));
        }    	
    	dirMarker = screenOrientation.equals("rtl") ? RLO : LRO;
    	
		codepage = this.contextAttributes.getCodePage();
		// The swapping flags, arabicOrientation and dir are set only for code page 420, and only
		// the 420 branch of the private convertBidi reads dir.
		if(codepage==420)
		{
			isSymmetricSwapping = ((Boolean)this.getContextAttribute("symmetricSwapping")).booleanValue();
			isNumericSwapping = ((Boolean)this.getContextAttribute("numericSwapping")).booleanValue();
			arabicOrientation = (String)this.getContextAttribute("arabicOrientation");
			
				if(this.settings.containsKey("dirText"))
				{
					dir = screenOrientation.equals("ltr") ? "rtl" : "ltr";
				}
				else
				{
					dir = screenOrientation;
				}
		}
		
		StringBuffer screen = new StringBuffer();
		HorizontalBarGraph hbg = new HorizontalBarGraph(this, settings);	
		
		// With numeric swapping on code page 420, the graph gets the orientation with a swap
		// suffix, so rtl is passed as rtlswap.
		if(codepage==420 && isNumericSwapping)
		{
			hbg.setScreenOrientation(screenOrientation + "swap");
		}
		else
		{				
			hbg.setScreenOrientation(screenOrientation);
		}
		File imagefile =  hbg.paintJPG("HorizontalBarGraph");		
			
		// If there is no virtual image path, src is written empty instead of naming the painted
		// file.
		String imagePathName = this.getVirtualImagePathName();	
		String alternateText = getAlternateText ();			
		String alternateTextAttribute = "";					
		if (alternateText != null)
		{
			alternateTextAttribute = new StringBuffer().append("alt=\"").append (getAlternateText ()).append("\"").toString ();
		}
        
		screen.append(new StringBuffer().append("<img src=\"")
						.append((imagePathName!=null)?new StringBuffer(imagePathName).append("/").append(imagefile.getName()).toString():"")
						.append("\" "+alternateTextAttribute+" />").toString());
        return screen;
     }
    
    /**
     * With reordering disabled, the caption is prefixed with the screen's marker; otherwise LRO is
     * appended after it.
     */
    public String convertBidi(String caption, boolean disableReordering) {
        if (disableReordering)
        	return new StringBuffer().append(this.dirMarker).append(caption).toString();
        else        	
        	return new StringBuffer().append(caption).append(LRO).toString();
    }
    
    /**
     * Code page 420 text first goes through ArabicDataExchange with dir and the swap flags. Text
     * for every code page then goes to the shared converter with reordering disabled and the
     * screen's marker.
     */
    private String convertBidi(String in) {    	    		
    	if (this.codepage == 420)
		{
			in = HTMLElementBIDIFactory.ArabicDataExchange(in,
						dir.equals("ltr"),
						this.arabicOrientation,
						dir.equals("rtl") && isSymmetricSwapping == false,
						dir.equals("rtl") && isNumericSwapping,
						this.settings.containsKey("dirText"),
						this.contextAttributes);
		}  	         	   
   return  HTMLWidgetUtilities.convertBidi(in, this.contextAttributes, true, this.dirMarker, this.settings,this.screenOrientation, this.codepage);		   
    	                     
    }
    public String[] getDataSetLabels() {
    	String[] bidiLabels = super.getDataSetLabels();
    	if(bidiLabels != null && bidiLabels.length >0) {
    		// Labels are converted in place only when the first label neither starts with
    		// dirMarker nor ends with LRO. An array whose first label already carries such a
    		// marker is returned as it is.
    		if ((!bidiLabels[0].startsWith(this.dirMarker))&& (!bidiLabels[0].endsWith(LRO))) {
    			for (int i = 0; i<bidiLabels.length; i++)
    				bidiLabels[i] = this.convertBidi(bidiLabels[i]);    
    		}  			
    	}
    	return bidiLabels;
    }
    
    public String[] getDataPointLabels() {
    	String[] bidiLabels = super.getDataPointLabels();
    	if(bidiLabels != null && bidiLabels.length >0) {
    		// The test here is looser: dirMarker anywhere in the first label stops the whole array
    		// from being converted.
    		if (bidiLabels[0].indexOf(this.dirMarker)<0) {
    			for (int i = 0; i<bidiLabels.length; i++)
    				bidiLabels[i] = this.convertBidi(bidiLabels[i]);    
    		}  			
    	}
    	return bidiLabels;
    }
        

	protected double convertToValue(String rawData)
	{
		if(codepage == 420)
		{
			// Characters 1632 through 1641 are shifted down by 1584, so 1632 becomes 48 ('0') and
			// 1641 becomes 57 ('9'). The superclass then parses them as ASCII digits.
			char[] ch = rawData.toCharArray();
			for(int i=0; i < ch.length; i++)
			{
				// Converting Arabic Indic Digits to Arabic Digits. 
				if((ch[i] >= (char)1632) && (ch[i] <= (char)1641))
				{
					ch[i] = (char)((int)ch[i] - (int)1584);
				}				
			}
			rawData = new String(ch);
		}
		return super.convertToValue(rawData);
		
	} 
}
