/*
 * Collects bidirectional text settings from the context attributes into inherited fields, then
 * delegates rendering to the inherited drawHTML. The fields are the screen orientation, a
 * directional override marker, the code page and the BIDI flag, plus the Arabic swapping and
 * orientation options for code page 420. The settings keys "dirText", "dir" and "dirWidget" can
 * flip the direction used for the text and for the widget. All of these fields are assigned before
 * super.drawHTML() is called.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hats.transform.widgets.SubfilePopupWidget;

import java.util.Properties;

/**
 * HTMLPopupWidget is a widget which draws an ComboBox. A ComboBox within an
 * HTML form allows users to select the desired listed values.
 */
public class SubfilePopupWidgetBIDI extends SubfilePopupWidget implements HTMLRenderer, IContextDependent {
	public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.SubfilePopupWidget";

	public SubfilePopupWidgetBIDI(ComponentElement[] componentElements, Properties settings) {
		super(componentElements, settings);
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
		// A null or non-"rtl" orientation gives the left-to-right override U+202D; only "rtl"
		// gives U+202E.
		dirMarker = (screenOrientation != null && screenOrientation.equals("rtl")) ? "\u202e"
				: "\u202d";

		codepage = contextAttributes.getCodePage();
		// Code pages 420, 424 and 803 all count as BIDI, but only 420 loads the Arabic options
		// below.
		isBIDI = codepage == 420 || codepage == 424 || codepage == 803;
		if (codepage == 420) { // BIDI Enabled
			isSymmetricSwapping = ((Boolean) getContextAttribute("symmetricSwapping"))
					.booleanValue();
			isNumericSwapping = ((Boolean) getContextAttribute("numericSwapping"))
					.booleanValue();
			arabicOrientation = (String) getContextAttribute("arabicOrientation");
			if (settings != null) {
				// With "dirText" present the text runs opposite to the screen: an "ltr" screen
				// gives "rtl", any other value gives "ltr".
				if (settings.containsKey("dirText")) {
					dir = ((screenOrientation.equals("ltr")) ? "rtl" : "ltr");
				} else {
					dir = screenOrientation;
				}
			}
		}

		if (settings != null) {
			// XOR means exactly one of "dir" or "dirWidget" reverses the widget direction; with
			// both or neither, an "rtl" screen stays "rtl".
			if (settings.containsKey("dir") ^ settings.containsKey("dirWidget")) {
				dirAttribute = screenOrientation.equals("rtl") ? "ltr" : "rtl";
			} else {
				dirAttribute = (screenOrientation.equals("rtl")) ? "rtl" : "ltr";
			}
		}
		return super.drawHTML();
	}

	
}
