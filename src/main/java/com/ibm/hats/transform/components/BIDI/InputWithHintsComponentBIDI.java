/*
 * Sets up input-with-hints recognition for bidirectional screens by setting inherited orientation
 * flags before delegating to the base recognize. The constructor sets the right-to-left flag from
 * the screen's bidi services. The recognize method can then force it on from the context and mark
 * the component as reversed. The static addSwapChars builds a string that pairs each bracket with
 * its mirror after '|' separators.
 */
package com.ibm.hats.transform.components.BIDI;

import com.ibm.hats.transform.components.InputWithHintsComponent;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;

import java.util.Properties;

public class InputWithHintsComponentBIDI extends InputWithHintsComponent
{

    public InputWithHintsComponentBIDI( HsrScreen hostScreen )
	{
		super( hostScreen );

      HsrBidiServices hsrBidi = null;
      if (hostScreen != null)
      {
         hsrBidi = hostScreen.getHsrBidiServices();
      }
      // The inherited rtlScreen flag keeps its existing value when there is no screen or no bidi
      // services.
      if (hsrBidi != null)
         rtlScreen = hsrBidi.isRTLScreen() ||
                     hsrBidi.getRuntimeRtl();

   }

   public ComponentElement[] recognize( BlockScreenRegion region,
                                        Properties settings )

   {
      // Raised on every call, before the base recognition runs.
      BIDIInputFieldwithHints = true;

   	  String screenOrientation = (String)getContextAttribute("screen_orientation");
   	  // This can only turn right-to-left on. An "ltr" context value does not clear a flag the
   	  // constructor already set.
   	  if (screenOrientation != null && screenOrientation.equals("rtl")) {
   	  	rtlScreen = true;
   	  }

      // Only the presence of the "dir" key matters, not its value.
      if (settings.containsKey( "dir" ))
	      reverseComponent = true;

      return super.recognize( region, settings );
   }

   /**
    * Drops everything from the last '|' onward, then appends '|' plus the mirror of each bracket,
    * brace or angle bracket, in order. For example "(A)" has buffer length 3 and gives "(A)|)|("
    * with j = 4, so 7 chars are returned. "a|b" gives "a".
    */
   public static String addSwapChars(String text)
   {
    char[] buffer = text.toCharArray();
    char[] result = new char[3*buffer.length + 1];
    text.getChars(0, text.length(), result, 0);

    // Positions past the text are still '\0', so only a '|' inside the text can match. Scanning
    // from the end finds the last one.
    for (int i = result.length -1; i >= 0 ; i--)
    {
    	if (result[i] == '|')
    	{
    	  	String subStr = text.substring(0, i);
    		buffer = subStr.toCharArray();
    		result = new char[3*buffer.length + 1];
    		subStr.getChars(0, subStr.length(), result, 0);
    		break;
    	}
    }

    int j = 0;

    // Each bracket adds two chars, so at most 2n chars follow the n kept chars. The 3n+1 array
    // always has room.
    for (int k = 0; k < buffer.length; k++)
    {
        if (buffer[k]==')')
        {
            result[buffer.length+j] = '|';
            result[buffer.length +j+1]='(';
            j = j+2;
        }

        else
            if (buffer[k]=='(')
            {
                result[buffer.length + j] = '|';
                result[buffer.length + j+1]=')';
                j = j+2;
            }
            else
                if (buffer[k]=='>')
                {
                    result[buffer.length+j] = '|';
                    result[buffer.length +j+1]='<';
                    j = j+2;
                }
                else
                    if (buffer[k]=='<')
                    {
                        result[buffer.length + j] = '|';
                        result[buffer.length + j+1]='>';
                        j = j+2;
                    }
                    	else
               			    if (buffer[k]=='{')
               			    {
                    	        result[buffer.length+j] = '|';
                    	        result[buffer.length +j+1]='}';
                    	        j = j+2;
               			    }
                      		else
                      		    if (buffer[k]=='}')
                      		    {
                        	        result[buffer.length + j] = '|';
                        	        result[buffer.length + j+1]='{';
                        	        j = j+2;
                       		    }

    }
    // Only the kept text plus the j appended chars are returned, so unused trailing slots are cut
    // off.
    return new String(result, 0, buffer.length + j);
   }

}
