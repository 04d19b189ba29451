package com.ibm.hats.transform.html;

/**
 * A checkbox, written as an INPUT of type checkbox.
 *
 */
public class CheckboxElement extends InputElement {

	public static final String CLASSNAME = "com.ibm.hats.transform.html.CheckboxElement";

	public CheckboxElement() {
		super();
		setType("checkbox");
	}

	/**
	 * Ticks or clears the checkbox (the checked flag).
	 */
	public void setSelected(boolean selected) {
		if (selected)
			addFlag(FLAG_CHECKED);
		else
			removeFlag(FLAG_CHECKED);
	}
}
