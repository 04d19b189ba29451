/*
 * A table recognized on the screen: a grid of TableCellComponentElements held as [row][column],
 * an optional separate header table, the column delimiter used in the preview and the component
 * settings the table was recognized with. getCell counts rows and columns from 1, getCells exposes
 * the 0-based grid itself. Columns are counted on the first row, as tables are taken to be square.
 * Text replacement and screen ids reach every cell and the header.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.context.ContextAttributes;

import java.util.Properties;
import java.util.Vector;

public class TableComponentElement extends ComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.TableComponentElement";

	private TableCellComponentElement[][] cells;

	private TableComponentElement header;

	/**
	 * Follows every cell in the preview; a single space unless the constructor is given one.
	 */
	private String columnDelimiter = " ";

	private Properties componentSettings;

	public TableComponentElement(TableCellComponentElement[][] cells) {
		super();
		this.cells = cells;
	}

	public TableComponentElement(TableCellComponentElement[][] cells, String columnDelimiter) {
		this(cells);
		this.columnDelimiter = columnDelimiter;
	}

	public TableCellComponentElement[][] getCells() {
		return cells;
	}

	public void setCells(TableCellComponentElement[][] cells) {
		this.cells = cells;
	}

	/**
	 * Returns the cell at the given row and column, both counted from 1.
	 */
	public TableCellComponentElement getCell(int row, int col) {
		return cells[row - 1][col - 1];
	}

	public int getRowCount() {
		return cells == null ? 0 : cells.length;
	}

	/**
	 * The number of cells in the first row, or 0 for a table without rows.
	 */
	public int getColumnCount() {
		return (cells == null || cells.length == 0 || cells[0] == null) ? 0 : cells[0].length;
	}

	public TableComponentElement getHeader() {
		return header;
	}

	public void setHeader(TableComponentElement header) {
		this.header = header;
	}

	public Properties getComponentSettings() {
		return componentSettings;
	}

	public void setComponentSettings(Properties componentSettings) {
		this.componentSettings = componentSettings;
	}

	/**
	 * Removes every column whose cells are all protected and blank. An input cell keeps its column
	 * even when it is blank.
	 */
	public void removeEmptyCols() {
		if (cells == null)
			return;
		NumberedSet emptyCols = new NumberedSet("");
		for (int col = 1; col <= getColumnCount(); col++) {
			boolean empty = true;
			for (int row = 0; row < cells.length && empty; row++) {
				// A row without a cell in this column does not keep the column.
				if (cells[row] == null || col > cells[row].length)
					continue;
				TableCellComponentElement tcce = cells[row][col - 1];
				empty = tcce.isProtected() && (tcce.getText() == null || tcce.getText().trim().length() == 0);
			}
			if (empty)
				emptyCols.addToSet(col);
		}
		if (emptyCols.size() > 0)
			removeCols(emptyCols);
	}

	/**
	 * Removes from every row the columns whose numbers, counted from 1, are in the set.
	 */
	public void removeCols(NumberedSet cols) {
		if (cells == null || cols == null || cols.size() == 0)
			return;
		for (int row = 0; row < cells.length; row++) {
			if (cells[row] == null)
				continue;
			Vector kept = new Vector();
			for (int col = 0; col < cells[row].length; col++) {
				if (!cols.isInSet(col + 1))
					kept.add(cells[row][col]);
			}
			cells[row] = (TableCellComponentElement[])kept.toArray(new TableCellComponentElement[kept.size()]);
		}
	}

	/**
	 * The header's preview, then one line per row with each cell's text followed by the column
	 * delimiter.
	 */
	public String getPreviewText() {
		StringBuffer buffer = new StringBuffer(256);

		if (getHeader() != null)
			buffer.append(getHeader().getPreviewText());
		for (int row = 1; row <= getRowCount(); row++) {
			for (int col = 1; col <= getColumnCount(); col++) {
				buffer.append(getCell(row, col).getPreviewText());
				buffer.append(columnDelimiter);
			}
			buffer.append("\n");
		}
		return buffer.toString();
	}

	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) {
		if (header != null)
			header.doTextReplacement(newpair, contextAttributes);
		if (cells != null) {
			for (int row = 0; row < cells.length; row++) {
				for (int col = 0; cells[row] != null && col < cells[row].length; col++) {
					if (cells[row][col] != null)
						cells[row][col].doTextReplacement(newpair, contextAttributes);
				}
			}
		}
	}

	/**
	 * Passes the id on to the header and every cell, so input cells are named for this screen.
	 */
	public void setScreenId(int id) {
		super.setScreenId(id);
		if (header != null)
			header.setScreenId(id);
		if (cells != null) {
			for (int row = 0; row < cells.length; row++) {
				for (int col = 0; cells[row] != null && col < cells[row].length; col++) {
					if (cells[row][col] != null)
						cells[row][col].setScreenId(id);
				}
			}
		}
	}
}
