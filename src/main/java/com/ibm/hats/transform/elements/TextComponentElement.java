/*
 * A run of screen text, one row or a whole block joined together, drawn as a label.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.ContextAttributes;

public class TextComponentElement extends ComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.TextComponentElement";

	private String text;

	public TextComponentElement(String text) {
		super();
		setText(text);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Null text previews as the empty string.
	 */
	public String getPreviewText() {
		return text != null ? text : "";
	}

	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) {
		text = TextReplacementEngine.replaceText(text, newpair, false, contextAttributes);
	}
}
