package com.ibm.hats.transform.html;

/**
 * A push button, written as an INPUT of type button. Its caption is its value.
 *
 */
public class ButtonElement extends InputElement {

	public static final String CLASSNAME = "com.ibm.hats.transform.html.ButtonElement";

	public ButtonElement() {
		super();
		setType("button");
	}
}
