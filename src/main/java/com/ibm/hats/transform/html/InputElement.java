package com.ibm.hats.transform.html;

/**
 * This class handles the HTML element INPUT. It is the superclass of the text, button,
 * checkbox and radio inputs.
 *
 */
public class InputElement extends HTMLElement {

	public static final String CLASSNAME = "com.ibm.hats.transform.html.InputElement";

	public InputElement() {
		super("input");
	}

	/**
	 * Set the type attribute, for example "text", "hidden", "password" or "button".
	 */
	public void setType(String type) {
		setAttribute(ATTR_TYPE, type);
	}

	public void setValue(String value) {
		setAttribute(ATTR_VALUE, value);
	}

	/**
	 * Get the value attribute, or null.
	 */
	public String getValue() {
		return getAttribute(ATTR_VALUE);
	}

	public void setOnClick(String onClick) {
		setAttribute(ATTR_ON_CLICK, onClick);
	}

	public String getOnClick() {
		return getAttribute(ATTR_ON_CLICK);
	}

	public void setOnFocus(String onFocus) {
		setAttribute(ATTR_ON_FOCUS, onFocus);
	}

	public void setOnBlur(String onBlur) {
		setAttribute(ATTR_ON_BLUR, onBlur);
	}

	public String getOnBlur() {
		return getAttribute(ATTR_ON_BLUR);
	}

	/**
	 * An input has no end tag, so nothing is written.
	 */
	public void renderEndTag(StringBuffer buf) {
	}
}
