package com.ibm.hats.transform.html;

/**
 * A LABEL tied to another element by its id, for screen readers. It is not shown on the page.
 *
 */
public class AccessibilityLabelElement extends HTMLElement {

	public static final String CLASSNAME = "com.ibm.hats.transform.html.AccessibilityLabelElement";

	private String content = null;

	public AccessibilityLabelElement() {
		super("label");
		setStyle("display: none");
	}

	/**
	 * Set the id of the element this label describes (the for attribute).
	 */
	public void setTarget(String targetId) {
		setAttribute(ATTR_FOR, targetId);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void buildTag(StringBuffer buf, boolean singlePartTag) {
		super.buildTag(buf, false);
		if (content != null)
			buf.append(content);
	}
}
