/*
 * An unprotected host input field, with an optional caption taken from the screen and an optional
 * list of hints (ListItemComponentElements) naming the values the field accepts. The preview shows
 * the caption, a space, the field text and, when there are hints, the hints in parentheses.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.ContextAttributes;

public class InputComponentElement extends FieldComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.InputComponentElement";

	/**
	 * Null when no caption was extracted.
	 */
	private String caption;

	/**
	 * Null when the field has no hints.
	 */
	private ComponentElementList hints;

	public InputComponentElement(String text, int startPos, int length, boolean hidden) {
		super(text, startPos, length, hidden, false);
	}

	public InputComponentElement(String text, int startPos, int length) {
		this(text, startPos, length, false);
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public ComponentElementList getHints() {
		return hints;
	}

	public void setHints(ComponentElementList hints) {
		this.hints = hints;
	}

	public String getPreviewText() {
		return getPreviewText(false);
	}

	/**
	 * Caption, one space, the field text, then the hints joined by "," inside parentheses. For
	 * example "Option: 1(1,2,3)". With RTL set the hints are listed in reverse order.
	 */
	public String getPreviewText(boolean RTL) {
		StringBuffer buffer = new StringBuffer(256);
		if (caption != null)
			buffer.append(caption);
		buffer.append(' ');
		buffer.append(super.getPreviewText());
		if (hints != null)
			buffer.append('(').append(hints.getPreviewText(",", RTL, false)).append(')');
		return buffer.toString();
	}

	/**
	 * The field text is the host value of the input, so it is left alone; only the caption and the
	 * hints are replaced.
	 */
	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) {
		caption = TextReplacementEngine.replaceText(caption, newpair, false, contextAttributes);
		if (hints != null)
			hints.doTextReplacement(newpair, contextAttributes);
	}
}
