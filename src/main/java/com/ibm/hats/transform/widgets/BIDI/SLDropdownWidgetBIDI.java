package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hats.transform.widgets.SLDropdownWidget;

import java.util.List;
import java.util.Properties;

/**
 * HTMLDropdownWidget is a widget which draws an HTMLSelectTag. A SelectTag
 * within an HTML form allows users to select the desired listed values.
 */
public class SLDropdownWidgetBIDI extends SLDropdownWidget {

	private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.SLDropdownWidgetBIDI";

	protected String dirMarker = "";

	protected int codepage;

	protected boolean isSymmetricSwapping;

	protected boolean isNumericSwapping;

	protected String arabicOrientation;

	protected String dir;

	protected String dirAttribute = "";

	public SLDropdownWidgetBIDI(ComponentElement[] componentElements, Properties settings) {
		super(componentElements,settings);
	}

	/**
	 * Returns whether or not to render this widget as table. This was added to
	 * permit subclasses to easily override this behavior.
	 * @param list the list of options
	 * @return true
	 */
	protected boolean renderTable(List list) {
		return true;
	}

	/**
	 * Sets the BIDI direction for the text of the dropdown
	 * 
	 * @param tableElement
	 */
	public void insertDir(HTMLElement tableElement) {
		tableElement.setDir(dirAttribute);
	}

	public StringBuffer drawHTML() {
		boolean inStudio = false;
		if (contextAttributes instanceof StudioContextAttributes
				&& ((StudioContextAttributes) contextAttributes).isInStudio()) {
			inStudio = true;
		}
		// Local here rather than a field, so convertBidi cannot read the orientation, only
		// dirMarker.
		String screenOrientation;

		// get the orientation information
		if (inStudio) {
			screenOrientation = (String) getContextAttribute("screen_orientation");
		} else {
			screenOrientation = (String) getContextAttribute("runtimeRTL");
		}
		dirMarker = (screenOrientation.equals("rtl")) ? "\u202e" : "\u202d";

		codepage = contextAttributes.getCodePage();
		if (codepage == 420) { // BIDI Enabled
			isSymmetricSwapping = ((Boolean) getContextAttribute("symmetricSwapping"))
					.booleanValue();
			isNumericSwapping = ((Boolean) getContextAttribute("numericSwapping"))
					.booleanValue();
			arabicOrientation = (String) getContextAttribute("arabicOrientation");
			if (settings.containsKey("dirText")) {
				dir = ((screenOrientation.equals("ltr")) ? "rtl" : "ltr");
			} else {
				dir = screenOrientation;
			}
		}
		// XOR of "dir" and "dirWidget": exactly one flips the direction of the dropdown text.
		if (settings.containsKey("dir") ^ settings.containsKey("dirWidget")) {
			dirAttribute = screenOrientation.equals("rtl") ? "ltr" : "rtl";
		} else {
			dirAttribute = screenOrientation;
		}

		StringBuffer buffer = super.drawHTML();

		// The finished HTML is post-processed: first reversed segments are fixed, then RTL
		// placeholders are replaced. The order matters because the replacement works on the fixed
		// output.
		buffer = HTMLWidgetUtilities.fixReversedHTMLSegment(buffer, false, true);
		buffer = HTMLWidgetUtilities.HandleRTLReplacement(buffer, false);
		return buffer;
	}

	public String convertBidi(String in, boolean disableReordering) {
		if (in == null)
			return null;
		String ret = "";
		StringBuffer out = new StringBuffer(in);

		// Reversal comes before the Arabic exchange, so the exchange sees the already reversed
		// text.
		if (settings.containsKey("dirText")) {
			out = HTMLWidgetUtilities.reverseWidget(out, false);
		}
		
		if (codepage == 420) { // BIDI ENABLED
			// The marker is prefixed on every path, and the disableReordering flag is ignored.
			ret = new StringBuffer().append(dirMarker).append(
					HTMLElementBIDIFactory.ArabicDataExchange(
							out.toString(), (dir.equals("ltr") ? true : false),
							arabicOrientation, (dir.equals("rtl"))
									&& !isSymmetricSwapping,
							(dir.equals("rtl")) && isNumericSwapping, settings
									.containsKey("dirText"),
							contextAttributes)).toString();
		} else {
			ret = new StringBuffer().append(dirMarker)
					.append(out.toString()).toString();
		}

		ret = HTMLWidgetUtilities.HandleRTLReplacement(ret, false);
		return ret;
	}
}
