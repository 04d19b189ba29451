package com.ibm.hats.transform.regions;

import com.ibm.hsr.screen.HsrScreen;

/**
 * Base of the two region shapes, block and linear. Rows and columns are 1-based, and a screen
 * position is (row-1)*cols+col, as in CommonScreenFunctions. type holds the shape id of the
 * subclass (BlockScreenRegion.type() or LinearScreenRegion.type()), so callers can tell the shapes
 * apart without instanceof.
 */
public abstract class ScreenRegion implements Cloneable {

	public int startRow = 0;
	public int startCol = 0;
	public int endRow = 0;
	public int endCol = 0;

	/**
	 * Shape id, set by each subclass constructor.
	 */
	public int type = -1;

	/**
	 * Number of screen cells covered by this region.
	 */
	public abstract int size();

	/**
	 * Whether the cell at the given row and column belongs to this region.
	 */
	public abstract boolean isInRegion(int row, int col);

	/**
	 * Resolves default coordinates against the screen: a start row or column below 1 becomes 1,
	 * an end row or column below 1 becomes the screen's last row or column.
	 */
	public void adjustForDefault(HsrScreen hs) {
		if (startRow < 1)
			startRow = 1;
		if (startCol < 1)
			startCol = 1;
		if (endRow < 1)
			endRow = hs.getSizeRows();
		if (endCol < 1)
			endCol = hs.getSizeCols();
	}

	/**
	 * Two regions are equal when they have the same shape and the same coordinates.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ScreenRegion))
			return false;
		ScreenRegion sr = (ScreenRegion) o;
		return type == sr.type
			&& startRow == sr.startRow
			&& startCol == sr.startCol
			&& endRow == sr.endRow
			&& endCol == sr.endCol;
	}

	public int hashCode() {
		int h = type;
		h = 31 * h + startRow;
		h = 31 * h + startCol;
		h = 31 * h + endRow;
		h = 31 * h + endCol;
		return h;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cloneable is implemented, so this does not happen.
			return null;
		}
	}

	public String toString() {
		return "(" + startRow + "," + startCol + ")-(" + endRow + "," + endCol + ")";
	}
}
