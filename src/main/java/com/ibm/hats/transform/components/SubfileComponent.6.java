package com.ibm.hats.transform.components;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hsr.screen.HsrAttributes;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.awt.Insets;
import java.lang.reflect.Array;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

public class SubfileComponent extends Component {
    protected IScreenFieldList fieldList;
    protected int numCols;
	private String subfileDelimiter = " "; // default value
	private boolean useSpaceDelimiter = true;
    private boolean isStartColRBAdjustToTwo = false;

	public static class CField
	{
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

    int wWidth;

    int hHeight;

    int xPosition;

    int yPosition;

    HsrScreenField focusField;

    HsrScreenField startCheckField;

    int fieldLength;

    int count = 0;

    int startColRB;

    int endColRB; // ending position of inputfield header or last header

    char[] charBuffer;
    
    // A 2D array to store data between RB.
    public Object[][] rowData = null;
    
    // An array of vector to store the border of each column
    public Vector indexVector = null;

    Insets selected = null; // included the newline, four bounds

    private Vector backups = new Vector();

    private Vector posVector = new Vector(); // for storing the position of
                                                // inputfield inside a RB.
    Vector fields = new Vector();
    int targetPos;

    int screenSize = 1920;
    int currentPointer;
    int lastActionField;
    int moreEndMarker;
    int itemInput1;
    int itemRowCount;
    int screenColumns;
    int i;
    int ii;
    int lastBoldHeader = 0;
    CField field;
    int screenPos;
    char[] myPS = null;
    int[] separatorLocArray;
    int startHeaderRow;
    int endHeaderRow;
    int startBodyRow;
    int endBodyRow;
    int moreMarkerRow;
    int lastActionPos = 0;
    int firstActionRow = 0;
    int lastActionRow = 0;

    String tString = null;
    int screenLoc = 0;
    int tableLoc = 0;
    String[] columnHeaderString = null;

    private void addNameColumnHeaders() {
        targetPos = screenSize - 160;

        // find boundary of first ACTION attr
        if (lastActionPos == 0) {
            currentPointer = lastBoldHeader + 1;
        } else {
            currentPointer = lastActionField + 1;
        }
        currentPointer = scanForAttribute(currentPointer, targetPos);
        field = (CField) fields.elementAt(currentPointer);

        screenPos = field.Position;
        screenLoc = screenPos;
        tableLoc = screenLoc;
        i = 0;
        ii = 0;

        if (itemRowCount == 1) {
            while (myPS[screenPos] != ' '
                   && screenPos < field.Position + field.Length) {
                screenPos++;
            }
            while (myPS[screenPos] == ' '
                   && screenPos < field.Position + field.Length) {
                screenPos++;
            }

            if (screenPos < field.Position + field.Length) {
                // have more characters to end of field
                i = screenPos;
                ii = field.Length - (screenPos - field.Position);

                tString = String.copyValueOf(myPS, i, ii);
                columnHeaderString[0] = tString;
            } else {
                // did not find any space character, just use all from field
                screenPos = field.Position;
            }
        } else {

            // get second action which is start of second column.
            currentPointer = scanForAttribute(currentPointer + 1, targetPos);
            field = (CField) fields.elementAt(currentPointer);

            screenPos = field.Position;
            ii = field.Length;
            currentPointer = currentPointer - 1;

            for (i = 0; i < itemRowCount; i++) {
                currentPointer = scanForAttribute(currentPointer + 1,
                                                  targetPos);
                field = (CField) fields.elementAt(currentPointer);
                tString = String.copyValueOf(myPS, field.Position, field.Length);
                columnHeaderString[i] = tString;
            }
        }
        if (itemInput1 == 0) {
            tableLoc = screenLoc;
        } else {
            tableLoc = screenLoc + screenColumns;
        }
    }

    boolean applyHATSv4Algorithm = false;
    
    // Find the field which contains the given cursor position.
    public void findFocusField(int focusPos) {

        HsrScreenField eField = startCheckField;
        int pos = 0;
        int len = 0;

        while (eField != null) {
            try {
                pos = eField.getStartPosition();
                len = eField.getLength();
                // try to find the field which the cursor located.
                if (pos <= focusPos && pos > focusPos - len) {
                    focusField = eField;
                    fieldLength = len;
                    startCheckField = eField; // reset the start check field.
                                                // to focus field.

                    count++;
                }
            } catch (Exception e) {
                if (ContextAttributes.anyLogging) {
                    try {
                        ((Logger) contextAttributes.get("hsrLogger")) .throwing(
                                "com.ibm.hats.transform.components.SubfileComponent", "findFocusField",
                                e);
                    } catch (Exception ex) {
                    }
                }
            }

            eField = fieldList.getNextField(eField);
        }
        return;
    }

    
    int actionInputFieldCount = 0;
    int appendBegin;
    int appendEnd;

    //  This method is to fillup the input field with "\n"
    public void fillupInputField() {

        HsrScreenField eField = fieldList.getFirstField();
        int pos = 0;
        int len = 0;

        // for storing the position of inputfield inside a rb
        posVector = new Vector();
        
        while (eField != null) {

            if ((!(eField.isProtected())) && (eField.getFieldString().charAt(0) != '\u0000')) {
                try {
                    pos = eField.getStartPosition();

                    if (eField.getStartRow() > yPosition - 1
                            && eField.getStartRow() < yPosition + hHeight){
                        // just considered the inputfields which inside the RB
                        // with a shift up according with the previous RB Row.
                        if ((eField.getStartCol() > 0)) {
                            len = eField.getLength();
                            for (int i = pos - 1; i < pos + len - 1; i++) {
                                if (eField.getFieldString().charAt(0) != '\u0000') {
                                    charBuffer[i] = '\n';
                                }
                                if (eField.getLength() < 3) {
                                    actionInputFieldCount++;
                                }
                            }
                        }

                        // mark short input fields left of the RB with backspace chars.
                        if (eField.getStartCol() <= xPosition - 1
                                && eField.getLength() < 3) {
                            len = eField.getLength();
                            for (int i = pos - 1; i < pos + len - 1; i++) {
                                if (eField.getFieldString().charAt(0) != '\u0000') {
                                    charBuffer[i] = '\b';
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (ContextAttributes.anyLogging) {
                        try {
                            ((Logger) contextAttributes.get("hsrLogger")) .throwing(
                                    "com.ibm.hats.transform.components.SubfileComponent", "fillupInputField",
                                    e);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
            eField = fieldList.getNextField(eField);
        }
        return;
    }

    // Store the input field which inside the RB.
    public void addInputFieldInsideRB(int iRow) {

        HsrScreenField eField = fieldList.getFirstField();
        int pos = 0;

        while (eField != null) {

            if ((!(eField.isProtected()))
                    && (eField.getFieldString().charAt(0) != '\u0000')
                    && (eField.getStartRow() == iRow)) {

                try {
                    pos = eField.getStartPosition();

                    // Store the inputfield which located in the RB to the
                    // "posVector".
                    if (pos % numCols >= xPosition
                            && (pos % numCols + eField.getLength() - 1) <= xPosition
                                    + wWidth - 1) {
                        posVector.addElement(new Integer(pos));

                    }

                    // Store the  start and end column of RB which has 
                    // "extend inputfield before RB" case
                    if (pos % numCols < xPosition
                            && (pos % numCols + eField.getLength() - 1) >= xPosition){
                        startColRB = pos % numCols + eField.getLength() + 1;
                    }
                    if (pos % numCols <= (xPosition + wWidth - 1)
                            && (pos % numCols + eField.getLength() - 1) > (xPosition
                                    + wWidth - 1)) {
                        endColRB = pos % numCols - 2;
                    }
                } catch (Exception e) {
                }
            }

            eField = fieldList.getNextField(eField);
        }

        return;
    }

    public void addExtraInputFieldBeforeRB(int iRow) {

        HsrScreenField eField = fieldList.getFirstField();
        int pos = 0;

        while (eField != null) {

            if ((!(eField.isProtected()))
                    && (eField.getFieldString().charAt(0) != '\u0000')
                    && (eField.getStartRow() == iRow)) {

                try {
                    pos = eField.getStartPosition();

                    // Store the inputfield which located in the RB or in the
                    // appended range before it to the "posVector".
                    if ((pos % numCols >= xPosition && (pos % numCols
                            + eField.getLength() - 1) <= xPosition
                            + wWidth - 1)
                            || (pos % numCols >= appendBegin + 1 && (pos
                                    % numCols + eField.getLength() - 1) <= (appendEnd))) {
                        posVector.addElement(new Integer(pos));
                    }
                } catch (Exception e) {
                }
            }

            eField = fieldList.getNextField(eField);
        }// end while
        return;
    }

    
    //Whether to recongize whitespaces line up
    public boolean checkWhiteSpacesLineup(String[] data) {
    	for (int i = 0; i < data.length; i++) {
			Vector tmpVector = (Vector) indexVector.clone();
			indexVector = new Vector();
			indexVector.addElement(tmpVector.elementAt(0));
			for (int j = 1; j < tmpVector.size(); j++) {
				Integer index = (Integer) tmpVector.elementAt(j);
				if (index.intValue() == 0)
					continue;

				// If it doesn't pass the whitespaces check, it finds out the
				// reserved index
				if (!(data[i].length() > index.intValue() && data[i].charAt(
						index.intValue()) == ' ')) {
					Vector back = (Vector) backups.elementAt(j);
					if (!back.isEmpty()) {
						// backup other "reserved index" in case of these
						// "reserved indices" be empty when comparing other rows
						// against it.
						Vector back2 = (Vector) back.clone();
						// to try the "reserved index" from one.
						int backsize = back2.size();
						for (int k = 0; k < backsize; k++) {
							Integer tryThis = (Integer) back2
									.elementAt(backsize - 1 - k);
							// check all the reserved backups greater than
							// the previous index.
							if (tryThis.intValue() > ((Integer) tmpVector
									.elementAt(j - 1)).intValue()) {
								// if it is a white space, then reuse it.
								if (data[i].charAt(tryThis.intValue()) == ' ') {
									// Use this new backup.
									tmpVector.setElementAt(tryThis, j);
									indexVector.addElement(tmpVector
											.elementAt(j));
									break;
								} else {
									// reduce the backup vector.
									back.removeElementAt(backsize - 1 - k);
								}
							}
							
						}// end for
						// Backups remain: stop here and retry with them.
						if (!back.isEmpty()) {
							// backup the reduced backup vector.
							backups.setElementAt(back, j);
							indexVector = (Vector) tmpVector.clone(); // replace the current
														// index vector to
														// recent column
														// aligned.
							return false;
						}
					}
				}
			}
    	} // end check whitespaces Lineup.
    	return true;
    }
    
    boolean firstInputColumnCheck = false;
    // Divide the data below the RB according to the index stored in indexVector
    public boolean divideData(String[] data, String[] data2) {
		// This vector stores the indices for use.
		Vector tmpIndexVector = new Vector();
		//This vector just to store indexFiled inside the RB as the fillupInputField  
        //process masked it
		Vector tmpIndexVectorBefore = new Vector();
		Vector tmpIndexVectorAfter = new Vector();
		boolean applyVisualTableRuleOnly = false;
		// row data
		int startFlag = 0;
		int endFlag = 0;
		
		//row data :mCount, nCount, matchCount
		//header data: header index array separatorLocArray, tmpSeparatorPos
		int mCount = 0;
		Vector tmpSeparatorPos = new Vector();
		// Each non-zero element of separatorLocArray is a header separator location.
    	for (int m = 0; m < separatorLocArray.length; m++) {
			if (separatorLocArray[m] == 0)
				continue;
			++mCount;
			tmpSeparatorPos.addElement(new Integer(separatorLocArray[m]));
		}
    	int nCount = 0;
		for (int n = 0; n < indexVector.size(); n++) {
			if (((Integer) indexVector.elementAt(n)).intValue() == 0)
				continue;
			++nCount;
		}
		int matchCount = 0;
		// Try to match the indices of indexVector with saved separatorPos
		// elements.
		for (int k = 1; k < indexVector.size(); k++) {
			int bodySeparatorPos = ((Integer) indexVector.elementAt(k))
					.intValue();
			for (int n = 0; n < tmpSeparatorPos.size(); n++) {
				int headerSeparatorPos = (((Integer) tmpSeparatorPos
						.elementAt(n)).intValue() - 2)
						% numCols;
				if (headerSeparatorPos <= 0 || bodySeparatorPos <= 0)
					continue;
				if (Math.abs(headerSeparatorPos - bodySeparatorPos) < 2)
					++matchCount;
			}
		}
		if (mCount >= nCount) {
			if (matchCount <= nCount - 1)
				applyVisualTableRuleOnly = true;
		} else {
			if (matchCount != mCount && matchCount == 0) {
				applyVisualTableRuleOnly = true;
			}
		}
        // Do not use space as delimiter since table is not column aligned
        if (!useSpaceDelimiter) {
            applyVisualTableRuleOnly = true;
        }
		tmpSeparatorPos = new Vector();
		// If no separator is detected in header row, assumes all are separators.
		if (mCount < 2 || applyVisualTableRuleOnly) {
			separatorLocArray[0] = 0;
			for (int n = 1; n < indexVector.size(); n++) {
				separatorLocArray[n] = (((Integer) indexVector.elementAt(n))
						.intValue() + 2);
			}
		}
		// Store startCol for each token in each row.
		tmpIndexVector.addElement((Integer) indexVector.elementAt(0));
        tmpIndexVectorBefore.addElement((Integer) indexVector.elementAt(0));
		for (int m = 0; m < separatorLocArray.length; m++) {
			if (separatorLocArray[m] == 0)
				continue;
			tmpSeparatorPos.addElement(new Integer(separatorLocArray[m]));
		}

        if (startColRB == 1) {
            startColRB = 2;
            isStartColRBAdjustToTwo = true;
        }

		for (int k = 1; k < indexVector.size(); k++) {

			int bodySeparatorPos = ((Integer) indexVector.elementAt(k))
					.intValue();
            
			for (int n = 0; n < tmpSeparatorPos.size(); n++) {
				int headerSeparatorPos = (((Integer) tmpSeparatorPos
						.elementAt(n)).intValue() - 2)
						% numCols;

                if (bodySeparatorPos == headerSeparatorPos || 
						Math.abs(bodySeparatorPos - headerSeparatorPos) < 2) {
					if (bodySeparatorPos < startColRB - 1) {
						tmpIndexVectorBefore.addElement(new Integer(
								bodySeparatorPos));
					} else 
                        if (bodySeparatorPos == startColRB - 1) {
						tmpIndexVectorBefore.addElement(new Integer(
								bodySeparatorPos));
						tmpIndexVector
								.addElement(new Integer(bodySeparatorPos));
						startFlag = 1;
					} else if (bodySeparatorPos > startColRB - 1
							&& bodySeparatorPos < endColRB) {
						if (startFlag == 0) {
							tmpIndexVectorBefore.addElement(new Integer(
									startColRB - 1));
							tmpIndexVector.addElement(new Integer(startColRB - 1));
							tmpIndexVector.addElement(new Integer(
									bodySeparatorPos));
							startFlag = 1;
						} else {
							tmpIndexVector.addElement(new Integer(
									bodySeparatorPos));
						}
					} else if (bodySeparatorPos == endColRB) {
						tmpIndexVector
								.addElement(new Integer(bodySeparatorPos));
						tmpIndexVectorAfter.addElement(new Integer(
								bodySeparatorPos));
						endFlag = 1;
					} else if (endFlag == 0) {
						tmpIndexVector.addElement(new Integer(endColRB));
						tmpIndexVectorAfter
								.addElement(new Integer(endColRB));
						tmpIndexVectorAfter.addElement(new Integer(
								bodySeparatorPos));
						endFlag = 1;
					} else {
						tmpIndexVectorAfter
								.addElement(new Integer(bodySeparatorPos));
					}
				}
			}
		}
        
		if (endFlag == 0)
			tmpIndexVector.addElement(new Integer(endColRB));

		/* Ignore a single column table */
		if (tmpIndexVector.size() <= 2) { 
			return false;
		}
		
		// For every single row between RB.
		for (int i = 0; i < data.length; i++) {

			// Declare the row length, should be the same as the Vector for now.
			String[] tmpRow = new String[tmpIndexVector.size() - 2];

			// For every single column between RB.
			// Start from index 2 for column, 1 for begin, 2 for end.           
            for (int j = 2; j < tmpIndexVector.size(); j++) {
				Integer begin = (Integer) tmpIndexVector.elementAt(j - 1);
				begin = new Integer(begin.intValue() + 1);
				Integer end = (Integer) tmpIndexVector.elementAt(j);
				end = new Integer(end.intValue() - subfileDelimiter.length()+ 1);

				if (begin.intValue() == 2) {
					tmpRow[j - 2] = data[i].substring(0, end.intValue());
                }
				//	 Start position is after end position.
				else if (begin.intValue() > end.intValue()) {
					tmpRow[j - 2] = "";
				} else {
					tmpRow[j - 2] = data[i].substring(begin.intValue(), end.intValue());
				}
			}
        	rowData[i] = tmpRow;
        } 

		//delete column which all data is "", replace with spaces and append data.
		int emptyColumnCount = 0;
		int nonEmptyColumnCount = 0;
		Object[][] rowDataTmp = new Object[Array.getLength(rowData)][rowData[0].length];
		for (int col = 0; col < rowData[0].length; col++) { // rowData[0].length
														// should equal to # of
														// columns
			boolean nonEmptyColumnFound = false;
			for (int row = 0; row < Array.getLength(rowData); row++) { // Array.getLength(rowData)
																	// should
																	// equal to
																	// # of
																	// rows.
				rowDataTmp[row][col] = rowData[row][col];
				if (!(((String) rowData[row][col]).trim().equals("")) || 
					((String) rowData[row][col]).indexOf("\n") != -1 )
					nonEmptyColumnFound = true;
			}
			if (!nonEmptyColumnFound)
				emptyColumnCount += 1;
		}
		rowData = new Object[Array.getLength(rowData)][rowDataTmp[0].length - emptyColumnCount];
		//runs once for each token
		for (int col = 0; col < rowDataTmp[0].length; col++) {
			boolean nonEmptyColumnFound = false;
			for (int row = 0; row < Array.getLength(rowData); row++) {
				if (!(((String) rowDataTmp[row][col]).trim()
						.equals("")) || ((String) rowDataTmp[row][col]).indexOf("\n") != -1) {
					nonEmptyColumnFound = true;
					break;
				}
			}
			if (nonEmptyColumnFound) {
				for (int row = 0; row < Array.getLength(rowData); row++) {
					rowData[row][nonEmptyColumnCount] = (String) rowDataTmp[row][col];
				}
				++nonEmptyColumnCount;
			}
		}
		//subfiles with auto envelope: two fields adjacent to each other are not expected to be considered tables

		for(int p = 0; p < Array.getLength(rowData); p++){
			if (((String) rowData[p][0]).indexOf("\b") != -1 || 
                ((String) rowData[p][0]).lastIndexOf("\n") - ((String) rowData[p][0]).indexOf("\n") < 2 && 
                ((String) rowData[p][0]).indexOf("\n") != -1 || xPosition < 3) {
				//we need to display those fields (newlines or backspaces) in the subfile
				firstInputColumnCheck = true;
			}
		}

        if (!firstInputColumnCheck) {
     		if (tmpIndexVectorBefore.size() > 0) {
    			for (int i = 0; i < data.length; i++) {
    				String[] tmpRow = new String[tmpIndexVectorBefore.size()];
    				for (int j = 1; j < tmpIndexVectorBefore.size(); j++) {
    					Integer begin = (Integer) tmpIndexVectorBefore.elementAt(j - 1);
    					Integer end = (Integer) tmpIndexVectorBefore.elementAt(j);
    					end = new Integer(end.intValue() - subfileDelimiter.length());
                        tmpRow[j - 1] = data[i].substring(begin.intValue(),end.intValue());
                        if (tmpRow[j - 1].indexOf("\b") != -1) {
                            if (appendBegin < begin.intValue())
    							appendBegin = begin;
                            if (appendEnd < end.intValue())
    							appendEnd = end;
                        }
                    }
                }
            }
     		// append the beginning of inputfields to each row before RB
     		int rowLength = rowData[0].length;
     		if (rowLength > 0) {
     			for (int i = 0; i < data.length; i++) {
    				String[] tmpRow = new String[rowLength + 1];
    				tmpRow[0] = data[i].substring(appendBegin, appendEnd);
    				for (int j = 1; j < rowLength + 1; j++) {
     					tmpRow[j] = (String) rowData[i][j - 1];
                    }
     				rowData[i] = tmpRow;
     			}
            }
            posVector = new Vector();

            for (i = 0; i < data2.length; i++) {
                StringTokenizer strToken = new StringTokenizer(data2[i]);
                if (strToken.countTokens() != 0  || data2[i].indexOf("\n") != -1 ) {
                    if (i >= (startHeaderRow - 1) && i <= (endHeaderRow - 1) ||
                        i >= (startBodyRow - 1) && i <= (endBodyRow - 1)) {
                        if ((i >= (startBodyRow - 1) && i <= (endBodyRow - 1))) {
                            addExtraInputFieldBeforeRB(i + 1);
                        }
                    }
                }
            }
        }
        return true; // Have completed the process.
    }
   
    public Insets getInsets() {
        return selected;
    }

    public Vector getIndices() {
        return indexVector;
    }
    
    ////////////////// work around for dbcs boundary check ///////////////////////
    private static final char[][] dbrange = { { 0x00B0, 0x00FF },
                                              // latin1 supplement
        { 0x0100, 0x01FF },                  // latin extended a and b 
        { 0x02B0, 0x02E9 },                  // spacing modifier letters
        { 0x0370, 0x04FF },                  // greek, cyrillic etc
        { 0x2000, 0x27BE },                  // dingbats
        { 0x3000, 0x33FE },                  // cjk symbols and punctuation, kata hirag etc.
        { 0x4E00, 0x9FFF },                  // cjk unified
        { 0xAC00, 0xD7A3 },                  // hangul 
        { 0xE000, 0xF8FF },                  // private range
        { 0xF900, 0xFAFF },                  // compatibility ideographs
        { 0xFE30, 0xFE4F },                  // cjk compatibility forms
        { 0xFE50, 0xFE6F },                  // small form variants
        { 0xFF01, 0xFF5E },                  // halfwidth and fullwidth forms
        { 0xFFE0, 0xFFE6 }, { 0x0000, 0x0000 } };

    
    /*
     * Get the DBCS_Settings Object from the ContextAttributes. With the obtained
     * Object, calls its isDBCSChar method with the char, the code page of the
     * screen and the "useAccentedCharacters" setting.
     */
    public boolean IsDBCSChar(char charInput) {
        IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
        if (dbcsObj != null) {            
            boolean useAccentedCharacters = false;
            Boolean uac = (Boolean)contextAttributes.get("useAccentedCharacters");
            if (uac != null) {
                useAccentedCharacters = uac.booleanValue();
            }

            return dbcsObj.isDBCSChar(charInput, Integer.toString(contextAttributes.getCodePage()), false, useAccentedCharacters);
        }
        else {
            return false;
        }
    }
    
    public int getActionButtonStartRow() {
        return firstActionRow;
    }
    
    public int getActionButtonEndRow() {
        return lastActionRow;
    }
    
    public int getSubfileTableStartRow() {
        return startHeaderRow;
    }

    public int getSubfileTableEndRow() {
        return moreMarkerRow;
    }

    /*
     * Check whether there is any input field or text within the original More text marker row,
     * which is within the column range of the subfile row column.
     */
    public boolean IsMoreMarkerRowAlsoSubfileBodyRow() {
        for (i = 0; i < fields.size(); i++) {
            CField field = (CField) fields.elementAt(i);
            if (field.Position > ((moreMarkerRow - 1) * numCols) &&  field.Position < (moreMarkerRow *  numCols)) {
                if (field.IsProtected == false) {
                    if (field.Position % numCols >= startColRB
                            && field.Position % numCols <= endColRB) {
                        return true;
                    }
                } else {
                    if (i != moreEndMarker) {
                        if (!(field.TextContent.trim().equals(""))) {
                            if (field.Position % numCols >= startColRB
                                    && field.Position % numCols <= endColRB) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

	public void processShifts(char[] buffer) {
		int size = buffer.length; 
		for (int i = 0; i < size; i++) {
			if (buffer[i] == 0x0E ||  //shift out
				buffer[i] == 0x0F)    //shift in
				buffer[i] = '\f'; 
			else if (buffer[i] == 0x1C) //file separator
				buffer[i] = 0x2A; 
			else if (buffer[i] == 0x1E) //record separator
				buffer[i] = 0x3B; 
		}
    }
 
	public String processDBCSBoundary(String captionData) {
		
		char[] charBuffer = captionData.toCharArray();
		int bsize = charBuffer.length;
		if (bsize > 0) {
			// first char cannot be tab
			if (charBuffer[0] == Character.valueOf((char) 0x0009).charValue() ) 
				charBuffer[0] = ' ';
			// last char cannot be dbcs
			char lastChar = charBuffer[bsize - 1];
			if (this.IsDBCSChar(lastChar)) 
				charBuffer[bsize - 1] = ' ';
		}
		return new String(charBuffer);

    }
}
