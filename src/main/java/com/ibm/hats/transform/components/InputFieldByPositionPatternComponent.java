/*
 * Finds unconsumed input fields on the host screen that lie wholly inside a row and column
 * rectangle read from the settings. It can also require one exact field length, and it turns each
 * matching field into pattern-match input elements. recognize reads and orders the bounds, then
 * walks the shared consumable field list. A field that wraps past the end of a row is split into
 * one element per row, and each accepted field is marked consumed in that list.
 * getCustomProperties describes the same settings keys for an editor, and defaults holds fallback
 * values for five of them. Logging goes through the "hsrLogger" entry of contextAttributes
 * whenever any logging is enabled.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.transform.ConsumableFieldList;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.PatternMatchComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

public class InputFieldByPositionPatternComponent extends PatternComponent{
	public static final String CLASS_NAME = "com.ibm.hats.transform.components.InputFieldByPositionPatternComponent"; //$NON-NLS-1$
	public static final String PROPERTY_START_ROW = "startRow"; //$NON-NLS-1$
	public static final String PROPERTY_END_ROW = "endRow"; //$NON-NLS-1$
	public static final String PROPERTY_START_COL = "startCol"; //$NON-NLS-1$
	public static final String PROPERTY_END_COL = "endCol"; //$NON-NLS-1$
	private static final String PROPERTY_ENABLE_FIELD_LENGTH = "enableFieldLength"; //$NON-NLS-1$
	private static final String PROPERTY_FIELD_SIZE = "fieldSize"; //$NON-NLS-1$
	
	private static final String PROPERTY_START_ROW_DEFAULT_VALUE = "1"; //$NON-NLS-1$
	private static final String PROPERTY_END_ROW_DEFAULT_VALUE = "1"; //$NON-NLS-1$
	private static final String PROPERTY_START_COL_DEFAULT_VALUE = "1"; //$NON-NLS-1$
	private static final String PROPERTY_END_COL_DEFAULT_VALUE = "1"; //$NON-NLS-1$
	private static final String PROPERTY_ENABLE_FIELD_LENGTH_DEFAULT_VALUE = "false"; //$NON-NLS-1$
	
	// NLS  Property names.
	private static final String BUNDLE_ROW_START = "ROW_START"; //$NON-NLS-1$
	private static final String BUNDLE_COLUMN_START = "COLUMN_START"; //$NON-NLS-1$
	private static final String BUNDLE_ROW_END = "ROW_END"; //$NON-NLS-1$
	private static final String BUNDLE_COLUMN_END = "COLUMN_END"; //$NON-NLS-1$
	private static final String BUNDLE_ENABLE_FIELD_LENGTH = "ENABLE_FIELD_LENGTH"; //$NON-NLS-1$
	private static final String BUNDLE_FIELD_LENGTH = "FIELD_LENGTH"; //$NON-NLS-1$

	// Doc HELPER IDs
	private static final String HELPER_ROW_START  = "com.ibm.hats.doc.hats4701"; //$NON-NLS-1$
	private static final String HELPER_COLUMN_START = "com.ibm.hats.doc.hats4702"; //$NON-NLS-1$
	private static final String HELPER_ROW_END  = "com.ibm.hats.doc.hats4703"; //$NON-NLS-1$
	private static final String HELPER_COLUMN_END  = "com.ibm.hats.doc.hats4704"; //$NON-NLS-1$
	private static final String HELPER_ENABLE_FIELD_LENGTH  = "com.ibm.hats.doc.hats4705"; //$NON-NLS-1$
	private static final String HELPER_FIELD_LENGTH  = "com.ibm.hats.doc.hats4706"; //$NON-NLS-1$
		
	/**
	 * Holds the start, end and enable-field-length defaults; fieldSize has no entry here, and
	 * recognize falls back to 1 for it instead.
	 */
	public static Properties defaults = new Properties();
	static {
		defaults.put(InputFieldByPositionPatternComponent.PROPERTY_START_ROW, InputFieldByPositionPatternComponent.PROPERTY_START_ROW_DEFAULT_VALUE);
		defaults.put(InputFieldByPositionPatternComponent.PROPERTY_END_ROW, InputFieldByPositionPatternComponent.PROPERTY_END_ROW_DEFAULT_VALUE);
		defaults.put(InputFieldByPositionPatternComponent.PROPERTY_START_COL, InputFieldByPositionPatternComponent.PROPERTY_START_COL_DEFAULT_VALUE);
		defaults.put(InputFieldByPositionPatternComponent.PROPERTY_END_COL, InputFieldByPositionPatternComponent.PROPERTY_END_COL_DEFAULT_VALUE);
		defaults.put(InputFieldByPositionPatternComponent.PROPERTY_ENABLE_FIELD_LENGTH, InputFieldByPositionPatternComponent.PROPERTY_ENABLE_FIELD_LENGTH_DEFAULT_VALUE);
	}
	
	public InputFieldByPositionPatternComponent(HsrScreen hostScreen) {
		this(hostScreen, null);
	}
	public InputFieldByPositionPatternComponent(HsrScreen hostScreen, ConsumableFieldList fieldList) {
		super(hostScreen, fieldList);
	}
	
	/**
	 * Recognizes a component on the host screen in the region
	 * specified.
	 *
	 * @param region
	 * 		A <code>ScreenRegion </code> that specifies the screen region
	 * 		that this component element belongs to
	 *
	 * @param settings
	 * 		A <code>java.util.Properties </code> containing the
	 * 		parameters for this component. Valid properties
	 * 		can be specified by calling the
	 * 		<code>getCustomProperties()</code> method.
	 *
	 * @return
	 * 		An array of <code>ComponentElements </code>, 
	 * 		or <code>null </code>if there were no matches found 
	 * 		in the specified region.
	 */
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings){
		// With no region, no settings or no unconsumed-field list to scan, there is nothing to
		// match, so null is returned at once.
		if (region == null || settings == null || consumableFieldList == null || consumableFieldList.size() == 0) 
			return null;
		if (ContextAttributes.anyLogging) {
			// A missing logger makes the cast call throw NullPointerException, which is swallowed
			// so that logging never stops recognition.
			try{ ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[]{region, settings}); } //$NON-NLS-1$ //$NON-NLS-2$
			catch(NullPointerException e){};
		}
		
		// Each bound takes 1 as the default passed to getSettingProperty_int, so with no settings
		// the rectangle is the single cell at row 1, column 1.
		int startRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_START_ROW,1);
		int startCol = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_START_COL,1);
		int endRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_END_ROW,1);
		int endCol = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_END_COL,1);
		// Bounds given in reverse order are swapped rather than rejected; startRow 5 with endRow 2
		// becomes rows 2 through 5.
		if (startRow > endRow) {
			int temp = startRow;
			startRow = endRow;
			endRow = temp;
		}
		if (startCol > endCol) {
			int temp = startCol;
			startCol = endCol;
			endCol = temp;
		}
		boolean isEnableFieldLength = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_ENABLE_FIELD_LENGTH, false);
		// fieldsize is read even when unused; it only filters fields when isEnableFieldLength is
		// true.
		int fieldsize = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_FIELD_SIZE,1);
		
		List elements = new ArrayList();
    	// temp holds the row pieces of the current wrapping field until its last piece decides
    	// whether the field is accepted.
    	List temp = new ArrayList();
    	boolean isMultipleLineInputFound = false;
    	for (int i = 0, consumableFieldListSize=consumableFieldList.size(); i < consumableFieldListSize; i++) {
			if (!consumableFieldList.isFieldConsumed(i)) {
				HsrScreenField field = consumableFieldList.getField(i);				
				// Start and end columns are checked separately, so a field from row 3 column 70 to
				// row 4 column 10 passes when startCol is at most 70 and endCol is at least 10.
				if (field.getStartRow() >= startRow && field.getEndRow() <= endRow){
					if (field.getStartCol() >= startCol && field.getEndCol() <= endCol){
				    	PatternMatchComponentElement grce = null;
				    	if (!isEnableFieldLength || field.getLength() == fieldsize) {		    		    	
					    	int y = field.getStartRow();
					    	int pos = field.getStartPosition();	    	
							int numCols = getHostScreen().getSizeCols();		    	
					    	// pos is a 1-based linear screen position, so the remainder gives the
					    	// column, with 0 meaning the last column; on an 80-column screen pos
					    	// 160 gives x 80 and pos 161 gives x 1.
					    	int x = pos%numCols;
					    	if (x == 0) x = numCols;
					    	// A field wrapping over several rows is split into one element per row
					    	while (y != field.getEndRow()) {
					    		isMultipleLineInputFound = true;
					    		// Each row piece runs from pos to the end of row y, with length
					    		// y*numCols-pos+1. On an 80-column screen, a field starting at pos
					    		// 150 on row 2 gives a piece of length 11 in region (2,70,2,80).
					    		grce = new PatternMatchComponentElement( new InputComponentElement( field.getFieldString(pos - field.getStartPosition() + 1, ((y*numCols)-pos+1)), pos, (y*numCols)-pos+1, !field.isDisplay()), new BlockScreenRegion(y,x,y,numCols));
					    		// A row piece is kept only if it starts at or after startCol and
					    		// the screen's last column lies within endCol, so when endCol is
					    		// below numCols, no row piece is kept.
					    		if(x >= startCol && numCols <= endCol)
					    			temp.add(grce);
					    		// The next piece starts at column 1 of the following row, for
					    		// example pos 161 on row 3 of an 80-column screen.
					    		pos = (numCols*y)+1;
					    		y++;
					    		x = 1;
					    	}
					    	// The last (or only) piece runs from pos to the field's end position
					    	// and covers columns x through the field's end column on its final
					    	// row.
					    	grce = new PatternMatchComponentElement( new InputComponentElement( field.getFieldString(pos - field.getStartPosition() + 1, (field.getEndPosition()-pos+1)), pos, field.getEndPosition()-pos+1, !field.isDisplay()), new BlockScreenRegion(y,x,field.getEndRow(), field.getEndCol()));
					    	// The field is emitted and consumed only when its last piece fits the
					    	// column bounds. A one-row field is added alone, and a wrapping field
					    	// is added with its kept row pieces. A wrapping field with no kept row
					    	// pieces is left unconsumed.
					    	if(x >= startCol && field.getEndCol() <= endCol){
					    		if (temp.size() > 0 && isMultipleLineInputFound){
					    			for(int j = 0, tempSize = temp.size(); j < tempSize; j++){
					    				elements.add(temp.get(j));
						    		}
					    			elements.add(grce);
					    			consumableFieldList.setIsFieldConsumed(i, true);        		
					    		}else if (!isMultipleLineInputFound){
					    			elements.add(grce);
					    			consumableFieldList.setIsFieldConsumed(i, true);
					    		}
					    	}
					    	// Reset for each field, so pieces of a rejected field never carry over
					    	// into the next one.
					    	temp = new ArrayList();
				    		isMultipleLineInputFound = false;
				    	}
					}
		        }
			}
		}		
    	// When nothing matched, null is returned rather than an empty array.
    	if (elements.size()>0){
			ComponentElement[] result =
				(ComponentElement[]) elements.toArray(
					new ComponentElement[elements.size()]);
			if (ContextAttributes.anyLogging) {
				try{ ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result); } //$NON-NLS-1$
				catch(NullPointerException e){}
			}
			return result;			
    	} else {
			if (ContextAttributes.anyLogging) {
				try{ ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", "null"); } //$NON-NLS-1$ //$NON-NLS-2$
				catch(NullPointerException e){}
			}
			return null;
    	}	
    }
	
	/**
	 * Linear regions are not supported by this component.
	 *
	 * @return
	 * 		Always <code>null </code>.
	 */
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings){
		return null;
	}
	public int getPropertyPageCount() {
		// There is only one page, so getCustomProperties builds the same list whatever iPageNumber
		// is.
		return 1;
	}
	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
		if (ContextAttributes.anyLogging) {
			try{ ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[]{new Integer(iPageNumber), properties, bundle}); } //$NON-NLS-1$
			catch(NullPointerException e){}
		}
		// Returns six properties in editor order: start row, start column, end row, end column,
		// the length switch and the field size. iPageNumber and properties are only logged.
		Vector v = new Vector(6);
		
		// Each bound is a positive-integer property with default 1; its label comes from the
		// bundle and it is linked to its doc helper id.
		HCustomProperty c = HCustomProperty.new_IntGreaterZero(
			PROPERTY_START_ROW, 
			bundle.getString(BUNDLE_ROW_START),
			false,
			1,
			null, HELPER_ROW_START); 
		v.add(c);
		
		HCustomProperty c2 = HCustomProperty.new_IntGreaterZero(
			PROPERTY_START_COL, 
			bundle.getString(BUNDLE_COLUMN_START),
			false,
			1,
			null, HELPER_COLUMN_START); 
		v.add(c2);
		
		HCustomProperty c3 = HCustomProperty.new_IntGreaterZero(
			PROPERTY_END_ROW, 
			bundle.getString(BUNDLE_ROW_END),
			false,
			1,
			null, HELPER_ROW_END); 
		v.add(c3);	
		
		HCustomProperty c4 = HCustomProperty.new_IntGreaterZero(
			PROPERTY_END_COL, 
			bundle.getString(BUNDLE_COLUMN_END),
			false,
			1,
			null, HELPER_COLUMN_END); 
		v.add(c4);
		
		HCustomProperty c5 = HCustomProperty.new_Boolean(PROPERTY_ENABLE_FIELD_LENGTH,
				bundle.getString(BUNDLE_ENABLE_FIELD_LENGTH),
				false,
				null, HELPER_ENABLE_FIELD_LENGTH);
		v.add(c5);
	
		HCustomProperty c6 = HCustomProperty.new_IntGreaterZero(
			PROPERTY_FIELD_SIZE, 
			bundle.getString(BUNDLE_FIELD_LENGTH),
			false,
			1,
			null,
			HELPER_FIELD_LENGTH); 		
		// Makes the field size depend on the enable-field-length switch, matching recognize, where
		// the size only filters fields when that flag is true.
		c6.setParent(PROPERTY_ENABLE_FIELD_LENGTH);	
		v.add(c6);
		
		if (ContextAttributes.anyLogging) {
			try{ ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", v); } //$NON-NLS-1$
			catch(NullPointerException e){}
		}
		return v;
		
	}
}
