/*
 * Recognizes command lines, meaning input fields whose caption contains a configured token such as
 * the default "==>". It delegates field and caption recognition to InputComponent, always asking
 * for full, unstripped captions. It keeps only the elements whose caption holds one of the tokens.
 * On bidi screens it first rewrites each token and caption into mirrored or reordered forms using
 * swapBuffer and the three rtl flags. The caption is then kept or set to null according to the
 * caller's extractCaptions setting.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.BIDI.InputComponentElementBIDI;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This class can identify Command Lines on a 3270 screen, and optionally extract
 * captions.  "Command Line" is defined as a label followed by a token such as "==>".
 * When extracting captions, the token will be treated as the 
 * "end label" indicator (this can be modified via a design time property).
 */

public class CommandLineComponent
extends InputComponent {

  /** Standard 'class name' data member */
  public static final String CLASS_NAME = "com.ibm.hats.transforms.components.CommandLineComponent";

  /** Standard 'default values' data member */
  public static Properties defaults = (Properties)InputComponent.defaults.clone();
  
  /**
   * Start false and nothing in this class sets them, so on a bidi screen with these defaults every
   * branch guarded by them is skipped.
   */
  protected boolean isrtldisplay = false;
  protected boolean isrtltext = false;
  protected boolean isrtlcomponent = false;
  
  /**
   * Property key for the token list, whose default "==>" is added to this class's own copy of the
   * inherited defaults by the static block below.
   */
  public static final String PROPERTY_TOKEN = "token";
  static {
    defaults.put(PROPERTY_TOKEN, "==>");
  }  

  public CommandLineComponent (HsrScreen hostScreen) {
    super(hostScreen);
  }
  
  /**
   * Recognizes fields and captions on the screen and returns them as an array of
   * InputComponentElements.
   * @param screenRegion the region of the screen to identify components on
   * @param componentInfo properties pertaining to the component being used
   * @return an array of Command Line Components on the screen, or null if none were found
   **/
  public ComponentElement[]  recognize (BlockScreenRegion screenRegion, Properties componentInfo) {
    if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[]{screenRegion, componentInfo});} catch (Exception e) {}
    // The token property may carry several values, and each is tried in turn against every
    // caption; it falls back to "==>" when the caller gives none.
    String  [] tokens = CommonScreenFunctions.getMultipleValues(componentInfo.getProperty(PROPERTY_TOKEN, defaults.getProperty(PROPERTY_TOKEN)));
    // The caller's setting is read here, before the cloned properties force extractCaptions to
    // true for the super call.
    boolean extractCaptions = CommonScreenFunctions.getSettingProperty_boolean(componentInfo, "extractCaptions", true);
    // The super must always extract the captions without stripping them, so that the token
    // can be matched here; the caption is then kept or dropped according to the caller's setting.
    componentInfo = (Properties)componentInfo.clone();
    componentInfo.put("extractCaptions", "true");
    componentInfo.put("stripCaptions", "false");
    // Null or an empty array from the super falls through to the final null return.
    ComponentElement [] cea = super.recognize(screenRegion, componentInfo);
    if ((cea != null) && (cea.length > 0)){
      List ret = new ArrayList();
      for(int i = 0; i < cea.length; i++) {
        // Relies on the super returning InputComponentElement instances.
        InputComponentElement ice = (InputComponentElement)cea[i];
        // Elements without a caption can never match a token, so they are dropped from the result.
        if (ice.getCaption() != null){
          // Only the first matching token counts for an element, because each match breaks out of
          // this loop.
          for (int j=0; j<tokens.length; j++) {
        	// Keeps the configured token, because the bidi steps below overwrite tokens[j] in
        	// place and it must be restored after a match.
        	String tempToken = new String(tokens[j]);
        	String captionString = ice.getCaption().trim();
        	if (hostScreen.isBidi()) {
        		if (isrtlcomponent)  {
        			((InputComponentElementBIDI)ice).setRTLComponent(true);
        			// Builds the right-to-left form of the token by reversing it and mirroring its
        			// brackets, so "==>" becomes ">==" and then "<==".
        			tokens[j] = (new StringBuffer(tokens[j].trim())).reverse().toString();
        			char[] buffer = tokens[j].toCharArray();
        			swapBuffer(buffer);
        			tokens[j] = new String(buffer);            			
        		}
    			// swaptoken is the mirrored token, for example "==>" becomes "==<". It replaces
    			// the token when a left-to-right caption ends with it, or when a right-to-left
    			// caption starts with it.
    			char[] buffer = tokens[j].toCharArray();
				swapBuffer(buffer);
				String swaptoken = new String(buffer);
				if (!isrtlcomponent && (ice.getCaption().trim()).endsWith(swaptoken.trim())) {
					tokens[j] = swaptoken;
				}
				else {
					if (isrtlcomponent && (ice.getCaption().trim()).startsWith(swaptoken.trim()))
						tokens[j] = swaptoken;
				}
    			// For visual display of logical text, the token is first widened to its
    			// three-equals form if the caption has it. The caption is then rebuilt as text
    			// after the token, then the reversed and mirrored token, then text before it. For
    			// example, "Command ===>" becomes "<===Command ".
    			if (isrtldisplay && !isrtltext) {
    				if (tokens[j].equals("==>") && (captionString.indexOf("===>") != -1))
    					tokens[j] = "===>";
    				if (isrtlcomponent && tokens[j].equals("<==") && (captionString.indexOf("<===") != -1))
    					tokens[j] = "<===";
    				if (tokens[j].equals("==<") && (captionString.indexOf("===<") != -1))
    					tokens[j] = "===<";
    				if (isrtlcomponent && tokens[j].equals(">==") && (captionString.indexOf(">===") != -1))
       					tokens[j] = ">===";
    				int indextoken = captionString.indexOf(tokens[j]);	
        			if (indextoken != -1) {
        				String part1 = captionString.substring(0, indextoken);
            			String part2 = captionString.substring(indextoken+tokens[j].length());
            			String mycustomToken = (new StringBuffer(tokens[j])).reverse().toString();
            			char[] revbuffer = mycustomToken.toCharArray();
    					swapBuffer(revbuffer);
    					mycustomToken = new String(revbuffer);
               			captionString = new String(new StringBuffer().append(part2).append(mycustomToken).append(part1).toString());        			
        			}        				
    			}
    			// For logical right-to-left text on a non-visual display, a left-to-right
    			// component moves the reversed tail, from the token onward, to the front. For
    			// example, "Cmd ==>" becomes ">==Cmd ". A right-to-left component reverses the
    			// head up to the end of the token and moves it after the rest.
    			if (isrtltext && !isrtldisplay) {
    				if (tokens[j].equals("==>") && (captionString.indexOf("===>") != -1))
    					tokens[j] = "===>";
    				if (isrtlcomponent && tokens[j].equals("<==") && (captionString.indexOf("<===") != -1))
    					tokens[j] = "<===";
    				if (tokens[j].equals("==<") && (captionString.indexOf("===<") != -1))
    					tokens[j] = "===<";
    				if (isrtlcomponent && tokens[j].equals(">==") && (captionString.indexOf(">===") != -1))
       					tokens[j] = ">===";
    				
    				int index = captionString.indexOf(tokens[j]);	
        			if (index != -1) {
                 		if (!isrtlcomponent) {
                 			String part1 = captionString.substring(0, index);
                     		String part2 = captionString.substring(index);
                 			String part2buff = (new StringBuffer(part2)).reverse().toString();
                 			captionString = new String(new StringBuffer().append(part2buff).append(part1).toString());         			
                 		}
                 		else {
                 			String part1 = captionString.substring(0, index+tokens[j].length());
                     		String part2 = captionString.substring(index+tokens[j].length());
                 			String part1buff = (new StringBuffer(part1)).reverse().toString();
                 			captionString = new String(new StringBuffer().append(part2).append(part1buff).toString());         			
                 		}
        			}        				
    			}
    			HsrBidiServices hsrBidi = null;
    			if (hostScreen!=null)
    				hsrBidi= hostScreen.getHsrBidiServices();

    			// Final bracket mirroring of the caption. When the screen and runtime are both
    			// left-to-right, or symmetric swap is on, non-RTL text is mirrored if it contains
    			// ">=", "=<", ")=" or "=(".
    			if (hsrBidi != null && ((!hsrBidi.isRTLScreen() && !hsrBidi.getRuntimeRtl()) || hsrBidi.isSymmetricSwap())) {   				
    				if (!isrtltext) {
    					char[] swpbuffer = captionString.toCharArray();
    					if ((captionString.indexOf(">=") != -1) || (captionString.indexOf("=<") != -1) ||
    							(captionString.indexOf(")=") != -1) || (captionString.indexOf("=(") != -1)) {
    						swapBuffer(swpbuffer);
    						captionString = new String(swpbuffer);
    					}
    				}
    				else {
    					char[] swpbuffer = captionString.toCharArray();
    					if ((captionString.indexOf("<=") != -1) || (captionString.indexOf("=>") != -1) ||
    							(captionString.indexOf("(=") != -1) || (captionString.indexOf("=)") != -1)) {
    						captionString = new String(swpbuffer);
    					}
    				}
    			}
    			else {
    				// Otherwise the choice is inverted. RTL text is mirrored on ">=" style pairs,
    				// and other text is mirrored on "<=", "=>", "(=" or "=)".
    				if (isrtltext) {
    					char[] swpbuffer = captionString.toCharArray();
    					if ((captionString.indexOf(">=") != -1) || (captionString.indexOf("=<") != -1) ||
    							(captionString.indexOf(")=") != -1) || (captionString.indexOf("=(") != -1)) {
    						swapBuffer(swpbuffer);
    						captionString = new String(swpbuffer);
    					}
    				}
    				else {
    					char[] swpbuffer = captionString.toCharArray();
    					if ((captionString.indexOf("<=") != -1) || (captionString.indexOf("=>") != -1) ||
    							(captionString.indexOf("(=") != -1) || (captionString.indexOf("=)") != -1)) {
    						swapBuffer(swpbuffer);
    						captionString = new String(swpbuffer);
    					}                    				
    				}
    			}   			
        	}
            // The match is tested against the caption as the super returned it, not the rewritten
            // captionString, using the trimmed token.
            if (ice.getCaption().indexOf(tokens[j].trim()) != -1){                	
            	// The rewritten bidi caption replaces the original only when bidi services exist
            	// and captions are wanted; on other screens the unstripped super caption stays.
            	if (hostScreen.getHsrBidiServices() != null && hostScreen.isBidi() && extractCaptions) {
            		ice.setCaption(captionString);
            	}
            	if (!extractCaptions) {
            		ice.setCaption(null);
            	}
              ret.add(ice);
              // Restores the configured token so the next element starts from it; non-bidi screens
              // never change tokens, so no restore is needed there.
              if (hostScreen.isBidi())
              	tokens[j] = new String(tempToken);
              break;
            }
      		else {
      			// A right-to-left component on a bidi screen also matches when the caption starts
      			// with the token, which covers captions where the token now comes first.
      			if (hostScreen.isBidi()&& isrtlcomponent && (ice.getCaption().trim()).startsWith(tokens[j].trim())) {
          			if (extractCaptions) {
          				ice.setCaption(captionString);
          			} else {
          				ice.setCaption(null);            				
          			}
          			ret.add(ice);
              tokens[j] = new String(tempToken);
          			break;
          		}
          	}
          }
        }
      }
      if (ret.size() > 0){
        ComponentElement [] result = (ComponentElement[]) ret.toArray(new ComponentElement[ret.size()]);
        if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);} catch (Exception e) {}
        return result;
      }
    }
    if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null);} catch (Exception e) {}
    return null;
  }  
  
  /**
  * Returns the number of custom property pages for this component
  * @return the number of pages
  **/
  public int getPropertyPageCount() {
    return 1;
  }
   
  /**
  * Returns a collection of property objects for this component
  * @param iPageNumber the page number for the properties
  * @param properties object that supplies the properties needed
  * @param bundle resource bundle for internationalizing the text
  * @return vector of properties
  **/
  public Vector getCustomProperties (int iPageNumber, Properties properties, ResourceBundle bundle) {
    if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[]{new Integer(iPageNumber), properties, bundle});} catch (Exception e) {}
    Vector v = new Vector();
    // Token text property whose default is the "==>" set in this class's defaults.
    v.add(new HCustomProperty(PROPERTY_TOKEN, 0, bundle.getString("TOKEN"), true, null, null, defaults.getProperty(PROPERTY_TOKEN), null,
        "com.ibm.hats.doc.hats1161" ));	  
    v.add(HCustomProperty.new_Separator());
    HCustomProperty c;
    // new Boolean(String) is true only for "true", ignoring case, so an absent inherited default
    // shows as false.
    c = HCustomProperty.new_Boolean("extractCaptions", bundle.getString("Extract_field_caption"), new Boolean(defaults.getProperty("extractCaptions")), null, "com.ibm.hats.doc.hats1152");
    v.add(c);     
    c = HCustomProperty.new_Boolean("trimCaptions", bundle.getString("Trim_caption"), new Boolean(defaults.getProperty("trimCaptions")), null, "com.ibm.hats.doc.hats1156");
    // Makes trim captions depend on extract captions in the property editor.
    c.setParent("extractCaptions");
    v.add(c);     
    c = HCustomProperty.new_Boolean("clipInputFields", bundle.getString("Clip_to_selected_region"), new Boolean(defaults.getProperty("clipInputFields")), null, "com.ibm.hats.doc.hats1157");
    v.add(c);     
    if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", v);} catch (Exception e) {}
    return v;
  }
  
  /**
   * Overrides the inherited defaults so that this component can set its own defaults
   * @param iPageNumber This parameter is ignored here.  (this component only supports one page of properties).
   * @return the default properties for this component.
   */
	public Properties getDefaultValues(int iPageNumber) {
		// Returns a copy so edits by the caller never reach the shared static defaults.
		return (Properties)defaults.clone();
	}


	/**
	 * Swaps parentheses and angle brackets in the buffer with their mirrored counterparts.
	 * @param buffer the characters to mirror in place
	 */
	public void swapBuffer(char[] buffer){
		// Mirrors each bracket in place and leaves every other character alone, so "(==>" becomes
		// ")==<". Applying it twice restores the input, and an empty array is left unchanged.
		for(int k = 0; k<buffer.length; k++){
			switch(buffer[k]){
			case '(':
				buffer[k] = ')';
			break;
			case ')':
				buffer[k] = '(';
			break;
			case '<':
				buffer[k] = '>';
			break;
			case '>':
				buffer[k] = '<';
			break;    
			default: 
			break;   
			}
		}
	}
	
  
}
