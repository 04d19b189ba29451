/*
 * An input field together with the list items that may be entered into it. The list items are
 * this list's own elements, so getListItems returns the element itself and items added, sorted or
 * padded with placeholders through the inherited list methods are what the widgets read back. The
 * screen id is passed to the field as well as to the items.
 */
package com.ibm.hats.transform.elements;

public class SelectionComponentElement extends ComponentElementList {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.SelectionComponentElement";

	private InputComponentElement field;

	public SelectionComponentElement(InputComponentElement field) {
		super();
		this.field = field;
	}

	/**
	 * The elements of items are copied into this list; items itself is not kept.
	 */
	public SelectionComponentElement(InputComponentElement field, ComponentElementList items) {
		this(field);
		if (items != null)
			addElements(items.getElements());
	}

	public InputComponentElement getField() {
		return field;
	}

	/**
	 * Returns this element, whose elements are the list items.
	 */
	public ComponentElementList getListItems() {
		return this;
	}

	public void setScreenId(int id) {
		super.setScreenId(id);
		if (field != null)
			field.setScreenId(id);
	}
}
