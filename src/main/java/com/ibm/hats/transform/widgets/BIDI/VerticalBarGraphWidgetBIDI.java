/*
 * Renders a vertical bar graph as an HTML img tag whose image is painted from the widget's data,
 * with bidirectional handling of labels and values. drawHTML first fixes the orientation, a
 * direction override marker and, under codepage 420, the swapping flags and text direction. The
 * label overrides and convertToValue read these fields, so they depend on drawHTML having run.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.graph.VerticalBarGraph;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hats.transform.widgets.VerticalBarGraphWidget;

import java.io.File;
import java.util.Properties;

public class VerticalBarGraphWidgetBIDI extends VerticalBarGraphWidget {

	protected int codepage;
	protected String screenOrientation;
	protected String dirMarker;
	protected boolean isSymmetricSwapping;
	protected boolean isNumericSwapping;
	protected String arabicOrientation;
	protected String dir;
	private static final String LRO = "\u202D";
	private static final String RLO = "\u202E";

	public VerticalBarGraphWidgetBIDI(ComponentElement[] componentElements,
			Properties settings) {
		super(componentElements, settings);
	}

	public StringBuffer drawHTML() {
		boolean inStudio = false;
		if (contextAttributes instanceof StudioContextAttributes) {
			if (((StudioContextAttributes) contextAttributes).isInStudio()) {
				inStudio = true;
			}
		}
		// In the studio the "screen_orientation" attribute decides; anywhere else "runtimeRTL"
		// does.
		if (inStudio) {
			screenOrientation = (String) this
					.getContextAttribute("screen_orientation");
		} else {
			screenOrientation = new String((String) this
					.getContextAttribute("runtimeRTL"));
		}
		// Only "rtl" selects the right-to-left override; any other orientation gets the
		// left-to-right one.
		dirMarker = (screenOrientation.equals("rtl")) ? RLO : LRO;
		codepage = contextAttributes.getCodePage();
		if (codepage == 420) {
			isSymmetricSwapping = ((Boolean) this
					.getContextAttribute("symmetricSwapping"))
					.booleanValue();
			isNumericSwapping = ((Boolean) this
					.getContextAttribute("numericSwapping"))
					.booleanValue();
			arabicOrientation = (String) this
					.getContextAttribute("arabicOrientation");
			if (settings.containsKey("dirText"))
				dir = (screenOrientation.equals("ltr")) ? "rtl" : "ltr";
			else
				dir = screenOrientation;
		}

		StringBuffer screen = new StringBuffer();

		VerticalBarGraph hbg = new VerticalBarGraph(this, settings);
		// The "swap" suffix carries the numeric swapping choice inside the orientation string,
		// e.g. "rtlswap".
		if (codepage == 420 && isNumericSwapping) {
			hbg.setScreenOrientation(screenOrientation + "swap");
		} else {
			hbg.setScreenOrientation(screenOrientation);
		}
		File imageFile = hbg.paintJPG("VerticalBarGraph");

		String imagePathName = getVirtualImagePathName();
		String alternateText = getAlternateText();
		String alternateTextAttribute = "";
		if (alternateText != null) {
			alternateTextAttribute = "alt=\"" + getAlternateText() + "\"";
		}

		// With no virtual image path, src is left empty.
		screen
				.append("<img src=\""
						+ ((imagePathName != null) ? (imagePathName
								+ "/" + imageFile.getName())
								: "")
						+ "\" " + alternateTextAttribute + " />");
		return screen;
	}

	
		/**
		 * render bidi for String
		 * 
		 * @param caption
		 * @param disableReordering
		 * @return String
		 */
		public String convertBidi(String caption, boolean disableReordering) {
		    if (disableReordering)
		        return (dirMarker + caption);
		    return (caption + LRO);
		}
		
		/**
		 * Under codepage 420 the text first goes through ArabicDataExchange, with swapping applied
		 * only when dir is "rtl".
		 */
		private String convertBidi(String in) {
			if (codepage == 420)
				in = HTMLElementBIDIFactory.ArabicDataExchange(in, dir
						.equals("ltr"), arabicOrientation, (dir.equals("rtl") && !isSymmetricSwapping), (dir
						.equals("rtl") && isNumericSwapping),
						settings.containsKey("dirText"),
						contextAttributes);
			return HTMLWidgetUtilities.convertBidi(in, contextAttributes, true,
					dirMarker, settings, screenOrientation, codepage);
		}
	
	public String[] getDataSetLabels() {
		String bidiLabels[] = super.getDataSetLabels();
		// A leading marker or trailing LRO on the first label means the array was already
		// converted, so labels are not wrapped twice; the superclass array is modified in place.
		if (bidiLabels != null && bidiLabels.length > 0
				&& !bidiLabels[0].startsWith(dirMarker)
				&& !bidiLabels[0].endsWith(LRO)) {
			for (int i = 0; i < bidiLabels.length; ++i) {
				bidiLabels[i] = convertBidi(bidiLabels[i]);
			}
		}
		return bidiLabels;
	}

	public String[] getDataPointLabels() {
		String bidiLabels[] = super.getDataPointLabels();
		// This check finds the marker anywhere in the first label.
		if (bidiLabels != null && bidiLabels.length > 0
				&& bidiLabels[0].indexOf(dirMarker) < 0) {
			for (int i = 0; i < bidiLabels.length; ++i) {
				bidiLabels[i] = convertBidi(bidiLabels[i]);
			}
		}
		return bidiLabels;
	}
	
	protected double convertToValue(String rawData) {
		if(codepage == 420){
			char ch[] = rawData.toCharArray();
			for (int i = 0; i < ch.length; i++) {
				// Arabic-Indic digits shift down by 1584 onto '0' to '9', e.g. U+0662 (1634)
				// becomes 50, which is '2'.
				if (ch[i] >= '\u0660' && ch[i] <= '\u0669')
					ch[i] = (char) (ch[i] - 1584);
			}
			rawData = new String(ch);		
		}
		return super.convertToValue(rawData);
	}	
}
