/*
 * A URL found in screen text: the address itself and the caption shown for the link, which may
 * carry line breaks where the host wraps the URL.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.ContextAttributes;

public class URLComponentElement extends ComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.URLComponentElement";

	private String url;
	private String caption;

	public URLComponentElement(String url, String caption) {
		super();
		this.url = url;
		this.caption = caption;
	}

	public String getUrl() {
		return url;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPreviewText() {
		return caption != null ? caption : "";
	}

	/**
	 * Only the caption is replaced, so the link still points at the URL read from the screen.
	 */
	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) {
		caption = TextReplacementEngine.replaceText(caption, newpair, false, contextAttributes);
	}
}
