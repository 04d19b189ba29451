/*
 * Adjusts function-key recognition for bidirectional screens by reworking the delimiter strings
 * and candidate key names before the inherited recognition uses them. The constructor records once
 * whether the screen reads right to left. The getBeforeLeadingToken and getStartDelimiter methods
 * read comma-style multi-value settings and pass them through reorder, which converts visual text
 * to logical order and may mirror brackets. The expandDelimiters and createPossibleKeys methods
 * turn '#' patterns into numbered key names, and add reversed spellings when the component
 * direction differs from the screen.
 */
package com.ibm.hats.transform.components.BIDI;

import com.ibm.hats.transform.components.FunctionKeyComponent;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class FunctionKeyComponentBIDI extends FunctionKeyComponent
{

    /**
     * Computed once in the constructor and never updated, so later changes to runtime orientation
     * are not seen by reorder or the key expansion methods.
     */
    private boolean isrtlscreen = false;

	public FunctionKeyComponentBIDI( HsrScreen hostScreen )
	{
		super( hostScreen );

		HsrBidiServices hsrBidi = null;
		if (hostScreen != null)
		{
			hsrBidi = hostScreen.getHsrBidiServices();
		}
		if (hsrBidi != null)
		{
		    // True if either the screen itself is right to left or the runtime orientation is
		    // right to left; it stays false when there is no screen or no bidi services.
		    isrtlscreen = hsrBidi.isRTLScreen() ||
		    			  hsrBidi.getRuntimeRtl();
		}
	}

	public String[] getBeforeLeadingToken(Properties settings)
	{
		String[] delimiters = CommonScreenFunctions.getMultipleValues(settings.getProperty("reqValueBeforeLeadingToken"));
		return reorder( delimiters, settings );
	}

	public String[] getStartDelimiter(Properties settings)
	{
		String[] delimiters = CommonScreenFunctions.getMultipleValues(settings.getProperty("startDelimiter"));
		return reorder( delimiters, settings );
	}

	/**
	 * Mutates the passed array in place and returns that same array. When there is no host screen
	 * or no bidi services, the entries come back untouched.
	 */
	public String[] reorder( String[] delimiters, Properties settings )
	{
		HsrBidiServices hsrBidi = null;
		if (hostScreen != null)
		{
			hsrBidi = hostScreen.getHsrBidiServices();
		}
		if (hsrBidi != null)
		{
			for (int i = 0; i < delimiters.length; i++)
			{
			   char[] buffer = delimiters[i].toCharArray();
			   for (int n = 0; n < buffer.length; n++)
			   {
			     // One character at or above 0x500 is enough to convert the whole string once. The
			     // break stops it from being converted again for later characters.
			     if (buffer[n] >= 0x500)
			     {
			         delimiters[i] = hsrBidi.convertVisualToLogical( delimiters[i], true, true, true );
			         break;
			     }
			   }
			   // Mirroring runs whether or not the conversion above happened, but only on Arabic
			   // right-to-left screens with symmetric swap enabled.
			   if (hostScreen.isArabic() && isrtlscreen && hsrBidi.isSymmetricSwap())
			   {
			       delimiters[i] = symSwap(delimiters[i]);
			   }
			}
		}
		return delimiters;
	}

	/**
	 * Swaps each round and angle bracket for its mirror and leaves all other characters alone, for
	 * example "a(b>" becomes "a)b<". Braces are not swapped here.
	 */
	public String symSwap(String text)
	{
		char[] buffer = text.toCharArray();
		for (int i = 0; i < buffer.length; i++)
		{
		    if (buffer[i]==')')
		        buffer[i]='(';
		    else
			if (buffer[i]=='(')
			    buffer[i]=')';
			else
			if (buffer[i]=='>')
			    buffer[i]='<';
			else
			if (buffer[i]=='<')
			    buffer[i]='>';
		}
		return new String(buffer);
	}

	/**
	 * A delimiter such as "F#" expands to F24 down to F1 and then F09 down to F01, which is 33
	 * names. Delimiters without '#' are kept as they are.
	 */
	public String[] expandDelimiters(String[] delimiters, Properties settings)
	{
		Vector keys = new Vector();
		for (int i = 0; i < delimiters.length; ++i)
		{
			if (delimiters[i].indexOf("#") != -1)
			{
				String preValue = delimiters[i].substring(0, delimiters[i].indexOf("#"));
				String postValue = delimiters[i].substring( delimiters[i].indexOf("#")+1, delimiters[i].length() );
				for (int j = 24; j >= 1; j--)
				{
					keys.add( preValue+j+postValue );
				}
				for (int j = 9; j >= 1; j--)
				{
					keys.add( preValue+"0"+j+postValue );
				}
			}
			else
			{
				keys.add( delimiters[i] );
			}
		}

		// PA1 to PA3, ENTER and CLEAR are always appended after the expanded delimiters, whatever
		// the settings.
		for (int j = 1; j <=3; ++j)
		{
			keys.add( "PA"+j );
		}
		keys.add( "ENTER" );
		keys.add( "CLEAR" );

		String[] ret = new String[keys.size()];
		// if the component is different from screen
		if( isrtlscreen ^ settings.containsKey( "dir" ) )
		{
			ret = (String[])keys.toArray(ret);
			// Walking from the end lets each insertion at index i leave the lower indices valid.
			// Each reversed copy lands just before its original, so ["F1","PA1"] becomes
			// ["1F","F1","1AP","PA1"]. Single-character entries are not duplicated.
			for( int i = ret.length-1; i >= 0; --i )
			{
				if( ret[i].length() > 1 )
				{
					StringBuffer temp = new StringBuffer( ret[i] );
					temp.reverse();
					keys.insertElementAt( temp.toString(), i );
				}
			}
			// The array is resized because insertions grew the vector, so toArray fills an array
			// of exactly the new size.
			ret = new String[keys.size()];
		}

		return (String[])keys.toArray(ret);

	}

	/**
	 * Uses the same '#' expansion as expandDelimiters but adds no PA, ENTER or CLEAR entries.
	 */
	public String[] createPossibleKeys(String[] startDelimiters, Properties settings)
	{

		List keys = new ArrayList();
		for (int i = 0; i < startDelimiters.length; ++i)
		{
			if (startDelimiters[i].indexOf("#") != -1)
			{
				String preValue = startDelimiters[i].substring(0, startDelimiters[i].indexOf("#"));
				String postValue = startDelimiters[i].substring( startDelimiters[i].indexOf("#")+1, startDelimiters[i].length() );
				for (int j = 24; j >= 1; j--)
				{
					keys.add( preValue+j+postValue );
				}
				for (int j = 9; j >= 1; j--)
				{
					keys.add( preValue+"0"+j+postValue );
				}
			}
			else
			{
				keys.add( startDelimiters[i] );
			}
		}


		String[] ret = new String[keys.size()];
		// if the component is different from screen
		if( isrtlscreen ^ settings.containsKey( "dir" ) )
		{
			ret = (String[])keys.toArray(ret);
			for( int i = ret.length-1; i >= 0; --i )
			{
				if( ret[i].length() > 1 )
				{
					StringBuffer temp = new StringBuffer( ret[i] );
					temp.reverse();
					// Reversed copies are appended at the end, last original first, rather than
					// placed next to their originals.
					keys.add( temp.toString() );
				}
			}
		}
		return (String[])keys.toArray(ret);
	}


}
