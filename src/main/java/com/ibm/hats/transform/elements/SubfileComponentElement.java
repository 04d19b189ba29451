/*
 * A whole classic subfile: the table of SubfileCellComponentElements (header rows first), the
 * subfile actions and the layout facts the recognizer found, such as the table component used,
 * the number of header rows, the screen width, the action input columns, the rows per record and
 * the input field columns, plus the end marker text. Every layout value has a usable default, so
 * an element built from cells and actions alone can be drawn. Text replacement and screen ids
 * reach the actions as well as the cells.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.context.ContextAttributes;

public class SubfileComponentElement extends TableComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.SubfileComponentElement";

	private SubfileActionComponentElement[] actions;

	/**
	 * Class name of the table component that built the cells, or "none".
	 */
	private String tableComponent = "com.ibm.hats.transform.components.VisualTableComponent";

	private boolean endMarkerNeedRendered = false;
	private String endMarkerCaption = "";

	private int headerRows = 0;

	/**
	 * Width of a screen row; start positions modulo this give the column inside the row.
	 */
	private int rowColumns = 80;

	private int[] actionFieldStartCols = new int[0];
	private int[] numberOfRowsPerRecord = new int[0];
	private boolean[] inputFieldPosArray = new boolean[0];

	private boolean applyHATSv4Algorithm = false;

	public SubfileComponentElement(TableCellComponentElement[][] cells, SubfileActionComponentElement[] actions) {
		super(cells);
		this.actions = actions;
	}

	public SubfileActionComponentElement[] getActions() {
		return actions;
	}

	public void setActions(SubfileActionComponentElement[] actions) {
		this.actions = actions;
	}

	/**
	 * The length of the longest action string, or 0 when there are no actions.
	 */
	public int getMaximumActionLength() {
		int max = 0;
		if (actions != null) {
			for (int i = 0; i < actions.length; i++) {
				if (actions[i].getActionString() != null && actions[i].getActionString().length() > max)
					max = actions[i].getActionString().length();
			}
		}
		return max;
	}

	public String getTableComponent() {
		return tableComponent;
	}

	public void setTableComponent(String tableComponent) {
		this.tableComponent = tableComponent;
	}

	public boolean isEndMarkerNeedRendered() {
		return endMarkerNeedRendered;
	}

	public void setEndMarkerNeedRendered(boolean endMarkerNeedRendered) {
		this.endMarkerNeedRendered = endMarkerNeedRendered;
	}

	public String getEndMarkerCaption() {
		return endMarkerCaption;
	}

	public void setEndMarkerCaption(String endMarkerCaption) {
		this.endMarkerCaption = endMarkerCaption;
	}

	public int getHeaderRows() {
		return headerRows;
	}

	public void setHeaderRows(int headerRows) {
		this.headerRows = headerRows;
	}

	/**
	 * Returns the cells of one row, counted from 1 as in getCell.
	 */
	public TableCellComponentElement[] getCellRow(int row) {
		return getCells()[row - 1];
	}

	public int getRowColumns() {
		return rowColumns;
	}

	public void setRowColumns(int rowColumns) {
		this.rowColumns = rowColumns;
	}

	public int[] getActionFieldStartCols() {
		return actionFieldStartCols;
	}

	public void setActionFieldStartCols(int[] actionFieldStartCols) {
		this.actionFieldStartCols = actionFieldStartCols;
	}

	public int[] getNumberOfRowsPerRecord() {
		return numberOfRowsPerRecord;
	}

	public void setNumberOfRowsPerRecord(int[] numberOfRowsPerRecord) {
		this.numberOfRowsPerRecord = numberOfRowsPerRecord;
	}

	public boolean[] getInputFieldPosArray() {
		return inputFieldPosArray;
	}

	public void setInputFieldPosArray(boolean[] inputFieldPosArray) {
		this.inputFieldPosArray = inputFieldPosArray;
	}

	public boolean isApplyHATSv4Algorithm() {
		return applyHATSv4Algorithm;
	}

	public void setApplyHATSv4Algorithm(boolean applyHATSv4Algorithm) {
		this.applyHATSv4Algorithm = applyHATSv4Algorithm;
	}

	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) {
		super.doTextReplacement(newpair, contextAttributes);
		if (actions != null) {
			for (int i = 0; i < actions.length; i++) {
				if (actions[i] != null)
					actions[i].doTextReplacement(newpair, contextAttributes);
			}
		}
	}

	public void setScreenId(int id) {
		super.setScreenId(id);
		if (actions != null) {
			for (int i = 0; i < actions.length; i++) {
				if (actions[i] != null)
					actions[i].setScreenId(id);
			}
		}
	}
}
