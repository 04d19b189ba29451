/*
 * Recognizes subfile data rows in a block region of a host screen. recognize runs FieldComponent
 * over the region to get field rows, optionally reshapes each row by table column breaks, drops
 * blank rows that have no input field, and wraps each kept row in a SubfileDataComponentElementV6.
 * Each element carries the selection list, the action input fields and the start columns of its
 * visible fields. The two override settings pick one of four checks. All four checks add to the
 * shared actionInputFieldIndex set, and some latch a start column or length on their first match,
 * so results for later rows depend on earlier rows and earlier calls on the same instance.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.FieldRowComponentElement;
import com.ibm.hats.transform.elements.SubfileDataComponentElementV6;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.logging.Logger;

public class SubfileDataComponentV6 extends Component {

	public static final String CLASS_NAME = "com.ibm.hats.transform.components.SubfileDataComponentV6"; //$NON-NLS-1$

	/**
	 * Overwritten by the check run for each kept row, so checkIsSubfileData reports the outcome
	 * for the last row checked.
	 */
	private boolean isSubfileData = false;
	private ComponentElementList selectionList;
	private int dataStartRow;
	private int dataEndRow;
	private int actionInputFieldStartCol;
	private int actionInputFieldLength;
	private Hashtable inputFieldList = new Hashtable();
	/**
	 * Start positions of input fields accepted as action fields, accumulated over every row and
	 * every call; nothing in this class clears it.
	 */
	private HashSet actionInputFieldIndex = new HashSet();
	/**
	 * Start columns of the visible, non-empty fields across all rows, kept sorted and without
	 * duplicates by the TreeSet.
	 */
	private TreeSet dataColSplitIndex = new TreeSet();
	
	/**
	 * Stays -1 until a check latches the first listed start column that matched; after that only
	 * that column is accepted unless the list is comma-delimited.
	 */
	int subfileActionFieldStartCol = -1;
	/**
	 * Stays -1 until a length check latches the first listed length that matched; later fields
	 * must have exactly this length.
	 */
	int inputFieldLength = -1;
	boolean firstActionInputField = true;

	/**
	 * Constructor
	 */
	public SubfileDataComponentV6(HsrScreen hostScreen) {
		super(hostScreen);
	}

	/**
	 * Recognize the elements in this component from a block region.
	 * 
	 * @param region
	 *            Reference to a BlockScreenRegion.
	 */
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {

		// Logging failures are swallowed so that they never interrupt recognition.
		if (ContextAttributes.anyLogging) {
        	try {
			((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", //$NON-NLS-1$ //$NON-NLS-2$
					new Object[] { region, settings });
        	} catch (Exception ee) {}
		}

		boolean subfileOverrideActionFieldStartCol = CommonScreenFunctions.getSettingProperty_boolean(settings,
				"subfileOverrideActionFieldStartCol", false); //$NON-NLS-1$

		// This local String shadows the int field of the same name; the check methods read and
		// latch the field, not this setting.
		String subfileActionFieldStartCol = CommonScreenFunctions.getSettingProperty_String(settings,
				"subfileActionFieldStartCol", //$NON-NLS-1$
				SubfileComponentV6.defaults.getProperty("subfileActionFieldStartCol")); //$NON-NLS-1$

		boolean subfileOverrideActionFieldLength = CommonScreenFunctions.getSettingProperty_boolean(settings,
				"subfileOverrideActionFieldLength", false); //$NON-NLS-1$

		String subfileActionFieldLength = CommonScreenFunctions.getSettingProperty_String(settings,
				"subfileActionFieldLength", //$NON-NLS-1$
				SubfileComponentV6.defaults.getProperty("subfileActionFieldLength")); //$NON-NLS-1$

		CommonScreenFunctions.getSettingProperty_String(settings,
				"subfileColumnDelimiter", //$NON-NLS-1$
				SubfileComponentV6.defaults.getProperty("subfileColumnDelimiter")); //$NON-NLS-1$

		// Blank rows are dropped by default; see the empty-row rule below.
		boolean subfileIncludeEmptyRow = CommonScreenFunctions.getSettingProperty_boolean(settings,
				"includeEmptyRows", false); //$NON-NLS-1$

		String subfileColumnBreaks = CommonScreenFunctions.getSettingProperty_String(settings,
				"subfileColumnBreaks", //$NON-NLS-1$
				SubfileComponentV6.defaults.getProperty("subfileColumnBreaks")); //$NON-NLS-1$

		List elements = new ArrayList();
		dataStartRow = region.startRow;
		dataEndRow = region.endRow;

		FieldComponent fc = new FieldComponent(hostScreen);

		// The field recognizer shares this component's context attributes; each element it returns
		// is one field row, cast below.
		fc.setContextAttributes(contextAttributes);
		ComponentElement[] fce = fc.recognize(region, settings);


		// Screen width, used to convert between linear positions and row/column values.
		int numOfColumns = hostScreen.getSizeCols();

		String recognitionOption = CommonScreenFunctions.getSettingProperty_String(settings, 
				"tableComponentClassName", SubfileComponentV6.TABLE_COMPONENT_CLASS_NAME_NONE); //$NON-NLS-1$

		// default breaks
		NumberedSet breaks = null;
		// Stays empty unless table recognition is selected, so rows are split only in that mode.
		int[] splitIndex = new int[0];
		if(recognitionOption.equalsIgnoreCase("com.ibm.hats.transform.components.TableComponent")){
			// Column breaks are parsed within the region's columns, then filtered against the
			// screen by TableComponent before use as split points.
			breaks = new NumberedSet(subfileColumnBreaks, region.startCol, region.endCol);
			breaks = TableComponent.removeInvaildBreaks(breaks, hostScreen, region);
							
			Integer[] aBreaks = breaks.getFullSet();
			// create int[] from Integer[]
			splitIndex = new int[aBreaks.length];
			for(int j=0; j<aBreaks.length; j++){
				splitIndex[j] = aBreaks[j].intValue();
			}
		}
		
		for (int i = 0; i < fce.length; i++) {
			FieldRowComponentElement frce = (FieldRowComponentElement) fce[i];
			// For each field row found
			if (frce != null) {
				
				// split the field row into a table if required
				if(frce != null && recognitionOption.equalsIgnoreCase("com.ibm.hats.transform.components.TableComponent")){
					// Reshapes the field row along the split columns before any checks, so the
					// checks and split positions below see the split fields.
					frce = SubfileComponentV6.splitData(frce, splitIndex, hostScreen.getSizeCols(), hostScreen, contextAttributes);
				}

				// skip an empty row unless it holds an input field
				if (!subfileIncludeEmptyRow && frce.getPreviewText().trim().length() == 0) {
					// A row whose text trims to nothing is kept only if it has at least one
					// unprotected field; for example, a blank row with one empty input field
					// survives, while a blank row of protected fields is skipped.
					int count = 0;
					Iterator inputIt = frce.getIterator();
					while (inputIt.hasNext()) {
						FieldComponentElement fieldElement = (FieldComponentElement) inputIt.next();
						if (!fieldElement.isProtected()) {
							count++;
						}
					}
					if (count == 0) {
						continue;
					}
				}

				int rowNum = frce.getConsumedRegion().startRow;
				int startRow = frce.getConsumedRegion().startRow;
				int startCol = frce.getConsumedRegion().startCol;
				int endRow = frce.getConsumedRegion().endRow;

				// The element's start position is the linear screen position of the row's first
				// row and column.
				int startPos = convertRowColToPos(startRow, startCol, numOfColumns);
				SubfileDataComponentElementV6 sdce = new SubfileDataComponentElementV6(startPos, startRow, endRow, frce);
													  
				//set the Action List
				sdce.setSubfileActionList(selectionList);
				
				// convert string to array
				// Passing delimiter for  subfileActionFieldStartCol 
				// Passing delimiter for  subfileActionFieldLength
				sdce.setOverrideActionInputFieldStartCol(subfileOverrideActionFieldStartCol);
				sdce.setOverrideActionInputFieldLength(subfileOverrideActionFieldLength);
				
				// Start columns may be split by comma or pipe (comma is checked first), lengths
				// only by pipe. With no delimiter the string tokenizer yields the whole setting as
				// one value, so "2" becomes [2] and "2,40" becomes [2,40].
				String columnDelimiter = new String();
				String lengthDelimiter = new String();
				
				if(subfileActionFieldStartCol.indexOf(",") != -1){
					columnDelimiter = ",";
				}
				else if(subfileActionFieldStartCol.indexOf("|") != -1){
					columnDelimiter = "|";
				}
				
				if(subfileActionFieldLength.indexOf("|") != -1){
					lengthDelimiter = "|";
				}
				
				// Comma-delimited start columns are all accepted on every row. With pipe-delimited
				// "2|40", a first match at column 40 latches 40 and later fields at column 2 are
				// rejected.
				if (subfileOverrideActionFieldStartCol && subfileOverrideActionFieldLength) {
					// Check both the action field start column and 
					// action field length
					// Start Position of the Action Field in the Subfile
					// Length of the Action Field in the Subfile
					isSubfileData = checkActionInputField(frce, getMultipleValues(subfileActionFieldStartCol,columnDelimiter), columnDelimiter, getMultipleValues(subfileActionFieldLength,lengthDelimiter), numOfColumns);
					if (isSubfileData) {
						// The element receives the raw setting strings, not the single column or
						// length that matched.
						sdce.setActionInputFieldStartCol(subfileActionFieldStartCol); // to set action startcol
						sdce.setActionInputFieldLength(subfileActionFieldLength);
						sdce.setActionInputFieldIndex(actionInputFieldIndex);
					}
				}
				else if (subfileOverrideActionFieldStartCol) {
					// check action field start column
					// Start Position of the Action Field in the Subfile
					isSubfileData = checkActionInputFieldStartPos(frce, getMultipleValues(subfileActionFieldStartCol,columnDelimiter), columnDelimiter, numOfColumns);
					if (isSubfileData) {
						sdce.setActionInputFieldStartCol(subfileActionFieldStartCol);
						sdce.setActionInputFieldIndex(actionInputFieldIndex);
					}
				}
				else if (subfileOverrideActionFieldLength) {
					// Check the Action Field Length
					// Length of the Action Field in the Subfile
					isSubfileData = checkActionInputFieldLength(frce, getMultipleValues(subfileActionFieldLength, lengthDelimiter));						
					if (isSubfileData) {
						sdce.setActionInputFieldLength(subfileActionFieldLength);
						sdce.setActionInputFieldIndex(actionInputFieldIndex);
					}
				} 
				else {
					// With neither override set, each row's first unprotected field defines the
					// action column and length.
					isSubfileData = checkFirstActionInputField(frce, numOfColumns);
					if (isSubfileData) {
						// Here the element receives the detected column and length for this row,
						// converted to strings.
						sdce.setActionInputFieldStartCol(new Integer(actionInputFieldStartCol).toString());
						sdce.setActionInputFieldLength(new Integer(actionInputFieldLength).toString());
						sdce.setActionInputFieldIndex(actionInputFieldIndex);
					}
				}

				// Per-row split positions; the same columns also go into the cross-row
				// dataColSplitIndex.
				TreeSet colSplitIndex = new TreeSet();

				// Identify the break (split) positions across the subfile data
				// Iterate the elements in the field row
				Iterator it = frce.getIterator();
				while (it.hasNext()) {
					ComponentElement ce = (ComponentElement) it.next();
					FieldComponentElement fe = (FieldComponentElement) ce;

					// skip the hidden field and holder field
					if( (fe.isHidden() && fe.isProtected()) || fe.isHolderOnly())
						continue;

					// skip the field with 0 length
					if(fe.getLength() == 0)
						continue;

					// get the field start col
					int fieldStartCol = fe.getConsumedRegion().startCol;

					colSplitIndex.add(new Integer(fieldStartCol));
					dataColSplitIndex.add(new Integer(fieldStartCol));
				}

				sdce.setColSplitIndex(colSplitIndex);
				// End Identify the break (split) positions across the subfile data

				// For each element found on the field row
				for (int e = 0; e < frce.getElements().size(); e++) {
					ComponentElement ce = frce.getElement(e);

					// Add to the ComponentElementList in the
					// SubfileDataComponentElementV6
					sdce.addElement(ce);
				}

				// The consumed region is computed from the row's elements, not taken from the
				// field row itself.
				sdce.setConsumedRegion(ComponentElementList.computeConsumedRegion(frce.getElements()));
				
				elements.add(sdce);
			}
		}

		// If no data rows found, return null
		if (elements.size() > 0) {
			ComponentElement[] result = (ComponentElement[]) elements
					.toArray(new ComponentElement[elements.size()]);
			
			if (ContextAttributes.anyLogging) {
	        	try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
						"recognize", result); //$NON-NLS-1$
	        	} catch (Exception ee) {}
			}

			return result;
		} else {
			if (ContextAttributes.anyLogging) {
	        	try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
						"recognize", null); //$NON-NLS-1$
	        	} catch (Exception ee) {}
			}
			return null;
		}

	}
	/**
	 * Not implemented for this component.
	 */
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings) {
		// Linear regions are not recognized; callers always get null here.
		return null;
	}
	
	public boolean checkIsSubfileData(){
		return isSubfileData;
	}
	
	// Check the Action Field Start Column and Length
	private boolean checkActionInputField(FieldRowComponentElement frce, int[] subfileActionFieldStartCols, String delimiter, int[] subfileActionFieldLength, int numOfColumns) {

		Iterator it = frce.getIterator();
		while (it.hasNext()) {
			FieldComponentElement ce = (FieldComponentElement) it.next();
			if (!ce.isProtected()) {
		
				int actionFieldStartCol = Component.convertPosToCol(ce.getStartPos(), numOfColumns);
				int actionFieldLength = ce.getLength();
				
				if(inputFieldLength == -1) {
					for(int i=0; i<subfileActionFieldLength.length; i++){
						if(actionFieldLength == subfileActionFieldLength[i]){
							inputFieldLength = subfileActionFieldLength[i];
							break;
						}
					}
				}
				
				if(inputFieldLength != -1 && actionFieldLength == inputFieldLength){
					// The start-column list is scanned while nothing is latched or when the list
					// is comma-delimited; otherwise only the latched column matches.
					if(subfileActionFieldStartCol == -1 || delimiter.equals(",")){		
						for(int i=0; i<subfileActionFieldStartCols.length; i++){
							if(actionFieldStartCol == subfileActionFieldStartCols[i]) {	
								subfileActionFieldStartCol = actionFieldStartCol;
								actionInputFieldIndex.add(new Integer(ce.getStartPos()));
							}
						} 
					}
					else {
						if(actionFieldStartCol == subfileActionFieldStartCol){
							actionInputFieldIndex.add(new Integer(ce.getStartPos()));
						}
					}
				}
			}
		}
		
		// Because the set is shared across rows and calls, this is true for a row without a
		// matching field once any earlier row matched.
		if (actionInputFieldIndex.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	// Check the Action Field Start Column
	private boolean checkActionInputFieldStartPos(FieldRowComponentElement frce, int[] subfileActionFieldStartCols, String delimiter, int numOfColumns) {

		Iterator it = frce.getIterator();
		while (it.hasNext()) {
			FieldComponentElement ce = (FieldComponentElement) it.next();
			if (!ce.isProtected()) {
				int actionFieldStartCol = Component.convertPosToCol(ce.getStartPos(), numOfColumns);	
				
				if(delimiter.equals(",")){	
					for(int i=0; i<subfileActionFieldStartCols.length; i++){
						if (actionFieldStartCol == subfileActionFieldStartCols[i])
							actionInputFieldIndex.add(new Integer(ce.getStartPos()));
					}
				}
				else if(subfileActionFieldStartCol == -1){			
					for(int i=0; i<subfileActionFieldStartCols.length; i++){
						if(actionFieldStartCol == subfileActionFieldStartCols[i]) {	
							subfileActionFieldStartCol = actionFieldStartCol;
							actionInputFieldIndex.add(new Integer(ce.getStartPos()));
						}
					} 
				}
				else {
					if(actionFieldStartCol == subfileActionFieldStartCol){
						actionInputFieldIndex.add(new Integer(ce.getStartPos()));
					}
				}
			}
		}
		
		if (actionInputFieldIndex.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	// Check the Action Field Length
	private boolean checkActionInputFieldLength(FieldRowComponentElement frce, int[] subfileActionFieldLength) {

		Iterator it = frce.getIterator();
		while (it.hasNext()) {
			FieldComponentElement ce = (FieldComponentElement) it.next();
			if (!ce.isProtected()) {
				int actionFieldLength = ce.getLength();
				
				if(inputFieldLength == -1) {	
					for(int i=0; i<subfileActionFieldLength.length; i++){
						if(actionFieldLength == subfileActionFieldLength[i]){
							inputFieldLength = actionFieldLength;
							actionInputFieldIndex.add(new Integer(ce.getStartPos()));
						}
					}
				}
				else {
					if(actionFieldLength == inputFieldLength){
						actionInputFieldIndex.add(new Integer(ce.getStartPos()));
					}
				}
			}
		}
		
		if (actionInputFieldIndex.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * The local flag shadows the field of the same name and resets on each call, so the first
	 * unprotected field of each row redefines actionInputFieldStartCol and actionInputFieldLength.
	 * The getters therefore return the values from the last row that had an input field.
	 */
	private boolean checkFirstActionInputField(FieldRowComponentElement frce, int numOfColumns) {

		boolean firstActionInputField = true;
		
		Iterator it = frce.getIterator();
		while (it.hasNext()) {
			FieldComponentElement ce = (FieldComponentElement) it.next();
			if (!ce.isProtected()) {
				int inputFieldStartCol = Component.convertPosToCol(ce.getStartPos(), numOfColumns);
				int inputFieldLength = ce.getLength();
				
				// Records the first input field's column and length; that field then matches
				// itself below, as do later fields in this row with the same column and length.
				if(firstActionInputField) {	
						actionInputFieldStartCol = Component.convertPosToCol(ce.getStartPos(), numOfColumns);
						actionInputFieldLength = ce.getLength();
						firstActionInputField = false;
				}
				
				if (firstActionInputField) {
					actionInputFieldStartCol = inputFieldStartCol;
					actionInputFieldLength = inputFieldLength;
					firstActionInputField = false;
				}
				
				if (inputFieldStartCol == actionInputFieldStartCol && inputFieldLength == actionInputFieldLength) {
					actionInputFieldIndex.add(new Integer(ce.getStartPos()));
				}
			}
		}
		
		if (actionInputFieldIndex.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	// To Retrieve multiple Integer values
	private int[] getMultipleValues(String value, String delimiter) {

		// Splits the setting on the delimiter characters; an empty setting yields an empty array.
		StringTokenizer st1 = new StringTokenizer(value,delimiter);
		int size1 = st1.countTokens();
		
		int[] tokens = new int[size1];
		int index = 0;
		while (st1.hasMoreTokens()) {
			// Tokens are trimmed, so " 2 , 40" with a comma gives [2,40]; a non-numeric token
			// throws NumberFormatException out of recognize.
			tokens[index] = (new Integer(st1.nextToken().trim())).intValue();
			index++;
		}
		return tokens;
	}
	
	/**
	 * recognize hands this list to each element it builds, so it must be set before recognize for
	 * elements to carry it.
	 */
	public void setSubfileActionList(ComponentElementList selectionList) {
		this.selectionList = selectionList;
	}
	
	public Hashtable getInputFieldList() {
		return inputFieldList;
	}
	
	/**
	 * Returns the live set that the checks keep adding to, not a snapshot.
	 */
	public HashSet getActionInputFieldIndex() {
		return actionInputFieldIndex;
	}
	
	public int getActionInputFieldStartCol() {
		return actionInputFieldStartCol;
	}
	
	public int getActionInputFieldLength() {
		return actionInputFieldLength;
	}
	
	/**
	 * Returns the live cross-row set of field start columns built during recognize.
	 */
	public TreeSet getDataColSplitIndex() {
		return dataColSplitIndex;
	}
}
