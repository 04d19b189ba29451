/*
 * A host function key as shown on the screen, such as "F3=Exit": the key item ("F3"), the
 * delimiter ("="), the caption ("Exit") and the full caption ("F3=Exit"). The constructors turn the
 * item into the aid key to send ("[pf3]", "[pa1]", "[enter]" or "[clear]") and keep a SendKeyAction
 * for it as the first on-select action. Subclasses may map items to keys differently by
 * overriding calculateAidKey.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.actions.SendKeyAction;
import com.ibm.hats.transform.context.ContextAttributes;

import java.util.ArrayList;
import java.util.List;

public class FunctionKeyComponentElement extends ComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.FunctionKeyComponentElement";

	private String item;
	private String delimiter;
	private String caption;
	private String fullCaption;

	/**
	 * Holds the SendKeyAction for this key as its first entry.
	 */
	private List onSelectActions;

	/**
	 * The caption and full caption start empty, to be set once they are read from the screen.
	 */
	public FunctionKeyComponentElement(String item, String delimiter) {
		this(item, delimiter, "", "");
	}

	public FunctionKeyComponentElement(String item, String delimiter, String caption, String fullCaption) {
		super();
		this.item = item;
		this.delimiter = delimiter;
		this.caption = caption;
		this.fullCaption = fullCaption;

		onSelectActions = new ArrayList(1);
		onSelectActions.add(new SendKeyAction(calculateAidKey(item)));
	}

	public String getItem() {
		return item;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getFullCaption() {
		return fullCaption;
	}

	public void setFullCaption(String fullCaption) {
		this.fullCaption = fullCaption;
	}

	public List getOnSelectActions() {
		return onSelectActions;
	}

	/**
	 * Maps a key item to the aid key sent to the host: items naming PA, ENTER or CLEAR give
	 * "[paN]", "[enter]" and "[clear]", anything else a PF key, for example "F12" gives "[pf12]".
	 */
	protected String calculateAidKey(String value) {
		String aid;
		value = value.toUpperCase();
		if (value.indexOf("PA") != -1) {
			aid = "[pa" + extractNumberFromString(value) + "]";
		} else if (value.indexOf("ENTER") != -1) {
			aid = "[enter]";
		} else if (value.indexOf("CLEAR") != -1) {
			aid = "[clear]";
		} else {
			aid = "[pf" + extractNumberFromString(value) + "]";
		}
		return aid;
	}

	/**
	 * Returns the number made of the digits in the text, for example 12 for "PF12". Returns 1 when
	 * there is no digit or the number is below 1.
	 */
	protected static int extractNumberFromString(String text) {
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (Character.isDigit(text.charAt(i)))
				digits.append(text.charAt(i));
		}
		int ret = 1;
		if (digits.length() > 0) {
			ret = Integer.parseInt(digits.toString());
			if (ret < 1)
				ret = 1;
		}
		return ret;
	}

	public String getPreviewText() {
		return fullCaption != null ? fullCaption : "";
	}

	/**
	 * Replaces text in the caption and full caption; the item names the key and is kept.
	 */
	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) {
		caption = TextReplacementEngine.replaceText(caption, newpair, false, contextAttributes);
		fullCaption = TextReplacementEngine.replaceText(fullCaption, newpair, false, contextAttributes);
	}
}
