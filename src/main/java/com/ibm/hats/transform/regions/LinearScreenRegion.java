package com.ibm.hats.transform.regions;

import com.ibm.hsr.screen.CommonScreenFunctions;

/**
 * A run of consecutive screen positions that wraps at colsize columns. The row and column
 * fields hold its first and last cell; positions are 1-based, (row-1)*colsize+col.
 */
public class LinearScreenRegion extends ScreenRegion {

	private static final int LINEAR_TYPE = 2;

	/**
	 * Row width assumed when none is given: the common 80-column screen.
	 */
	private static final int DEFAULT_COLSIZE = 80;

	public int colsize;

	/**
	 * A run of length cells starting at the 1-based position startPos.
	 */
	public LinearScreenRegion(int startPos, int length, int colsize) {
		super();
		this.type = LINEAR_TYPE;
		this.colsize = colsize;
		setStartAndLength(startPos, length);
	}

	public LinearScreenRegion(int startRow, int startCol, int endRow, int endCol, int colsize) {
		super();
		this.type = LINEAR_TYPE;
		this.colsize = colsize;
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
		this.endCol = endCol;
	}

	/**
	 * Without a row width, rows are taken to be DEFAULT_COLSIZE columns wide.
	 */
	public LinearScreenRegion(int startRow, int startCol, int endRow, int endCol) {
		this(startRow, startCol, endRow, endCol, DEFAULT_COLSIZE);
	}

	/**
	 * Shape id shared by every linear region; it equals the type field of each instance.
	 */
	public static int type() {
		return LINEAR_TYPE;
	}

	public int colSize() {
		return colsize;
	}

	/**
	 * 1-based position of the first cell.
	 */
	public int start() {
		return CommonScreenFunctions.convertRowColToPos(startRow, startCol, colsize);
	}

	/**
	 * Number of cells from the first to the last, both included.
	 */
	public int length() {
		return CommonScreenFunctions.convertRowColToPos(endRow, endCol, colsize) - start() + 1;
	}

	public int size() {
		return length();
	}

	/**
	 * Whether the cell at the given row and column lies between the first and last cell of the
	 * run, both included.
	 */
	public boolean isInRegion(int row, int col) {
		int pos = CommonScreenFunctions.convertRowColToPos(row, col, colsize);
		return pos >= start() && pos <= CommonScreenFunctions.convertRowColToPos(endRow, endCol, colsize);
	}

	/**
	 * Moves the run to start at pos, keeping its length.
	 */
	public void setStart(int pos) {
		setStartAndLength(pos, length());
	}

	/**
	 * Makes the run len cells long, keeping its start.
	 */
	public void setLength(int len) {
		setStartAndLength(start(), len);
	}

	private void setStartAndLength(int pos, int len) {
		int endPos = pos + len - 1;
		startRow = CommonScreenFunctions.convertPosToRow(pos, colsize);
		startCol = CommonScreenFunctions.convertPosToCol(pos, colsize);
		endRow = CommonScreenFunctions.convertPosToRow(endPos, colsize);
		endCol = CommonScreenFunctions.convertPosToCol(endPos, colsize);
	}

	/**
	 * Splits the run into one piece per screen row it touches.
	 */
	public static LinearScreenRegion[] linearArrayfromLinearScreenRegion(LinearScreenRegion lsr) {
		int rows = lsr.endRow - lsr.startRow + 1;
		if (rows < 0)
			rows = 0;
		LinearScreenRegion[] ret_value = new LinearScreenRegion[rows];
		for (int i = 0; i < rows; i++) {
			int row = lsr.startRow + i;
			int scol = (row == lsr.startRow) ? lsr.startCol : 1;
			int ecol = (row == lsr.endRow) ? lsr.endCol : lsr.colsize;
			ret_value[i] = new LinearScreenRegion(row, scol, row, ecol, lsr.colsize);
		}
		return ret_value;
	}

	/**
	 * Turns a block into one linear piece per row, each spanning the block's columns.
	 */
	public static LinearScreenRegion[] linearArrayfromBlockScreenRegion(BlockScreenRegion bsr, int colsize) {
		int rows = bsr.height();
		if (rows < 0)
			rows = 0;
		LinearScreenRegion[] ret_value = new LinearScreenRegion[rows];
		for (int i = 0; i < rows; i++) {
			int row = bsr.startRow + i;
			ret_value[i] = new LinearScreenRegion(row, bsr.startCol, row, bsr.endCol, colsize);
		}
		return ret_value;
	}

	public String toString() {
		return super.toString() + " colsize " + colsize;
	}
}
