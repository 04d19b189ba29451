package com.ibm.hats.transform.components;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.FieldRowComponentElement;
import com.ibm.hats.transform.elements.SubfileCellComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.screen.HsrScreen;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A SubfileComponent object recognizes subfile region of ibm 5250 screen
 * 
 * @see FieldComponent
 * @see FieldRowComponent
 * @see Component
 */

public class SubfileComponent extends Component {

	// number of columns in one line
	protected int numCols;
	// the start and end row, col of the screen area
	protected int startRow;
	protected int startCol;
	protected int endCol;
	// the settings used for recognition
	protected Properties settings = new Properties();
	// flags the columns that hold action input fields
	private boolean[] actionInputColArray;

	int i;
	int startHeaderRow;
	int lastActionRow = 0;

	/**
	 * Calculate all columns span for provided set
	 * @param dataSet
	 * @param v
	 * @return An Array, index is column, value is column span.
	 */
	private int[] calTableColumnSpan(TreeSet dataSet, Vector v) {
		int currentIndex = 0;
		int nextIndex = 0;
		Integer currentColNum = null;
		Integer nextColumnNum = null;
		Object[] row = dataSet.toArray();

		int[] colSpans = new int[dataSet.size()];

		for (int i = 0; i < row.length; i++) {

			boolean first = (i == 0);
			boolean last = (i == row.length - 1);

			currentColNum = (Integer) row[i];
			currentIndex = v.indexOf(currentColNum);

			/** First column span **/
			if (first && currentIndex > 0) {
				if (currentIndex > 1) {
					colSpans[i] = currentIndex;
				} else
					colSpans[i] = 1;
			}

			if (last) {
				nextIndex = v.size();
			} else {
				nextColumnNum = (Integer) row[i + 1];
				nextIndex = v.indexOf(nextColumnNum);
			}

			// The span is the number of grid columns between this position and the next one in the
			// row, at least 1. For example, with grid positions [2, 10, 30, 50, 80] and row
			// positions {10, 50}, 10 spans 2 columns and 50 spans 2 (up to the grid's end).
			if (nextIndex > currentIndex + 1)
				colSpans[i] = nextIndex - currentIndex;
			else {
				colSpans[i] = 1;
			}
		}
		return colSpans;
	}

	/**
	 * With the header rows (FieldRowComponentElement) and the data tables
	 * (TableComponentElement), merge them into a TableComponentElement. One
	 * FieldRowComponentElement includes several fields in one row. A long
	 * protected extended header field may be divided into several
	 * SubfileCellComponentElement objects, one for each word.
	 * 
	 */
	public ComponentElement[] mergeFieldTableHeaderData(ComponentElement[] hce,
			ComponentElement[] dce) {
		if (hce == null || hce.length == 0 || dce == null || dce.length == 0)
			return null;

		TreeSet[] headerPosSet = new TreeSet[hce.length];
		TreeSet[] dataPosSet = new TreeSet[dce.length];
		TreeSet totalSet = new TreeSet();

		Vector[] headerElementVT = new Vector[hce.length];

		int maxCol = 0;
		int cellCols = 0;

		int headerEndRow = 0;
		int bodyStartRow = 0;
		int dataRows = 0;

		Vector baseDataTcce = new Vector();
		for (int i = 0; i < dce.length; i++) {
			dataPosSet[i] = new TreeSet();
			TableCellComponentElement[][] dtcce = ((TableComponentElement) dce[i])
					.getCells();
			dataRows += dtcce.length;
			for (int j = 0; j < dtcce[0].length; j++) {
				TableCellComponentElement dtce = dtcce[0][j];
				dataPosSet[i].add(new Integer(dtce.getStartPos() % numCols));
				if (i == 0)
					baseDataTcce.add(dtce);
				// get the body start row number
				if (bodyStartRow == 0)
					bodyStartRow = convertPosToRow(dtce.getStartPos(), numCols);
			}
			totalSet.addAll(dataPosSet[i]);
			maxCol = Math.max(maxCol, dtcce[0].length);
		}

		for (int i = 0; i < hce.length; i++) {
			headerPosSet[i] = new TreeSet();
			FieldRowComponentElement frce = (FieldRowComponentElement) hce[i];
			cellCols = (frce).getElementCount();
			int extCellCol = 0;
			headerElementVT[i] = new Vector();
			for (int j = 0; j < cellCols; j++) {
				// if there has connected fields in header, need to merge fields
				// and position
				FieldComponentElement fce = (FieldComponentElement) frce
						.getElement(j);
				if (fce.getConsumedRegion() != null)
					headerEndRow = fce.getConsumedRegion().startRow;
				// Fields that start at column 0 are skipped, so they get no header cell and no
				// grid position.
				if (fce.getStartPos() % numCols != 0) {
					FieldComponentElement tmpFce = fce;
					// A field with no extended attributes is merged into the following field. The
					// following field takes this start position, and j skips past it. For a
					// protected field, one extra space is added for the attribute byte.
					if (fce.getExtendedAttributes() == null && j < cellCols - 1) {
						FieldComponentElement nextFce = (FieldComponentElement) frce
								.getElement(j + 1);
						// tmpFce keeps the following field's original position and length, which
						// are used in the divide check below. For an unmerged field, it is the
						// field itself.
						tmpFce = (FieldComponentElement) nextFce.clone();
						nextFce.setStartPos(fce.getStartPos());
						if (nextFce.isProtected()) {
							nextFce.setLength(nextFce.getLength() + 1);
							nextFce.setText(nextFce.getText() + " ");
						}
						fce = nextFce;
						j = j + 1;
					}
					/**
					 * If a protected extended header field is longer than 20
					 * chars, check whether its words can be treated as column
					 * names. It is not divided when a data cell below it has
					 * the same column position and length. Otherwise each word
					 * gets its own cell with its position and consumed region.
					 **/
					// If the header field is in upper row with data row, no
					// need to culmuate values as new row. like
					// ---------------
					// | |-----|-----|
					// | | |col1||col2||
					// |-| |-----|-----|
					// |U|||data|||data||
					// ----------------

					boolean isDivideField = fce.getText().length() > 20
							&& fce.isProtected()
							&& fce.getExtendedAttributes() != null;
					if (isDivideField) {
						for (int k = 0; k < baseDataTcce.size(); k++) {
							TableCellComponentElement dtce = (TableCellComponentElement) baseDataTcce
									.elementAt(k);
							// A data cell with the same column and length means the header already
							// aligns with one column, so it is kept whole.
							if (dtce.getStartPos() % numCols == tmpFce
									.getStartPos()
									% numCols
									&& dtce.getLength() == tmpFce.getLength()) {
								isDivideField = false;
								break;
							}
						}
					}
					/**
					 * A header field that lies between the last action row and
					 * the header start row is treated as text and not divided.
					 */

					int startRow = fce.getStartPos() / numCols + 1;
					// This applies only when lastActionRow >= startHeaderRow. Because of that, the
					// range collapses to the single row where both bounds are equal.
					if (lastActionRow >= this.startHeaderRow
							&& startRow >= lastActionRow
							&& startRow <= this.startHeaderRow) {
						isDivideField = false;
					}

					if (isDivideField) {

						int currPos = 0;
						int startPos = fce.getStartPos() % numCols;
						boolean inSpaceWord = fce.getText().charAt(0) == ' ';
						StringBuffer word = new StringBuffer();

						for (int k = 0; k < fce.getLength(); k++) {
							currPos = startPos + k;
							// if read a input field
							boolean inActionInput = false;
							// This shares k with the outer loop. A word ends on a space/non-space
							// change only after it has more than 2 chars or touches an action
							// input column, so short words absorb what follows.
							for (; k < fce.getLength(); k++) {
								char currChar = fce.getText().charAt(k);
								if (inSpaceWord ? currChar != ' '
										: currChar == ' ') {
									inSpaceWord = !inSpaceWord;
									// the current word is finished
									if (word.length() > 2 || inActionInput)
										break;
								}
								if ((startPos + k) < actionInputColArray.length)
									inActionInput = inActionInput
											|| actionInputColArray[(startPos + k)];
								word.append(currChar);
							}
							if (word.length() > 0) {
								headerPosSet[i].add(new Integer(currPos));
								// startRow here is 1-based (pos / numCols + 1), so this stPos is
								// one screen row past the field's row.
								int stPos = startRow * numCols + (currPos);
								SubfileCellComponentElement sce = new SubfileCellComponentElement(
										word.toString(), stPos, word.length(),
										true, false);
								sce.setConsumedRegion(new BlockScreenRegion(
										startRow, (currPos), startRow,
										(currPos) + word.length()));
								headerElementVT[i].add(sce);
								word = new StringBuffer();
								// This flips back the toggle that was set when the break occurred.
								// k-- re-reads the breaking character as the start of the next
								// word.
								inSpaceWord = !inSpaceWord;
								extCellCol++;
								// If the inner loop ran to the end, k-- makes the outer k++ leave
								// k at the length, so the loop still ends.
								k--;
							}
						}
					} else {
						headerPosSet[i].add(new Integer((fce.getStartPos() % numCols)));
						SubfileCellComponentElement sce = new SubfileCellComponentElement(
								fce.getText(), fce.getStartPos(),
								fce.getLength(), fce.isProtected(),
								fce.isHidden());
						sce.setConsumedRegion(fce.getConsumedRegion());
						headerElementVT[i].add(sce);
					}
				}
			}

			// Adding numCols as an end marker makes the last real header position span to the
			// right edge in calTableColumnSpan.
			headerPosSet[i].add(new Integer(numCols));
			totalSet.addAll(headerPosSet[i]);
			maxCol = Math.max(maxCol, cellCols + extCellCol);
		}

		// bodyStartRow - headerEndRow - 1 >0 means missing data between. Like
		// column header like "Start Date", "End Date", below "Start Time",
		// "End Time".
		int missDataRow = bodyStartRow - headerEndRow - 1;
		if (missDataRow < 0)
			missDataRow = 0;
		TreeSet[] missDataPosSet = new TreeSet[missDataRow];
		Vector[] missDataCEVT = new Vector[missDataRow];

		if (missDataRow > 0) {
			FieldComponent fc = new FieldComponent(hostScreen);
			fc.setContextAttributes(this.getContextAttributes());
			ComponentElement[] edce = fc.recognize(new BlockScreenRegion(
					headerEndRow + 1, this.startCol, bodyStartRow - 1,
					this.endCol), this.settings);
			if (edce != null) {
				for (int i = 0; i < missDataRow; i++) {
					missDataPosSet[i] = new TreeSet();
					// This assumes the recognizer returns at least missDataRow rows. If it returns
					// fewer, this indexing fails.
					FieldRowComponentElement frce = (FieldRowComponentElement) edce[i];
					cellCols = frce.getElementCount();
					missDataCEVT[i] = new Vector();
					for (int j = 0; j < frce.getElementCount(); j++) {
						FieldComponentElement fce = (FieldComponentElement) frce
								.getElement(j);
						// As with headers, fields at column 0 and fields without extended
						// attributes are dropped from the row, and cellCols is reduced to match.
						if ((fce.getStartPos() % numCols) != 0
								&& fce.getExtendedAttributes() != null) {
							SubfileCellComponentElement scce = new SubfileCellComponentElement(
									fce.getText(), fce.getStartPos(),
									fce.getLength(), fce.isProtected(),
									fce.isHidden());
							scce.setConsumedRegion(fce.getConsumedRegion());
							missDataCEVT[i].add(scce);
							missDataPosSet[i].add(new Integer(fce
									.getStartPos() % numCols));
						} else {
							cellCols--;
						}
					}
					totalSet.addAll(missDataPosSet[i]);
					maxCol = Math.max(maxCol, cellCols);
				}
			}
		}

		Vector totalVector = new Vector(totalSet);
		int maxColSpan = 0;
		// Pass 0 is headers, pass 1 is rows between header and body, and pass 2 is data rows.
		// maxColSpan is the widest total span, and each row's last cell is stretched to fill it.
		for (int k = 0; k < 3; k++) {
			TreeSet[] tmpSet = null;
			if (k == 0)
				tmpSet = headerPosSet;
			if (k == 1)
				tmpSet = missDataPosSet;
			if (k == 2)
				tmpSet = dataPosSet;
			if (tmpSet != null)
				for (int i = 0; i < tmpSet.length; i++) {
					int[] rowColSpans = calTableColumnSpan(tmpSet[i],
							totalVector);
					int spanCnt = 0;
					for (int j = 0; j < rowColSpans.length; j++) {
						spanCnt += rowColSpans[j];
					}
					maxColSpan = Math.max(maxColSpan, spanCnt);
				}
		}

		// define header array
		SubfileCellComponentElement[][] hscce = new SubfileCellComponentElement[hce.length][maxCol];
		int headerRowCount = hscce.length;

		for (int i = 0; i < headerRowCount; i++) {
			int[] rowColSpans = calTableColumnSpan(headerPosSet[i], totalVector);
			int spanCnt = 0;
			for (int j = 0; j < headerElementVT[i].size(); j++) {
				hscce[i][j] = (SubfileCellComponentElement) headerElementVT[i]
						.elementAt(j);
				hscce[i][j]
						.setConsumedRegion(((SubfileCellComponentElement) headerElementVT[i]
								.elementAt(j)).getConsumedRegion());
				// rowColSpans is indexed by sorted position and elements by insertion order. The
				// two line up only when header cells were added in ascending column order.
				hscce[i][j].setColSpan(rowColSpans[j]);
				spanCnt += hscce[i][j].getColSpan();
				// The last cell takes any remaining width, so every row spans maxColSpan columns
				// in total.
				if (j == headerElementVT[i].size() - 1 && spanCnt < maxColSpan) {
					hscce[i][j].setColSpan(hscce[i][j].getColSpan()
							+ maxColSpan - spanCnt);
				}
			}
		}

		SubfileCellComponentElement[][] scce = new SubfileCellComponentElement[headerRowCount
				+ missDataRow + dataRows][maxCol];
		// merge the arrays
		for (int i = 0; i < headerRowCount; i++) {
			for (int j = 0; j < maxCol; j++) {
				// if add shorter data row, add blank cell
				if (j >= hscce[i].length || hscce[i][j] == null) {
					// This is filler for slots beyond the row's cells. It is hidden, with an empty
					// text and a zero position.
					scce[i][j] = new SubfileCellComponentElement("", 0, 0, true,
							true);
					continue;
				}
				scce[i][j] = hscce[i][j];
			}
		}

		for (int i = headerRowCount; i < headerRowCount + missDataRow; i++) {
			int[] rowColSpans = calTableColumnSpan(missDataPosSet[i
					- headerRowCount], totalVector);
			int spanCnt = 0;
			for (int j = 0; j < maxCol; j++) {
				if (j >= missDataCEVT[i - headerRowCount].size()) {
					scce[i][j] = new SubfileCellComponentElement("", 0, 0, true,
							true);
					continue;
				}
				scce[i][j] = (SubfileCellComponentElement) missDataCEVT[i
						- headerRowCount].elementAt(j);
				scce[i][j].setColSpan(rowColSpans[j]);
				spanCnt += scce[i][j].getColSpan();
				if (j == missDataCEVT[i - headerRowCount].size() - 1
						&& spanCnt < maxColSpan) {
					scce[i][j].setColSpan(scce[i][j].getColSpan() + maxColSpan
							- spanCnt);
				}
			}
		}

		int dataRowCnt = 0;

		for (int k = 0; k < dce.length; k++) {
			TableCellComponentElement[][] dtcce = ((TableComponentElement) dce[k])
					.getCells();
			int currRow = headerRowCount + missDataRow + dataRowCnt;
			for (int i = 0; i < dtcce.length; i++) {
				int spanCnt = 0;
				// All rows of one table share the column positions taken from its first row.
				int[] rowColSpans = calTableColumnSpan(dataPosSet[k], totalVector);
				for (int j = 0; j < maxCol; j++) {
					if (j >= dtcce[i].length) {// add blank empty cell
						scce[currRow + i][j] = new SubfileCellComponentElement(
								"", 0, 0, true, true);
						continue;
					}

					TableCellComponentElement tcce = dtcce[i][j];
					if (tcce.getFields() == null) {
						scce[currRow + i][j] = new SubfileCellComponentElement(
								tcce.getText(), tcce.getStartPos(), tcce
										.getLength(), tcce.isProtected(), tcce
										.isHidden());
					} else {
						scce[currRow + i][j] = new SubfileCellComponentElement(
								tcce.getFields());
					}
					scce[currRow + i][j].setColSpan(rowColSpans[j]);
					spanCnt += scce[currRow + i][j].getColSpan();
					// The trailing filler check uses the table's own row length, not maxCol, so
					// blank filler cells get no span adjustment.
					if (j == dtcce[i].length - 1 && spanCnt < maxColSpan) {
						scce[currRow + i][j]
								.setColSpan(scce[currRow + i][j].getColSpan()
										+ maxColSpan - spanCnt);
					}
				}
			}
			dataRowCnt += dtcce.length;
		}

		TableComponentElement[] ce = new TableComponentElement[1];
		ce[0] = new TableComponentElement(scce);
		return ce;
	}

	public static class SubfileFieldTableComponent extends
			FieldTableComponent {
		private final SubfileComponent owner;
		public SubfileFieldTableComponent(SubfileComponent owner, HsrScreen hScreen) {
			super(hScreen);
			this.owner = owner;
		}

		public ComponentElement[] recognize(BlockScreenRegion region,
				Properties settings) {
			ComponentElement[] ce = super.recognize(region, settings);
			return ce;
		}
	}

	public static class SubfileFieldComponent extends FieldComponent {

		protected int numCols;
		private final SubfileComponent owner;
		public SubfileFieldComponent(SubfileComponent owner, HsrScreen hScreen) {
			super(hScreen);
			this.owner = owner;
			// The default width is 80 columns until setCols is called.
			this.numCols = 80;
		}

		public void setCols(int cols) {
			this.numCols = cols;
		}

		/**
		 * Each field row is turned into cells that cover columns 0 to numCols. Gaps before fields
		 * and after the last field are filled with hidden space cells, and a field that runs past
		 * the edge is cut to fit.
		 */
		public ComponentElement[] recognize(BlockScreenRegion region,
				Properties settings) {
			ComponentElement[] ce = super.recognize(region, settings);

			if (ce == null || ce.length == 0)
				return null;

			int cellRows = ce.length;
			int cellCols = 0;
			ArrayList[] fieldRowElement = new ArrayList[cellRows];
			int maxCol = 0;
			for (int i = 0; i < cellRows; i++) {
				cellCols = ((FieldRowComponentElement) ce[i]).getElementCount();
				int tmpLen = 0;
				int currColPos = 0;
				FieldRowComponentElement frce = (FieldRowComponentElement) ce[i];
				fieldRowElement[i] = new ArrayList();
				for (int j = 0; j < cellCols; j++) {
					FieldComponentElement fce = (FieldComponentElement) frce
							.getElement(j);
					if (fce.getLength() > 0) {
						// A gap before the field becomes a blank, hidden, unprotected cell that
						// starts tmpLen positions earlier. For example, a field at column 12 with
						// currColPos 5 gives a 7-char filler at column 5.
						if (fce.getStartPos() % numCols > currColPos) {
							tmpLen = fce.getStartPos() % numCols - currColPos;
							StringBuffer tmpText = new StringBuffer();
							for (int k = 0; k < tmpLen; k++) {
								tmpText.append(" ");
							}
							FieldComponentElement[] tmpfce = new FieldComponentElement[1];
							tmpfce[0] = new FieldComponentElement(tmpText
									.toString(), fce.getStartPos()
									- tmpLen, tmpLen, false, true);
							fieldRowElement[i]
									.add(new SubfileCellComponentElement(tmpfce));
							currColPos = fce.getStartPos() % numCols;
						}
						// The "- 1" allows a field to end one column past numCols without being
						// cut.
						if (currColPos + fce.getLength() - 1 <= numCols) {
							FieldComponentElement[] fces = { (FieldComponentElement) frce
									.getElement(j) };
							SubfileCellComponentElement scce = new SubfileCellComponentElement(
									fces);
							// Fields that are all spaces get no consumed region.
							if (!((FieldComponentElement) frce.getElement(j))
									.getText().trim().equals(""))
								scce.setConsumedRegion(frce.getElement(j)
										.getConsumedRegion());
							fieldRowElement[i].add(scce);
						} else {
							// A field that is too long keeps only the text that fits before
							// numCols. Even so, currColPos still advances by the full length, so
							// no right filler follows.
							tmpLen = numCols - currColPos;
							FieldComponentElement[] tmpfce = new FieldComponentElement[1];
							tmpfce[0] = new FieldComponentElement(fce.getText()
									.substring(0, numCols - currColPos), fce
									.getStartPos(), tmpLen, false, true);
							fieldRowElement[i]
									.add(new SubfileCellComponentElement(tmpfce));
						}
						currColPos += fce.getLength();
					}
					// The right filler is checked only on the last element. That means a row whose
					// last field has length 0 still gets padded to numCols.
					if (j == cellCols - 1 && currColPos < numCols) {
						tmpLen = numCols - currColPos;
						StringBuffer tmpText = new StringBuffer();
						for (int k = 0; k < tmpLen; k++) {
							tmpText.append(" ");
						}
						FieldComponentElement[] tmpfce = new FieldComponentElement[1];
						tmpfce[0] = new FieldComponentElement(
								tmpText.toString(), numCols - tmpLen, tmpLen,
								false, true);
						fieldRowElement[i]
								.add(new SubfileCellComponentElement(tmpfce));
					}
				}
				maxCol = Math.max(maxCol, fieldRowElement[i].size());
			}

			SubfileCellComponentElement[][] scce = new SubfileCellComponentElement[cellRows][maxCol];
			for (int i = 0; i < cellRows; i++) {
				for (int j = 0; j < maxCol; j++) {
					if (j >= fieldRowElement[i].size())
						scce[i][j] = new SubfileCellComponentElement("", 0, 0,
								true, false);
					else
						scce[i][j] = (SubfileCellComponentElement) fieldRowElement[i]
								.get(j);
				}
			}
			return new ComponentElement[] { new TableComponentElement(scce) };
		}
	}
}
