package com.ibm.hsr.screen;

/**
 *  Use the HsrScreen class to define a set of Screen Object Methods.
 *  <P>
 *  The screen object provides attributes that represent either an entire site-specific screen or a portion of the host application screen session. Use HsrScreen as a base class to create your specific 
 *  screens for your 5250 or 3270 host application.
 *  
 */

public abstract class HsrScreen {
	// Bidi support
	protected HsrBidiServices hsrBidi;
	protected int screenSize;
	protected int sizeCols = -1; // -1 indicates unknown
	protected int sizeRows = -1; // -1 indicates unknown

	protected int cursorCol = 1;
	protected int cursorPos = 1;
	protected int cursorRow = 1;
	public static String PROTECTED_TEXT_ONLY = "protectedTextData";

	public static String VISIBLE_SHIFTLESS_TEXT = "noDbcsShifts";

	public static String VISIBLE_TEXT_ONLY = "visibleTextData";

	/**
	 * This method returns the character at the specified position in the screen.
	 *
	 * @param cursorPos
	 *            The cursor position
	 * @return the character at position cursorPos
	 */
	public char charAt(int cursorPos) {
		return charAt(cursorPos, null);
	}

	/**
	 * This method returns the character at the specified position in the screen. The second parameter of this method limits the text read to fields having that attribute.
	 *
	 * @param cursorPos
	 *            The cursor position
	 * @param limitingAttrib
	 *            the name of the limiting attribute
	 * @return the character at position cursorPos, or '\u0000' when the position is outside the screen
	 */
	public char charAt(int cursorPos, String limitingAttrib) {
		if (cursorPos < 1 || cursorPos > getScreenSize()) {
			return '\u0000';
		}

		char[] hostChar = new char[2];
		int numChanges = 0;

		if (limitingAttrib == null || limitingAttrib.length() == 0) {
			numChanges = getScreenText(hostChar, 1, cursorPos, 1);
		} else {
			numChanges = getScreenText(hostChar, 1, cursorPos, 1, limitingAttrib);
		}

		if (hostChar != null && hostChar.length > 0) {
			return hostChar[0];
		} else {
			return '\u0000';
		}
	}

	// Returns the background color of the field at the given screen position; 0 when the position is invalid or has no field.
	public int getBackgroundColor(int screenPosition) {
		if (screenPosition < 1 || screenPosition > getScreenSize())
			return 0;

		HsrScreenField tempField = getFieldAssociatedWithPos(screenPosition);

		if (tempField != null) {
			int index = 0;
			int fieldstart = 0;
			fieldstart = tempField.getStartPosition();

			index = screenPosition - fieldstart;

			if (index < 0)
				return tempField.backgroundColor(0);

			return tempField.backgroundColor(index);
		}

		return 0;
	}

	public int getCursorCol() {
		return cursorCol;
	}

	public int getCursorPos() {
		return cursorPos;
	}

	public int getCursorRow() {
		return cursorRow;
	}

	public HsrScreenField getFieldAssociatedWithPos(int pos) {
		return getFieldAtPos(pos);
	}

	/**
	 * This method searches all fields to find a field containing the specified position in the screen. The field containing the position is then returned. If no field is found at the specified position
	 * in the screen, then <code>null</code> is returned.
	 * 
	 * @param pos
	 *            The number of the screen position.
	 * @return The field containing the screen position pos that was passed in. <code>null</code> if no field containing pos is found.
	 */
	public HsrScreenField getFieldAtPos(int pos) {
		IScreenFieldList fieldList = getFieldList();

		if (fieldList == null || fieldList.getFieldCount() == 0)
			return null;

		return fieldList.findField(pos);
	}

	/**
	 * This method searches all fields to find a field containing the specified row, col in the screen. The field containing the row, col is then returned. If no field is found at the specified row, col
	 * in the screen, then null is returned.
	 * 
	 * @param row
	 *            The row number of the screen position.
	 * @param col
	 *            The column number of the screen position.
	 * @return The field containing the screen row, col that was passed in. <code>null</code> if no field containing row, col is found.
	 */
	public HsrScreenField getFieldAtPos(int row, int col) {
		return getFieldAtPos(CommonScreenFunctions.convertRowColToPos(row, col, getSizeCols()));
	}

	/**
	 * This method returns the Hsr specific field attributes of the field at the given screen position, including those which define whether a field is a 3270 or a 5250 field (type).
	 * 
	 * @return HsrAttributes Attributes that are set for the entire field, or <code>null</code> if no field is found.
	 * @param screenPosition
	 *            The position in the screen to get the field attributes for.
	 */
	public HsrAttributes getFieldAttributes(int screenPosition) {
		HsrScreenField tempField = getFieldAssociatedWithPos(screenPosition);

		if (tempField != null)
			return tempField.getFieldAttributes();
		else
			return (HsrAttributes) null;
	}

	public abstract IScreenFieldList getFieldList();

	// Returns the foreground color of the field at the given screen position; 2 when the position is invalid or has no field.
	public int getForegroundColor(int screenPosition) {
		if (screenPosition < 1 || screenPosition > getScreenSize())
			return 2;

		HsrScreenField tempField = getFieldAssociatedWithPos(screenPosition);

		if (tempField != null) {
			int index = 0;
			int fieldstart = 0;
			fieldstart = tempField.getStartPosition();

			index = screenPosition - fieldstart;

			if (index < 0)
				return tempField.foregroundColor(0);

			return tempField.foregroundColor(index);
		}

		return 2;
	}

	public HsrBidiServices getHsrBidiServices() {
		return hsrBidi;
	}

	/**
	 * Returns a fingerprint of the screen content beginning at the given offset.
	 * 
	 * @return the fingerprint bytes
	 * @param startOffset
	 *            The offset in the screen where the fingerprint begins.
	 */
	public abstract byte[] getScreenFingerprint(int startOffset);

	// Reads the rectangle between (startRow, startCol) and (endRow, endCol), row by row.
	// Returns -1 for coordinates outside the screen, -2 / -3 when bufferLength / buffer is too small for the area.
	public int getScreenRect(char[] buffer, int bufferLength, int startRow, int startCol, int endRow, int endCol, String limitingAttribute) {
		if (startRow > getSizeRows() || endRow > getSizeRows() || startRow < 1 || endRow < 1 || startCol > getSizeCols() || endCol > getSizeCols() || startCol < 1 || endCol < 1) {
			return -1;
		}

		if (startRow > endRow) {
			int temp = startRow;
			startRow = endRow;
			endRow = temp;
		}

		if (startCol > endCol) {
			int temp = startCol;
			startCol = endCol;
			endCol = temp;
		}

		int totalarea = (endRow - startRow + 1) * (endCol - startCol + 1);

		if (bufferLength < totalarea) {
			return -2;
		}
		if (buffer.length < totalarea) {
			return -3;
		}

		char[] tempbuffer = new char[bufferLength];
		int bufferchanges = 0;
		String bufferstorage = new String();

		for (int i = startRow; i <= endRow; i++) {
			bufferchanges = getScreenText(tempbuffer, bufferLength, i, startCol, (endCol - startCol + 1), limitingAttribute);
			if (tempbuffer != null)
				bufferstorage = bufferstorage.concat(String.valueOf(tempbuffer, 0, endCol - startCol + 1));
		}

		bufferstorage.getChars(0, Math.min(bufferstorage.length(), buffer.length), buffer, 0);

		return bufferchanges;
	}

	/**
	 * Returns the size of the screen session, the total number of positions on the screen.
	 * 
	 * @return int The size of the screen session.
	 */
	public int getScreenSize() {
		return screenSize;
	}

	/**
	 * This method gets the text from the screen, starting at the first position.
	 *
	 * @param buffer
	 *            The char array used to hold the screen data to be returned.
	 * @param bufferLength
	 *            The number of characters to retrieve.
	 * @return The number of characters that were put in the output buffer.
	 */
	public int getScreenText(char[] buffer, int bufferLength) {
		return getScreenText(buffer, bufferLength, 1, bufferLength);
	}

	/**
	 * This method gets the Actual Text data from the screen. The text is returned regardless of whether it is protected or unprotected.
	 *
	 * @param buffer
	 *            The char array used to hold the screen data to be returned.
	 * @param bufferLength
	 *            The length of the buffer
	 * @param startPosition
	 *            The starting screen position to begin the retrieval of text.
	 * @param length
	 *            The length to retrieve.
	 * @return The number of characters that were put in the output buffer.
	 */
	public abstract int getScreenText(char[] buffer, int bufferLength, int startPosition, int length);

	/**
	 * This method gets the Actual Text data from the screen. The text is returned regardless of whether it is protected or unprotected.
	 *
	 * @param buffer
	 *            The char array used to hold the screen data to be returned.
	 * @param bufferLength
	 *            The length of the buffer
	 * @param row
	 *            Starting row position
	 * @param col
	 *            Starting column position
	 * @param length
	 *            The length to retrieve.
	 * @return The number of characters that were put in the output buffer.
	 */
	public int getScreenText(char[] buffer, int bufferLength, int row, int col, int length) {
		return getScreenText(buffer, bufferLength, CommonScreenFunctions.convertRowColToPos(row, col, getSizeCols()), length);
	}

	/**
	 * This method gets the Actual Text data from the screen. You specify the field attribute types that you wish to be returned. The text is returned in the output buffer and the number of characters in the
	 * buffer is in the return from this method.
	 *
	 *   @param buffer
	 *            Char Buffer to put the result text to be returned
	 *   @param bufferLength
	 *            The length of the buffer
	 *   @param row
	 *            Starting row position
	 *   @param col
	 *            Starting column position
	 *   @param length
	 *            How much text data to get from the screen
	 *   @param limitingAttributes
	 *            limiting attributes
	 *   @return
	 *            number of characters in the buffer
	 */
	public int getScreenText(char[] buffer, int bufferLength, int row, int col, int length, String limitingAttributes) {
		return getScreenText(buffer, bufferLength, CommonScreenFunctions.convertRowColToPos(row, col, getSizeCols()), length, limitingAttributes);
	}

	/**
	 * This method gets the Actual Text data from the screen, limited to fields having the given attributes.
	 * 
	 * @param buffer
	 *            The char array used to hold the screen data to be returned.
	 * @param bufferLength
	 *            The length of the buffer
	 * @param startPosition
	 *            The starting screen position to begin the retrieval of text.
	 * @param length
	 *            The length to retrieve.
	 * @param limitingAttributes
	 *            limiting attributes
	 * @return The number of characters that were put in the output buffer.
	 */
	public abstract int getScreenText(char[] buffer, int bufferLength, int startPosition, int length, String limitingAttributes);

	/**
	 * This methods gets the number of columns of the screen. The screen size column value is the total number of columns that the screen is. The value returned is an integer.
	 * @return integer containing the number of columns of the screen.
	 */
	public int getSizeCols() {
		return sizeCols;
	}

	/**
	 * This methods gets the number of rows of the screen. The screen size row value is the total number of rows that the screen is. The value returned is an integer.
	 * @return integer containing the number of rows of the screen.
	 */
	public int getSizeRows() {
		return sizeRows;
	}

	public abstract boolean is3270Screen();

	public abstract boolean is5250Screen();

	public abstract boolean isArabic();

	public abstract boolean isBidi();

	public abstract boolean isDbcsScreen();

	public void setCursorCol(int c) {
		cursorCol = c;
	}

	public void setCursorPos(int c) {
		cursorPos = c;
	}

	public void setCursorRow(int c) {
		cursorRow = c;
	}

	public void setHsrBidiServices(HsrBidiServices hsrBidi) {
		this.hsrBidi = hsrBidi;
	}

	public void setScreenSize(int s) {
		screenSize = s;
	}

	public void setSizeCols(int s) {
		sizeCols = s;
	}

	public void setSizeRows(int s) {
		sizeRows = s;
	}
}
