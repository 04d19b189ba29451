/*
 * Reads the code page, screen orientation, swapping flags and Arabic orientation from the context
 * attributes into fields, then picks a base direction. That base is the runtime text orientation
 * when scripting is enabled outside the studio, otherwise the screen orientation. From it the code
 * derives ScreenOrient, the text direction dirText and the widget direction dir, each optionally
 * flipped by a settings key, and then calls the inherited drawHTML.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.widgets.SubfileWidget;

import java.util.Properties;

/**
 * This is Widget which convert the bitsTag to the appropriate html formated string 
 */
public class SubfileWidgetBIDI extends SubfileWidget {

	public static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.SubfileWidgetBIDI";

	protected String screenOrientation;

	protected String runtimertl = null;

	protected boolean isruntime = false;

	/**
	 * Constructor
	 * 
	 * @param componentElement
	 *            the elements associated with this widget.
	 * @param settings
	 *            the settings of this widget.
	 */
	public SubfileWidgetBIDI(ComponentElement[] componentElement, Properties settings) {
		super(componentElement, settings);
	}


	/**
	 * Draw HTML
	 * 
	 * @return the buffer.
	 */
	public StringBuffer drawHTML() {
		codepage = contextAttributes.getCodePage();
		screenOrientation = new String((String) contextAttributes
				.get("screen_orientation"));
		isSymmetricSwapping = ((Boolean) contextAttributes
				.get("symmetricSwapping")).booleanValue();
		isNumericSwapping = ((Boolean) contextAttributes.get("numericSwapping"))
				.booleanValue();
		// When the attribute is absent, arabicOrientation keeps whatever value it already had.
		if (contextAttributes.get("arabicOrientation") != null) {
			arabicOrientation = new String((String) contextAttributes
					.get("arabicOrientation"));
		}

		runtimertl = contextAttributes.getRuntimeTextOrientation();
		if (!contextAttributes.isScriptingDisabled()
				&& !(contextAttributes instanceof StudioContextAttributes
				&& ((StudioContextAttributes) contextAttributes).isInStudio())) {
			isruntime = true;
		}
		isLinuxRuntime = contextAttributes.isInLinuxOS();

		dir = new String("");
		if (isruntime) {
			dir = new String(runtimertl);
		} else {
			dir = new String(screenOrientation);
		}
		// Any value other than "ltr" maps to "rtl", so an empty string also gives "rtl".
		ScreenOrient = (dir.equals("ltr")) ? "ltr" : "rtl";
		if (settings.containsKey("dirText")) {
			dirText = ((dir.equals("ltr")) ? "rtl" : "ltr");
		} else {
			dirText = new String(dir);
		}
		// This flip comes after dirText and ScreenOrient are derived, so "dirWidget" changes only
		// dir.
		if (settings.containsKey("dirWidget")) {
			dir = ((dir.equals("ltr")) ? "rtl" : "ltr");
		}
		return super.drawHTML();

	}

}
