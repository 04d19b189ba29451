package com.ibm.hats.transform.html;

/**
 * A radio button, written as an INPUT of type radio followed by its description. The
 * description is written inside the description wrapper element when one is set.
 *
 */
public class RadioInputElement extends InputElement {

	public static final String CLASSNAME = "com.ibm.hats.transform.html.RadioInputElement";

	private String description = null;
	private HTMLElement descriptionWrapper = null;

	public RadioInputElement() {
		super();
		setType("radio");
	}

	/**
	 * Set the text shown after the button. It is written as given, so it must already be escaped.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescriptionWrapper(HTMLElement descriptionWrapper) {
		this.descriptionWrapper = descriptionWrapper;
	}

	public HTMLElement getDescriptionWrapper() {
		return descriptionWrapper;
	}

	public void setChecked(boolean checked) {
		if (checked)
			addFlag(FLAG_CHECKED);
		else
			removeFlag(FLAG_CHECKED);
	}

	public void setOnChange(String onChange) {
		setAttribute(ATTR_ON_CHANGE, onChange);
	}

	public void buildTag(StringBuffer buf, boolean singlePartTag) {
		super.buildTag(buf, singlePartTag);
		if (description != null) {
			if (descriptionWrapper != null) {
				descriptionWrapper.render(buf);
				buf.append(description);
				descriptionWrapper.renderEndTag(buf);
			}
			else {
				buf.append(description);
			}
		}
	}
}
