package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hats.transform.widgets.LineGraphWidget;

import java.util.Properties;

/**
 * Renders a line graph whose captions, data set labels and data point labels get BIDI direction
 * markers, and whose Arabic-Indic digits are read as ASCII digits on codepage 420.
 */
public class LineGraphWidgetBIDI extends LineGraphWidget {

	private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.LineGraphWidgetBIDI";
	protected int codepage;
	protected String screenOrientation;
	protected String dirMarker;
	protected boolean isSymmetricSwapping;
	protected boolean isNumericSwapping;
	protected String arabicOrientation;
	protected String dir;

	private static final String LRO = "\u202d"; // LRO character
	private static final String RLO = "\u202e"; // RLO character

	/**
	 * Constructs a line graph widget with the component elements it renders
	 * and its settings.
	 * 
	 * @param componentElements
	 *            the elements associated with this widget.
	 * @param settings
	 *            the settings of this widget.
	 */
	public LineGraphWidgetBIDI(ComponentElement[] componentElements, Properties settings) {
		super(componentElements, settings);

	}
	
	/**
	 * Return the HTML Stringbuffer
	 * 
	 * @return HTML String buffer
	 */
	public StringBuffer drawHTML() {
		// Studio preview reads "screen_orientation"; the runtime reads "runtimeRTL". Either value
		// must be non-null, since equals is called on it below.
		boolean inStudio = false;
		if (contextAttributes instanceof StudioContextAttributes
				&& ((StudioContextAttributes) contextAttributes).isInStudio()) {
			inStudio = true;
		}
		// get the orientation information
		if (inStudio) {
			screenOrientation = (String) getContextAttribute("screen_orientation");
		} else {
			screenOrientation = new String(
					(String) getContextAttribute("runtimeRTL"));
		}
		// Any value other than "rtl", including "RTL", selects the LRO marker.
		dirMarker = ((screenOrientation.equals("rtl")) ? RLO : LRO);
		codepage = contextAttributes.getCodePage();
		// Swapping flags and dir are set only for codepage 420; on other codepages dir stays
		// unset, so only 420 paths may read it.
		if (codepage == 420) { // BIDI Enabled
			isSymmetricSwapping = ((Boolean) getContextAttribute("symmetricSwapping"))
					.booleanValue();
			isNumericSwapping = ((Boolean) getContextAttribute("numericSwapping"))
					.booleanValue();
			arabicOrientation = (String) getContextAttribute("arabicOrientation");
			if (settings.containsKey("dirText")) {
				// "dirText" flips the text direction against the screen, so "ltr" becomes "rtl"
				// and any other value becomes "ltr".
				dir = ((screenOrientation.equals("ltr")) ? "rtl" : "ltr");
			} else {
				dir = screenOrientation;
			}
		}

		// The fields above must be filled before super.drawHTML, which calls the label hooks and
		// convertBidi during rendering.
		return super.drawHTML();
	}

	/**
	 * Convert to bidi format
	 * 
	 * @param caption
	 *            the text string to be converted
	 * @param disableReordering
	 *            true if reorDering is to be disabled
	 * @return the converted string
	 */

	public String convertBidi(String caption, boolean disableReordering) {
		// With reordering disabled the marker leads the caption; otherwise LRO is appended at the
		// end. The label checks in getDataSetLabels rely on these two shapes.
		if (disableReordering) {
			return new StringBuffer().append(dirMarker).append(caption)
					.toString();
		} else {
			return new StringBuffer().append(caption).append(LRO).toString();
		}
	}

	/**
	 * Private label conversion that always asks HTMLWidgetUtilities to disable reordering, so it
	 * behaves the same whatever the caption flag is.
	 */
	private String convertBidi(String in) {
		if (codepage == 420) { // BIDI Enabled
			in = HTMLElementBIDIFactory
					.ArabicDataExchange(in, (dir.equals("ltr") ? true : false),
							arabicOrientation, (dir.equals("rtl"))
									&& !isSymmetricSwapping, (dir
									.equals("rtl"))
									&& isNumericSwapping, settings
									.containsKey("dirText"), contextAttributes);
		}
		return HTMLWidgetUtilities.convertBidi(in, contextAttributes, true,
				dirMarker, settings, screenOrientation, codepage);
	}

	public String[] getDataSetLabels() { // Override super as a hook for BIDI
		String[] bidiLabels = super.getDataSetLabels();
		// In case super.getDataSetLabels() returns a cached bits string array.
		// Make sure to check if the BIDI marker are converted already
		if (bidiLabels != null && bidiLabels.length > 0
				&& !bidiLabels[0].startsWith(dirMarker)
				&& !bidiLabels[0].endsWith(LRO)) {
			for (int i = 0; i < bidiLabels.length; i++) {
				bidiLabels[i] = convertBidi(bidiLabels[i]);
			}
		}
		return bidiLabels;
	}

	public String[] getDataPointLabels() { // Override super as a hook for BIDI
		String[] bidiLabels = super.getDataPointLabels();
		// In case super.getDataPointLabels() returns a cached bits string
		// array.
		// Make sure to check if the BIDI marker are converted already
		if (bidiLabels != null && bidiLabels.length > 0
				&& bidiLabels[0].indexOf(dirMarker) < 0) {
			for (int i = 0; i < bidiLabels.length; i++) {
				bidiLabels[i] = convertBidi(bidiLabels[i]);
			}
		}
		return bidiLabels;
	}

	/**
	 * On codepage 420, Arabic-Indic digits are mapped to ASCII before parsing. For example, U+0662
	 * U+0665 becomes "25", because 0x0660 - 0x0030 = 0x0630 is subtracted from each digit.
	 */
	protected double convertToValue(String rawData) {
		// Codepage 420 (ARABIC)
		if (codepage == 420) {
			char[] ch = rawData.toCharArray();
			// Only for Arabic Indic digits: U+0660 TO U+0669 => U+0030 TO
			// U+0039
			for (int i = 0; i < ch.length; i++) {
				if (ch[i] >= 0x0660 && ch[i] <= 0x0669) {
					ch[i] -= 0x0660 - 0x0030;
				}
			}
			rawData = new String(ch);
		}
		return super.convertToValue(rawData);
	}

}
