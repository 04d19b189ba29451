/*
 * One cell of a classic subfile table. It is built either from plain text, position, length and
 * flags, or from the host fields it covers; getField gives the first of those fields, or null for
 * a cell built from text.
 */
package com.ibm.hats.transform.elements;

public class SubfileCellComponentElement extends TableCellComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.SubfileCellComponentElement";

	public SubfileCellComponentElement(String text, int startPos, int length, boolean isProtected, boolean isHidden) {
		super(text, startPos, length, isProtected, isHidden);
	}

	public SubfileCellComponentElement(FieldComponentElement[] fields) {
		super(fields);
	}

	/**
	 * Returns the first field of the cell, or null when the cell was built from text or from an
	 * empty field array.
	 */
	public FieldComponentElement getField() {
		FieldComponentElement[] fields = getFields();
		return (fields != null && fields.length > 0) ? fields[0] : null;
	}
}
