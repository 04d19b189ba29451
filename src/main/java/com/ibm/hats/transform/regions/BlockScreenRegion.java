package com.ibm.hats.transform.regions;

import com.ibm.hats.transform.elements.ComponentElement;

import java.util.Vector;

/**
 * A rectangle of the screen, from (startRow, startCol) to (endRow, endCol), both corners
 * included. Rows and columns are 1-based.
 */
public class BlockScreenRegion extends ScreenRegion {

	private static final int BLOCK_TYPE = 1;

	public BlockScreenRegion(int startRow, int startCol, int endRow, int endCol) {
		super();
		this.type = BLOCK_TYPE;
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
		this.endCol = endCol;
	}

	/**
	 * Shape id shared by every block region; it equals the type field of each instance.
	 */
	public static int type() {
		return BLOCK_TYPE;
	}

	public int startRow() {
		return startRow;
	}

	public int startCol() {
		return startCol;
	}

	public int endRow() {
		return endRow;
	}

	public int endCol() {
		return endCol;
	}

	public int width() {
		return endCol - startCol + 1;
	}

	public int height() {
		return endRow - startRow + 1;
	}

	public int size() {
		return width() * height();
	}

	/**
	 * Whether the given row and column lie inside this rectangle, edges included.
	 */
	public boolean isInRegion(int row, int col) {
		return row >= startRow && row <= endRow && col >= startCol && col <= endCol;
	}

	/**
	 * Bounding block of the consumed regions of the given elements; null elements and elements
	 * without a region are skipped. Returns null when no region is found.
	 */
	public static ScreenRegion compound(ComponentElement[] ces) {
		if (ces == null)
			return null;
		ScreenRegion[] regions = new ScreenRegion[ces.length];
		for (int i = 0; i < ces.length; i++) {
			if (ces[i] != null)
				regions[i] = ces[i].getConsumedRegion();
		}
		return compound(regions);
	}

	/**
	 * Bounding block of the given regions; null entries are skipped. A linear region is taken
	 * through the blocks it breaks into, so a run that wraps covers every column it passes.
	 * Returns null when no region is found.
	 */
	public static ScreenRegion compound(ScreenRegion[] regions) {
		if (regions == null)
			return null;
		BlockScreenRegion result = null;
		for (int i = 0; i < regions.length; i++) {
			ScreenRegion sr = regions[i];
			if (sr == null)
				continue;
			BlockScreenRegion[] blocks;
			if (sr.type == LinearScreenRegion.type())
				blocks = blockArrayfromLinearScreenRegion((LinearScreenRegion) sr);
			else
				blocks = new BlockScreenRegion[] { (BlockScreenRegion) sr };
			for (int j = 0; j < blocks.length; j++) {
				BlockScreenRegion b = blocks[j];
				if (result == null) {
					result = new BlockScreenRegion(b.startRow, b.startCol, b.endRow, b.endCol);
				} else {
					result.startRow = Math.min(result.startRow, b.startRow);
					result.startCol = Math.min(result.startCol, b.startCol);
					result.endRow = Math.max(result.endRow, b.endRow);
					result.endCol = Math.max(result.endCol, b.endCol);
				}
			}
		}
		return result;
	}

	/**
	 * Splits a linear run into blocks: the part of its first row when it does not start at column
	 * 1, one block of the full rows in between, and the part of its last row when it does not end
	 * at the last column. A run within one row gives one block; an empty run gives none.
	 */
	public static BlockScreenRegion[] blockArrayfromLinearScreenRegion(LinearScreenRegion lsr) {
		if (lsr.length() < 1)
			return new BlockScreenRegion[0];
		if (lsr.startRow == lsr.endRow)
			return new BlockScreenRegion[] { new BlockScreenRegion(lsr.startRow, lsr.startCol, lsr.endRow, lsr.endCol) };

		Vector v = new Vector();
		int colsize = lsr.colsize;
		int firstFullRow = lsr.startRow;
		int lastFullRow = lsr.endRow;

		if (lsr.startCol != 1) {
			v.addElement(new BlockScreenRegion(lsr.startRow, lsr.startCol, lsr.startRow, colsize));
			firstFullRow++;
		}
		if (lsr.endCol != colsize)
			lastFullRow--;
		if (firstFullRow <= lastFullRow)
			v.addElement(new BlockScreenRegion(firstFullRow, 1, lastFullRow, colsize));
		if (lsr.endCol != colsize)
			v.addElement(new BlockScreenRegion(lsr.endRow, 1, lsr.endRow, lsr.endCol));

		BlockScreenRegion[] ret_value = new BlockScreenRegion[v.size()];
		v.copyInto(ret_value);
		return ret_value;
	}

	/**
	 * A block is already a block: the array holds the region itself.
	 */
	public static BlockScreenRegion[] blockArrayfromBlockScreenRegion(BlockScreenRegion bsr) {
		return new BlockScreenRegion[] { bsr };
	}
}
