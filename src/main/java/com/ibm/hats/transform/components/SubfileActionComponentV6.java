/*
 * Finds the action items of a subfile in a block screen region. It runs a selection list
 * recognizer configured from the subfile settings, then keeps only items whose host field is
 * displayed and passes the color and intensity checks. Each accepted item becomes a
 * SubfileActionComponentElementV6. recognize also stores instance state that the getters read
 * afterwards: the filtered selection list, whether any action was found, where the action area
 * starts and ends, and other displayed fields on the action rows. Fields above the first action
 * that match its color and intensity can be added as extra elements, so callers must run recognize
 * before using the getters.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.transform.components.BIDI.SelectionListComponentBIDI;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.elements.SubfileActionComponentElementV6;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Recognizes the action items of a subfile within a block screen region. The action items are
 * found with a selection list component using the subfile settings, such as the delimiter
 * token(s) ':', '->', '-->', and are filtered by the color and intensity settings.
 */ 
public class SubfileActionComponentV6 extends Component {

	public static final String CLASS_NAME = "com.ibm.hats.transform.components.SubfileActionComponentV6";
	
	/**
	 * These three values are compared case-insensitively with the subfileActionHighIntensity
	 * setting to choose the intensity rule.
	 */
	private String MUST_BE_HIGH_INTENSITY = "Yes";
	private String MUST_NOT_BE_HIGH_INTENSITY = "No";
	private String HIGH_INTENSITY_EITHER = "Don't Care";

    /**
     * Stays false until a recognize call accepts at least one action item.
     */
    private boolean isSubfileAction = false;
    private ComponentElementList selectionList;
    /**
     * Displayed fields on action rows that are not action items; recognize appends to it and
     * hasNonSubfileDataInActionRow reads it.
     */
    private Vector nonActionFields = new Vector();
    
	// Info of the Subfile Action
	private int actionStartPos;
	/**
	 * Set from the first listed item that has a consumed region, whether or not that item later
	 * passes the filters.
	 */
	private int actionStartRow;
	private int actionStartCol;
	/**
	 * Holds the end of the item whose consumed region ends furthest along the screen, compared as
	 * linear positions.
	 */
	private int actionEndRow;
	private int actionEndCol;

    
	public SubfileActionComponentV6(HsrScreen hostScreen) 
    {
        super(hostScreen);
    }

    
    public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {
		
    	// Any logging failure, such as a missing hsrLogger attribute, is caught so that
    	// recognition still goes ahead.
    	if (ContextAttributes.anyLogging){
			try{
	    		Logger logger = (Logger)contextAttributes.get("hsrLogger");
	    		logger.entering(CLASS_NAME, "recognize", new Object[]{region, settings});
	    	} catch (Exception e) {}
		}
    	
    	// Each subfile setting falls back to the matching SubfileComponentV6 default when the
    	// caller's settings lack it.
    	String subfileValueBeforeLeadingToken = CommonScreenFunctions.getSettingProperty_String(
    			settings,
                "subfileValueBeforeLeadingToken", 
                SubfileComponentV6.defaults.getProperty("subfileValueBeforeLeadingToken"));

    	String subfileLeadingTokenType = CommonScreenFunctions.getSettingProperty_String(
    			settings,
                "subfileLeadingTokenType", 
    			SubfileComponentV6.defaults.getProperty("subfileLeadingTokenType"));
    	
    	String subfileMaxLeadingTokenLength = CommonScreenFunctions.getSettingProperty_String(
    			settings,
                "subfileMaxLeadingTokenLength", 
                SubfileComponentV6.defaults.getProperty("subfileMaxLeadingTokenLength"));

    	String subfileTokensForDelimiter = CommonScreenFunctions.getSettingProperty_String(
    			settings,
                "subfileTokensForDelimiter", 
                SubfileComponentV6.defaults.getProperty("subfileTokensForDelimiter"));

		String subfileEndDelimiter = CommonScreenFunctions.getSettingProperty_String(
				settings,
				"subfileStringAfterCaption", 
				SubfileComponentV6.defaults.getProperty("subfileStringAfterCaption"));
		
		// The color check is off unless requested; the field's foreground color name from
		// ContextAttributes.getColor must then equal subfileMustBeColors, ignoring case.
		boolean subfileMustCheckColor = CommonScreenFunctions.getSettingProperty_boolean(
            	settings, "subfileMustCheckColor", false);
        String subfileMustBeColors = CommonScreenFunctions.getSettingProperty_String(
        		settings, "subfileMustBeColors", SubfileComponentV6.defaults.getProperty("subfileMustBeColors"));
    	String subfileActionHighIntensity = CommonScreenFunctions.getSettingProperty_String(
    					settings, "subfileActionHighIntensity", 
    					SubfileComponentV6.defaults.getProperty("subfileActionHighIntensity"));

    	boolean subfileConsumeAboveActionRows = CommonScreenFunctions.getSettingProperty_boolean(
            	settings, "subfileConsumeAboveActionRows", false);
		
		SelectionListComponent slc;
		Properties tempSettings;
		if (hostScreen.isBidi())  {
			slc = new SelectionListComponentBIDI(hostScreen);
			boolean reverseComponent = CommonScreenFunctions.getSettingProperty_boolean(settings, "rtlactioncomponentrecognition", false);
			// Cloning keeps the puts below from changing the shared defaults used by other
			// recognitions.
			tempSettings =  (Properties) SelectionListComponentBIDI.defaults.clone();
			
			// Reverse the reading direction when the settings ask for it
			if (reverseComponent) 
				tempSettings.put("dir", "1");
			
		} else {
			slc = new SelectionListComponent(hostScreen);
			tempSettings = (Properties)SelectionListComponent.defaults.clone();
		}
		
		// Pass the subfile settings on to the selection list recognition
		tempSettings.put("reqValueBeforeLeadingToken", subfileValueBeforeLeadingToken);
		tempSettings.put("leadingTokenType", subfileLeadingTokenType);
		tempSettings.put("maxLeadingTokenLength", subfileMaxLeadingTokenLength);
		tempSettings.put("delimiter", subfileTokensForDelimiter);
		tempSettings.put("stringAfterCaption", subfileEndDelimiter);
		// Indicate that there should be at least one action item within the region
		tempSettings.put("minimumReqOptions", "1");

		// Gives the delegate the same context attributes, including the logger, as this component.
		slc.setContextAttributes(getContextAttributes());
		ComponentElement[] ces = slc.recognize(region, tempSettings);

		// With no selection list found, the region is not a subfile action and null is returned.
		if (ces == null || ces.length == 0) {

			if (ContextAttributes.anyLogging) {
				try {
					Logger logger = (Logger) contextAttributes
							.get("hsrLogger");
					logger.exiting(CLASS_NAME, "recognize", null);
				} catch (Exception e) {
				}
			}

			return null;
		}

        // Maps each accepted item's start position to its field; a second item at the same
        // position replaces the first entry.
        Hashtable subfileActionList = new Hashtable();
        IScreenFieldList fieldList = hostScreen.getFieldList();
        int numOfColumns = hostScreen.getSizeCols();
        boolean firstSelectionItem = true;
        
        List elements = new ArrayList();
        selectionList = new ComponentElementList();
        // Flattens the list items of every recognized selection element into one list, then sorts
        // it with the list item comparator before the items are scanned.
        for (int i = 0; i < ces.length; i++) {
        	List lice = ((SelectionComponentElement)ces[i]).getListItems().getElements();
        	for (int j = 0; j < lice.size(); j++)
        		selectionList.addElement((ComponentElement)lice.get(j));
        }
        ListItemComponentElement.ListItemComparator lic = new ListItemComponentElement.ListItemComparator(0, true);
        Collections.sort(selectionList.getElements(), lic);

		if (selectionList != null && selectionList.getElementCount() >= 1) {
			ListItemComponentElement lice = null;
			ComponentElementList tmpActionList = new ComponentElementList();

			// For each selection item, store the field and calculate the row and column for its position
			ListIterator it = selectionList.getIterator();
			while (it.hasNext()) {
				lice = (ListItemComponentElement)it.next();

				// An item with no consumed region has no screen position, so it cannot be checked
				// and is skipped.
				if (lice.getConsumedRegion() == null)
					continue;

				int startRow = lice.getConsumedRegion().startRow;
				int startCol = lice.getConsumedRegion().startCol;
				int startPos = convertRowColToPos(startRow, startCol, numOfColumns);

				// Find the first and last rows of action items
				if (firstSelectionItem) {
					actionStartRow = startRow;
					actionStartCol = startCol;
					actionStartPos = startPos;
					firstSelectionItem = false;
				}
				int endPos = convertRowColToPos(lice.getConsumedRegion().endRow, lice.getConsumedRegion().endCol, numOfColumns);
				// Only an end position beyond the current one moves the action end forward. For
				// example, items ending at positions 1650 and 1610 leave the end at 1650.
				if (endPos > convertRowColToPos(actionEndRow, actionEndCol, numOfColumns)) {
					actionEndRow = lice.getConsumedRegion().endRow;
					actionEndCol = lice.getConsumedRegion().endCol;
				}

				// A field passes only if it is displayed, has the required color when the color
				// check is on, and meets the intensity rule. "Yes" requires high intensity and
				// "No" forbids it; any other value, such as "Don't Care", accepts either.
				HsrScreenField field = fieldList.findField(startRow, startCol);

				// Put the item into the list if its field is displayed and matches the color and intensity settings
				if (field.isDisplay() &&
					(!subfileMustCheckColor || ContextAttributes.getColor(field.foregroundColor(0)).equalsIgnoreCase(subfileMustBeColors)) &&
					(!subfileActionHighIntensity.equalsIgnoreCase(MUST_BE_HIGH_INTENSITY) || (field.isHighIntensity())) &&
					(!subfileActionHighIntensity.equalsIgnoreCase(MUST_NOT_BE_HIGH_INTENSITY) || !(field.isHighIntensity())) ){
					
					tmpActionList.addElement(lice);
					
					SubfileActionComponentElementV6 sace = new SubfileActionComponentElementV6(startPos, field, lice.getItem(), lice.getDescription(), lice.getFullCaption());
					sace.setConsumedRegion(lice.getConsumedRegion());
					elements.add(sace);
					
					// Only accepted items reach the element list and the position map.
					subfileActionList.put(new Integer(startPos), field);
				}
			}

			isSubfileAction = !(elements.isEmpty());
			
			// Swaps in the filtered list, so getSubfileSelectionList returns accepted items only.
			selectionList = tmpActionList;
		}

		// Identify non-action fields in the action rows and put them in a list
		for (int i = 0; i < elements.size(); i++) {
			SubfileActionComponentElementV6 sace = (SubfileActionComponentElementV6)elements.get(i);
			// Consecutive elements on the same start row count as one run. Only the first of a run
			// scans to its left and only the last scans to its right. With elements on rows 20, 20
			// and 21, element 0 scans left, element 1 scans right, and element 2 scans both ways.
			if (i == 0 || sace.getConsumedRegion().startRow != ((SubfileActionComponentElementV6)elements.get(i-1)).getConsumedRegion().startRow) {
				// Check for non action fields to the left of the action item
				HsrScreenField field = fieldList.getPreviousField(sace.getField());
				// The scan moves back through fields on the item's start row until a field ends
				// before the region's first column.
				while (field != null && field.getStartRow() == sace.getField().getStartRow() && field.getEndCol() >= region.startCol) {
					// Protected fields with blank text are ignored, so empty padding is not
					// counted as other data on the row.
					if (field.isDisplay() && !(field.isProtected() && field.getFieldText().trim().equals("")))
						nonActionFields.addElement(field);
					field = fieldList.getPreviousField(field);
				}
			}
			if (i == elements.size() - 1 || sace.getConsumedRegion().startRow != ((SubfileActionComponentElementV6)elements.get(i+1)).getConsumedRegion().startRow) {
				// Check for non action fields to the right of the action item
				HsrScreenField field = fieldList.getNextField(sace.getField());
				// Mirrors the left scan, stopping at the first field that starts past the region's
				// last column.
				while (field != null && field.getStartRow() == sace.getField().getStartRow() && field.getStartCol() <= region.endCol) {
					if (field.isDisplay() && !(field.isProtected() && field.getFieldText().trim().equals("")))
						nonActionFields.addElement(field);
					field = fieldList.getNextField(field);
				}
			}
		}
		
        if (elements.size() > 0) {
        	// Add any action rows above the actions row, provided the fields there look like the first action field
        	if (subfileConsumeAboveActionRows) {
        		// The first element is the first accepted item in sorted order, and its field is
        		// the reference for color and intensity.
        		HsrScreenField firstActionField = ((SubfileActionComponentElementV6)elements.get(0)).getField();
        		List aboveActionFields = new ArrayList();
        		boolean isConsumeAboveActionRows = true;
				HsrScreenField field = fieldList.getPreviousField(firstActionField);
				// The walk goes backward from the first action field and covers only fields
				// starting on its row or the row directly above.
				while (field != null && field.getStartRow() >= firstActionField.getStartRow() - 1) {
					if (field.getStartCol() <= region.endCol && field.getEndCol() >= region.startCol) {
						// After a match has been collected, reaching a field on another row ends
						// the walk. As a result, matches to the left on the action row stop the
						// row above from being examined.
						if (field.getStartRow() != firstActionField.getStartRow() && !aboveActionFields.isEmpty())
							break;						
						// A field is taken when its intensity and foreground color equal those of
						// the first action field. It becomes an element with empty item,
						// description and caption and covers only its own field area.
						if ((field.isHighIntensity() ==  firstActionField.isHighIntensity()) && 
								(field.foregroundColor(0) == firstActionField.foregroundColor(0))) {
							SubfileActionComponentElementV6 sace = new SubfileActionComponentElementV6(
									convertRowColToPos(field.getStartRow(), field.getStartCol(), numOfColumns), field, "", "", "");
							sace.setConsumedRegion(new BlockScreenRegion(field.getStartRow(), field.getStartCol(), field.getEndRow(), field.getEndCol()));
							aboveActionFields.add(sace);
						} else
							if (!field.getFieldText().trim().equals("")) {
								isConsumeAboveActionRows = false;
								break;
							}
					}
					field = fieldList.getPreviousField(field);
				}
				// The extra fields are appended after the real actions, so element 0 is still the
				// first action item.
				if (isConsumeAboveActionRows)
					elements.addAll(aboveActionFields);
        	}
            // Reached only when at least one item was accepted; otherwise the method returns null
            // below.
            ComponentElement[] result = (ComponentElement[])elements.toArray(new ComponentElement[elements.size()]);
			if (ContextAttributes.anyLogging){
				try{
		    		Logger logger = (Logger)contextAttributes.get("hsrLogger");
		    		logger.exiting(CLASS_NAME, "recognize", result);
		    	} catch (Exception e) {}
			}
			return result;
        }

		if (ContextAttributes.anyLogging){
			try{
	    		Logger logger = (Logger)contextAttributes.get("hsrLogger");
	    		logger.exiting(CLASS_NAME, "recognize", null);
	    	} catch (Exception e) {}
		}
		
		return null;
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.components.Component#recognize(com.ibm.hats.transform.regions.LinearScreenRegion, java.util.Properties)
	 */
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings) {
		// Linear regions are not recognized as subfile actions, so the result is always null.
		return null;
	}
	/**
	 * Returns false as soon as any mapped field's color name differs from subfileMustBeColors,
	 * ignoring case. An empty map gives true.
	 */
	private boolean checkActionColor(Hashtable subfileActionList, String subfileMustBeColors) {
		Enumeration actionFieldList = subfileActionList.elements();
		while (actionFieldList.hasMoreElements()) {
			HsrScreenField field = (HsrScreenField) actionFieldList.nextElement();
			if (!ContextAttributes.getColor(field.foregroundColor(0)).equalsIgnoreCase(subfileMustBeColors))
				return false;
		}
		return true;
	}

	/**
	 * "Don't Care" accepts every field at once. Otherwise each field must meet the "Yes" or "No"
	 * rule, and any other option accepts all fields.
	 */
	private boolean checkActionHighIntensity(Hashtable subfileActionList, String option) {
		if (option.equalsIgnoreCase(HIGH_INTENSITY_EITHER))
			return true;

		Enumeration actionFieldList = subfileActionList.elements();
		while (actionFieldList.hasMoreElements()) {
			HsrScreenField field = (HsrScreenField) actionFieldList
					.nextElement();

			if ((option.equalsIgnoreCase(MUST_BE_HIGH_INTENSITY) && 
					!(field.isHighIntensity()))
    				|| (option.equalsIgnoreCase(MUST_NOT_BE_HIGH_INTENSITY) && (field.isHighIntensity())))
					{
					return false;
					}
		}
		
		return true;
	}
    
    /**
     * Allows external classes to check if the subfileable region is actually a subfile action. 
     * This method should be called after a recognize has been called.
     * isSubfileAction is true if the region contains at least one accepted action item.
     * 
     * @return	'true' if it is a subfile action.
     */
	public boolean checkIsSubfileAction() {
		return isSubfileAction;
	}
 	
    /**
     * Allows external classes to get the subfile action fields and their associated text.
     * This method should be called after a recognize has been called.
     * 
     * @return	The list of action items.
     */
	public ComponentElementList getSubfileSelectionList() {
		return selectionList;
	}
    
	/**
	 * Like the other action getters, this reports what the last recognize call stored; before any
	 * call it is zero.
	 */
	public int getActionStartPos() {
		return actionStartPos;
	}
    
	public int getActionStartRow() {
		return actionStartRow;
	}
    
	public int getActionStartCol() {
		return actionStartCol;
	}
    
	public int getActionEndRow() {
		return actionEndRow;
	}
    
	public int getActionEndCol() {
		return actionEndCol;
	}
	
	/**
	 * True when any displayed, non-blank field other than an action item was recorded on an action
	 * row by recognize.
	 */
	public boolean hasNonSubfileDataInActionRow() {
		return (nonActionFields.size() > 0);
	}
}
