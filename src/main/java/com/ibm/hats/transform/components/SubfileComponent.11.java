package com.ibm.hats.transform.components;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

public class SubfileComponent extends Component {	
    protected int numCols;
    protected IScreenFieldList fieldList;

    public Object[][] rowData = null;
    public Vector indexVector = null;

    private Vector posVector = new Vector();

    int xPosition;
    int startColRB;
    int endColRB;
    int totalCols;
    int i;
    int ii;

    int startHeaderRow;
    int endHeaderRow;
    int startBodyRow;
    int endBodyRow;
    int bodyRowSpan = 1;
    int appendBegin;
    int appendEnd;
    int separatorLocArray[]; // the available separator marks in the subfile
    boolean firstInputColumnCheck = false;
    protected boolean subfilePass2ShowMultiRowHeader = false;
    protected String subfilePass2MultiRowHeaderText = "";

    /**
     * This method extracts the row pattern. It takes 6 arguments:
     * 
     * @param hostScreen the host screen
     * @param startRow the start row
     * @param startCol the start column
     * @param endRow the end row
     * @param endCol the end column
     * @param numOfRowToSearch the number of rows to search
     *
     * @return a Reference holding the start row, span and end row of the chosen
     *         row pattern, together with the column index vector of that pattern.
     */
    public Reference RowPatternExtract(HsrScreen hostScreen, int startRow,
                                       int startCol, int endRow,
                                       int endCol, int numOfRowToSearch) {
        int size = endRow - startRow + 1; //the number of rows of the subfile
        // Screen positions are linear and 1-based: with numCols = 80, row 3 column 5 gives 80*2+5
        // = 165. The start and end positions bound the subfile box for the field walk.
        int startPos = numCols*(startRow-1)+startCol;
        int endPos = numCols*(endRow-1)+endCol;
        
        int maxLen = 0;
        boolean debug = true;
        Vector rowFormats = new Vector(size); //the pattern for each row
        HsrScreenField startField = null;
        HsrScreenField field = null;
        
        try{
        	startField = fieldList.findField(startRow, startCol);
        }catch(Exception e){
        	if (ContextAttributes.anyLogging) {
        		try{
        			((Logger) contextAttributes.get("hsrLogger")).
        			throwing
        			("com.ibm.hats.transform.components.SubfileComponent", "rowPatternExtract", e);
        		}catch(Exception ex){
        		}
        	}        	
        }
        // If no field holds the start cell, or the found field ends before it, the walk starts at
        // the first field that begins after startPos.
        if(startField == null || startField.getEndPosition()<startPos) {
	        // initial startField
	        for(field = fieldList.getFirstField(); field != null; field = fieldList.getNextField(field)) {
	        	if(field.getStartPosition() > startPos){
	        		startField = field;
	        		break;
	        	}
	        }
        }
        
        int i, j;

        field = startField;

        int rowNum = startRow;
        StringBuffer lineFormat = new StringBuffer();
        for (i = 0; i < size; i++){
            rowFormats.add(""); //initialise the vector
        }
        while (field != null && field.getStartPosition() <= endPos) {
        	// Zero-length fields add nothing to a row pattern, so they are skipped.
        	if(field.getLength() == 0){
        		field = fieldList.getNextField(field);
        		continue;
        	}
        	
        	int currentSRow = field.getStartRow();
        	int currentSCol = field.getStartCol();
            int currentERow = field.getEndRow();
            int currentECol = field.getEndCol();
            int rowSpan = currentERow - currentSRow;
            
            // A field that began above the current row is clipped so that it starts at rowNum and
            // startCol. Its span is counted from rowNum.
            if(currentSRow < rowNum){
            	rowSpan = currentERow - rowNum;
            	currentSRow = rowNum;
            	currentSCol = startCol;
            }
            
            // When the walk reaches a new row, the pattern built so far belongs to the old row. It
            // is stored before a new one starts, and rows with no fields keep "".
            if(currentSRow > rowNum){
                rowFormats.set(rowNum-startRow, new String(lineFormat)); 
                if(lineFormat.length()>maxLen){
                	maxLen = lineFormat.length();
                }
                lineFormat = new StringBuffer();
                rowNum = currentSRow;
            }
            // Each field adds "startCol:P|N:endCol;" to the row pattern, with both columns clipped
            // to the box. For example, a protected field in columns 5 to 12 adds "5:P:12;".
            if (rowSpan == 0){ //for the field which is a one row
            	//check currentSCol and currentECol are in the range of start & endCol
            	if(currentSCol < startCol){
            		if(currentECol < startCol){
            			field = fieldList.getNextField(field);
            			continue;
            		}
                	lineFormat.append(startCol).append(':');
            	}
                else if(currentSCol > endCol ) {
                	field = fieldList.getNextField(field);
                    continue;
                }else{
                	lineFormat.append(currentSCol).append(':');
                }

                if (field.isProtected()){
                    lineFormat.append("P:");
                }
                else{
                    lineFormat.append("N:");
                }
                if(currentECol <= endCol){
                	lineFormat.append(currentECol).append(';');
                }else{
                	lineFormat.append(endCol).append(';');
                }
                
            } else { //for the field which is a multiple lines
            	if(currentSCol < startCol){
                	lineFormat.append(startCol);
            	}else if(currentSCol <= endCol){
                	lineFormat.append(currentSCol);
            	}else if(rowSpan == 1 && currentECol < startCol){
            		field = fieldList.getNextField(field);
            		continue;
            		
            	}
                lineFormat.append(':');
                if (field.isProtected()){
                    lineFormat.append("P:");
                }
                else{
                    lineFormat.append("N:");
                }
                //check if the field goes out of the subfile box
                if (rowNum == endRow){ //the field start from here but go out of the box
                	//truncate the line
                	lineFormat.append(endCol).append(';');
                	rowFormats.set(rowNum-startRow, new String(lineFormat)); 
                }else { 
                	// the field spread several rows
                	lineFormat.append(endCol).append(';');
                    rowFormats.set(rowNum-startRow, new String(lineFormat));
                    if(lineFormat.length()>maxLen){
                    	maxLen = lineFormat.length();
                    }
                    lineFormat = new StringBuffer(); // new line
                    for (i = 1; i < rowSpan; i++) {
                    	// Middle rows stop one row short of endRow, so the field's final row is
                    	// still handled by the code below.
                    	if (++rowNum == endRow) //two end lines of the field
                    		break;
                        lineFormat.append(startCol).append(':');
                        if (field.isProtected()){
                            lineFormat.append("P:");
                        }
                        else{
                            lineFormat.append("N:");
                        }
                        lineFormat.append(endCol).append(';');
                        rowFormats.set(rowNum-startRow, new String(lineFormat));
                        if(lineFormat.length()>maxLen){
                        	maxLen = lineFormat.length();
                        }
                        lineFormat = new StringBuffer();
                    }
                    if (rowNum>endRow)
                    	break;
                    if (rowNum<endRow)
                    	rowNum ++;
                    // If the field's tail ends left of the box, it adds nothing to its last row.
                    if(currentECol < startCol){
                		field = fieldList.getNextField(field);
                		continue;
                    }else if(currentECol <= endCol){
                        lineFormat.append(startCol).append(':');
                        if (field.isProtected()){
                            lineFormat.append("P:");
                        }
                        else{
                            lineFormat.append("N:");
                        }
                        lineFormat.append(currentECol).append(';');
                    }else{
                        lineFormat.append(startCol).append(':');
                        if (field.isProtected()){
                            lineFormat.append("P:");
                        }
                        else{
                            lineFormat.append("N:");
                        }
                        lineFormat.append(endCol).append(';');
                    
                    }
                }
            }
            field = fieldList.getNextField(field);
        }
        // The last row's pattern is only stored here, because no later field forces it out.
        if (lineFormat.length() > 0){  //the pattern is not finished yet
            rowFormats.set(rowNum-startRow, new String(lineFormat));
        }
        if(lineFormat.length()>maxLen){
        	maxLen = lineFormat.length();
        }
        size = rowFormats.size();
        // matchingArray[i][j] is 1 when row i's pattern is equivalent to row i+j. Column 0 is
        // unused, so j runs from 1 to numOfRowToSearch.
        int[][] matchingArray = new int[size][numOfRowToSearch+1];
        Reference finalPick = new Reference(0, 0);
        // An end index of -1 marks that no span has been chosen yet. compareReference then takes
        // the first candidate.
        finalPick.setEndIndex(-1);

        //begin the detection algorithm
        for (i = 0; i < size; i++){
            String currentFormat = (String)rowFormats.elementAt(i);
            for(j = 1; j <= numOfRowToSearch; j++){
                if (i + j < size){
                    boolean isEquivalent = PatternUtil.isEquivalent(currentFormat,
                                                       (String)rowFormats.elementAt(i+j),
                                                        false, false);
                    if (isEquivalent){
                        matchingArray[i][j] = 1;
                    }
                }
            }
        }
        //detect spans of repeating row formats
        int rowsToCheck;
        Vector matchVector = new Vector();
        for (i =0; i < size; i++){
            for (j=1; j <= numOfRowToSearch; j++){
                if (matchingArray[i][j] != 0){
                    boolean stopLoop = false;
                    //check to determine the rows that are in the same span
                    rowsToCheck = j-1;
                    // A repeat of length j is accepted only if each row from i to i+j-1 also
                    // matches the row j below it.
                    for (int k = 1; k <= rowsToCheck; k++){
                        if (matchingArray[i+k][j] == 0){
                            //end of chain found
                            stopLoop = true;
                            break;
                        }
                    }
                    if (!stopLoop){
                        for (int k = 0; k < j; k++){
                            // Matches that have been used are cleared, so rows inside this span do
                            // not start a span of the same length.
                            matchingArray[i+k][j] = 0;
                        }
                        Reference r = new Reference(i, j);
                        // The first span covers two repeats, ending at i+2j-1. For example, i=2
                        // and j=3 gives end index 7.
                        r.setEndIndex(i+j*2-1);
                        //add a loop to verify if there is another span with the current j
                        //that is equal with precedence.
                        boolean done = false;
                        // The chain grows by one block of j rows per step for as long as every row
                        // in the block still matches.
                        for (int k = i+j; k < size ; k += j){
                            rowsToCheck = j;
                            for (int l = 0; l < rowsToCheck; l++){
                                // The last row of a block may also count as matching under the
                                // looser comparison (final argument true), as long as a row j
                                // below exists.
                                if ((matchingArray[k+l][j] != 0) || ((k+l+j < size) && (l==rowsToCheck-1) && (PatternUtil.isEquivalent((String)rowFormats.elementAt(k+l), (String)rowFormats.elementAt(k+l+j), false, true)))) {
                                    //this is not the end of the chain
                                } else {
                                    //end of the chain
                                    done = true;
                                    //For each span check whether it contains "words" - might indicate that we chose the wrong row pattern
                                    matchVector.add(r);
                                    // When a chain ends, it is weighed against the best span found
                                    // so far. Only one winner is kept.
                                    finalPick = compareReference(r,finalPick, hostScreen, startRow, startCol, endRow, endCol);
                                    break;
                                }
                            }
                            if (done){
                                break;
                            } else {
                                for (int l = 0; l < j; l++){
                                    matchingArray[k+l][j] = 0;
                                }
                                r.setEndIndex(k+j*2-1);

                            }
                        }
                    }
                }
            }
        }
        
        if (debug) {
	        
	        char token = 'A';
	        Hashtable hashTable = new Hashtable();
	 
	        for(i=0;i<size ;i++)
	        {
	        	if(!hashTable.containsKey((String)rowFormats.elementAt(i))){
	        		hashTable.put((String)rowFormats.elementAt(i),new Character(token++));
	        	}
	        	if ( i>=finalPick.getIndex() && i<= finalPick.getEndIndex() ) {
	        	}
	        	
	        }
        }//end of debug if loop
        
        // Indexes are relative to startRow and are turned back into screen rows here.
        Reference returnValue = new Reference(finalPick.getIndex()+startRow, finalPick.getSpan());
        returnValue.setEndIndex(finalPick.getEndIndex()+startRow);
        Vector indexVector = new Vector();
        StringTokenizer st;
        String token,
               currentToken;
        int newStartPos=0;
        for (i = 0; i < finalPick.getSpan(); i++){
            token = (String)rowFormats.elementAt(finalPick.getIndex() + i);
            st = new StringTokenizer(token, ";");
            while (st.hasMoreTokens()){
                currentToken = st.nextToken().trim();
                // Each pattern token's start column is moved to its place inside the record. For
                // example, "12:P:20" on the second row of the span (i=1) with totalCols = 80
                // becomes 12+80-1 = 91, giving "91:P:20".
                newStartPos = (new Integer(currentToken.substring(0, currentToken.indexOf(":")))).intValue();
                newStartPos += (totalCols * i) - 1;
                currentToken = newStartPos + currentToken.substring(currentToken.indexOf(":"));
                indexVector.addElement(currentToken);
                // The same tokens are also added to multiRowIndexVector, which
                // divideDataWithMultiRow reads later. That field is not cleared here.
                multiRowIndexVector.addElement(currentToken);  	//record multi-row's indexVector
            }
        }
        returnValue.setIndexVector(indexVector);

        return returnValue;
    }
//*********************************************************************//
    private Reference compareReference(Reference r, Reference finalPick, HsrScreen hostScreen,
                                       int startRow, int startCol, int endRow, int endCol) {
        // When nothing has been chosen yet, the first candidate wins with no comparison.
        if (finalPick.getEndIndex() == -1){
            return r;
        }

        // The buffer holds the whole box area plus one character.
        char[] buffer = new char[(endRow-startRow+1)*(endCol-startCol+1)+1];
        int rCover = r.getCoveredSize();
        int finalPickCover = finalPick.getCoveredSize();
        int rLen;
        int finalPickLen;
        hostScreen.getScreenRect(buffer, buffer.length, r.getIndex() + startRow, startCol, r.getEndIndex() + startRow, endCol, "");
        rLen = new String(buffer).trim().length();
        // A span whose screen text is all blank never replaces the current pick.
        if (rLen == 0) {
            return finalPick;
        }
        // The rule order is: larger covered size wins; on a tie the shorter span wins; on equal
        // spans the one with more non-blank text wins, and the current pick stays when the counts
        // are equal.
        if (rCover > finalPickCover) {
            return r;
        } else if ( rCover== finalPickCover) {
            if (r.getSpan() > finalPick.getSpan()) {
                return finalPick;
            }else if (r.getSpan() == finalPick.getSpan()) {
                buffer = new char[(endRow-startRow+1)*(endCol-startCol+1)+1];
                hostScreen.getScreenRect(buffer, buffer.length, finalPick.getIndex() + startRow, startCol, finalPick.getEndIndex() + startRow, endCol, "");
                finalPickLen = new String(buffer).trim().length();
                if (rLen>finalPickLen) {
                    return r;
                } else {
                    return finalPick;
                }
            }else {
                return r;
            }
        } else {
            //r is smaller than finalPick
            return finalPick;
        }
    }
    


	/**
	 * Every "^" becomes "|", so both can separate custom header labels. A string with no "^" is
	 * returned as given.
	 */
	public String processTokens(String tokenString) {
		String currentTokens = tokenString;
		if ( currentTokens.indexOf("^") != -1 ) {
			String tmpCurrentTokens = tokenString;	

			while ( tmpCurrentTokens.indexOf("^") != -1 ) {
				int delimiterIndex = tmpCurrentTokens.indexOf("^");										 
				tmpCurrentTokens = tmpCurrentTokens.substring(0,delimiterIndex)+"|"+tmpCurrentTokens.substring(delimiterIndex+1);																				 	
			}
		
			currentTokens = tmpCurrentTokens;
		}
		return currentTokens;
	}
	
    Vector multiRowIndexVector = new Vector();  


    
public boolean divideDataWithMultiRow(String[] data, String[] data2)
{
    int i, ii, n, m, p, k, j;
    Vector tmpIndexVector = new Vector();
    Vector tmpIndexVectorBefore = new Vector();
    Vector tmpIndexVectorAfter = new Vector();
    Vector tmpSeparatorPos = new Vector();
    boolean startFlag = false;
    boolean endFlag = false;
    //Convert string to int
    indexVector = new Vector();

    // Only the start column before the first ":" of each recorded token is kept, as an Integer.
    for (i=0;i<multiRowIndexVector.size();i++ ) {
    	String tmpIndex = (String)multiRowIndexVector.elementAt(i);
    	tmpIndex = tmpIndex.substring(0,tmpIndex.indexOf(":"));
    	indexVector.addElement(new Integer(tmpIndex));
    }

    //for multi-row bodies the separator marks are taken from the body's index vector
    if (bodyRowSpan > 1)
    {
    	// For multi-row bodies the separator marks are built from the index vector. Each start
    	// gets +2, which matches the -2 taken off at the header comparison below. This needs
    	// separatorLocArray to be at least as long as indexVector.
    	separatorLocArray[0] = 0;
    	for (n = 1;n<indexVector.size();n++)
    	{
    		separatorLocArray[n] = ((Integer)indexVector.elementAt(n)).intValue()+2;
    	}
    }
    tmpIndexVector.addElement((Integer)indexVector.elementAt(0));
    tmpIndexVectorBefore.addElement((Integer)indexVector.elementAt(0));
    for (m = 0; m < separatorLocArray.length; m++)
    {
      // Zero entries are taken as "no separator" and dropped.
      if (separatorLocArray[m] != 0)
    	  tmpSeparatorPos.addElement(new Integer(separatorLocArray[m]));
    }

    if (startColRB == 1)
      startColRB = 2;
    // The record's left bound is always 2 here, whatever value came in. The right bound is 80
    // columns per body row.
    startColRB =2;    
    endColRB = 80 * bodyRowSpan;
    //put the data (columns) of body between header labels
    int bodySeparatorPos, headerSeparatorPos;
    for(k = 1; k < indexVector.size(); k++){
    	bodySeparatorPos = ((Integer)indexVector.elementAt(k)).intValue();
        for(n = 0; n < tmpSeparatorPos.size(); n++){
        	// A header separator is taken back to a column inside one record. With numCols = 80
        	// and bodyRowSpan = 2, mark 163 gives (163-2) % 160 = 1.
        	headerSeparatorPos = (((Integer)tmpSeparatorPos.elementAt(n)).intValue()-2) % (numCols*bodyRowSpan);
            // A body column lines up with a header mark when it starts at the mark or one column
            // before it.
            if(bodySeparatorPos == headerSeparatorPos || bodySeparatorPos == headerSeparatorPos - 1) {
                // Columns left of the record bound go to the "before" list. Columns past the right
                // bound go to the "after" list. Crossing a bound also adds the bound itself, once,
                // to the main column list.
                if (bodySeparatorPos < startColRB - 1) {
                	tmpIndexVectorBefore.addElement(new Integer(bodySeparatorPos));
                } else if (bodySeparatorPos == startColRB - 1) {
                	tmpIndexVectorBefore.addElement(new Integer(bodySeparatorPos));
                	tmpIndexVector.addElement(new Integer(bodySeparatorPos));
                	startFlag = true;
                } else if (bodySeparatorPos > startColRB - 1 && bodySeparatorPos < endColRB) {
                    if (startFlag == false) {
                    	tmpIndexVectorBefore.addElement(new Integer((startColRB - 1)));
                    	tmpIndexVector.addElement(new Integer(startColRB - 1));
                    	tmpIndexVector.addElement(new Integer(bodySeparatorPos));
                        startFlag = true;
                        } else {
                        tmpIndexVector.addElement(new Integer(bodySeparatorPos));
                        }
                } else if (bodySeparatorPos == endColRB) {
                	tmpIndexVector.addElement(new Integer(bodySeparatorPos));
                	tmpIndexVectorAfter.addElement(new Integer(bodySeparatorPos));
                    endFlag = true;
                } else {
                    if (endFlag == false) {
                    	tmpIndexVector.addElement(new Integer(endColRB));
                    	tmpIndexVectorAfter.addElement(new Integer(endColRB));
                    	tmpIndexVectorAfter.addElement(new Integer(bodySeparatorPos));
                        endFlag = true;
                        } else {
                        tmpIndexVectorAfter.addElement(new Integer(bodySeparatorPos));
                        }
                }
            }
        }
    }
	    if (endFlag == false)//the body's columns belong to the last column header
	    {
	    	tmpIndexVector.addElement(new Integer(endColRB));
	    }	    
	    // The main list holds the first index, then the start bound, then column edges. With two
	    // entries or fewer there are no column cuts, and the method returns false.
	    if (tmpIndexVector.size() <= 2) //there is only one column
	    {
	    	return false;
	    }
	    
	    
	    //join the lines of each multi-row body record and cut it into columns
	    int dataLength = data.length;
	    int totalBodyRows = endBodyRow - startBodyRow + 1;
	    // Integer division drops a final partial record if the body rows are not a multiple of
	    // bodyRowSpan.
	    rowData = new Object[totalBodyRows / bodyRowSpan][];
	    for (i = 0; i < totalBodyRows / bodyRowSpan; i++)
	    {
	    	String [] tmpRow = new String[tmpIndexVector.size() - 2];
	    	String tmpString = "";
	    	for(ii=0; ii<bodyRowSpan; ii++){
	    		// Body records are taken from the last totalBodyRows entries of data, joining
	    		// bodyRowSpan lines into one string.
	    		tmpString += data[dataLength - totalBodyRows + i*bodyRowSpan+ii];
	    	}
	    	for (j = 2; j < tmpIndexVector.size(); j++)
	    	{   
	    		Integer begin = (Integer)tmpIndexVector.elementAt(j -1);	    		
	    		Integer end = (Integer)tmpIndexVector.elementAt(j);

	    		// A begin of 1 is read as the start of the string.
	    		if (begin.intValue() == 1)
	    			tmpRow[j - 2] =
	    				tmpString.substring(0,end.intValue());
	    		else
	    			tmpRow[j - 2] =
	    				tmpString.substring(begin.intValue(),end.intValue());
	    	}
	    	rowData[i] = tmpRow;
	    }
	    int emptyColumnCount=0;
	    int nonEmptyColumnCount=0;
	    int totalBodyRows1 = endBodyRow - startBodyRow + 1;
	    Object [][] rowDataTmp = new Object[totalBodyRows1/ bodyRowSpan][rowData[0].length];                  
	    boolean nonEmptyColumnFound=false;
	    for (int aa = 0 ; aa <rowData[0].length ; aa++)
	    {	      
	    	nonEmptyColumnFound=false;
	    	for (int bb = 0 ; bb < totalBodyRows1 / bodyRowSpan ; bb++) {	    		
	    		rowDataTmp[bb][aa]=rowData[bb][aa];
	    		// A column is kept if any record has non-blank text in it or contains a newline.
	    		if (!((String)rowData[bb][aa]).trim().equals("") || ((String)rowData[bb][aa]).indexOf("\n") != -1)
	    			nonEmptyColumnFound=true;
	    	}         	      
	    	if (!nonEmptyColumnFound)
	    	{
	    		emptyColumnCount++;
	    	}       
	    }
	    
	    //with subfilePass2ShowMultiRowHeader set, a header row with the custom header text is put before the body rows
	    boolean renderMultiRowHeader = false;
	    int headerOffSet = 0;
	    renderMultiRowHeader = subfilePass2ShowMultiRowHeader;
	    
	    if (renderMultiRowHeader)
	    	headerOffSet = 1;
	    //new array for holding the final data set
        rowData = new Object[totalBodyRows1/ bodyRowSpan + headerOffSet][rowDataTmp[0].length-emptyColumnCount];

	    for (int aa = 0 ; aa <rowDataTmp[0].length ; aa++)
	    {	      
	    	nonEmptyColumnFound=false;
	    	for (int bb = 0 ; bb < totalBodyRows1 / bodyRowSpan ; bb++) {	    		
	    		
	    		if (!((String)rowDataTmp[bb][aa]).trim().equals("") || ((String)rowDataTmp[bb][aa]).indexOf("\n") != -1) {
	    			nonEmptyColumnFound=true;
	    			break;
	    		}
	    	}
	    	if (nonEmptyColumnFound)
	    	{	      	
	    		for (int bb = 0 ; bb < totalBodyRows1 / bodyRowSpan ; bb++) {
	    			rowData[bb+headerOffSet][nonEmptyColumnCount] = (String)rowDataTmp[bb][aa];	    			
	    		}
	    		nonEmptyColumnCount++;
	    	}
	    }
	    
	    if (renderMultiRowHeader) {
	    	for (int aa = 0 ; aa <rowData[0].length ; aa++) {
	    		rowData[0][aa] = " ";	  	
	    	}
	    	
	    	String stringsForCustomHeader = "";
	    	stringsForCustomHeader = subfilePass2MultiRowHeaderText;
	    	stringsForCustomHeader = processTokens(stringsForCustomHeader);
	    	StringTokenizer st = new StringTokenizer(stringsForCustomHeader, "|");
	    	// Header labels fill columns left to right. Extra labels are dropped, and columns with
	    	// no label keep " ".
	    	for(int aa=0;st.hasMoreTokens() && aa < rowData[0].length;aa++) {
	    		rowData[0][aa] = st.nextToken();	      		
	    	}
	    }

    
	    for (p=0; p< Array.getLength(rowData); p++){	    	
	    	// firstInputColumnCheck only ever becomes true in this method. It is set by a "\b", by
	    	// newlines fewer than two characters apart in the first column, or by xPosition < 3.
	    	// Once true, the input-marker column is not added.
	    	if (((String)rowData[p][0]).indexOf("\b") != -1 ||
	    			((((String)rowData[p][0]).lastIndexOf("\n") - ((String)rowData[p][0]).indexOf("\n") < 2) && 
	    					(((String)rowData[p][0]).indexOf("\n") != -1))||	    			
					xPosition < 3
					)
	    	{
	    		firstInputColumnCheck = true;
	    	}
	    }
	    	    	   
	    if (!(firstInputColumnCheck))
	    {
	    	
	    	//prepend the column holding the input field marker to each row
	    	if (tmpIndexVectorBefore.size() > 0)
	    	{
	    		for (i = 0; i < data.length; i++)
	    		{	        
	    			String [] tmpRow = new String[tmpIndexVectorBefore.size()];
	    			for (j = 1; j < tmpIndexVectorBefore.size(); j++)
	    			{     		
	    				Integer begin = (Integer)tmpIndexVectorBefore.elementAt(j -1);
	    				Integer end = (Integer)tmpIndexVectorBefore.elementAt(j);	    				
	    				tmpRow[j - 1] =
	    				data[i].substring(begin.intValue(),end.intValue());
	    				// The marker column range grows to cover every "before" slice that holds a
	    				// "\b". appendBegin and appendEnd are fields, so they keep values from
	    				// earlier calls.
	    				if (tmpRow[j - 1].indexOf("\b") != -1)
	    				{	        	  
	    					if (appendBegin < begin.intValue())	 appendBegin = begin;
	    					if (appendEnd < end.intValue()) appendEnd = end;
	    				}		          
	    			}	      
	    		}				  
	    	}
	  
	    	int rowLength = rowData[0].length; //just check the first row  
	    	if (rowLength > 0){
	    		// Every data line gets the marker slice put in front of its row. This indexes
	    		// rowData by data line, so rowData needs at least data.length rows.
	    		for (i = 0; i < data.length ; i++)
	    		{     
	    			String [] tmpRow = new String[rowLength + 1];
	    			tmpRow[0] = data[i].substring(appendBegin ,appendEnd);
	    			for (j = 1; j < rowLength + 1; j++)
	    			{
	    				tmpRow[j] = (String)rowData[i][j-1];
	    			}
	    			rowData[i] = tmpRow;
	    		}
	    	}
      
	    	posVector = new Vector();
	    	for (this.i = 0; this.i < data2.length; this.i++)
	    	{
	    		StringTokenizer strToken = new StringTokenizer(data2[this.i]);
	    		// Rows are 1-based and the loop index is 0-based, hence the -1. Only header or
	    		// body rows that have visible text or a newline count, and only body rows get an
	    		// extra input field. The loop uses the field i, not the local one.
	    		if ((strToken.countTokens() != 0 || data2[this.i].indexOf("\n") != -1) && ((this.i>= startHeaderRow - 1) 
	    				&& (this.i<= endHeaderRow - 1) || (this.i>=startBodyRow-1 && this.i<=endBodyRow-1)))
	    		{ // only non-empty header or body rows
	    		
	    		    if (this.i  >= startBodyRow - 1 && this.i <= endBodyRow - 1)	    			
	    			{						
	    		        addExtraInputFieldBeforeRB(this.i+1);
	    			}	    			
	    		}	    		
	    	}
	    }
	  
	    return true;
	}
}
