/*
 * Recognizes a table in a rectangular screen region. It finds columns that hold the delimiter
 * string on every kept row, then cuts each row at those columns into cells built from the host
 * fields there. recognize either hands the region to the inherited table finder (findTables or
 * previouslyRecognized) or runs a visual scan. The visual scan first loads the region's visible
 * text into the data array, and findDelimitingColumns then reads that array, so the two must run
 * in that order. Settings are read on each call, and the static defaults give a space delimiter
 * and no protection check.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.BIDI.TableComponentElementBIDI;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hats.transform.widgets.Widget;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

public class VisualTableComponent extends AbstractTableComponent {
	public final static String CLASS_NAME = "com.ibm.hats.transform.components.VisualTableComponent";

	static public final String PROPERTY_COLUMN_DELIMITER = "columnDelimiter";
	static public final String PROPERTY_VALIDATE_CHARACTER_TYPE = "validateCharacterType";

	/**
	 * Visible text of the rows kept by recognize, one row per slot, with blank and excluded rows
	 * left out. It is filled by recognize and read by findDelimitingColumns, so it only holds
	 * usable rows after recognize has reached the scan.
	 */
	private char[][] data;

	static {
		// defaults is inherited; these entries answer every lookup here when settings lack the
		// key, so a missing delimiter means a single space.
		defaults.setProperty(PROPERTY_COLUMN_DELIMITER, " ");
		defaults.setProperty(PROPERTY_VALIDATE_CHARACTER_TYPE, "false");
	}

	/**
	 * Reports whether the screen position at row and col matches the delimiter, as judged by
	 * evaluateMatchOfFieldAttributes. The delimiter comes from settings when the key is present
	 * and non-null. It falls back to the default space when the key is absent or set to an empty
	 * string.
	 */
	public boolean evalCharIsBreak(int row, int col, HsrScreen hs, Properties settings) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "evalCharIsBreak", new Object[] {new Integer(row), new Integer(col), settings});
			} catch (Exception e) {
			}
		}		
		int pos = CommonScreenFunctions.convertRowColToPos(row, col, hs.getSizeCols());
		String delimiter = defaults.getProperty(PROPERTY_COLUMN_DELIMITER);
		if (settings != null && settings.containsKey(PROPERTY_COLUMN_DELIMITER) && settings.getProperty(PROPERTY_COLUMN_DELIMITER) != null) {
			delimiter = settings.getProperty(PROPERTY_COLUMN_DELIMITER);
		}
		if (delimiter.length() <= 0) {
			delimiter = defaults.getProperty(PROPERTY_COLUMN_DELIMITER);
		}
		if (BaseTransformationFunctions.evaluateMatchOfFieldAttributes(hs, delimiter, pos)) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "evalCharIsBreak", Boolean.TRUE);
				} catch (Exception e) {
				}
			}
			return true;
		}
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "evalCharIsBreak", Boolean.FALSE);
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Always returns false and leaves ns unchanged.
	 */
	public boolean handleCleaningOfSet(NumberedSet ns, int d, int start, int end, int min) {
		return false;
	}

	/**
	 * Thins ns so that, in a run of consecutive positions sharing one depth, only the first
	 * position stays. Example: the set {3,4,5,9} with depth[3]=depth[4]=depth[5] ends as {3,9}.
	 * The depth array itself is returned unchanged.
	 */
	public int[] modifyDepthTree(NumberedSet ns, int[] depth, int shallowest, int deepest, int mincolbreaks, HsrScreen hs) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "modifyDepthTree", new Object[] {ns, depth, new Integer(shallowest), new Integer(deepest), new Integer(mincolbreaks)});
			} catch (Exception e) {
			}
		}		
		// A snapshot of the set. Entries removed later are still visited, but the positions after
		// them are checked against the live set, so nothing more is removed for them.
		Integer[] list = ns.getFullSet();
		for (int d = 0; d < list.length; d++) {
			int loc = list[d];
			for (int i = 1; ns.isInSet(loc + i) && depth[loc] == depth[loc + i]; i++) {
				ns.removeFromSet(loc + i);
				// Stops thinning the current run once fewer than mincolbreaks breaks remain. The
				// outer loop still goes on to the next location.
				if (ns.size() < mincolbreaks)
					break;
			}
		}
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "modifyDepthTree", depth);
			} catch (Exception e) {
			}
		}
		return depth;
	}

	/**
	 * Starts from the superclass output, then runs findTables with a fresh component on hs. When
	 * that yields elements, the result is replaced by their rendering through a TableWidget, using
	 * drawHTML when the widget supports it. When nothing is found, the superclass buffer is
	 * returned and the miss is tracked.
	 */
	public StringBuffer testTable(HsrScreen hs, BlockScreenRegion bsr, Properties settings, boolean defaultrender, ContextAttributes context) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "testTable", new Object[] {bsr, settings, new Boolean(defaultrender), context});
			} catch (Exception e) {
			}
		}		
		StringBuffer sb = super.testTable(hs, bsr, settings, defaultrender, context);
		VisualTableComponent vtc = new VisualTableComponent(hs);
		vtc.setContextAttributes(context);
		ComponentElement[] cearray = findTables(vtc, bsr, hs, settings);
		if (cearray != null) {
			Widget widget = Widget.newInstance("com.ibm.hats.transform.widgets.TableWidget", null, cearray, settings);
			widget.setSettings(settings);
			widget.setComponentElements(cearray);
			widget.setContextAttributes(context);
			if (widget instanceof HTMLRenderer) {
				sb = ((HTMLRenderer) widget).drawHTML();
			} else {
				sb = widget.draw();
			}
			this.track(sb.toString());
		} else {
			this.track("ce==null");
		}
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "testTable", sb);
			} catch (Exception e) {
			}
		}
		return sb;
	}
	
	public VisualTableComponent(HsrScreen hostScreen) {
		super(hostScreen);
	}

	/**
	 * Each break is measured as the span to the next break, or to search.endCol for the last
	 * break. That span is read from the screen, starting at the region's start position plus the
	 * break. The buffer holds exactly that many characters, so a break is dropped only when its
	 * span is zero, for example when the last break equals search.endCol.
	 */
	public void refactorBreaks(NumberedSet colbreaks, BlockScreenRegion search, HsrScreen hs) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "refactorBreaks", new Object[] {colbreaks, search});
			} catch (Exception e) {
			}
		}		
		Integer[] breaks = colbreaks.getFullSet();
		int sstartrow = search.startRow();
		int sstartcol = search.startCol();
		int sstart = CommonScreenFunctions.convertRowColToPos(sstartrow, sstartcol, hs.getSizeCols());
		for (int j = 0; j < breaks.length; j++) {
			int thisbreak = breaks[j];
			int nextbreak = j + 1 < breaks.length ? breaks[j + 1] : search.endCol;
			int cstart = sstart + thisbreak;
			int clength = nextbreak - thisbreak;
			String text = null;
			char[] tempText = new char[clength];
			hs.getScreenText(tempText, clength, cstart, clength);
			if (tempText != null) {
				text = String.valueOf(tempText);
			}
			if (text == null) {
				colbreaks.removeFromSet(thisbreak);
			} else if (text.length() == 0) {
				colbreaks.removeFromSet(thisbreak);
			}
		}
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "refactorBreaks");
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns a one-element array holding the table. It returns null when too few rows or columns
	 * remain or when any Throwable is raised.
	 */
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[] {region, settings});
			} catch (Exception e) {
			}
		}
		HsrBidiServices hsrBidi = null;
		if (hostScreen != null)
			hsrBidi = hostScreen.getHsrBidiServices();
		
		// disableArabicShaping is set by the mere presence of disFldShape, whatever its value.
		if (hostScreen.isArabic())
			disableArabicShaping = settings.containsKey("disFldShape");
		
		try {
			boolean defaultRenderForSizing = CommonScreenFunctions.getSettingProperty_boolean(settings, "areaAsInDefaultRendering", false);
			boolean overrideRenderingType = CommonScreenFunctions.getSettingProperty_boolean(settings, "overrideRecognitionBehavior", false);
			boolean renderUsingAbstract = CommonScreenFunctions.getSettingProperty_boolean(settings, "behaveAsInDefaultRendering", false);

			boolean inDefaultRendering = false;
			boolean continueDefaultRenderingFromPrevious = false;
			if (contextAttributes != null) {
				if (contextAttributes.isInDefaultRendering()) {
					inDefaultRendering = true;
				}
			}
			// A non-empty cellBreaks setting marks breaks left by an earlier pass, which the
			// default-rendering path can reuse through previouslyRecognized.
			if (settings.containsKey("cellBreaks")) {
				NumberedSet colBreaks = new NumberedSet(settings.getProperty("cellBreaks"));
				if (colBreaks.size() > 0) {
					continueDefaultRenderingFromPrevious = true;
				}
			}

			// Chooses the path from three flags. behaveAsInDefaultRendering forces the inherited
			// path. With neither of the other flags set, earlier cellBreaks also force it.
			// areaAsInDefaultRendering alone reuses cellBreaks only when already in default
			// rendering. overrideRecognitionBehavior alone forces the visual scan. With both set,
			// default rendering survives only when there are no earlier breaks, and those breaks
			// are never reused.
			if (renderUsingAbstract) {
				inDefaultRendering = true;
			} else if (!defaultRenderForSizing && overrideRenderingType && !renderUsingAbstract) {
				inDefaultRendering = false;
				continueDefaultRenderingFromPrevious = false;
			} else if (!defaultRenderForSizing && !overrideRenderingType && !renderUsingAbstract) {
				inDefaultRendering = inDefaultRendering || continueDefaultRenderingFromPrevious;
			} else if (defaultRenderForSizing && !overrideRenderingType && !renderUsingAbstract) {
				continueDefaultRenderingFromPrevious = inDefaultRendering && continueDefaultRenderingFromPrevious;
			} else if (defaultRenderForSizing && overrideRenderingType && !renderUsingAbstract) {
				inDefaultRendering = inDefaultRendering && !continueDefaultRenderingFromPrevious;
				continueDefaultRenderingFromPrevious = false;
			}

			if (inDefaultRendering) {
				ComponentElement[] result = null;
				if (continueDefaultRenderingFromPrevious) {
					result = previouslyRecognized(region, settings);
				} else {
					result = findTables(this, region, hostScreen, settings);
				}
				if (ContextAttributes.anyLogging) {
					try {
						((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);
					} catch (Exception e) {
					}
				}
				assignSpreadsheetProperties(result, region, contextAttributes, settings);
				return result;
			}
				
			List activeList = new ArrayList(region.endRow - region.startRow + 1);
			char columnDelimiter[] = settings.getProperty(PROPERTY_COLUMN_DELIMITER, defaults.getProperty(PROPERTY_COLUMN_DELIMITER)).toCharArray();
			boolean includeEmptyRows = CommonScreenFunctions.getSettingProperty_boolean(settings, "includeEmptyRows", false);
            boolean prevlineheader = CommonScreenFunctions.getSettingProperty_boolean(settings, "includePreviousLineAsHeader", false);

			int minRows = CommonScreenFunctions.getSettingProperty_int(settings, "minRows", 1);
			int minCols = CommonScreenFunctions.getSettingProperty_int(settings, "minColumns", 1);

			int numRows = region.endRow - region.startRow + 1;
			int numCols = region.endCol - region.startCol + 1;
			
			if (hostScreen.isArabic())
				disableArabicShaping = settings.containsKey("disFldShape");

			// Excluded row numbers run from 1 to numRows, but the check below subtracts the blank
			// rows skipped so far, so the numbering counts only non-blank rows. Example: when the
			// first row is blank, the second screen row is tested as number 1.
			NumberedSet excludedRows = new NumberedSet(settings.getProperty("excludeRows"), 1, numRows);
			int numActualRows = numRows - excludedRows.size();
			int startRow = region.startRow;
	        // The line above the region is read as an extra first row, so it can serve as the
	        // header and also take part in the delimiter scan.
	        if (prevlineheader) {
                numRows++;
                numActualRows++;
                startRow--;
            }
			// Sized for the largest possible count. Blank rows leave the slots at the end unused,
			// and later reads stop at the reduced numActualRows.
			data = new char[numActualRows][numCols];
			int dataRowIndex = 0;
			boolean[] isValidRow = new boolean[numRows];
			int skipEmptyRowCount = 0;
			for (int row = startRow; row <= region.endRow; row++) {
				if (!excludedRows.isInSet(row - startRow - skipEmptyRowCount + 1)) {
					if (hostScreen.isDbcsScreen()) {
						hostScreen.getScreenText(data[dataRowIndex], numCols, row, region.startCol, numCols, HsrScreen.VISIBLE_SHIFTLESS_TEXT);
					} else {
						hostScreen.getScreenText(data[dataRowIndex], numCols, row, region.startCol, numCols, HsrScreen.VISIBLE_TEXT_ONLY);
					}
					// An empty row gives its slot in data to the next row. It is marked invalid so
					// that no cells are built for it.
					if (!includeEmptyRows && new String(data[dataRowIndex]).trim().length() == 0) {
						skipEmptyRowCount++;
						// isValidRow is indexed from 0 relative to startRow, and index 0 is the
						// header line when one is used.
						isValidRow[row - startRow] = false;
						numActualRows--;
					} else {
						isValidRow[row - startRow] = true;
						dataRowIndex++;
					}
				} else {
					isValidRow[row - startRow] = false;
				}
			}

			// When only the header line is left, there is no body to build.
			if (numActualRows <= 0 || (numActualRows == 1 && prevlineheader)) {
				if (ContextAttributes.anyLogging) {
					try {
						((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null);
						return null;
					} catch (Exception e) {
						return null;
					}
				}
				return null;
			}

			// Find columns where col only contains columnDelimiter chars
		    List delimitingColumns = findDelimitingColumns(startRow, numCols, numActualRows, hostScreen,
					region, settings);
			
            // Restores the body-only counts now that the header row has taken part in the scan.
            if (prevlineheader) {
                numRows--;
                // A blank header line was not counted as a row.
                if (isValidRow[0]) numActualRows--;
                startRow++;
            }

			TableComponentElement tableheader = null;
			if (prevlineheader) {
			    // Each delimiter column becomes a 0-based header cell break. Storing the breaks in
			    // settings changes the caller's Properties, so a later recognize given the same
			    // object can find cellBreaks set.
			    NumberedSet delimCellBreaks = new NumberedSet("", 0, numCols);
                for (int i = 0; i < delimitingColumns.size(); i++) {
	                int val = ((Integer)delimitingColumns.get(i)).intValue();
	                val--;
	                delimCellBreaks.addToSet(val);
	            }
	            settings.setProperty("cellBreaks", delimCellBreaks.toString());
				BlockScreenRegion headerarea = new BlockScreenRegion(region.startRow-1,
						region.startCol, region.startRow-1, region.endCol);
			    tableheader = createTableHeader(headerarea, settings,
						hostScreen, region.startRow-1, minCols, region.height());            
			}
			
			// n delimiter columns give n+1 cells per row.
			int numLogicalCols = delimitingColumns.size() + 1;
			if (numActualRows < minRows || numLogicalCols < minCols) {
				if (ContextAttributes.anyLogging) {
					try {
						((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null);
						return null;
					} catch (Exception e) {
						return null;
					}
				}
				return null;
			}
			// Excluded columns are numbered by logical cell, from 1 to numLogicalCols, not by
			// screen column.
			NumberedSet excludedCols = new NumberedSet(settings.getProperty("excludeCols"), 1, numLogicalCols);
			int numActualLogicalCols = numLogicalCols - excludedCols.size();

			int actualLogicalCol = 1;
			TableCellComponentElement[][] cells = new TableCellComponentElement[numActualRows][numActualLogicalCols];

			int skipRowCount = 0;
			for (int row = 1; row <= numRows; row++) {
				// With a header, index 0 belongs to the header line, so body row r maps to index
				// r; without one, it maps to r-1.
				if (!isValidRow[prevlineheader ? row : row - 1]) {
					skipRowCount++;
					continue;
				}
				int prevStartCol = 1;
				actualLogicalCol = 1;
				for (int logicalCol = 1; logicalCol <= numLogicalCols; logicalCol++) {
					// A cell runs from prevStartCol through the recorded delimiter column, or to
					// the region's last column for the final cell. Example: a delimiter recorded
					// at column 5 with prevStartCol 1 gives length 5, and the next cell starts at
					// column 6.
					int length = (logicalCol == numLogicalCols ? numCols : ((Integer) delimitingColumns.get(logicalCol - 1)).intValue()) - prevStartCol + 1;
					// Excluded cells still advance prevStartCol, so later cells keep their screen
					// position.
					if (excludedCols.isInSet(logicalCol)) {
						prevStartCol += length;
						continue;
					}
					if (length == 0) {
						continue;
					}
					int startPos = convertRowColToPos(row + region.startRow - 1, region.startCol + prevStartCol - 1, hostScreen.getSizeCols());
					int endPos = startPos + length - 1;
					List fields = new ArrayList();
					for (int pos = startPos; pos <= endPos; pos++) {
						HsrScreenField hsf = hostScreen.getFieldAtPos(pos);
						FieldComponentElement fce = null;
						int fieldLength = 0;
						if (hsf != null) {
							fieldLength = hsf.getLength();
							// Clips the field to the cell. Example: a field starting at 100 with
							// length 10, read from pos 103 with endPos 106, gives length 4. With
							// endPos 120 it gives 10 - 3 = 7, covering 103 to 109.
							if (fieldLength + hsf.getStartPosition() > endPos) {
								fieldLength = endPos - pos + 1;
							} else {
								fieldLength -= pos-hsf.getStartPosition();
							}
							fce = new FieldComponentElement(hsf, pos, fieldLength);
							fce.setExtendedAttributes(hsf.getFieldAttributes());
							fce.set3270(hostScreen.is3270Screen());
							fce.set5250(hostScreen.is5250Screen());
							fce.setConsumedRegion(new BlockScreenRegion(hsf.getStartRow(), hsf.getStartCol(), hsf.getEndRow(), hsf.getEndCol()));
							// Unprotected positions are registered as shaping regions when
							// disFldShape has disabled shaping.
							if (hostScreen.isArabic() && disableArabicShaping) {
								int scol = CommonScreenFunctions.convertPosToCol(pos, hostScreen.getSizeCols());
								int srow = CommonScreenFunctions.convertPosToRow(pos, hostScreen.getSizeCols());
								if (!hsf.isProtected()) {
									hostScreen.getFieldList().addShapingRegion(scol, srow);
								}
							}
						} else {
							// A position outside any field becomes a one-character empty element.
							fieldLength = 1;
							fce = createEmptyFieldComponentElement(pos, fieldLength);
						}
						// Skips the rest of the clipped field, so each position lands in exactly
						// one element.
						pos = pos + fieldLength - 1;
						fields.add(fce);
					}
					// Subtracting skipRowCount packs the kept rows into consecutive cell rows.
					cells[row - skipRowCount - 1][actualLogicalCol - 1] = new TableCellComponentElement(
							(FieldComponentElement[]) fields.toArray(new FieldComponentElement[fields.size()]));
					prevStartCol += length;
					actualLogicalCol++;
				}
			}
			
			// Bidi screens get the BIDI element, which is told whether the screen is
			// right-to-left. Otherwise both branches build and return the table the same way.
			if(!hostScreen.isBidi()){
				TableComponentElement wholeTable = new TableComponentElement(cells, new String(columnDelimiter));
				wholeTable.setConsumedRegion(region);
				if(tableheader != null){
					wholeTable.setHeader(tableheader);
				}
				ComponentElement[] result = new ComponentElement[] { wholeTable };
				if (ContextAttributes.anyLogging) {
					try {
						((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);
					} catch (Exception e) {
					}
				}
				assignSpreadsheetProperties(result, region, contextAttributes, settings);
				return result;
			
			}else{//BIDI
				TableComponentElementBIDI wholeTable = new TableComponentElementBIDI(cells, new String(columnDelimiter),
						hsrBidi.isRTLScreen());
				wholeTable.setConsumedRegion(region);
				if(tableheader != null){
					wholeTable.setHeader(tableheader);
				}
				ComponentElement[] result = new ComponentElement[] { wholeTable };
				if (ContextAttributes.anyLogging) {
					try {
						((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);
					} catch (Exception e) {
					}
				}
				assignSpreadsheetProperties(result, region, contextAttributes, settings);			
				return result;
			}//END-BIDI
		} catch (Throwable ex) {
			// Any failure during recognition, runtime errors included, yields null after the stack
			// trace is printed.
			ex.printStackTrace();
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null);
				} catch (Exception e) {
				}
			}
			return null;
		}
	}

	/**
	 * Scans the region's columns in data for positions where the delimiter string appears on every
	 * one of the numActualRows rows. A run of such columns counts once and is recorded at its last
	 * column, only after a non-delimiting column follows. Delimiter columns before the first text
	 * column or at the region's end are not recorded. Example: with a space delimiter, text in
	 * columns 1-3 and 6 and spaces in 4-5 gives [5].
	 */
	private List findDelimitingColumns(int startRow, int numCols, int numActualRows, HsrScreen hostScreen,
			BlockScreenRegion region, Properties settings) {
		boolean validateCharacter = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_VALIDATE_CHARACTER_TYPE, false);
		char columnDelimiter[] = settings.getProperty(PROPERTY_COLUMN_DELIMITER, defaults.getProperty(PROPERTY_COLUMN_DELIMITER)).toCharArray();
		if (columnDelimiter.length == 0) {
			columnDelimiter = defaults.getProperty(PROPERTY_COLUMN_DELIMITER).toCharArray();
		}
		int cp;
		List delimitingColumns = new ArrayList();
		int prevDelimitingCol = -1;
		int prevNonDelimitingCol = -1;
		// The bound keeps a multi-character delimiter inside the row.
		for (int col = 1; col <= numCols - columnDelimiter.length + 1; col++) {
			boolean isDelimitingColumn = true;
			// The protection of this position on the first scanned row is the reference that
			// validateCharacterType compares each match against.
			cp = CommonScreenFunctions.convertRowColToPos(startRow, region.startCol + col, hostScreen.getSizeCols());
			boolean prot = false;
			HsrScreenField tempField = hostScreen.getFieldAssociatedWithPos(cp);
			if (tempField != null) {
				prot = tempField.isProtected();
			}

			for (int row = 1; row <= numActualRows && isDelimitingColumn; row++) {
				for (int i = 0; i < columnDelimiter.length; i++) {
					if (data[row - 1][col - 1 + i] != columnDelimiter[i]) {
						isDelimitingColumn = false;
						break;
					} else {
						if (validateCharacter) {
							int current_cp = CommonScreenFunctions.convertRowColToPos(startRow + row - 1,
									region.startCol + col + i, hostScreen.getSizeCols());
							boolean current_prot = false;
							tempField = hostScreen.getFieldAssociatedWithPos(current_cp);
							if (tempField != null) {
								current_prot = tempField.isProtected();
							}
							boolean current_attr = false;
							tempField = hostScreen.getFieldAssociatedWithPos(current_cp - 1);
							// If character is the first character in the field
							// and character match, treat it as a delimiter
							// character despite of it's protection attributes
							if (tempField != null && current_cp - 1 < tempField.getStartPosition()) {
								current_attr = true;
							}
							if (!current_attr && prot != current_prot) {
								isDelimitingColumn = false;
								break;
							}
						}
					}
				}
			}
			// If we have more than one consecutive delimiter colum, map those
			// to a single one.
			if (isDelimitingColumn && prevNonDelimitingCol != -1) {
				prevDelimitingCol = col;
				// Together with the loop increment, moves col past the rest of a multi-character
				// delimiter.
				col += columnDelimiter.length - 1;
			} else {
				if (prevDelimitingCol != -1) {
					delimitingColumns.add(new Integer(prevDelimitingCol));
					prevDelimitingCol = -1;
				}
				prevNonDelimitingCol = col;
			}
		}
		return delimitingColumns;
	}
	
	public int getPropertyPageCount() {
		return 1;
	}

	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[] {new Integer(iPageNumber), properties, bundle});
			} catch (Exception e) {
			}
		}

		Vector v = super.getCustomProperties(iPageNumber, properties, bundle);

		// Puts the delimiter choice first on the page, offering space, bar and plus.
		v.add(0, new HCustomProperty(PROPERTY_COLUMN_DELIMITER, 0, bundle.getString("COLUMN_DELIMITER"), true,
				new String[] { " ", "|", "+", }, null, defaults.getProperty(PROPERTY_COLUMN_DELIMITER), null, "com.ibm.hats.doc.hats1172"));

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", v);
			} catch (Exception e) {
			}
		}

		return v;
	}

	public Properties getDefaultValues(int iPageNumber) {
		// Returns a copy, so callers can edit it without changing the shared defaults.
		return (Properties) defaults.clone();
	}	
}
