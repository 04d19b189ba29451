/*
 * One action of a classic subfile, such as "2=Change": the action string typed into the action
 * input field, the delimiter, the caption, and the position and length of the host field the
 * action was read from. The full caption is built from the three strings each time it is read,
 * since recognizers fill them in through the setters after construction.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.ContextAttributes;

public class SubfileActionComponentElement extends ComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.SubfileActionComponentElement";

	private String actionString;
	private String delimiter;
	private String caption;

	private int fieldStartPos;
	private int fieldLength;

	public SubfileActionComponentElement(String actionString, String delimiter, String caption) {
		super();
		setActionString(actionString);
		setDelimiter(delimiter);
		setCaption(caption);
	}

	public String getActionString() {
		return actionString;
	}

	public void setActionString(String actionString) {
		this.actionString = actionString;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Action string, delimiter and caption joined, for example "1=Option 1".
	 */
	public String getFullCaption() {
		return new StringBuffer().append(actionString).append(delimiter).append(caption).toString();
	}

	public int getFieldStartPos() {
		return fieldStartPos;
	}

	public void setFieldStartPos(int fieldStartPos) {
		this.fieldStartPos = fieldStartPos;
	}

	public int getFieldLength() {
		return fieldLength;
	}

	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}

	public String getPreviewText() {
		return getFullCaption();
	}

	/**
	 * Only the caption is replaced; the action string is what the host expects in the action
	 * input field.
	 */
	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) {
		caption = TextReplacementEngine.replaceText(caption, newpair, false, contextAttributes);
	}
}
