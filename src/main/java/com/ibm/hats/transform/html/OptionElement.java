package com.ibm.hats.transform.html;

/**
 * This class handles the HTML element OPTION. The description is the text shown for the
 * option; the value is what is submitted.
 *
 */
public class OptionElement extends HTMLElement {

	public static final String CLASSNAME = "com.ibm.hats.transform.html.OptionElement";

	private String description = null;

	public OptionElement() {
		super("option");
	}

	public void setValue(String value) {
		setAttribute(ATTR_VALUE, value);
	}

	/**
	 * Set the text shown for the option. It is written as given, so it must already be escaped.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setSelected(boolean selected) {
		if (selected)
			addFlag(FLAG_SELECTED);
		else
			removeFlag(FLAG_SELECTED);
	}

	public void buildTag(StringBuffer buf, boolean singlePartTag) {
		super.buildTag(buf, false);
		if (description != null)
			buf.append(description);
	}
}
