package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hats.transform.widgets.PopupWidget;
import com.ibm.hsr.screen.HsrBidiServices;

import java.util.Properties;

/**
 * BIDI variant of the popup widget.
 */
public class PopupWidgetBIDI extends PopupWidget implements HTMLRenderer {
	private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.PopupWidgetBIDI";

	protected String dirMarker;

	protected int codepage;

	protected boolean isSymmetricSwapping;

	protected boolean isNumericSwapping;

	protected String arabicOrientation;

	protected String dir;

	/**
	 * Starts as "ltr" until drawHTML computes it; insertDir called before drawHTML uses this
	 * value.
	 */
	protected String dirAttribute = "ltr";

	protected String screenOrientation;

	/*
	 * Constructor
	 * 
	 * @param componentElements the elements associated with this widget.
	 * 
	 * @param settings the settings of this widget
	 */
	public PopupWidgetBIDI(ComponentElement[] componentElements, Properties settings) {
		super(componentElements,settings);
	}

	/**
	 * Returns whether or not to render this widget as table
	 * 
	 * @return true
	 */
	protected boolean renderTable() {
		return true;
	}

	/**
	 * Sets the BIDI direction for the text of the widget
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
		// get the orientation information
		if (inStudio) {
			screenOrientation = (String) getContextAttribute("screen_orientation");
		} else {
			screenOrientation = (String) getContextAttribute("runtimeRTL");
		}
		// The orientation is not null-checked; a missing attribute throws here.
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

		// XOR means that exactly one of "dir" or "dirWidget" flips the widget direction. Having
		// both set, or neither, leaves it matching the screen.
		if (settings.containsKey("dir") ^ settings.containsKey("dirWidget")) {
			dirAttribute = screenOrientation.equals("rtl") ? "ltr" : "rtl";
		} else {
			dirAttribute = (screenOrientation.equals("rtl")) ? "rtl" : "ltr";
		}

		return super.drawHTML();
	}

	/**
	 * 
	 * This function will convert to bidi form with appropriate markers
	 * 
	 * 
	 * @param in
	 *            the text string to be converted
	 * @param disableReordering
	 *            true if reorDering is to be disabled
	 * @return the converted string
	 */
	public String convertBidi(String in, boolean disableReordering) {
		// Null input passes through so that missing captions render as nothing.
		if (in == null)
			return null;

		HsrBidiServices hsrBidi = contextAttributes.getHsrBidiServices();
		StringBuffer out;
		if (codepage == 420) { // BIDI Enabled
			String ret = HTMLElementBIDIFactory.ArabicDataExchange(in,
					(dir.equals("ltr") ? true : false), arabicOrientation, (dir
							.equals("rtl"))
							&& !isSymmetricSwapping, (dir.equals("rtl"))
							&& isNumericSwapping, settings
							.containsKey("dirText"), contextAttributes);
			out = new StringBuffer(ret);
		} else {
			out = new StringBuffer(in);
		}
		// Symmetric swapping is done here only outside 420; on 420, ArabicDataExchange takes the
		// swap flag.
		if ((codepage != 420) && screenOrientation.equals("rtl")) {
			HTMLWidgetUtilities.doSymSwap(out);
		}
		// Reversal happens after swapping, so the mirrored characters are reversed together with
		// the text.
		if (settings.containsKey("dirText")) {
			out = HTMLWidgetUtilities.reverseWidget(out, false);
		}
		
		if(disableReordering) {
			in = new StringBuffer().append(dirMarker).append(out.toString())
			.toString();
		} else {
		 // hsrBidi can be null
			if(hsrBidi != null) {
				in = new StringBuffer().append("\u202d").append(hsrBidi.convertVisualToLogical(out.toString(), true, true))
				.toString();
			} else {
				in = out.toString();
			}
		}
		return HTMLWidgetUtilities.HandleRTLReplacement(in, false);
	}
}
