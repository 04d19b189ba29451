package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hats.transform.widgets.RadioButtonWidget;

import java.util.Properties;

/**
 * RadioButtonWidget is a widget which draws an HTMLInput of type radio. The
 * label of the radio button is obtained from the component under which it
 * displays within the component.
 */
public class RadioButtonWidgetBIDI extends RadioButtonWidget {

	private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.RadioButtonWidgetBIDI";

	protected String dirMarker = "";

	protected int codepage;

	protected boolean isSymmetricSwapping;

	protected boolean isNumericSwapping;

	protected String arabicOrientation;

	protected String dir;

	protected String dirAttribute = "";

	protected String screenOrientation;

	public RadioButtonWidgetBIDI(ComponentElement[] componentElements,
			Properties settings) {
		super(componentElements, settings);
	}

	/**
	 * Returns the flag for whether to render with HTMLForm or not For the Bidi
	 * case, true
	 * @return True if we need to render an extra table, this is a special case
	 * for BIDI 
	 */
	protected boolean renderTable() {
		return true;
	}

	/**
	 * Insert the BiDi specific text orientation (LTR, RTL) to the inner most
	 * table which contains the text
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
		// Null orientation defaults to "ltr", unlike the sibling widgets, which would throw.
		if (screenOrientation == null) {
			screenOrientation = "ltr";
		}
		
		codepage = contextAttributes.getCodePage();
		if(codepage == 420) {
			isSymmetricSwapping = ((Boolean)getContextAttribute("symmetricSwapping")).booleanValue();
			isNumericSwapping = ((Boolean)getContextAttribute("numericSwapping")).booleanValue();
			arabicOrientation = (String)getContextAttribute("arabicOrientation");
			if(settings.containsKey("dirText")) {
				dir = (screenOrientation.equals("ltr") ? "rtl" : "ltr");
			} else {
				dir = screenOrientation;
			}
		} 
		
		// XOR of "dir" and "dirWidget": exactly one of them flips the direction. Otherwise the raw
		// screen orientation string is used as is.
		if (settings.containsKey("dir") ^ settings.containsKey("dirWidget")) {
			dirAttribute = screenOrientation.equals("rtl") ? "ltr" : "rtl";
		} else {
			dirAttribute = screenOrientation;
		}
		
		// The marker is set after the null default, so it is always either RLO or LRO.
		dirMarker = (screenOrientation.equals("rtl")) ? "\u202e" : "\u202d";

		return super.drawHTML();
	}

	/**
	 * Arabic data exchange runs first on 420, then the shared conversion adds markers and the
	 * reordering choice.
	 */
	public String convertBidi(String in, boolean disableReordering) {
		if (in == null)
			return null;
		
		// dir is set only when drawHTML ran with codepage 420, so this branch needs drawHTML
		// called first.
		if(codepage == 420) {//BIDI Enabled
			in = HTMLElementBIDIFactory.ArabicDataExchange(in, (dir.equals("ltr") ? true : false),
					arabicOrientation, (dir.equals("rtl")) && !isSymmetricSwapping,
					(dir.equals("rtl")) && isNumericSwapping, settings.containsKey("dirText"), contextAttributes);
		} 
		
		return HTMLWidgetUtilities.convertBidi(in, contextAttributes, disableReordering,
				dirMarker, settings, screenOrientation, codepage);
	}
}
