/*
 * Renders label text for bidirectional screens. Each selection is wrapped in a bdo element with
 * the screen direction, or on Linux prefixed with an override marker instead. The constructor
 * reads trim, style class and style from the settings. drawHTML then captures the code page,
 * orientations, swapping flags and runtime state and sets dirWidget before the superclass render
 * calls drawSelection, which uses those fields.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.TextComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hats.transform.widgets.LabelWidget;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Properties;

/** BIDI label widget.
	The text is wrapped in an HTML 'bdo' element, or prefixed with a direction marker on Linux */
public class LabelWidgetBIDI extends LabelWidget
{
final private static String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.LabelWidgetBIDI";
  
protected HTMLElementFactory htmlFactory = null;

protected String screenOrientation;
protected boolean isSymmetricSwapping;
protected boolean isNumericSwapping;
protected String arabicOrientation = null;
  
		// runtime specific code here.
		protected String runtimertl = null;
		protected boolean isruntime = false;
		
		protected String ScreenOrient = null;
		protected boolean isLinuxRuntime = false;
		protected String dir = null;
		
    /** Box property - determines whether the data associated with this component should be trimmed */
    public final static String PROPERTY_TRIM = "trim";
	

  public LabelWidgetBIDI(
                        ComponentElement[] componentElement,
                         Properties settings)
  {
    super(componentElement, settings);
    
    if (settings != null)
    {
      // trim defaults to false when the setting is absent; styleClass and style stay null if their
      // properties are missing.
      trim = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_TRIM, false);
      styleClass = settings.getProperty (com.ibm.hats.transform.widgets.HTMLWidgetUtilities.getStyleClassPropertyName ("label"));
      style = settings.getProperty("style");
    }
    
  }
  
	public StringBuffer drawHTML()	{
		htmlFactory = HTMLElementFactory.newInstance(this.contextAttributes, this.settings);
        codepage = this.contextAttributes.getCodePage();
    
        screenOrientation = new String((String)contextAttributes.get("screen_orientation"));
        isSymmetricSwapping = ((Boolean)contextAttributes.get("symmetricSwapping")).booleanValue();
        isNumericSwapping = ((Boolean)contextAttributes.get("numericSwapping")).booleanValue();
  		if (contextAttributes.get("arabicOrientation") != null)
  		{
  			arabicOrientation = new String(((String)contextAttributes.get("arabicOrientation")));
  		}
  		//get the runtimertl
  		runtimertl = contextAttributes.getRuntimeTextOrientation();
  		// are we in runtime?
  		  if (! contextAttributes.isScriptingDisabled()) {            
  			  // Runtime means scripting is enabled and the context either is not a studio context
  			  // or is a studio context that is not in the studio. With scripting disabled,
  			  // isruntime is left as it was.
  			  if (!(contextAttributes instanceof com.ibm.hats.transform.context.StudioContextAttributes)) {
  				  // this is runtime
  				  isruntime = true;
  			  } else if       
  			  (!(((com.ibm.hats.transform.context.StudioContextAttributes)contextAttributes).isInStudio())) {
  				  // this is runtime
  				  isruntime = true;
  			  }
  		  }
  		isLinuxRuntime = contextAttributes.isInLinuxOS();
		dir = new String("");
		// At runtime the direction comes from getRuntimeTextOrientation; otherwise it comes from
		// screen_orientation.
		if (isruntime) 
			dir = new String(runtimertl);		
		else
			dir = new String(screenOrientation);		
		// ScreenOrient holds the direction before any dirText flip and maps anything other than
		// ltr to rtl. It drives the bdo direction and the Linux marker, while the possibly flipped
		// dir drives the text conversion.
		ScreenOrient = dir.equals("ltr") ? "ltr" : "rtl";
		if (settings.containsKey("dirText"))
			dir = dir.equals("ltr") ? "rtl" : "ltr";		
		dirWidget = new String(dir);
		return super.drawHTML();
	}
		
	protected void drawSelection(TextComponentElement tce, StringBuffer buffer) {
			// reorder the string
			String line = tce.getText();
			if (codepage == 420) {				
				line = HTMLElementBIDIFactory.ArabicDataExchange(line, dir.equals("ltr"), arabicOrientation, dir.equals("rtl") && isSymmetricSwapping == false, dir.equals("rtl") && isNumericSwapping, settings.containsKey("dirText"), contextAttributes);
			}
			// Code pages 424 and 803 get symmetric swapping, and only on an rtl screen.
			if ((codepage == 424 || codepage == 803)
					&& ScreenOrient.equals("rtl")) {
				StringBuffer temp = new StringBuffer(line);
				HTMLWidgetUtilities.doSymSwap(temp);
				line = temp.toString();
			}
			HTMLElement bdoElement = new HTMLElement("bdo");
			StringBuffer temp = new StringBuffer(line);
			if (settings.containsKey("dirText"))
				temp = HTMLWidgetUtilities.reverseWidget(temp, false);
			temp =HTMLWidgetUtilities.HandleRTLReplacement(temp, true);
			line = temp.toString();
			// On Linux the text is prefixed with RLO or LRO and no bdo is written. Elsewhere the
			// bdo start tag is rendered before the superclass draws the text and the end tag after
			// it, so the label sits inside the bdo.
			if (isLinuxRuntime) {  
				line = ScreenOrient.equals("rtl") ? new String("\u202e"+line) : new String("\u202d"+line) ;
			} else {
				bdoElement.setAttribute("dir", ScreenOrient);				
				bdoElement.render(buffer);
			}
			super.drawSelection(new TextComponentElement(line), buffer);
			if (!isLinuxRuntime) {
				bdoElement.renderEndTag(buffer);
			}			
	}	
}
