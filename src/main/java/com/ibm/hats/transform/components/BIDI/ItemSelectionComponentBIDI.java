/*
 * Prepares strip delimiters and their replacement text for visual-order bidi screens, then hands
 * them to the inherited caption extraction. Bidi services are fetched once from the host screen in
 * the constructor.
 */
package com.ibm.hats.transform.components.BIDI;

import com.ibm.hats.transform.components.ItemSelectionComponent;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;

public class ItemSelectionComponentBIDI extends ItemSelectionComponent
{
    /**
     * Null when the component is built without a host screen, which turns off both conversion and
     * deshape.
     */
    private HsrBidiServices hsrBidi = null;

	public ItemSelectionComponentBIDI(HsrScreen hostScreen)
	{
		super(hostScreen);

		if (hostScreen != null)
		{
			hsrBidi = hostScreen.getHsrBidiServices();
		}
    }

	public String getFieldCaption(int fieldStartPos, int startCol, int endCol, boolean clip, boolean strip, String[] stripAfterDelimiters, String stripReplaceWith, boolean captionlast, boolean trim, BlockScreenRegion region)
	{
		// get runtime orientation
		String screenOrientation = new String ((String)this.contextAttributes.get("screen_orientation"));
		// The orientation comes from the "screen_orientation" context attribute, and only "rtl"
		// counts as right to left.
		boolean isRTLScreen = screenOrientation.equals ("rtl");

		try
		{
			if (hsrBidi != null && stripAfterDelimiters != null)
			{
				// The third argument follows the screen orientation for the replacement text,
				// while the delimiters below always pass true.
				stripReplaceWith = hsrBidi.convertLogicalToVisual( stripReplaceWith, true, !isRTLScreen, true);

				for(int i=0; i < stripAfterDelimiters.length; i++)
				{
					// This overwrites the caller's array entries, so the caller sees the converted
					// and deshaped delimiters afterwards.
					stripAfterDelimiters[i] = hsrBidi.convertLogicalToVisual(  stripAfterDelimiters[i], true, true, true);
					stripAfterDelimiters[i] = deshape(stripAfterDelimiters[i]);
				}
			}
		} catch (Exception e)
		{
			// A failure is only printed. Caption extraction still goes ahead with whatever entries
			// were converted before the exception.
			e.printStackTrace();
		}

		String ret = super.getFieldCaption(fieldStartPos, startCol, endCol, clip, strip, stripAfterDelimiters, stripReplaceWith, captionlast, trim, region);
		return ret;
	}

	/**
	 * The string is built from the same array passed to handleFEData, so any in-place change made
	 * there shows up in the result. The text is copied unchanged when there are no bidi services.
	 */
	public String deshape(String text)
	{
		char[] delimiters = text.toCharArray();
		if( hsrBidi != null )
		   hsrBidi.handleFEData(delimiters);

		return new String(delimiters);
	}
}
