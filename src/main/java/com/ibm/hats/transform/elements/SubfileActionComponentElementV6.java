/*
 * One subfile action found by the V6 subfile recognition: its start position on the screen (used
 * to keep actions in screen order), the host field it was read from, and the item, description and
 * full caption of the list item it came from. Fields captured above the action rows carry empty
 * strings.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hsr.screen.HsrScreenField;

public class SubfileActionComponentElementV6 extends ComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.SubfileActionComponentElementV6";

	private int startPos;
	private HsrScreenField field;
	private String item;
	private String description;
	private String fullCaption;

	public SubfileActionComponentElementV6(int startPos, HsrScreenField field, String item, String description, String fullCaption) {
		super();
		this.startPos = startPos;
		this.field = field;
		this.item = item;
		this.description = description;
		this.fullCaption = fullCaption;
	}

	public int getStartPos() {
		return startPos;
	}

	public HsrScreenField getField() {
		return field;
	}

	public String getItem() {
		return item;
	}

	public String getDescription() {
		return description;
	}

	public String getFullCaption() {
		return fullCaption;
	}

	public String getPreviewText() {
		return fullCaption != null ? fullCaption : "";
	}

	/**
	 * Replaces text in the description and full caption; the item is what the host expects in the
	 * action input field.
	 */
	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) {
		description = TextReplacementEngine.replaceText(description, newpair, false, contextAttributes);
		fullCaption = TextReplacementEngine.replaceText(fullCaption, newpair, false, contextAttributes);
	}
}
