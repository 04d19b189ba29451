package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.widgets.FieldWidget;

import java.util.Properties;

/**
 * 
 * FieldWidgetBIDI extends from FieldWidget and extends its properties_array
 *  
 *
 */
public class FieldWidgetBIDI extends FieldWidget
{
	private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.FieldWidgetBIDI";
	  
	protected String screenOrientation;
    // runtime specific code here.
    protected String runtimertl = null;
    protected boolean isruntime = false;
    
	/**
	 * constructor
	 * @param componentElement the component (screen field) from which we are deriving a widget
	 * @param settings the set of user-defined/default settings to be used by the widget
	 */
	public FieldWidgetBIDI( 
							ComponentElement[] componentElement,
							Properties settings)
	{
		super(componentElement, settings);
	}

	/** renders the output of this widget */

	 public StringBuffer drawHTML ()	
     {
        // defines the screen's orientation
        codepage = contextAttributes.getCodePage();
    
        // The context must supply a String screen_orientation and Boolean symmetricSwapping and
        // numericSwapping; a missing entry throws here before anything renders.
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
              if (!(contextAttributes instanceof com.ibm.hats.transform.context.StudioContextAttributes)) {
                  // this is runtime
        
                  isruntime = true;
                  
              } else 
              if       
               (!(((com.ibm.hats.transform.context.StudioContextAttributes)contextAttributes).isInStudio())) {
                  // this is runtime
          
                  isruntime = true;
              }
          }        

        isInsideVCTView = contextAttributes.isInVCTContext();
        isLinuxRuntime = contextAttributes.isInLinuxOS();
        
        dir = new String("");
        // At runtime the runtime text orientation decides the direction, otherwise the screen
        // orientation does; runtimertl must be non-null when isruntime is true.
        if (isruntime)
            dir = new String(runtimertl);
        else
            dir = new String(screenOrientation);
        
        // dirText flips only the text direction, so an "rtl" base gives "ltr" text while dir keeps
        // the base value.
        if(this.settings.containsKey("dirText")) 
        	dirText = dir.equals("ltr") ? "rtl" : "ltr";
        else
        	dirText = new String(dir);
          
        //need a variable to determine whether the screen is RTL before overriding the dir attribute
        ScreenOrient = dir.equals("ltr") ? "ltr" : "rtl";
        // dirWidget flips the widget direction itself, after ScreenOrient has captured the
        // unflipped value.
        if(this.settings.containsKey("dirWidget"))
        {
        	dir = dir.equals("ltr") ? "rtl" : "ltr";            
        }
        /* we need to reverse the widget orientation if one of these properties are set,
         * reverse the widget orientation so the HTML renders BIDI*/
        if(this.settings.containsKey("dirText") ^ this.settings.containsKey("dirWidget"))
        {
        	// Exclusive or: setting both dirText and dirWidget cancels out and leaves reversed
        	// unchanged.
        	reversed = true;
        }

        // All fields above must be set before the superclass renders, since it reads them.
        return super.drawHTML();
     }    
}
