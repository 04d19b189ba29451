package com.ibm.hats.transform.components;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.SubfileActionComponentElement;
import com.ibm.hats.transform.elements.SubfileCellComponentElement;
import com.ibm.hats.transform.elements.SubfileComponentElement;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.awt.Insets;
import java.lang.reflect.Array;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

public class SubfileComponent extends Component {

	// host screen bits
	protected IScreenFieldList fieldList; // the screen field list
	protected int numRows; // the number of rows
	protected int numCols; // the number of columns
	protected int cursorRow; // the row on which the cursor is located
	protected int cursorCol; // the column on which the cursor is located

	protected int startRow; // the row on which the subfile starts
	protected int startCol; // the col on which the subfile starts
	protected int endRow; // the row on which the subfile ends
	protected int endCol; // the col on which the subfile ends

	// The section that holds the hosts table data
	protected SubfileComponentElement hostComponentData;

	/** Column delimiter. */
	private String subfileDelimiter = " ";

	private boolean useSpaceDelimiter = true;

	int wWidth;

	int xPosition;

	int count = 0;

	int startRowRB;

	int endRowRB;

	char charBuffer[];

	char charBuffer2[];

	public Object[][] rowData = null;

	public Vector indexVector = null;

	Insets selected = null;

	String[] stringData = null;

	private Vector backups = new Vector();
	private Vector posVector = new Vector();

	int targetPos;

	int i;

	int startHeaderRow;

	int endHeaderRow;

	int startBodyRow;

	int endBodyRow;

	int endHeaderRowAdjusted;

	int bodyRowSpan = 1;

	boolean applyHATSv4Algorithm = false;
	
	// count of Input Fields in the Action Area of the Subfile
	int actionInputFieldCount = 0;

	int appendBegin;

	int appendEnd;

	// Properties for subfile support

	protected boolean subfilePass2EnableMultiRowSupport = false;

	protected boolean subfilePass2ShowMultiRowHeader = false;

	/***************************************************************************
	 * matchPatternTable method of subfile component Parses the information from the subfile and
	 * loads into a table
	 * 
	 * @return The status of parsing, true means parsing was successful
	 */
	protected boolean matchPatternTable() {
		String[] data = new String[numRows];
		String[] data2 = new String[numRows];
		int i;
		try {
			hostScreen.getScreenText(charBuffer, numRows * numCols, (1), (numRows * numCols),
					HsrScreen.VISIBLE_SHIFTLESS_TEXT);

			processShifts(charBuffer);
			
			SubfileActionComponentElement[] actionCells = hostComponentData.getActions();
			if(actionCells != null && actionCells.length > 0)
			{
				for(int k = 0 ; k < actionCells.length ; k++)
				{
					SubfileActionComponentElement currAction = actionCells[k];
					for(int l = 0 ; l < currAction.getFieldLength(); l++ )
					{
						// Action field positions are 1-based screen offsets, so subtracting 1
						// indexes charBuffer. Blanking the action area here keeps action input
						// text out of the tokenizing and column detection below.
						charBuffer[currAction.getFieldStartPos() + l - 1 ] = ' ';
					}
				}
			}
			
			// charBuffer2 is taken after action blanking but before fillupInputField and the DBCS
			// tab marking, so cell captions read from it keep the screen text of input fields.
			System.arraycopy(charBuffer,0, charBuffer2 , 0 , numRows * numCols);			
			
			fillupInputField();
			
			if (hostScreen.isDbcsScreen()) {
				for (int k = 0; k < numRows * numCols - 1; k++) {
					if (IsDBCSChar(charBuffer[k])
							&& IsDBCSChar(charBuffer[k + 1])) {
						// The second of two adjacent DBCS characters becomes a tab in both
						// buffers, so one wide glyph counts as a single character when columns are
						// split. Tabs are stripped again when caption text is built.
						charBuffer[k + 1] = '\t';
						charBuffer2[k + 1] = '\t';
					}
				}
			}

			for (i = 1; i < numRows + 1; i++) {
				String tmpString = new String(charBuffer, ((i - 1) * numCols), numCols);
				data[i - 1] = tmpString;
				data2[i - 1] = tmpString;
			}
		} catch (Exception e) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).throwing(
							"com.ibm.hats.transform.components.SubfileComponent", "matchPatternTable",
							e);
				} catch (Exception ex) {
				}
			}
		}

		// Insets is used only as a holder for the four subfile bounds, in the order startRow,
		// startCol, endRow, endCol.
		selected = new Insets(startRow, startCol, endRow, endCol);

		indexVector = new Vector();
		Vector holdingVector = new Vector();

		// No overlap between header & body rows
		endHeaderRow = startBodyRow - 1;

		// Reset body rows based on RedBook Subfile rows (if applicable)
		int startBodyRowRedefined;
		int endBodyRowRedefined;
		// The body row range is clipped to the RB row range. For example, body 5..18 with RB 7..20
		// becomes 7..18. If the two ranges do not overlap, the start or end becomes -1.
		if (startRowRB <= startBodyRow) {
			startBodyRowRedefined = startBodyRow;
		} else if (startRowRB <= endBodyRow) {
			startBodyRowRedefined = startRowRB;
		} else // not a valid subfile (body of subfile outside of RedBook Row
			// settings
		{
			startBodyRowRedefined = -1;
		}

		if (endRowRB >= endBodyRow) {
			endBodyRowRedefined = endBodyRow;
		} else if (endRowRB >= startBodyRow) {
			endBodyRowRedefined = endRowRB;
		} else // not a valid subfile (body of subfile outside of RedBook Row
			// settings
		{
			endBodyRowRedefined = -1;
		}

		startBodyRow = startBodyRowRedefined;
		endBodyRow = endBodyRowRedefined;

		// A body that lies entirely outside the RB rows cannot form a table, so parsing stops
		// before any cells are built.
		if (startBodyRow == -1 || endBodyRow == -1) // Invalid conditions for
			// Table
			// (RedBook Invalid use of
			// SubFILE Row Settings)
			return false;

		if (actionInputFieldCount >= (endBodyRow-startBodyRow)) 
		{
		 
		}

		posVector = new Vector();

		// keep the non-empty header and body rows
		for (i = 0; i < data.length; i++) {
			StringTokenizer strToken = new StringTokenizer(data[i], subfileDelimiter);
			// A row is kept if it has a token, contains a "\n" input marker, is blank while
			// multi-row support is on, or is a header row. A kept row must also fall in the header
			// or body range. Row indexes are 0-based and the range bounds are 1-based, hence the
			// -1 on each bound.
			if (strToken.countTokens() != 0 || data[i].indexOf("\n") != -1
					|| (subfilePass2EnableMultiRowSupport && data[i].trim().equals(""))
					|| (i >= startHeaderRow - 1 && i <= endHeaderRow - 1)) {
				if (i >= startHeaderRow - 1 && i <= endHeaderRow - 1
						|| i >= (startBodyRow - 1) && i <= (endBodyRow - 1)) {
					holdingVector.addElement(data[i]);
					addInputFieldInsideRB(i + 1);
				}
			}
		}

		int datalen = data.length;

		// data is replaced only when rows were dropped. From here on, row indexes refer to the
		// kept rows, not to screen rows.
		if (holdingVector.size() != datalen) {
			data = new String[holdingVector.size()];
			for (i = 0; i < data.length; i++)
				data[i] = (String) holdingVector.elementAt(i);
		}

		// data has been separated by lines, it may contain multiple occurrences
		// of "\b"
		rowData = new Object[data.length][];
		stringData = data;
		int numTokens = 0;
		int useThisRow = 0;

		// find the row with most number of tokens
		try {
			for (i = 0; i < data.length; i++) {
				if (data[i].equals(null))
					data[i] = "";
				StringTokenizer strToken = new StringTokenizer(data[i], subfileDelimiter);
				int tempNumTokens = strToken.countTokens();
				// The comparison is strict, so on a tie the first row with the most tokens is
				// chosen.
				if (tempNumTokens > numTokens) {
					useThisRow = i;
					numTokens = tempNumTokens;
				}
			}

		} catch (Exception ee) {
			System.out.println("" + ee);
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).throwing(
							"com.ibm.hats.transform.components.SubfileComponent", "matchPatternTable",
							ee);
				} catch (Exception ex) {
				}
			}
		}

		try {

			String baseData = createBaseLine(data, useThisRow);
			// With space delimiting, a column starts at each space that is followed by a
			// non-space. Runs of two spaces are recorded in backups as alternative split points.
			// indexVector always starts with 0 for the first column.
			if (useSpaceDelimiter) {
				Integer intElement = new Integer(0);
				indexVector.addElement(intElement);

				// establish the first column has started
				boolean firstColDone = false;

				Vector v = new Vector();
				backups = new Vector();
				backups.addElement(v);
				for (int j = 0; j < baseData.length() - 1; j++) {
					// Leading spaces before the first text never start a column. Without this
					// check, an indented base line would produce an empty first column.
					if (!firstColDone) {
						if (baseData.charAt(j) != ' ') {
							firstColDone = true;
						} else
							continue;
					}

					if (baseData.charAt(j) == ' ' && baseData.charAt(j + 1) == ' ') {
						Integer backupInt = new Integer(j);
						v.addElement(backupInt);
					} else if (baseData.charAt(j) == ' ' && baseData.charAt(j + 1) != ' ') {
						intElement = new Integer(j);
						indexVector.addElement(intElement);
						backups.addElement(v);
						v = new Vector();
					}
				}
				checkWhiteSpacesLineup(data);
			} else {
				// With a custom delimiter, every occurrence of it starts a new column. The index
				// is moved to the delimiter's last character so that its length is consumed. For
				// example, with "||" at 10, the column starts at 11.
				for (int index = 0; index != -1; index = baseData.indexOf(subfileDelimiter, index + 1)) {
					if (index != 0)
						index = index + subfileDelimiter.length() - 1;
					Integer intElement = new Integer(index);
					indexVector.addElement(intElement);
					backups.addElement(new Vector());
				}
			}
		} catch (Exception ee) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).throwing(
							"com.ibm.hats.transform.components.SubfileComponent", "matchPatternTable",
							ee);
				} catch (Exception ex) {
				}
			}
		}

		// determine the columns and get the data into a table format
		if (bodyRowSpan > 1) {
			// For Multi-Row Subfiles algorithm. divideDataWithMultiRow() will
			// handle
			// both cases (multi-row subfile and single-row subfiles)

			if (!divideDataWithMultiRow(data, data2))
				return false;
		} else {
			if (!divideData(data, data2))
				return false;
		}

		SubfileCellComponentElement eComponentElement = null;

		Vector componentElements = new Vector();
		Vector elementsMatrix = new Vector();
		int count = 0;

		int fieldLen = -1;
		int targetPos = -1;
		boolean isProtected = true, isDisplay = true;

		// Compute what header rows to actually use for the subfile header row
		int totalHeaderRows = endHeaderRowAdjusted - startHeaderRow + 1;

		// If header rows are involved in Multi-Row subfile design,
		// just consider the 1st header row to be the actual header
		if (bodyRowSpan > 1) {

			boolean renderMultiRowHeader = false;
			// Allow user to actually use the header row as a subfile header
			renderMultiRowHeader = subfilePass2ShowMultiRowHeader;
			// Multi-row subfiles show either one header row or none. startHeaderRow is reset so
			// that the body loop offset startBodyRow - startHeaderRow becomes 1 or 0 to match.
			if (renderMultiRowHeader) {
				totalHeaderRows = 1; // use only 1st header row as
				// actual header for Multi-Row Subfile
				startHeaderRow = startBodyRow - 1;
			} else {
				totalHeaderRows = 0; // ignore the header rows
				startHeaderRow = startBodyRow; // nothing special
				// about the start of
				// the
				// header
			}
		}

		// The subfile header row elements are generated.
		// A "\n" in cell text means the cell content is read from the screen field
		IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
		boolean useAccentedCharacters = false;
		Boolean uac = (Boolean)contextAttributes.get("useAccentedCharacters");
		if (uac != null) {
			useAccentedCharacters = uac.booleanValue();
		}
		
		// Columns are taken from row 0, so every row of rowData is expected to be at least this
		// wide.
		for (int aa = 0; aa < rowData[0].length; aa++) { // cols

			fieldLen = -1;
			targetPos = -1;
			isProtected = true;
			isDisplay = true;

			String captionData = new String();

			for (int bb = 0; bb < totalHeaderRows; bb++) {

				// some ROW expansion is needed if there is an EOL in cell text
				if (((String) rowData[bb][aa]).indexOf("\n") != -1) {
					try {
						// count walks posVector in order, one entry for each "\n" cell. Header and
						// body cells share the same counter, so header cells must be processed
						// before body cells.
						targetPos = ((Integer) posVector.elementAt(count)).intValue();

						// boundary condition: targetPos maps to an occurance on the off
						// wWidth range and so advance
						// to next coord location. Find the xOffset of targetPos
						int posCheck = targetPos % numCols;
						// Positions whose column falls outside xPosition..xPosition+wWidth-1
						// belong to the area outside the subfile and are skipped. The posCheck
						// value is targetPos mod numCols.
						while ((posCheck < xPosition) || (posCheck > xPosition + wWidth - 1)) {
							count++;
							targetPos = ((Integer) posVector.elementAt(count)).intValue();
							posCheck = targetPos % numCols;
						}

						HsrScreenField targetField = fieldList.findField(targetPos);
						fieldLen = targetField.getLength();

						// The field length is clipped at the right edge of the subfile. For
						// example, with xPosition 2, wWidth 70 and column 65, at most 7 characters
						// are taken.
						if (fieldLen > xPosition + wWidth - targetPos % numCols) {
							fieldLen = xPosition + wWidth - targetPos % numCols;
						}

						isProtected = targetField.isProtected();
						isDisplay = targetField.isDisplay();
						// targetPos is a 1-based screen offset, so the caption is read starting at
						// targetPos - 1.
						captionData = new String(charBuffer2, (targetPos - 1), fieldLen);

						if (hostScreen.isDbcsScreen()) {
							if (dbcsObj != null) {
								// Apply ECS->GCS conversion rules to SO/SI region
								// of mixed content only
								captionData = dbcsObj
										.getDBCSShrunkString(
												captionData,
												Integer.toString(contextAttributes.getCodePage()),
												useAccentedCharacters);
							}
						}

						count++;
					} catch (Exception ee) {
					}

				} // end of EOL condition
				else {

					if (hostScreen.isDbcsScreen()) {
						StringBuffer sb = new StringBuffer();
						String s = (String) rowData[bb][aa];
						s = processDBCSBoundary(s);
						for (int k = 0; k < s.length(); k++) {
							if (s.charAt(k) != '\t')
								sb.append(s.charAt(k));
						}
						// non-EOL condition and not regular-row header
						if (bb == 0)
							captionData = sb.toString();
						else
							captionData = captionData + "^^^subfile<br/>^^^" + sb.toString();
					} else { // non-EOL condition and not regular-row header

						if (bb == 0)
							captionData = (String) rowData[bb][aa];
						else
							captionData = captionData + "^^^subfile<br/>^^^"
									+ (String) rowData[bb][aa];
					}
				}

			} // end of the header rows for loop

			eComponentElement = new SubfileCellComponentElement(captionData, targetPos, fieldLen,
					isProtected, !isDisplay);

			eComponentElement.setConsumedRegion(new LinearScreenRegion(targetPos, fieldLen,
					hostScreen.getSizeCols()));

			componentElements.add(eComponentElement);

		} // end of COLS loop

		elementsMatrix.add(componentElements);

		// The subfile cell data is generated
		for (int bb = startBodyRow - startHeaderRow; bb < Array.getLength(rowData); bb++) { // rows
			componentElements = new Vector();
			for (int aa = 0; aa < rowData[bb].length; aa++) { // cols

				fieldLen = -1;
				targetPos = -1;
				isProtected = true;
				isDisplay = true;

				String captionData = new String();

				// for all non header rows, only need to look for ROW expansion
				// character "\n" OR "\b"
				if (((String) rowData[bb][aa]).indexOf("\n") != -1
						|| ((String) rowData[bb][aa]).indexOf("\b") != -1) {
					try {

						targetPos = ((Integer) posVector.elementAt(count)).intValue();
						
						// boundary condition: targetPos maps to an occurance on the off
						// wWidth range and so advance
						// to next coord location. Find the xOffset of targetPos
						int posCheck = targetPos % numCols;

						// Body cells to the left of the subfile area are still accepted when their
						// column lies between appendBegin and appendEnd. Cells right of the area
						// are always skipped.
						while (((posCheck < xPosition) && (posCheck <= appendBegin || posCheck >= (appendEnd+1)))
								|| (posCheck > xPosition + wWidth - 1)) {
							count++;
							targetPos = ((Integer) posVector.elementAt(count)).intValue();
							posCheck = targetPos % numCols;
						}

						HsrScreenField targetField = fieldList.findField(targetPos);

						fieldLen = targetField.getLength();
						
						if (fieldLen > xPosition + wWidth - targetPos % numCols) {
							fieldLen = xPosition + wWidth - targetPos % numCols;
						}

						isProtected = targetField.isProtected();
						isDisplay = targetField.isDisplay();
						captionData = new String(charBuffer2, (targetPos - 1), fieldLen);
						if (hostScreen.isDbcsScreen()) {
							if (dbcsObj != null) {
								// Apply ECS->GCS conversion rules to SO/SI region
								// of mixed content only
								captionData = dbcsObj
										.getDBCSShrunkString(
												captionData,
												Integer.toString(contextAttributes.getCodePage()),
												useAccentedCharacters);
							}
						}

						count++;
					} catch (Exception ee) {
					}

				} else { // non-EOL col

					if (hostScreen.isDbcsScreen()) {
						StringBuffer sb = new StringBuffer();
						String s = (String) rowData[bb][aa];
						s = processDBCSBoundary(s);
						for (int k = 0; k < s.length(); k++) {
							if (s.charAt(k) != '\t')
								sb.append(s.charAt(k));
						}
						captionData = sb.toString();
					} else {
						// non-EOL condition
						captionData = (String) rowData[bb][aa];
					}

				}

				eComponentElement = new SubfileCellComponentElement(captionData, targetPos,
						fieldLen, isProtected, !isDisplay);
				eComponentElement.setConsumedRegion(new LinearScreenRegion(targetPos, fieldLen,
						hostScreen.getSizeCols()));

				componentElements.add(eComponentElement);

			} // end of for aa=0
			elementsMatrix.add((Vector) componentElements);

		}
		int numActualRows = elementsMatrix.size();
		// The column count is taken from the header row. A body row with fewer cells would throw
		// here, and extra cells would be dropped.
		int numActualCols = ((Vector) elementsMatrix.elementAt(0)).size();
		SubfileCellComponentElement cells[][] = new SubfileCellComponentElement[numActualRows][numActualCols];

		// Load up the matrix.
		for (i = 0; i < numActualRows; i++) {
			Vector tableRowCells = (Vector) elementsMatrix.elementAt(i);
			int j;
			for (j = 0; j < numActualCols; j++) {
				cells[i][j] = ((SubfileCellComponentElement) (tableRowCells.elementAt(j)));
			}
		}

		// The cells are handed over together with the algorithm flag. true is returned only after
		// both are set.
		hostComponentData.setApplyHATSv4Algorithm(applyHATSv4Algorithm);
		hostComponentData.setCells(cells);
		return true;
	}

	/***************************************************************************
	 * The createBaseLine method creates a baseline row: the delimiter positions of the row with the
	 * most fields are overwritten by non-delimiter text found at the same positions in other rows.
	 * 
	 * @param data
	 *            the subfile rows
	 * @param useThisRow
	 *            index of the row with the most fields
	 * 
	 * @return the baseline row
	 */
	private String createBaseLine(String data[], int useThisRow) {
		int delimiterLength = subfileDelimiter.length();

		// The baseline starts from the widest row. Any delimiter position where another row has
		// text is overwritten, so a column split is kept only where every row agrees it is a gap.
		String baseData = data[useThisRow]; // row that has the most number of
		// fields
		StringBuffer baseDataBuffer = new StringBuffer(baseData);
		for (int i = 0; i < data.length; i++) {
			if (data[i].equals(null))
				data[i] = "";

			// Modify baseData to account for instances when field in same
			// display area extend past the expected subfile rightmost character
			// column

			if (i != useThisRow) {
				// This indexes the other rows at the base row's positions, so every row must be at
				// least as long as the base row. Rows here are fixed-width screen lines.
				for (int j = 0; j < baseData.length() - delimiterLength + 1; j++) {

					if ((baseDataBuffer.substring(j, j + delimiterLength)).equals(subfileDelimiter)) {
						String itemCurrent = data[i].substring(j, j + delimiterLength);

						if (!itemCurrent.equals(subfileDelimiter)) {
							String strOverwrite = (data[i].substring(j, j + delimiterLength));
							baseDataBuffer.replace(j, j + delimiterLength, strOverwrite);
						}
					}
				}
			}
		}
		baseData = new String(baseDataBuffer);
		return baseData;
	}// End of Method createBaseLine

	/***************************************************************************
	 * setHostScreen, sets host screen
	 * 
	 * @param newHostScreen
	 *            The Host screen
	 */
	public void setHostScreen(HsrScreen newHostScreen) {
		// A null screen is ignored and the previous screen and field list stay in place.
		if (newHostScreen != null) {
			hostScreen = newHostScreen;
			try {
				// If the field list cannot be read, fieldList keeps its previous value, and the
				// cursor is still updated from the new screen.
				fieldList = hostScreen.getFieldList();
			} catch (Exception e) {
				System.out.println("Error in presentation space.");
			}
			cursorRow = hostScreen.getCursorRow();
			cursorCol = hostScreen.getCursorCol();
		}
	}

	/**
	 * The name of the property that states the number of passes and subdeck id passes for various
	 * subfile deck styles.
	 */
	public String PROPERTY_TOTAL_SUBFILE_PASSES = "subfileNumberOfPasses";

	public String PROPERTY_SUBFILE_PASS2 = "subfilePass2";
	public String PROPERTY_SUBFILE_PASS2_USE_DEFAULT = "subfilePass2UseDefault";
	public String PROPERTY_SUBFILE_PASS2_TOKENS_FOR_HEADER = "subfilePass2TokensForHeader";
	public String PROPERTY_SUBFILE_PASS2_TOKENS_FOR_MORE_MARKER = "subfilePass2TokensForMoreMarker";
	public String PROPERTY_SUBFILE_PASS2_COLORS_FOR_HEADER = "subfilePass2ColorsForHeader";

	public String PROPERTY_SUBFILE_PASS2_HEADER_BY_TOKEN = "subfilePass2HeaderByToken";
	public String PROPERTY_SUBFILE_PASS2_HEADER_BY_HIGH_INTENSITY = "subfilePass2HeaderByHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_HEADER_BY_COLOR = "subfilePass2HeaderByColor";

	public String PROPERTY_SUBFILE_PASS2_MARKER_BY_TOKEN = "subfilePass2MarkerByToken";
	public String PROPERTY_SUBFILE_PASS2_MARKER_BY_HIGH_INTENSITY = "subfilePass2MarkerByHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_MARKER_BY_EMPTY_LINE = "subfilePass2MarkerByEmptyLine";

	public String PROPERTY_SUBFILE_PASS2_START_ROW_FOR_EMPTY_LINE = "subfilePass2StartRowForEmptyLine";
	public String PROPERTY_SUBFILE_PASS2_END_ROW_FOR_EMPTY_LINE = "subfilePass2EndRowForEmptyLine";
	public String PROPERTY_SUBFILE_PASS2_START_ROW_FOR_MARKER_TOKEN = "subfilePass2StartRowForMarkerToken";
	public String PROPERTY_SUBFILE_PASS2_END_ROW_FOR_MARKER_TOKEN = "subfilePass2EndRowForMarkerToken";

	public String PROPERTY_SUBFILE_PASS2_START_COL_FOR_MARKER_TOKEN = "subfilePass2StartColForMarkerToken";
	public String PROPERTY_SUBFILE_PASS2_END_COL_FOR_MARKER_TOKEN = "subfilePass2EndColForMarkerToken";

	public String PROPERTY_SUBFILE_PASS2_START_ROW_FOR_MARKER_HIGH_INTENSITY = "subfilePass2StartRowForMarkerHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_END_ROW_FOR_MARKER_HIGH_INTENSITY = "subfilePass2EndRowForMarkerHighIntensity";

	public String PROPERTY_SUBFILE_PASS2_START_COL_FOR_MARKER_HIGH_INTENSITY = "subfilePass2StartColForMarkerHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_END_COL_FOR_MARKER_HIGH_INTENSITY = "subfilePass2EndColForMarkerHighIntensity";

	public String PROPERTY_SUBFILE_PASS2_COLORS_FOR_HEADER_TOKEN = "subfilePass2ColorsForHeaderToken";
	public String PROPERTY_SUBFILE_PASS2_CHECK_COLOR_FOR_HEADER_TOKEN = "subfilePass2CheckColorForHeaderToken";

	// PROPERTIES for use in MULTI-ROW SUBFILE SUPPORT (e.g. when 1 row has
	// multiple rows of data)

	public String PROPERTY_SUBFILE_PASS2_ENABLE_MULTI_ROW_SUPPORT = "subfilePass2EnableMultiRowSupport";

	public String PROPERTY_SUBFILE_PASS2_SHOW_MULTI_ROW_HEADER = "subfilePass2ShowMultiRowHeader";

	public String PROPERTY_SUBFILE_PASS2_MULTI_ROW_HEADER_TEXT = "subfilePass2MultiRowHeaderText";

	public String PROPERTY_SUBFILE_PASS2_LEADING_TOKEN_TYPE = "subfilePass2LeadingTokenType";

	public String PROPERTY_SUBFILE_PASS2_TOKENS_FOR_DELIMITER = "subfilePass2TokensForDelimiter";

	public String PROPERTY_SUBFILE_PASS2_VALUE_BEFORE_LEADING_TOKEN = "subfilePass2ReqValueBeforeLeadingToken";

	public String PROPERTY_SUBFILE_PASS2_MINIMUM_REQ_OPTIONS = "subfilePass2MinimumReqOptions";

	public String PROPERTY_SUBFILE_PASS2_FIELD_SEPARATED = "subfilePass2FieldSeparated";

	public String PROPERTY_SUBFILE_PASS2_MUST_CHECK_COLOR = "subfilePass2MustCheckColor";

	public String PROPERTY_SUBFILE_PASS2_MUST_CHECK_HIGH_INTENSITY = "subfilePass2MustCheckHighIntensity";

	public String PROPERTY_SUBFILE_PASS2_MUST_BE_COLORS = "subfilePass2MustBeColors";

	public String PROPERTY_SUBFILE_PASS2_MUST_BE_HIGH_INTENSITY = "subfilePass2MustBeHighIntensity";

	public String PROPERTY_SUBFILE_PASS2_COLUMN_DELIMITER = "subfilePass2ColumnDelimiter";

	/** Property that states the name of the table component class to use. */
	public static final String PROPERTY_SUBFILE_TABLE_COMPONENT_CLASS_NAME = "tableComponentClassName";

	/** Table Component class name Visual */
	public static final String TABLE_COMPONENT_VISUAL = "com.ibm.hats.transform.components.VisualTableComponent";

	/** Table Component class name Field */
	public static final String TABLE_COMPONENT_FIELD = "com.ibm.hats.transform.components.FieldTableComponent";

	/** Table Component class name None */
	public static final String TABLE_COMPONENT_NONE = "none";

	/** Property for fixed size for subfile deck */
	public static final String PROPERTY_SUBFILE_FIXED_NUMBER_OF_ROWS = "subfileFixedNumberOfRows";
}
