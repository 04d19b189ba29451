/*
 * Finds every unconsumed input field whose length equals the configured fieldSize and turns it
 * into pattern-match input elements, one per screen row the field covers. The region passed to
 * recognize is only logged and never limits where fields are searched. Matched fields are marked
 * consumed in the shared consumable field list. getCustomProperties exposes fieldSize as the one
 * setting, and linear regions never produce elements.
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

public class InputFieldBySizePatternComponent extends PatternComponent{
	public static final String CLASS_NAME = "com.ibm.hats.transform.components.InputFieldBySizePatternComponent"; //$NON-NLS-1$
	public static final String PROPERTY_FIELD_SIZE = "fieldSize"; //$NON-NLS-1$
	public InputFieldBySizePatternComponent(HsrScreen hostScreen) {
		this(hostScreen, null);
	}
	public InputFieldBySizePatternComponent(HsrScreen hostScreen, ConsumableFieldList fieldList) {
		super(hostScreen, fieldList);
	}
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings){
		if (ContextAttributes.anyLogging) {
			// Any exception from the logger lookup or call is swallowed, so logging can never stop
			// recognition.
			try{ ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[]{region, settings});} //$NON-NLS-1$ //$NON-NLS-2$
			catch(Exception e){};
		}

		// Defaults to 1, so without a fieldSize setting only one-character fields match.
		int fieldsize = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_FIELD_SIZE,1);		

		// Returns null when there are no fields to scan.
		if (consumableFieldList == null || consumableFieldList.size() == 0) return null;
		
		List elements = new ArrayList();
    	for (int i = 0; i < consumableFieldList.size(); i++) {
			if (!consumableFieldList.isFieldConsumed(i)) {
				HsrScreenField field = consumableFieldList.getField(i);				
				// Only an exact length match counts; there is no position or region filter.
				if (fieldsize == field.getLength()){
			    	PatternMatchComponentElement grce = null;
			    	int y = field.getStartRow();
			    	int pos = field.getStartPosition();	    	
					int numCols = getHostScreen().getSizeCols();		    	
			    	// Column from the 1-based linear position: on an 80-column screen pos 160
			    	// gives 0, corrected to 80.
			    	int x = pos%numCols;
			    	if (x == 0) x = numCols;
			    	// A field wrapping over several rows is split into one element per row
			    	while (y != field.getEndRow()) {
			    		// Unlike the position-based component, every row piece is added without
			    		// condition. A field from pos 150 to pos 170 on 80 columns yields pieces
			    		// of lengths 11 and 10.
			    		grce = new PatternMatchComponentElement( new InputComponentElement( field.getFieldString(pos - field.getStartPosition() + 1, ((y*numCols)-pos+1)), pos, (y*numCols)-pos+1, !field.isDisplay()), new BlockScreenRegion(y,x,y,numCols));
			    		elements.add(grce);
			    		pos = (numCols*y)+1;
			    		y++;
			    		x = 1;
			    	}
			    	grce = new PatternMatchComponentElement( new InputComponentElement( field.getFieldString(pos - field.getStartPosition() + 1, (field.getEndPosition()-pos+1)), pos, field.getEndPosition()-pos+1, !field.isDisplay()), new BlockScreenRegion(y,x,field.getEndRow(), field.getEndCol()));
			    	elements.add(grce);
					// Consumed only after all of its pieces have been added.
					consumableFieldList.setIsFieldConsumed(i, true);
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
					catch(Exception e){}
				}
				return result;
		}else{
			if (ContextAttributes.anyLogging) {
				try{ ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", "null"); } //$NON-NLS-1$ //$NON-NLS-2$
				catch(Exception e){}
			}
			return null;
		}
	}
	 	
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings){
		return null;
	}
	 
	public int getPropertyPageCount() {
		return 1;
	}
	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
		if (ContextAttributes.anyLogging) {
			try{ ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[]{new Integer(iPageNumber), properties, bundle});} //$NON-NLS-1$ //$NON-NLS-2$
			catch(Exception e){}
		}
		Vector v = new Vector();
		
		// The single fieldSize property, labelled with the bundle's FIELD_LENGTH text and
		// defaulting to 1.
		HCustomProperty c = HCustomProperty.new_Int(
			PROPERTY_FIELD_SIZE, 
			bundle.getString("FIELD_LENGTH"),
			false,
			1,
			null, "com.ibm.hats.doc.hats2762"); //$NON-NLS-1$			 
		v.add(c);
		if (ContextAttributes.anyLogging) {
			try{ ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", v); } //$NON-NLS-1$
			catch(Exception e){}
		}
		return v;
	}
}
