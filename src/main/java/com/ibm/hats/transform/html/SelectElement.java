package com.ibm.hats.transform.html;

import java.util.ArrayList;

/**
 * This class handles the HTML element SELECT. The start tag is followed by every option in
 * the option list; renderEndTag closes the select.
 *
 */
public class SelectElement extends HTMLElement {

	public static final String CLASSNAME = "com.ibm.hats.transform.html.SelectElement";

	private ArrayList options = new ArrayList();

	public SelectElement() {
		super("select");
	}

	/**
	 * Returns the list of OptionElements; options are added to it directly.
	 */
	public ArrayList getOptions() {
		return options;
	}

	public void setOnChange(String onChange) {
		setAttribute(ATTR_ON_CHANGE, onChange);
	}

	public String getOnChange() {
		return getAttribute(ATTR_ON_CHANGE);
	}

	public void setOnFocus(String onFocus) {
		setAttribute(ATTR_ON_FOCUS, onFocus);
	}

	public void setSize(int size) {
		setAttribute(ATTR_SIZE, size + "");
	}

	public void buildTag(StringBuffer buf, boolean singlePartTag) {
		super.buildTag(buf, false);
		for (int i = 0; i < options.size(); i++) {
			OptionElement opt = (OptionElement) options.get(i);
			opt.render(buf);
			opt.renderEndTag(buf);
		}
	}
}
