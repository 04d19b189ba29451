package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hats.transform.widgets.SubfileCheckboxWidget;

import java.util.Properties;

/**
 * HTMLCheckboxWidget is a widget which allows the user to draw a checkbox. If
 * the element associated with this checkbox is initially Y or on then the
 * checkbox will be flagged
 */
public class SubfileCheckboxWidgetBIDI extends SubfileCheckboxWidget implements HTMLRenderer, IContextDependent {

	public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.SubfileCheckboxWidget";

	/**
	 * Constructor
	 * 
	 * @param componentElements
	 *            the elements associated with this widget.
	 * @param settings
	 *            the settings of this widget
	 */
	public SubfileCheckboxWidgetBIDI(ComponentElement[] componentElements, Properties settings) {
		super(componentElements, settings);
	}

	/**
	 * Generates the HTML String for HTML checkbox.
	 * 
	 * @return the generated HTML String for checkbox.
	 */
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
		// A null orientation is tolerated here and gets LRO, but the dir and dirAttribute branches
		// below would still throw on it.
		dirMarker = (screenOrientation != null && screenOrientation.equals("rtl")) ? "\u202e"
				: "\u202d";

		codepage = contextAttributes.getCodePage();
		// isBIDI covers codepages 420, 424 and 803, while the Arabic swapping settings are read
		// only for 420.
		isBIDI = codepage == 420 || codepage == 424 || codepage == 803;
		if (codepage == 420) { // BIDI Enabled
			isSymmetricSwapping = ((Boolean) getContextAttribute("symmetricSwapping"))
					.booleanValue();
			isNumericSwapping = ((Boolean) getContextAttribute("numericSwapping"))
					.booleanValue();
			arabicOrientation = (String) getContextAttribute("arabicOrientation");
			// Null settings skip every direction override, leaving dir and dirAttribute at their
			// earlier values.
			if (settings != null) {
				if (settings.containsKey("dirText")) {
					dir = ((screenOrientation.equals("ltr")) ? "rtl" : "ltr");
				} else {
					dir = screenOrientation;
				}
			}
		}

		if (settings != null) {
			if (settings.containsKey("dir") ^ settings.containsKey("dirWidget")) {
				dirAttribute = screenOrientation.equals("rtl") ? "ltr" : "rtl";
			} else {
				dirAttribute = (screenOrientation.equals("rtl")) ? "rtl" : "ltr";
			}
		}

		return super.drawHTML();
	}

}
