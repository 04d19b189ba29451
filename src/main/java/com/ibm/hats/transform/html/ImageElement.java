package com.ibm.hats.transform.html;

/**
 * This class handles the HTML element IMG.
 *
 */
public class ImageElement extends HTMLElement {

	public static final String CLASSNAME = "com.ibm.hats.transform.html.ImageElement";

	public ImageElement() {
		super("img");
	}

	public void setSrc(String src) {
		setAttribute(ATTR_SRC, src);
	}

	/**
	 * Set the alternate text (the alt attribute).
	 */
	public void setAlt(String alt) {
		setAttribute(ATTR_IMG_ALT, alt);
	}

	public void setOnMouseover(String onMouseover) {
		setAttribute(ATTR_ON_MOUSEOVER, onMouseover);
	}

	public void setOnClick(String onClick) {
		setAttribute(ATTR_ON_CLICK, onClick);
	}

	/**
	 * An image has no end tag, so nothing is written.
	 */
	public void renderEndTag(StringBuffer buf) {
	}
}
