/*
 * Finds the screen row that ends a subfile inside a block region. It tries up to three searches in
 * a fixed order: a token search, a high-intensity field search and an empty-row search, each
 * switched on by its own boolean setting. Each check scans the region row by row through the host
 * screen's visible text and field list. The first check that succeeds stores its marker element in
 * sme, and recognize wraps that element in the result. The outcome of the last search tried is
 * kept in isSubfileMarker, so checkIsSubfileMarker only has meaning after recognize has run on the
 * same instance.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.SubfileMarkerComponentElementV6;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The SubfileMarkerComponent determines the row that marks the end of a
 * subfile.
 * 
 * <p>
 * This component instance looks for markers within the given region and uses
 * them to determine the end row of the subfile. It can use any number of
 * marker tokens, high intensity fields, or simply an empty line.
 * 
 * <p>
 * The SubfileMarkerComponent supports three separate methods to finding the
 * ending row of a subfile. They are as follows:
 * <ul>
 * <li><b>Specific Token</b> Finds the first displayed field that contains one
 * of the tokens given in the subfileTokensForMoreMarker setting.
 * <li><b>High Intensity</b> This is like the Specific Token option except that
 * it utilizes the field's attributes instead of relying on a set of specific
 * tokens. It finds the first high intensity field within the search region.
 * <li><b>Empty Line</b> It uses the first empty row without input fields as
 * the end row of the subfile.
 * </ul>
 * 
 */

public class SubfileMarkerComponentV6 extends Component {

	/*
	 * constants
	 */

	public static final String CLASS_NAME = "com.ibm.hats.transform.components.SubfileMarkerComponentV6";

	/*
	 * class attributes
	 */

	private boolean isSubfileMarker = false;
	/**
	 * Marker element built by the most recent successful check. It holds either the marker field
	 * or the empty row number, with its extent as the consumed region. It is never reset, so it
	 * keeps its last value when a later check fails.
	 */
	private SubfileMarkerComponentElementV6 sme = null;

	/*
	 * constructors
	 */

	public SubfileMarkerComponentV6(HsrScreen hostScreen) {
		super(hostScreen);
	}

	/*
	 * public methods
	 */

	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {
		if (ContextAttributes.anyLogging) {
			try {
				Logger logger = (Logger) contextAttributes.get("hsrLogger");
				logger.entering(CLASS_NAME, "recognize", new Object[] { region, settings });
			} catch (Exception e) {
				// empty
			}
		}

		// Every search is off unless its setting is true, and the token list falls back to the
		// default held by SubfileComponentV6.
		boolean subfileMarkerByToken = CommonScreenFunctions.getSettingProperty_boolean(settings, "subfileMarkerByToken", false);
		String subfileTokensForMoreMarker = CommonScreenFunctions.getSettingProperty_String(settings, "subfileTokensForMoreMarker",
				SubfileComponentV6.defaults.getProperty("subfileTokensForMoreMarker"));
		boolean subfileMarkerByHighIntensity = CommonScreenFunctions.getSettingProperty_boolean(settings, "subfileMarkerByHighIntensity",
				false);
		boolean subfileNoVisibleTextRequiredForHighIntensity = CommonScreenFunctions.getSettingProperty_boolean(settings,
				"subfileNoVisibleTextRequiredForHighIntensity", false);
		boolean subfileMarkerByEmptyLine = CommonScreenFunctions.getSettingProperty_boolean(settings, "subfileMarkerByEmptyLine", false);

		List elements = new ArrayList();

		// The first success wins: with both token and high-intensity search on, a token found on
		// row 20 is returned even if a high-intensity field sits on row 10.
		if (subfileMarkerByToken) {
			isSubfileMarker = checkTokensForMoreMarker(region, subfileTokensForMoreMarker, false);
			if (isSubfileMarker) {
				elements.add(sme);
				ComponentElement[] result = (ComponentElement[]) elements.toArray(new ComponentElement[elements.size()]);
				if (ContextAttributes.anyLogging) {
					try {
						Logger logger = (Logger) contextAttributes.get("hsrLogger");
						logger.exiting(CLASS_NAME, "recognize", result);
					} catch (Exception e) {
						// empty
					}
				}
				return result;
			}
		}
		if (subfileMarkerByHighIntensity) {
			isSubfileMarker = checkMarkerHighIntensity(region, subfileNoVisibleTextRequiredForHighIntensity);
			if (isSubfileMarker) {
				elements.add(sme);
				ComponentElement[] result = (ComponentElement[]) elements.toArray(new ComponentElement[elements.size()]);
				if (ContextAttributes.anyLogging) {
					try {
						Logger logger = (Logger) contextAttributes.get("hsrLogger");
						logger.exiting(CLASS_NAME, "recognize", result);
					} catch (Exception e) {
						// empty
					}
				}
				return result;
			}
		}
		// The empty-line search is the last fallback; when it finds no empty row, there is no result.
		if (subfileMarkerByEmptyLine) {
			isSubfileMarker = checkTokensForMoreMarker(region, "", true);
		}
		if (isSubfileMarker) {
			elements.add(sme);
			return (ComponentElement[]) elements.toArray(new ComponentElement[elements.size()]);
		} else {
			if (ContextAttributes.anyLogging) {
				try {
					Logger logger = (Logger) contextAttributes.get("hsrLogger");
					logger.exiting(CLASS_NAME, "recognize", null);
				} catch (Exception e) {
					// empty
				}
			}
			return null;
		}
	}

	/**
	 * Linear regions are not handled, so callers always get null.
	 */
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings) {
		return null;
	}

	/**
	 * Scans rows from top to bottom and stops at the first match. In token mode, a row matches
	 * when its visible text contains a non-blank token lying in a displayed field. In empty-line
	 * mode, searchText is not used, and a row matches when its text is blank and it has no
	 * unprotected field.
	 */
	private boolean checkTokensForMoreMarker(BlockScreenRegion region, String searchText, boolean isEmptyLine) {
		String[] markerTokens = CommonScreenFunctions.getMultipleValues(searchText);
		// Holds one row slice of the region and is refilled for each row; for columns 2 to 79 it
		// is 78 characters long.
		char[] buffer = new char[region.endCol - region.startCol + 1];
		String line;

		int tempPos = -1;
		for (int row = region.startRow; row <= region.endRow; row++) {
			tempPos = CommonScreenFunctions.convertRowColToPos(row, region.startCol, hostScreen.getSizeCols());
			hostScreen.getScreenText(buffer, buffer.length, tempPos, (buffer.length), HsrScreen.VISIBLE_TEXT_ONLY);

			line = new String(buffer);

			if (isEmptyLine == false) {
				// A search text that splits into a single blank token can never match, so the scan
				// ends at once with false.
				if ((markerTokens.length == 1) && (markerTokens[0].trim().length() == 0))
					return false;
				// In token mode, blank rows are skipped, and blank entries in a longer token list
				// are skipped one by one.
				if (!(line.trim().equals("")) && (markerTokens.length > 0)) {
					for (int i = 0; i < markerTokens.length; i++) {
						if (markerTokens[i].trim().length() == 0)
							continue;
						String tokenStr = new String(markerTokens[i]);
						// $Begin__BIDI_SERVICE_SECTION_$
						HsrBidiServices hsrBidi = null;
						if (hostScreen != null) {
							hsrBidi = hostScreen.getHsrBidiServices();
						}
						// On bidi screens, the row text and the token are both transformed before
						// comparing, so the index found refers to the transformed line.
						if (hsrBidi != null && hostScreen.isBidi()) {
							char[] buf = line.toCharArray();
							hsrBidi.handleFEData(buf);
							line = new String(buf);
							line = hsrBidi.removeTail(line);

							tokenStr = hsrBidi.convertLogicalToVisual(tokenStr, true, true);

							char[] token_buf = tokenStr.toCharArray();
							hsrBidi.handleFEData(token_buf);
							tokenStr = new String(token_buf);

						}
						// $End__BIDI_SERVICE_SECTION_$
						if (line.indexOf(tokenStr) != -1) {
							// The token's offset in the line plus the region's start column gives
							// its screen column: a token at index 5 in a slice starting at column
							// 3 is looked up at column 8.
							HsrScreenField markerField = hostScreen.getFieldAtPos(row,
									(region.startCol + line.indexOf(tokenStr)));

							// A token lying in a field that is not displayed is passed over, and
							// the search goes on with the next token.
							if (markerField != null && markerField.isDisplay()) {
								sme = new SubfileMarkerComponentElementV6(markerField);
								BlockScreenRegion bsr = new BlockScreenRegion(markerField.getStartRow(), markerField.getStartCol(),
										markerField.getEndRow(), markerField.getEndCol());
								sme.setConsumedRegion(bsr);

								return true;
							}
						}
					}
				}
			} else if (line.trim().equals("")) {
				boolean isEmptyRow = true;
				IScreenFieldList fieldList = hostScreen.getFieldList();
				HsrScreenField markerField = hostScreen.getFieldAtPos(row, region.startCol);
				// The column scan starts at the region's start column and moves right only while
				// no field is found at the current column.
				int col = region.startCol;
				// a row counts as empty only if it has no unprotected field
				do {
					markerField = hostScreen.getFieldAtPos(row, col);
					if (markerField == null) {
						++col;
						continue;
					}
					// Walks the fields that start on this row; the first unprotected one means the
					// row can take input, so it is not an empty marker row.
					while (markerField != null && markerField.getStartRow() == row) {
						if (markerField.isProtected() == false) {
							isEmptyRow = false;
							break;
						}
						markerField = fieldList.getNextField(markerField);
					}
					break;
				}
				while (col <= region.endCol);

				if (isEmptyRow == true) {
					// Empty-row markers carry the row number instead of a field and consume the
					// full width of the region on that row.
					sme = new SubfileMarkerComponentElementV6(true, row);
					BlockScreenRegion bsr = new BlockScreenRegion(row, region.startCol, row, region.endCol);
					sme.setConsumedRegion(bsr);
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Returns true for the first displayed high-intensity field whose start lies inside the
	 * region, and sets sme to it. noVisibleTextRequired also lets blank rows and fields with blank
	 * text qualify.
	 */
	private boolean checkMarkerHighIntensity(BlockScreenRegion region, boolean noVisibleTextRequired) {

		char[] buffer = new char[region.endCol - region.startCol + 1];

		int tempPos = -1;
		for (int row = region.startRow; row <= region.endRow; row++) {
			tempPos = CommonScreenFunctions.convertRowColToPos(row, region.startCol, hostScreen.getSizeCols());
			hostScreen.getScreenText(buffer, buffer.length, tempPos, (buffer.length), HsrScreen.VISIBLE_TEXT_ONLY);

			String line = new String(buffer);
			// The row only decides whether to search. The first row with visible text, or any row
			// when blank text is allowed, starts a scan of every field in the whole region, so
			// later rows only repeat that scan after a miss.
			if ((line.trim().length() != 0) || (noVisibleTextRequired)) {
				int startPos;
				int endPos;
				HsrScreenField field;
				IScreenFieldList fieldList = hostScreen.getFieldList();
				int numOfColumns = hostScreen.getSizeCols();
				startPos = Component.convertRowColToPos(region.startRow, region.startCol, numOfColumns);
				endPos = Component.convertRowColToPos(region.endRow, region.endCol, numOfColumns);
				field = fieldList.findField(region.startRow, region.startCol);
				while ((field != null) && (startPos <= endPos)) {
					int startRow = Component.convertPosToRow(startPos, numOfColumns);
					int startCol = Component.convertPosToCol(startPos, numOfColumns);

					if ((field.getFieldText().trim().length() != 0) || (noVisibleTextRequired)) {
						// The region test uses each field's own start row and column.
						if (field.isDisplay() && field.isHighIntensity() && (region.isInRegion(field.getStartRow(), field.getStartCol()))) {

							if (field.isHighIntensity()) {
								sme = new SubfileMarkerComponentElementV6(field);
								BlockScreenRegion bsr = new BlockScreenRegion(field.getStartRow(), field.getStartCol(), field.getEndRow(),
										field.getEndCol());
								sme.setConsumedRegion(bsr);
								return true;
							}
						}
					}
					field = fieldList.getNextField(field);
					if (field != null) {
						startPos = field.getStartPosition();
					} else {
						// Running out of fields ends the whole search with false, even if rows
						// below are still unvisited.
						return false;
					}

				}
			}
		}

		return false;
	}

	/**
	 * Reports the outcome recorded by the last recognize call, and false before any call.
	 */
	public boolean checkIsSubfileMarker() {
		return isSubfileMarker;
	}
}
