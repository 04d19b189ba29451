package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hsr.screen.HsrAttributes;
import java.util.Enumeration;
import java.util.Vector;

public class SubfileComponent extends Component
{
	protected int numCols;
	protected int startCol;
	protected int endCol;

	public static class CField
	{
		public HsrAttributes   Attribute         = null;
		public int             Position          = 0;
		public int             Length            = 0;
		public int             UnpFieldNumber    = 0;

		public boolean         IsHighIntensity   = false;

		public String          TextColorInfo     = "";
		public String          BackColorInfo     = "";

		public String          TextContent       = "";

		// Info pertaining to protected status
		public boolean         IsProtected       = true;

		// Info pertaining to display status
		public boolean         IsDisplay         = true;
	}

	int startRowRB;
	int startColRB;
	int endRowRB;
	int endColRB;
	int totalRows;
	int totalCols;
	Vector fields = new Vector();
//targetPos根据endRowRB和endColRB这两个参数，结合列数，计算出的该屏幕上最后一个字段的位置
	int targetPos;
//currentPointer用来存储当前的活动字段的值
	int currentPointer;
//lastActionField是最后一个活动字段（一般认为所有输入字段都是活动字段）
	int lastActionField;
	int firstInputField;
	int lastInputField;
	int moreEndMarker;
	int moreEndMarkerPos;
	int lastColumnHeader;
	
	int rowCount;
	
	int itemInput2;
	int itemRowCount;
	int i;
	int ii;
	boolean nameOnlyScreen;
	CField field1;
	CField field2;
	int columnWidth;
	int inputColumnCount;
	int inputRowCount;
	int[] inputRowLocArray = null;
	int lastBoldHeader = 0;
	CField field;
	int columnCount;
	char[] myPS = null;
	boolean badDocScreen;
	int[] separatorLocArray;
	int startHeaderRow;
	int startBodyRow;
	int endBodyRow;
	int moreMarkerRow;
	int endHeaderRowAdjusted;
	int bodyRowSpan = 1;
	// for pass 2 rule
	protected int subfilePass2StartRowForMarkerHighIntensity = 1;
	/**
	 * Field initializers run before any constructor body, so totalRows is still 0 here and this
	 * bound starts at 0 unless it is assigned later.
	 */
	protected int subfilePass2EndRowForMarkerHighIntensity = totalRows;
	protected int subfilePass2StartColForMarkerHighIntensity = 1;
	protected int subfilePass2EndColForMarkerHighIntensity = totalCols;
	protected boolean subfilePass2EnableMultiRowSupport = false;

	Vector multiRowIndexVector = new Vector();
	
	/*
	 * headerFlag: 1 = header token, 2 = high intensity header, 3 = header color
	 * markerFlag: 1 = marker token, 2 = high intensity marker, 3 = empty line marker
	 */
	private boolean findRowsAndColumnsByFlexiSettings(int headerFlag, int markerFlag)
	{
		int firstRow = 0;
		int lastRow = 0;
		fields = getFieldVector();
		// Screen offsets are 0-based with numCols per row; for example endRowRB 24, endColRB 80
		// and numCols 80 give 24 * 79 + 80 = 1976.
		targetPos = endRowRB * (numCols - 1) + endColRB;
		// With no active field seen, the header search starts after the last bold header instead.
		if (lastActionField == 0)
			currentPointer = lastBoldHeader;
		else
			currentPointer = lastActionField;

		// gather up the startHeaderRow and endHeaderRow values
		int tmpCurrentPointer = 0;
		if(headerFlag == 1){
			Integer headerRange[]= scanForHeaderToken(currentPointer+1, targetPos);
			currentPointer = headerRange[0].intValue();
			tmpCurrentPointer = headerRange[1].intValue();
			// the token scan may also report the header rows
			if(headerRange[2]!= null && headerRange[2].intValue()!= 0){
				startHeaderRow = headerRange[2].intValue();
				endHeaderRowAdjusted = headerRange[3].intValue();			
			}
		}
		else if(headerFlag == 2){
			Integer headerRange[]= scanForHeaderHighIntensity(currentPointer+1, targetPos);
			currentPointer = headerRange[0].intValue();
			tmpCurrentPointer = headerRange[1].intValue();		
		}
		else if(headerFlag == 3){
			Integer headerRange[]= scanForHeaderColor(currentPointer+1, targetPos);
			currentPointer = headerRange[0].intValue();
			tmpCurrentPointer = headerRange[1].intValue();			
		}
		// no header found
		if (currentPointer==0) {return false;}
	
		field = (CField) fields.elementAt(currentPointer);
		// derive the header rows from the header fields unless the token scan already supplied them
		if(headerFlag!= 1 || startHeaderRow ==0){
			startHeaderRow = scanForRow(currentPointer) + 1; // header row begin row + 1
			if (tmpCurrentPointer == 0) {
				tmpCurrentPointer = currentPointer;
			}
			endHeaderRowAdjusted = scanForRow(tmpCurrentPointer)+ 1; //header row end row set
		}
		// skip all field at header rows
		currentPointer = tmpCurrentPointer +1;
		// endHeaderRowAdjusted is base 1, so endHeaderRowAdjusted * numCols is the offset of the
		// first row after the header; for example header end row 3 with 80 columns skips fields
		// before offset 240.
		while (currentPointer < fields.size()
			&& ((CField) fields.elementAt(currentPointer)).Position < (endHeaderRowAdjusted) * (numCols))
		{
			currentPointer++;
		}
		if (currentPointer  == fields.size())
		{
			firstInputField = 0;
			return false;
		}
		// look ahead from the current pointer for the more/end marker
		if(markerFlag == 1 ){
			moreEndMarker = scanForMarkerToken(currentPointer, targetPos);
		} 
		else if(markerFlag == 2 ){
			 moreEndMarker = scanForMarkerHighIntensity(currentPointer, targetPos);
		}
		else if(markerFlag == 3 ){
			moreEndMarker = scanForMarkerEmptyLine(currentPointer, targetPos);
		}

		// the target position is set to the more/end marker position
		targetPos = ((CField) fields.elementAt(moreEndMarker)).Position;
		moreEndMarkerPos = targetPos;
 		moreMarkerRow = scanForRow(moreEndMarker) + 1;
		if (moreEndMarker == 0) {return false;}
		// detect a multi-row body pattern between the header and the marker
		multiRowIndexVector = new Vector();
		Reference multiRowIndexReference = new Reference(endHeaderRowAdjusted,1);
		if(this.subfilePass2EnableMultiRowSupport)
			multiRowIndexReference =  RowPatternExtract(hostScreen, endHeaderRowAdjusted,  startCol, (moreMarkerRow), endCol, 5);
		int rowSpan = multiRowIndexReference.getSpan();
		int startRowIndex = multiRowIndexReference.getIndex();
		int endRowIndex = multiRowIndexReference.getEndIndex();
  		if (rowSpan > 1 )
 		{
			startBodyRow = startRowIndex;
			endBodyRow = endRowIndex;
			bodyRowSpan = rowSpan;
		} 
		else
		{
			// merge the header rows into one virtual line, then locate the column separators
			char[] tmpHeaderCharArray = new char [totalCols + 2];
			tmpHeaderCharArray[totalCols + 1] = (char)('@');
			tmpHeaderCharArray[totalCols] = (char)(' ');
			int i, j;
			for (i = startHeaderRow; i <= endHeaderRowAdjusted; i++)
			{
				for (j = 0; j < totalCols; j++)
				{
					// On the first header row every slot is cleared; later rows only fill slots
					// still blank, so the first non-blank character per column wins across all
					// header rows.
					if (i==startHeaderRow) {tmpHeaderCharArray[j] = (char)(' ');}
					if (tmpHeaderCharArray[j] == ' ')
					{
						// Rows are base 1, so row i starts at offset (i - 1) * totalCols in myPS.
						tmpHeaderCharArray[j] = myPS[j + (i - 1)* totalCols];
					}
				}
			}
	
			columnCount = 0;
			i = 0;
			while (i < totalCols)
			{
				// Each pass skips a word and the blanks after it; when the character before the
				// stop is not a blank, a second word and its blanks are also skipped.
				for (;tmpHeaderCharArray[i] != ' ';i++){}
				for (;tmpHeaderCharArray[i] == ' '; i++) {}
				if (tmpHeaderCharArray[i - 1] != ' ')
				{
					for (;tmpHeaderCharArray[i] != ' '; i++) {}
					for (;tmpHeaderCharArray[i] == ' ';i++) {}
				}

				// The index is compared against the offset of the end of the start header row, not
				// against totalCols.
				if (i < ((startHeaderRow) * totalCols))
				{
					columnCount++;
					// separatorLocArray is not allocated in this class and is filled from index 1,
					// so it needs at least columnCount + 1 slots.
					separatorLocArray[(int)(columnCount)] = i;
				}
			}

			lastColumnHeader = tmpCurrentPointer;
			badDocScreen = true;
			// The input scan starts after whichever comes later, the last header field or the last
			// active field.
			if (lastActionField < lastColumnHeader)
			{
				currentPointer = lastColumnHeader + 1;
			}
			else
			{
				currentPointer = lastActionField + 1;
			}
			currentPointer = scanForInput2(currentPointer, targetPos);
			// The post-increment stores the first input field, then moves the pointer past it for
			// the next scan.
			firstInputField = currentPointer++;
			lastInputField = scanForInput(currentPointer, targetPos);
			if (firstInputField == 0)
			{
				return false;
			}
			if (lastInputField == 0)
			{
				rowCount = 0;
				
				firstRow = scanForRow(firstInputField);
				lastRow = firstRow;
				startBodyRow = firstRow + 1;
				endBodyRow = lastRow + 1;
			}
			else
			{
				// This walks forward until the scan returns 0, leaving lastInputField as the last
				// input field before targetPos.
				while (currentPointer != 0)
				{
					lastInputField = currentPointer;
					currentPointer++;
					currentPointer = scanForInput(currentPointer, targetPos);
				}
				if (itemInput2!=0)
				{
					itemRowCount = 2;
				}
				else
				{
					itemRowCount = 1;
				}
				targetPos = moreEndMarkerPos;
				i = firstInputField;
				int thisRow = scanForRow(i);
				ii = scanForInput(i + 1, targetPos);
				// Two input fields on one row mark a grid of inputs; columnWidth is taken from the
				// distance between the first two.
				if (thisRow == scanForRow(ii))
				{
					nameOnlyScreen = true;
					field1 = (CField) fields.elementAt(i);
					field2 = (CField) fields.elementAt(ii);
					columnWidth += field2.Position - field1.Position;
					while (scanForRow(ii) == thisRow)
					{
						inputColumnCount++;
						ii++;
						ii = scanForInput(ii, targetPos);
					}
					ii = firstInputField;
					while (ii!=0)
					{
						inputRowCount++;
						ii = scanForInput(ii + 1, targetPos);
					}

					// The array is sized by the counting pass above, so both loops must use the
					// same scan and the same targetPos.
					inputRowLocArray = new int[inputRowCount];
					i = 0;
					ii = firstInputField;
					while (ii!=0)
					{
						inputRowLocArray[i] = ii;
						ii = scanForInput(ii + 1, targetPos);
						i++;
					}
				}
    
				firstRow = scanForRow(firstInputField);
				// Rows here are base 0 while moreMarkerRow is base 1, so moreMarkerRow - 1
				// includes the marker row in the body and moreMarkerRow - 2 ends the body on the
				// row above it.
				if (this.IsMoreMarkerRowAlsoSubfileBodyRow())
    				{
					lastRow = moreMarkerRow - 1;
				}
				else
				{
					lastRow = moreMarkerRow - 2;
				}
				rowCount = lastRow - firstRow;
				startBodyRow = firstRow + 1;
				endBodyRow = lastRow + 1;
				bodyRowSpan = 1;
			}
		}

		return true;
	}

	// maps the first (hex) digit of a color map to a color name
	static public String GetColor(String colormap){
		// A null map is passed to Integer.decode, whose exception leaves the default of 8, which
		// is GRAY.
		if (colormap != null)
			colormap = colormap.substring(0, 1);
		String colorString = "GRAY";
		int colorint = 8;
		try 
		{
			// Only the first character is decoded, so decimal digits 0 to 9 parse directly, and
			// lowercase a to f are handled in the catch; uppercase letters fall back to GRAY.
			Integer colorI = Integer.decode(colormap);
			colorint = colorI.intValue();
		}
		catch (Exception e)
		{
			if ("a".equals(colormap))
				colorint = 10;
			if ("b".equals(colormap))
				colorint = 11;
			if ("c".equals(colormap))
				colorint = 12;
			if ("d".equals(colormap))
				colorint = 13;
			if ("e".equals(colormap))
				colorint = 14;
			if ("f".equals(colormap))
				colorint = 15;
		}

		switch (colorint) {
		case 0:
			colorString = "BLANK";
			break;
		case 1:
			colorString = "BLUE";
			break;
		case 2:
			colorString = "GREEN";
			break;
		case 3:
			colorString = "CYAN";
			break;
		case 4:
			colorString = "RED";
			break;
		case 5:
			colorString = "MAGENTA";
			break;
		case 6:
			colorString = "BROWN";
			break;
		case 7:
			colorString = "WHITE";
			break;
		case 8:
			colorString = "GRAY";
			break;     
		case 9:
			colorString = "LBLUE";
			break;
		case 10:
			colorString = "LGREEN";
			break;
		case 11:
			colorString = "LCYAN";
			break;
		case 12:
			colorString = "LRED";
			break;
		case 13:
			colorString = "LMAGENTA";
			break;
		case 14:
			colorString = "YELLOW";
			break;
		case 15:
			colorString = "HWHITE";
			break;
		default:
			colorString = "GRAY";
		}

		return colorString;
	}

	/*
	 * Looks for a header made of protected, displayed, high intensity fields with text.
	 * Returns the indices of the first field on the start header row and of the first field
	 * on the end header row; both are 0 if no header was found.
	 */
	private Integer[] scanForHeaderHighIntensity(int begin, int end) {
		int i = begin;
		int startHeaderFieldTmp = 0; // pointer of the first header field
		int endHeaderFieldTmp= 0;
 		// Both rows default to totalRows, so with no header found the single-row check below is
 		// never run.
 		int startHeaderRowTmp = totalRows;
		int endHeaderRowTmp = totalRows;
		// Create an Integer array of 2 elements
		Integer[] iArray = new Integer[2];
		iArray[0] = new Integer(0);
		iArray[1] = new Integer(0);
		CField field = null;	
		field = (CField) fields.elementAt(i);
		boolean eureka= false;
		boolean startHeaderFieldFound = false;
 		field = (CField) fields.elementAt(begin);
		int lastMatchField = begin;
		// The loop condition tests the field from the previous pass, so the first field at or past
		// end is still examined before stopping.
		for(i = begin; field.Position < end && i < fields.size(); i ++){
			field = (CField) fields.elementAt(i);
			// only fields that have text, are protected, displayed and in the recognition region count
			if(field.TextContent.trim().equals("") || !field.IsProtected || !field.IsDisplay || ! isInRecRegion(i)) continue;
			if (field.IsHighIntensity && !startHeaderFieldFound){
				startHeaderFieldTmp = i;
				startHeaderFieldFound = true;
			}
			if (field.IsHighIntensity && startHeaderFieldFound ){
 				lastMatchField = i;	
			}
			if (!field.IsHighIntensity && startHeaderFieldFound){
				// done scanning: the first non high intensity field after the match
				endHeaderFieldTmp = lastMatchField;
				break;
			}
		}
 
		if(startHeaderFieldFound){
			// rows are base 1
			if (endHeaderFieldTmp != 0){
				startHeaderRowTmp = scanForRow(startHeaderFieldTmp) + 1;
				endHeaderRowTmp = scanForRow(endHeaderFieldTmp) + 1; 
			}else{
				startHeaderRowTmp = scanForRow(startHeaderFieldTmp) + 1;
				// If high intensity fields run to the end of the range, the header is assumed to
				// end at the middle row, for example (24 + 1) / 2 = 12.
				endHeaderRowTmp = (totalRows +1)/2; // set end header row to half of the screen
			}
			if (startHeaderRowTmp == endHeaderRowTmp && startHeaderFieldTmp != 0){
				// single header row: reject it if it contains a displayed field that is not high intensity
				field = (CField) fields.elementAt(begin);
 				for(i = begin; field.Position < end && i < fields.size(); i ++){
					field = (CField) fields.elementAt(i);
					if (scanForRow(i) == (startHeaderRowTmp -1) && isInRecRegion(i)){
						if (!(field.IsHighIntensity) && field.IsDisplay && (!field.TextContent.trim().equals("") || !field.IsProtected)){
							eureka = false;
							break;
						}else{
							eureka = true;
						}
					}
 				}
			}else{
				// exclude the last row from the header if it contains a field that is not high intensity
				field = (CField) fields.elementAt(begin);
 				for(i = begin; field.Position < end && i < fields.size(); i ++){
					field = (CField) fields.elementAt(i);
					if (scanForRow(i) == (endHeaderRowTmp -1 ) && isInRecRegion(i)){
						if (!(field.IsHighIntensity) && (!field.TextContent.trim().equals("") || !field.IsProtected)){
							eureka = true;
							// A last header row that has a normal intensity field with text, or an
							// input field, is dropped from the header.
							endHeaderRowTmp--;
							break;
						}else{
							eureka = true;
						}
					}
 				}
			}
		}
		// check if eureka
		if (eureka){
			// locate the first field on the start header row
 			for(i = begin; field.Position < end && i < fields.size(); i ++){
				field = (CField) fields.elementAt(i);
				if(field.Position / totalCols == (startHeaderRowTmp - 1)){
					iArray[0] = new Integer(i); // return the index of the field
					break;				
				}
 			}
			// locate the first field on the end header row
 			for(i = begin; field.Position < end && i < fields.size(); i ++){
				field = (CField) fields.elementAt(i);
				if(field.Position / totalCols == (endHeaderRowTmp - 1)){
					iArray[1] = new Integer(i);	
					break;
				}
 			}
		}
		return iArray;
	}
	
	
	private boolean isInRecRegion(int fieldPointer){
		CField field = (CField) fields.elementAt(fieldPointer);
		int startPos = field.Position ;
		int row = startPos/numCols + 1;
		int col = startPos%numCols ;
 		// Rows are compared base 1 while columns stay base 0 here.
 		if (row >= startRowRB && row <= endRowRB && col >= startColRB && col <= endColRB) {return true;}
 		else {return false;}
	}
	
	/*
	 * Returns the index of the first high intensity field that lies within the configured
	 * marker region (limited by the recognition region's columns), or 0 if none is found.
 	 */
	private int scanForMarkerHighIntensity(int begin, int end) {
		int i = begin;
		// beginRow and endRow are clamped here but the match below uses only the row settings
		// themselves.
		int beginRow = scanForRow(i)+1;
		int endRow = totalRows;
		int beginRowSetting = this.subfilePass2StartRowForMarkerHighIntensity;
		int endRowSetting = this.subfilePass2EndRowForMarkerHighIntensity;
		int beginColumnSetting = this.subfilePass2StartColForMarkerHighIntensity;
		int endColumnSetting = this.subfilePass2EndColForMarkerHighIntensity;
		if (beginRow < beginRowSetting) {beginRow = beginRowSetting;} 
		if (endRow > endRowSetting ) {endRow = endRowSetting;} 
		if(startColRB > beginColumnSetting) {beginColumnSetting = startColRB;}
		if(endColRB < endColumnSetting) {endColumnSetting = endColRB;}
		
		CField field = null;
		field = (CField) fields.elementAt(i);
		for(i = begin; field.Position < end && i < fields.size(); i ++){
			field = (CField) fields.elementAt(i);
			//only return once the rule is met
			if (field.Attribute.isHighIntensity()) {
				int markerColTmp = field.Position % totalCols;
				int markerColEndTmp = (field.Position + field.Length - 1) % totalCols;
				// Subtracting 1 before dividing makes a field starting at a row's first offset
				// count as the previous row, in base 1.
				int markerRowTmp = (field.Position - 1) / totalCols + 1;
				int markerRowEndTmp = (field.Position + field.Length - 1 -1) / totalCols + 1;
				if (markerRowTmp >= beginRowSetting && markerRowEndTmp <= endRowSetting 
						&& markerColTmp >= beginColumnSetting && markerColEndTmp <= endColumnSetting) {
					return i;
				}
			}
		}
		return 0; // if we reach this, means marker not found
	}

	public int getPropertyPageCount()
	{
		return 1;
	}

	// sets parentKey as the parent of every property whose name is in childrenKeys
	private static void setParent(Vector properties, String parentKey, String[] childrenKeys)
	{
		Vector v = new Vector();
		for (int i = 0; i < childrenKeys.length; i++)
		{
			v.add(childrenKeys[i]);
		}
		Enumeration e = properties.elements();
		while (e.hasMoreElements())
		{
			HCustomProperty c = (HCustomProperty) e.nextElement();
			// Matching is by name, so a property is reparented each time its name appears in
			// properties.
			if (v.contains(c.getName()))
			{
				c.setParent(parentKey);
			}
		}
	}
}
