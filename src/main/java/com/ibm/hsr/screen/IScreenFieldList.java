package com.ibm.hsr.screen;

/**
 * The IScreenFieldList interface is the list of fields of a host screen, in screen order.
 * It is handed to the library by the host session through {@link HsrScreen#getFieldList()}.
 * Its elements are {@link HsrScreenField}s; screen positions are 1-based.
 */
public interface IScreenFieldList {

	/**
	 * Returns the number of fields on the screen.
	 */
	public int getFieldCount();

	/**
	 * Returns the field at the given 0-based index.
	 */
	public HsrScreenField getField(int index);

	/**
	 * Returns the 0-based index of the given field, or -1 when it is not in the list.
	 */
	public int getIndex(HsrScreenField field);

	/**
	 * Returns the first field of the screen, or null if there is none.
	 */
	public HsrScreenField getFirstField();

	/**
	 * Returns the field after the given one, or null if the next field does not exist.
	 */
	public HsrScreenField getNextField(HsrScreenField field);

	/**
	 * Returns the field before the given one, or null if the previous field does not exist.
	 */
	public HsrScreenField getPreviousField(HsrScreenField field);

	/**
	 * Returns the field containing the given screen position, or null when no field is there.
	 */
	public HsrScreenField findField(int pos);

	/**
	 * Returns the field containing the given row and column, or null when no field is there.
	 */
	public HsrScreenField findField(int row, int col);

	/**
	 * Registers the unprotected field at the given column and row as one whose text must not be shaped (Arabic).
	 */
	public void addShapingRegion(int col, int row);
}
