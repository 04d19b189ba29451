/*
 * Sets the direction fields of a table widget from the context and the widget settings, then hands
 * drawing to the inherited table rendering. The base direction is the runtime text orientation
 * when scripting is enabled outside the studio, and the screen orientation otherwise. Only the
 * presence of the "dirText" and "dirWidget" setting keys matters, never their values.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.widgets.TableWidget;

import java.util.Properties;

/**
 * BIDI enabled table widget.
 * 
 */
public class TableWidgetBIDI extends TableWidget {
	private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.TableWidgetBIDI";
	protected HTMLElementBIDIFactory htmlElementFactory;
	protected String screenOrientation; // 	from context
	protected String runtimertl = null;
	protected boolean isruntime = false;

	/**
	 * Constructor.
	 */
	public TableWidgetBIDI(ComponentElement[] componentElement,
			Properties settings) {
		super(componentElement, settings);
	}

	/**
	 * Draw the table widget as HTML.
	 */
	public StringBuffer drawHTML() {
		codepage = contextAttributes.getCodePage();
		screenOrientation = new String((String) contextAttributes
				.get("screen_orientation"));
		isSymmetricSwapping = ((Boolean) contextAttributes
				.get("symmetricSwapping")).booleanValue();
		isNumericSwapping = ((Boolean) contextAttributes.get("numericSwapping"))
				.booleanValue();
		if (contextAttributes.get("arabicOrientation") != null) {
			arabicOrientation = new String((String) contextAttributes
					.get("arabicOrientation"));
		}
		runtimertl = contextAttributes.getRuntimeTextOrientation();
		// Runtime means scripting is enabled and the context is either not a studio context or a
		// studio context outside the studio.
		if ((!contextAttributes.isScriptingDisabled())
				&& (!(contextAttributes instanceof StudioContextAttributes) || (!((StudioContextAttributes) contextAttributes)
						.isInStudio()))) {
			isruntime = true;
		}
		isLinuxRuntime = contextAttributes.isInLinuxOS();
		dir = new String("");
		if (isruntime)
			dir = new String(runtimertl);
		else
			dir = new String(screenOrientation);
		// Any value other than "ltr", including an unexpected string, is treated as right-to-left.
		ScreenOrient = (dir.equals("ltr")) ? "ltr" : "rtl";
		if (settings.containsKey("dirText")) {
			dirText = (dir.equals("ltr")) ? "rtl" : "ltr";
		} else {
			dirText = new String(dir);
		}
		// dirText was already derived from the unflipped dir, so "dirWidget" flips only the widget
		// direction; e.g. dir "rtl" with both keys gives dirText "ltr" and dir "ltr".
		if (settings.containsKey("dirWidget")) {
			dir = (dir.equals("ltr")) ? "rtl" : "ltr";
		}
		return super.drawHTML();
	}
}
