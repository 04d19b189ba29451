package com.ibm.hats.transform.components;
import com.ibm.hats.transform.elements.SubfileActionComponentElement;
import com.ibm.hats.transform.elements.SubfileComponentElement;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrAttributes;
import com.ibm.hsr.screen.IScreenFieldList;
import java.util.Properties;
import java.util.Vector;

public class SubfileComponent extends Component {

	protected IScreenFieldList fieldList;
	protected int numRows;
	protected int numCols;
	protected int startRow;
	protected int startCol;
	protected int endRow;
	protected int endCol;

	protected java.util.Properties settings = new java.util.Properties();
	protected SubfileComponentElement hostComponentData;

	private int actionLength = 2; // typically "1 " or "C "

	/**
	 * Used internally
	 */
	public static class CField {
		public HsrAttributes Attribute = null;
		public int Position = 0;
		public int Length = 0;
		public int UnpFieldNumber = 0;
		public boolean IsHighIntensity = false;
		public String TextColorInfo = "";
		public String BackColorInfo = "";
		public String TextContent = "";
		public boolean IsProtected = true;
		public boolean IsDisplay = true;
	}

	public String PROPERTY_SUBFILE_PASS2_LEADING_TOKEN_TYPE = "subfilePass2LeadingTokenType";
	public String PROPERTY_SUBFILE_PASS2_TOKENS_FOR_DELIMITER = "subfilePass2TokensForDelimiter";
	public String PROPERTY_SUBFILE_PASS2_VALUE_BEFORE_LEADING_TOKEN = "subfilePass2ReqValueBeforeLeadingToken";
	public String PROPERTY_SUBFILE_PASS2_MINIMUM_REQ_OPTIONS = "subfilePass2MinimumReqOptions";
	public String PROPERTY_SUBFILE_PASS2_FIELD_SEPARATED = "subfilePass2FieldSeparated";
	public String PROPERTY_SUBFILE_PASS2_MUST_CHECK_COLOR = "subfilePass2MustCheckColor";
	public String PROPERTY_SUBFILE_PASS2_MUST_CHECK_HIGH_INTENSITY = "subfilePass2MustCheckHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_MUST_BE_COLORS = "subfilePass2MustBeColors";
	public String PROPERTY_SUBFILE_PASS2_MUST_BE_HIGH_INTENSITY = "subfilePass2MustBeHighIntensity";

	public String LEADINGTOKEN_EITHER = "EITHER";

	int endRowRB, endColRB;
	int totalCols;
	Vector fields = new Vector();
	int targetPos;
	int screenSize = 1920;
	int currentPointer, lastActionField, firstInputField, lastInputField;
	int itemInputField, moreEndMarker, moreEndMarkerPos, lastColumnHeader;
	int rowCount, itemInput1, itemInput2, itemRowCount, screenColumns;
	int i, ii;
	boolean nameOnlyScreen;
	CField field1, field2;
	int columnWidth, inputColumnCount, inputRowCount;
	int inputRowLocArray[] = null;
	int lastBoldHeader = 0;
	CField field;
	int columnCount;
	int screenPos;
	char myPS[] = null;
	boolean badDocScreen;
	int firstColumnHeader, firstColumnItem;
	int columnRowCount, xtraColumnStart;
	int columnLocArray[];
	int itemColCount;
	boolean nameDescScreen;
	int separatorLocArray[];
	int startHeaderRow, startBodyRow, endBodyRow, moreMarkerRow, endHeaderRowAdjusted;
	protected boolean subfilePass2EnableMultiRowSupport = false;

	Vector multiRowIndexVector = new Vector();

	// ===============================================================================================================
	/**
	 * A private support method for Recognize. Scan screen to determine subfile
	 * layout - returns TRUE if layout is acceptable.
	 */

	private boolean findRowsAndColumns() {
		int firstRow = 0, lastRow = 0;

		// Scan screen to determine subfile layout. If not acceptable, we
		// will return FALSE.

		// Get array of screen fields
		fields = getFieldVector();

		// Get final position for right-bottom of rect. passed in
		targetPos = endRowRB * (numCols - 1) + endColRB;

		// Point at field following last action field.
		currentPointer = lastActionField + 1;

		// Make sure lower half of screen is not a question box.
		while (((currentPointer < fields.size()) && (((CField) fields.elementAt(currentPointer)).Position < (screenSize
				/ 2 + totalCols)))) {
			CField tmpField = (CField) fields.elementAt(currentPointer);
			if (tmpField.TextContent.trim().startsWith("?")) {
				return false;
			}
			currentPointer++;
		}

		// If every field lies in that upper region, nothing remains to hold a subfile body.
		// firstInputField is reset so later code does not see a stale index.
		if (currentPointer == fields.size()) {
			firstInputField = 0;
			return false;
		}

		// Locate "More" marker.
		moreEndMarker = scanForAttribute(currentPointer, targetPos);

		// The scanFor helpers return 0 for "not found", so field index 0 can never be a valid
		// result. A zero here means no "More" marker exists before targetPos.
		if (moreEndMarker == 0) {
			return false;
		}

		// Candidates longer than 40 characters are skipped as too long to be a "More" marker. The
		// scan resumes after each one until a shorter field is found or the field list runs out.
		while (((CField) fields.elementAt(moreEndMarker)).Length > 40) {
			if ((moreEndMarker + 1 < fields.size()) && (moreEndMarker != 0)) {
				currentPointer = moreEndMarker + 1;
				moreEndMarker = scanForAttribute(currentPointer, targetPos);
			} else {
				break;
			}
		}

		// Position of the "More" marker
		targetPos = ((CField) fields.elementAt(moreEndMarker)).Position;

		// We have an "empty" more marker - subfile is all on one screen.
		// For now, return - we can't handle this yet.
		if (((CField) fields.elementAt(moreEndMarker)).Length == 1) {
			return false;
		}

		moreEndMarkerPos = targetPos;
		// row where the screen will end (excluding the moreEndMarker row)
		moreMarkerRow = scanForRow(moreEndMarker) + 1;

		// Now find the first input field in the subfile.
		// Point to field following last column header (if any).

		if (lastActionField < lastColumnHeader) {
			currentPointer = lastColumnHeader + 1;
		} else {
			currentPointer = lastActionField + 1;
		}

		currentPointer = scanForInput(currentPointer, targetPos);

		// The post-increment records the first input field and moves the scan start past it in one
		// step.
		firstInputField = currentPointer++;

		lastInputField = scanForInput(currentPointer, targetPos);

		// Zero from scanForInput means no enterable field was found, so a subfile with no body
		// rows is rejected.
		if (firstInputField == 0) // must be subfile with no body rows
		{
			return false;
		} else if (lastInputField == 0) {
			// make sure we can determine the last item row
			rowCount = 0;
			firstRow = scanForRow(firstInputField);
			lastRow = firstRow;
			startBodyRow = firstRow + 1;
			endBodyRow = lastRow + 1;
		} else {
			// Process subfiles with two columns of input fields
			if (firstInputField == lastInputField - 2) {
				itemInputField = ((CField) fields.elementAt(firstInputField)).Position;
				itemInput1 = lastInputField;
				firstInputField = scanForInput(lastInputField + 1, targetPos);
				if ((firstInputField == lastInputField + 2)
						&& (scanForRow(firstInputField) == scanForRow(lastInputField))) {
					itemInput2 = firstInputField;
					firstInputField = scanForInput(firstInputField + 1, targetPos);
				} // end of if the next input field is right after the previous
					// field
				// and they are in the same row
				lastInputField = scanForInput(firstInputField + 1, targetPos);
				// in case the number of cols > 3
				currentPointer = firstInputField + 1;
			} // end of check for two columns of input fields
			// common processing for single and two columns
			while (currentPointer != 0) {
				lastInputField = currentPointer;
				currentPointer++;
				currentPointer = scanForInput(currentPointer, targetPos);
			}

			if (itemInput2 != 0) // check for two columns in screen
			{
				itemRowCount = 2;
			} else {
				itemRowCount = 1;
			}

			// targetPos may have been changed above, so the "More" marker position is restored as
			// the scan limit.
			targetPos = moreEndMarkerPos;

			i = firstInputField;

			int thisRow = scanForRow(i);
			// Locate index of NEXT field on screen.
			ii = scanForInput(i + 1, targetPos);

			if (thisRow == scanForRow(ii)) {
				// More than one item per row
				nameOnlyScreen = true;
				field1 = (CField) fields.elementAt(i);
				field2 = (CField) fields.elementAt(ii);
				// This uses +=, so the spacing between the first two items on the row adds to any
				// value already in columnWidth.
				columnWidth += field2.Position - field1.Position;
				while (scanForRow(ii) == thisRow) {
					inputColumnCount++;
					ii++;
					ii = scanForInput(ii, targetPos);
				}

				ii = firstInputField;
				while (ii != 0) {
					inputRowCount++;
					ii = scanForInput(ii + 1, targetPos);
				}

				// Determine where each row begins
				inputRowLocArray = new int[inputRowCount];
				i = 0;
				ii = firstInputField;
				while (ii != 0) {
					inputRowLocArray[i] = ii;
					ii = scanForInput(ii + 1, targetPos);
					i++;
				}

			}

			// Get row which will be first row of list
			firstRow = scanForRow(firstInputField);

			// When the marker row also holds body data, the body ends on that row. Otherwise it
			// ends on the row above it.
			if (IsMoreMarkerRowAlsoSubfileBodyRow()) // morerow is also
														// subfilebodyrow
			{
				lastRow = moreMarkerRow - 1;
			} else {
				lastRow = moreMarkerRow - 2;
			}

			// Row span of the body. For example, firstRow 5 and lastRow 18 give rowCount 13.
			rowCount = lastRow - firstRow;

			// Body rows are stored one-based, while scanForRow is used zero-based here.
			startBodyRow = firstRow + 1;
			endBodyRow = lastRow + 1;

		}

		// Locate the header row.

		if (lastActionField == 0)
			currentPointer = lastBoldHeader;
		else
			currentPointer = lastActionField;

		currentPointer = scanForAttribute(currentPointer + 1, targetPos);
		field = (CField) fields.elementAt(currentPointer);

		// Just find the last first column header line
		startHeaderRow = scanForRow(currentPointer) + 1;

		// A multi-line label is not always separated by empty lines only,
		// it may also have regular text between lines.
		// So we need to adjust endHeaderRow.
		int tmpCurrentPointer = currentPointer;
		// Follows the chain of header fields up to position 960, which is half of the 1920-cell
		// screenSize. If the chain reaches the first input field, the header ends on the row just
		// before it.
		while (scanForAttributeEnhanced(tmpCurrentPointer + 1, 960) != 0) {
			tmpCurrentPointer = scanForAttributeEnhanced(tmpCurrentPointer + 1, 960);
		}
		if (tmpCurrentPointer >= firstInputField) {
			endHeaderRowAdjusted = scanForRow(firstInputField);
		} else {
			endHeaderRowAdjusted = scanForRow(tmpCurrentPointer) + 1;	
		}

		// initialize the multiRowIndexVector
		multiRowIndexVector = new Vector();
		Reference multiRowIndexReference = new Reference(endHeaderRowAdjusted, 1);

		if (subfilePass2EnableMultiRowSupport) {
			multiRowIndexReference = RowPatternExtract(hostScreen, endHeaderRowAdjusted, startCol, moreMarkerRow, endCol,
					5);
		}

		int rowSpan = multiRowIndexReference.getSpan();
		// A span above 1 means a record occupies several screen rows, and this component rejects
		// such layouts.
		if (rowSpan > 1) {
			return false; // multi-row screens are not supported here
		}

		// The header must not start below the first body row.
		if (startHeaderRow > startBodyRow) {
			// the last first column header line number should be less than body
			// row first
			return false;
		}

		// ***
		// *** SUPPORT FOR SUBFILES IN DOC FORMAT!!!
		// ***
		// In document format, headers are treated as a single field (in
		// contrast to columnar subfiles where each header is a single field).
		// Note that sometimes the doc subfile may be one word per field, but
		// that is not a problem.

		// A header field longer than half of the screen width is
		// considered as a document format

		if ((field.Length > (this.screenColumns / 2))) {
			// Count the columns in the header field
			columnCount = 0;
			screenPos = field.Position;
			while (screenPos < (field.Position + field.Length)) {
				while (myPS[screenPos] != ' ')
					screenPos++;
				while (myPS[screenPos] == ' ')
					screenPos++;
				// After skipping a word and its trailing blanks, a non-blank two cells back means
				// only one blank separated the words. They belong to one label, so the next word
				// is skipped as well.
				if (myPS[screenPos - 2] != ' ') // only one blank just skip
												// again
				{
					while (myPS[screenPos] != ' ')
						screenPos++;
					while (myPS[screenPos] == ' ')
						screenPos++;
				}

				if (screenPos < (field.Position + field.Length)) {
					columnCount++;
					// separatorLocArray is filled from index 1; index 0 is never written here.
					separatorLocArray[columnCount] = screenPos;
				}

			}

			// Add the further header fields on the same row
			int currentPointerTry = scanForAttribute(currentPointer + 1, targetPos);
			CField fieldTry = (CField) fields.elementAt(currentPointerTry);
			int startHeaderRowConfirm = scanForRow(currentPointerTry) + 1;
			// Further fields on the same header row each count as one more column.
			while (startHeaderRowConfirm == startHeaderRow) {
				columnCount++;
				separatorLocArray[columnCount] = fieldTry.Position;
				currentPointerTry = scanForAttribute(currentPointerTry + 1, targetPos);
				fieldTry = (CField) fields.elementAt(currentPointerTry);
				startHeaderRowConfirm = scanForRow(currentPointerTry) + 1;
			}

			// badDocScreen marks that the document-format path was taken.
			badDocScreen = true;
		} else
		// End Doc Subfile support
		{
			if (firstInputField != 0) {
				// loop through all the bold fields up to the first input field
				targetPos = ((CField) fields.elementAt(firstInputField)).Position;
				firstColumnHeader = currentPointer;
				firstColumnItem = firstColumnHeader;

				// Point to last bold field.
				while (currentPointer != 0) {
					lastColumnHeader = currentPointer;
					currentPointer = scanForAttribute(currentPointer + 1, targetPos);
				}

				// handle two rows of headings with different positions
				int bottomRowNumber = scanForRow(lastColumnHeader);
				// if there are headings above the bottom one, skip to the start
				// of the bottom one
				if (scanForRow(firstColumnItem) != bottomRowNumber) {
					columnRowCount = 2;
					// skip headers which won't be displayed - by removing those
					// that DO NOT start at the bottom row!
					xtraColumnStart = firstColumnHeader;
					while (scanForRow(firstColumnHeader) != bottomRowNumber)
						firstColumnHeader = scanForAttribute(firstColumnHeader + 1, targetPos);
				} else
					columnRowCount = 1;

				// Point to the next column header
				firstColumnHeader = scanForAttribute(firstColumnHeader + 1, targetPos);
				currentPointer = firstColumnHeader;
				columnCount = 0;
				// Separator slots are one-based here as well: the first header position goes to
				// index 1.
				separatorLocArray[columnCount + 1] = ((CField) fields.elementAt(currentPointer)).Position;

				while (currentPointer != 0) {
					columnCount++;
					currentPointer = scanForAttribute(currentPointer + 1, targetPos);
					if (currentPointer == 0) {
						break;
					}
					int headerSeparatorPos = ((CField) fields.elementAt(currentPointer)).Position;
					separatorLocArray[columnCount + 1] = headerSeparatorPos;
				} // end of while

				columnLocArray = new int[columnCount];
				ii = firstColumnHeader;
				i = 0;
				while (ii != 0) {
					field = (CField) fields.elementAt(ii);
					// Only the column within the row is kept. For example, position 405 on an
					// 80-column screen gives 5.
					columnLocArray[i++] = field.Position % this.screenColumns;
					ii = scanForAttribute(ii + 1, targetPos);
				}

				// shift the starting position of the first column if the
				// first column header is not zero
				if (firstColumnHeader != 0) {
					// The first column starts two cells to the right.
					columnLocArray[0] += 2;
				}
				// end of multi-column pre-processing

				// One item on each row
				if (inputColumnCount == 1) {
					// With one input per row, the layout is treated as a name/description list
					// with two columns.
					itemColCount = 2;
					columnCount = 2;
					nameDescScreen = true;
				}
			} else
				return true;
		}

		return true; // this can be a subfile screen
	}

	// ===============================================================================================================
	/**
	 * A private support method for Recognize. Scan screen for contiguous fields
	 * which represent the action field list.
	 */

	int firstActionPos = 0, firstActionField, lastActionPos = 0, firstActionRow = 0, lastActionRow = 0;

	private boolean findSubfileActions(int passNumber)
	{
		int vsize = 0;
		firstActionPos = 0;
		firstActionField = 0;
		lastActionPos = 0;
		firstActionRow = 0;
		lastActionRow = 0;
		screenPos = 0;
		currentPointer = 0;
		// myPS is one-based: index 0 is left empty and the screen text is copied in from index 1,
		// so a field's Position can index myPS directly. All the char scans below depend on this
		// offset.
		myPS = new char[(numRows * numCols) + 1];

		// Get array of screen fields.
		fields = getFieldVector();

		char[] myPSCopy = new char[(numRows * numCols)];
		boolean subfileActionFound = false;

		/* Locate starting position for subfile actions. */
		try
		{
			hostScreen.getScreenText(myPSCopy, (numRows * numCols));
			System.arraycopy(myPSCopy, 0, myPS, 1, (numRows * numCols));
			
			SubfileActionComponentElement[] actionCells;

			Properties modifiedSettings = new Properties();
			SubfileActionComponent componentObject = new SubfileActionComponent(hostScreen);
			
			// Pass 1 uses fixed defaults. Pass 2 reads each value from settings and falls back to
			// the same defaults. It also adds the color and intensity checks, which pass 1 never
			// sets.
			if (passNumber == 1)
			{
				modifiedSettings.setProperty("subfilePass2LeadingTokenType",LEADINGTOKEN_EITHER);
				modifiedSettings.setProperty("subfilePass2TokensForDelimiter","=");
				modifiedSettings.setProperty("subfilePass2ReqValueBeforeLeadingToken"," ");
				modifiedSettings.setProperty("subfilePass2MinimumReqOptions","1");
				modifiedSettings.setProperty("subfilePass2FieldSeparated","false");
			}
			else
			{
				modifiedSettings.setProperty (
						"subfilePass2LeadingTokenType", 
						CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_LEADING_TOKEN_TYPE,"EITHER"));

				modifiedSettings.setProperty (
					"subfilePass2TokensForDelimiter", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_TOKENS_FOR_DELIMITER,"="));

				modifiedSettings.setProperty (
					"subfilePass2ReqValueBeforeLeadingToken", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_VALUE_BEFORE_LEADING_TOKEN," "));

				modifiedSettings.setProperty (
					"subfilePass2MinimumReqOptions", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_MINIMUM_REQ_OPTIONS,"1"));

				modifiedSettings.setProperty(
					"subfilePass2FieldSeparated", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_FIELD_SEPARATED,"false"));

				modifiedSettings.setProperty(
					"subfilePass2MustCheckColor", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_MUST_CHECK_COLOR,"false"));

				modifiedSettings.setProperty(
					"subfilePass2MustCheckHighIntensity", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_MUST_CHECK_HIGH_INTENSITY,"false"));

				modifiedSettings.setProperty(
					"subfilePass2MustBeColors", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_MUST_BE_COLORS,""));

				modifiedSettings.setProperty(
					"subfilePass2MustBeHighIntensity", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_MUST_BE_HIGH_INTENSITY,"true"));
			}
			
			actionCells = componentObject.recognize(hostScreen,  
					startRow, 
					startCol,
					(((startRow+endRow)/2)+1), // search only the upper half of the area
					endCol,
					modifiedSettings);

			if (actionCells!=null)
			{
				vsize = actionCells.length;
				// An empty array would make this index throw. The throw lands in the catch below,
				// vsize stays 0, and the method reports no actions.
				firstActionPos = actionCells[0].getFieldStartPos();
				firstActionField = fieldList.getIndex(fieldList.findField(firstActionPos));

				lastActionPos = actionCells[vsize-1].getFieldStartPos();
				lastActionField = fieldList.getIndex(fieldList.findField(lastActionPos));
				hostComponentData.setActions(actionCells);
			}
		}
		catch(Exception e)
		{
		}
		
		if (vsize>0)
			subfileActionFound=true;
			
		if (passNumber == 1)
		{		
			// Pass 1 keeps the first action row zero-based and no earlier than startRow. Pass 2
			// stores it one-based.
			firstActionRow = Math.max(scanForRow(firstActionField), startRow);
			lastActionRow = scanForRow(lastActionField) + 1;
		}
		else
		{
			firstActionRow = scanForRow(firstActionField) + 1;// point index at next line after the header label line
			lastActionRow = scanForRow(lastActionField) + 1;// point index at next line after the first line of list
		}
		// This runs even when no actions were found, so actionLength always follows the element's
		// maximum.
		actionLength = hostComponentData.getMaximumActionLength();
		
		return subfileActionFound;
	}

	// ===============================================================================================================
	/**
	 * A private support method for Recognize. Scan screen for contiguous fields
	 * which represent the beginning and end of the labels (i.e. column headings
	 * of the body rows).
	 */

	int firstBoldHeader = 0, inputFieldArray[];

	private void findBoldLabels() {
		// Start at the top of the screen and search up to the action list.
                currentPointer = 0;
	        if (firstActionPos == 0) {
                   // Action col. recognition failed.
	           targetPos = (myPS.length / 2);
                } else {
                   targetPos = firstActionPos;
                }

               // Locate starting position for bold labels and column headings.
               // If we don't find it, that's ok - screen may have neither.
                  firstBoldHeader = scanForAttribute(currentPointer, targetPos);
               // Point to next field and continue...
                  currentPointer = firstBoldHeader + 1;

               // Scan for next intense field here..

               lastBoldHeader = scanForAttribute(currentPointer, targetPos);

               // lastBoldHeader must be a intense one if found
               if(lastBoldHeader != 0) {
                  currentPointer = lastBoldHeader;
                  field1 = (CField) fields.elementAt(currentPointer);
                  field2 = (CField) fields.elementAt(currentPointer + 1);

                  // screenPos was last set to 0 in findSubfileActions, so this loop's outcome
                  // depends on that earlier reset.
                  while (field2.Position < screenPos) {
                     field1 = field2;
                     currentPointer++;

                     field2 = (CField) fields.elementAt(currentPointer);
                  } // while(field2.Position < screenPos)

                  field = (CField) fields.elementAt(currentPointer - 1);

                    // The field before the stop point replaces lastBoldHeader only if it lies
                    // before targetPos and is high intensity.
                    if(field.Position < targetPos && field.Attribute.isHighIntensity() == true) {
                    lastBoldHeader = currentPointer - 1;
                   }
              }// if(lastBoldHeader != 0)
              else {
                  // If only one bold field exists, it is both the first and last header.
                  lastBoldHeader = firstBoldHeader;
              }

               targetPos = (screenSize - 160);

               currentPointer = moreEndMarker;
               // Scan for the first enterable field after the "More" marker
               currentPointer = scanForInput(currentPointer, targetPos);

	} // end of findBoldLabels

	 String tString = null;

	 String[][] rowStringArray;
         int[] docColumnLocs;
	int screenLoc = 0;
	int tableLoc = 0;
	String[] columnHeaderString = null;

	// ==============================================================================================================
	/**
	 * Collect the column headers of a columnar subfile.
	 */

	private void addColumnHeaders() {
		int firstItemRow = scanForRow(firstColumnItem);
		if (firstItemRow == scanForRow(lastColumnHeader)) {
			columnRowCount = 1;
		} else {
			columnRowCount = 2;
		}
		// The table starts two cells into the first item row. For example, row 5 on an 80-column
		// screen gives 402.
		screenLoc = firstItemRow * screenColumns + 2;
		currentPointer = firstColumnHeader;

		// With two header rows, start at the bottom one
		if (columnRowCount == 2) {
			int end = scanForRow(lastColumnHeader);
			while (scanForRow(currentPointer) != end) {
				currentPointer++;
				currentPointer = scanForAttribute(currentPointer, targetPos);
			}
			firstColumnHeader = currentPointer;
		}

		i = 0;
		// Headers are copied only up to lastColumnHeader and columnCount. Any remaining slots are
		// blanked below so no entry stays null.
		while (currentPointer <= lastColumnHeader && i < columnCount) {
			currentPointer = scanForAttribute(currentPointer, targetPos);
			field = (CField) fields.elementAt(currentPointer);
			tString = String.copyValueOf(myPS, field.Position, field.Length);
			columnHeaderString[i] = tString;
			currentPointer++;
			i++;
		}

		// Blank out the remaining headers
		while (i < columnHeaderString.length) {
			columnHeaderString[i] = "";
			i++;
		}

		// With a separate item input column, the table starts one row lower and loses one body
		// row. The decrement never takes rowCount below 0.
		if (itemInput1 == 0) {
			tableLoc = screenLoc;
		} else {
			tableLoc = screenLoc + screenColumns;
			if (rowCount > 0) {
				rowCount--;
			}
		}
	}

          // ==============================================================================================================
          /**
           * Collect the column headers of a document subfile.
           */

          private void addDocColumnHeaders() {

	      // One offset is kept per column. Only entries whose label is found get written; the rest
	      // keep 0.
	      docColumnLocs=new int[columnCount];
	      
             targetPos = (screenSize - 160);

             if(lastActionPos==0)  // Action col. recognition failed.
                currentPointer=lastBoldHeader+1;
             else
                currentPointer=lastActionField+1;

             // Get upper-left corner of doc subfile body.
             currentPointer = scanForAttribute(currentPointer, targetPos);
             field = (CField) fields.elementAt(currentPointer);

             screenPos=field.Position;
             screenLoc=screenPos;
             tableLoc=screenPos;

             // Get next appropriate header from screen buffer.
             i=0;
             ii=0;
             int columnNumber=0, columnOffset=0;

             while(screenPos < (field.Position+field.Length) && columnNumber < columnCount) {

                // Skip a word - this overlaps with the search for the next
                // label which starts with this one.
                // Then skip the following space(s)...
                while (myPS[screenPos] != ' ')
                   screenPos++;
                while (myPS[screenPos] == ' ')
                   screenPos++;

                // If we have exactly one column of spaces, then
                // we have more than one word in the cell's label.
                // Skip the next word too.
                if(myPS[screenPos-2] != ' ') {
                   while (myPS[screenPos] != ' ')
                      screenPos++;
                   while (myPS[screenPos] == ' ')
                      screenPos++;
                }

                // Set column limit to first word position in subsequent
                // column label.
                i=ii;
                ii=screenPos;

                // If we do have content to add
                if(i != 0)
                {

			   // advance to the field at this column header
			   while(field.Position < i) {
			   	field = (CField) fields.elementAt(currentPointer);
			   	currentPointer++;
			   }

			   // The label's column within its row is stored as that column's offset.
			   columnOffset = i%screenColumns;
			   docColumnLocs[columnNumber]=columnOffset;

                   // Retrieve the column header label.
                   	tString = String.copyValueOf(myPS, i, ii-i);

                   columnHeaderString[columnNumber++]=tString;

                }
             }

              if(itemInput1==0)
                 tableLoc = screenLoc;
              else
                 tableLoc = screenLoc + screenColumns;
          }

} // end of SubfileComponent class
