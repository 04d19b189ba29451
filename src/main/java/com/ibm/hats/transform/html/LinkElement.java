package com.ibm.hats.transform.html;

/**
 * This class handles the HTML element A. The content is written right after the start tag;
 * renderEndTag closes the link.
 *
 */
public class LinkElement extends HTMLElement {

	public static final String CLASSNAME = "com.ibm.hats.transform.html.LinkElement";

	private String content = null;

	public LinkElement() {
		super("a");
	}

	public void setHref(String href) {
		setAttribute(ATTR_HREF, href);
	}

	public String getHref() {
		return getAttribute(ATTR_HREF);
	}

	/**
	 * Set the text of the link. It is written as given, so it must already be escaped.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setTarget(String target) {
		setAttribute(ATTR_TARGET, target);
	}

	public void setOnClick(String onClick) {
		setAttribute(ATTR_ON_CLICK, onClick);
	}

	public void buildTag(StringBuffer buf, boolean singlePartTag) {
		super.buildTag(buf, false);
		if (content != null)
			buf.append(content);
	}
}
