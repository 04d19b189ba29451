/*
 * The result of a rendering-rule pattern: the element the pattern matched (an input field) and
 * the region the rule's rendering applies to. The screen id is passed on to the matched element,
 * so a widget's element with the same position and screen id finds this match.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.ScreenRegion;

public class PatternMatchComponentElement extends ComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.PatternMatchComponentElement";

	private ComponentElement matchedElement;

	private BlockScreenRegion dynamicRegion;

	public PatternMatchComponentElement(ComponentElement matchedElement, BlockScreenRegion dynamicRegion) {
		super();
		this.matchedElement = matchedElement;
		this.dynamicRegion = dynamicRegion;
	}

	public ComponentElement getMatchedElement() {
		return matchedElement;
	}

	/**
	 * The region the rule's rendering items are run on.
	 */
	public ScreenRegion getDynamicRegion() {
		return dynamicRegion;
	}

	public String getPreviewText() {
		return matchedElement.getPreviewText();
	}

	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) {
		matchedElement.doTextReplacement(newpair, contextAttributes);
	}

	public void setScreenId(int id) {
		super.setScreenId(id);
		if (matchedElement != null)
			matchedElement.setScreenId(id);
	}
}
