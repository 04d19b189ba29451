/*
 * Selection list recognition for bidirectional screens. The constructor records once whether the
 * screen reads right to left. The values required before the leading token are read as the base
 * class reads them and are then converted from visual to logical order when they hold bidi text,
 * and mirrored on Arabic right-to-left screens with symmetric swapping, as the function key
 * component does for its delimiters. Reversal of rows ("dir"), Arabic unshaping and bracket
 * swapping are done by the base recognition.
 */
package com.ibm.hats.transform.components.BIDI;

import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.components.SelectionListComponent;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;

import java.util.Properties;

public class SelectionListComponentBIDI extends SelectionListComponent
{

	/**
	 * True when the screen or the runtime reads right to left; false without a screen or bidi
	 * services.
	 */
	private boolean isrtlscreen = false;

	public SelectionListComponentBIDI( HsrScreen hostScreen )
	{
		super( hostScreen );

		HsrBidiServices hsrBidi = null;
		if (hostScreen != null)
		{
			hsrBidi = hostScreen.getHsrBidiServices();
		}
		if (hsrBidi != null)
		{
			isrtlscreen = hsrBidi.isRTLScreen() ||
						  hsrBidi.getRuntimeRtl();
		}
	}

	public String[] getValueBefore(Properties settings)
	{
		String[] values = super.getValueBefore(settings);

		HsrBidiServices hsrBidi = null;
		if (hostScreen != null)
		{
			hsrBidi = hostScreen.getHsrBidiServices();
		}
		if (hsrBidi != null)
		{
			for (int i = 0; i < values.length; i++)
			{
				char[] buffer = values[i].toCharArray();
				for (int n = 0; n < buffer.length; n++)
				{
					// One character at or above 0x500 marks bidi text; the whole value is then
					// converted once.
					if (buffer[n] >= 0x500)
					{
						values[i] = hsrBidi.convertVisualToLogical( values[i], true, true, true );
						break;
					}
				}
				if (hostScreen.isArabic() && isrtlscreen && hsrBidi.isSymmetricSwap())
				{
					values[i] = TextReplacementEngine.symSwap(values[i]);
				}
			}
		}
		return values;
	}
}
