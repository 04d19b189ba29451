/*
 * An unselectable list entry that stands for a blank row between the items of a selection list,
 * so widgets can keep the items in their screen positions. Its item, description and full caption
 * are empty strings.
 */
package com.ibm.hats.transform.elements;

public class PlaceholderListItemComponentElement extends ListItemComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.PlaceholderListItemComponentElement";

	public PlaceholderListItemComponentElement() {
		super("", "", "");
	}
}
