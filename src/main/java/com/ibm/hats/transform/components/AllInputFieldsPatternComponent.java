/*
 * Recognizes every not-yet-consumed field in the shared consumable field list and turns each into
 * pattern-match elements, one per screen row the field covers. Each element pairs an
 * InputComponentElement (field text, linear start position, length) with a one-row
 * BlockScreenRegion. The region argument does not filter fields; the field list drives the scan,
 * and each processed field is marked consumed so later isFieldConsumed checks skip it. Logging is
 * guarded by the anyLogging flag, and any exception thrown while logging is swallowed so it never
 * interrupts recognition.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.transform.ConsumableFieldList;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.PatternMatchComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class AllInputFieldsPatternComponent extends PatternComponent {
	public static final String CLASS_NAME = "com.ibm.hats.transform.components.AllInputFieldsPatternComponent";
	
	public AllInputFieldsPatternComponent(HsrScreen hostScreen) {
		this(hostScreen, null);
	}
	
	public AllInputFieldsPatternComponent(HsrScreen hostScreen, ConsumableFieldList consumableFieldList) {
		super(hostScreen, consumableFieldList);
	}
	
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger"))
						.entering(CLASS_NAME, "recognize", new Object[]{region, settings});
			} catch (Exception e) {
			}
		}
		
		
		// With no list or an empty one there is nothing to scan, and null rather than an empty
		// array is returned.
		if (consumableFieldList ==null || consumableFieldList.size() == 0) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null);
				} catch (Exception e) {
				}
			}
			return null;
		}
		
		
		List elements = new ArrayList();
		

		// check all fields
		for(int i = 0; i < consumableFieldList.size(); i++) {
			if (!consumableFieldList.isFieldConsumed(i)) {
				
				HsrScreenField field=consumableFieldList.getField(i);
	
				
				PatternMatchComponentElement grce=null;
				int y = field.getStartRow();
				int pos = field.getStartPosition();
				int numCols = getHostScreen().getSizeCols();
				// Positions are 1-based and linear, so a remainder of 0 means the last column:
				// with 80 columns, position 160 gives x 80.
				int x = pos%numCols;
				if (x==0)x=numCols;
				
				// split a field spanning several rows into one element per row
				while (y !=  field.getEndRow()) {
					// Each full-row piece runs from pos to the row's last position: for an
					// 80-column screen and pos 150 on row 2, length is 2*80-150+1 = 11, covering
					// columns 70 to 80.
					grce = new PatternMatchComponentElement(
							              new InputComponentElement(
							            		  field.getFieldString(pos - field.getStartPosition() + 1, (y*numCols-pos)+1), pos, y*numCols-pos+1, !field.isDisplay() ),
							              new BlockScreenRegion(y,x,y,numCols));
					
					elements.add(grce);
					// Moves to the first position of the next row, so continuation pieces start at
					// column 1; in the example pos becomes 161 on row 3.
					pos = numCols*y+1;
					y++;
					x = 1;
				}   
				// The final piece ends at the field's end position: ending at 250 after continuing
				// from 241 gives length 10 and a region on row 4 from column 1 to the end column.
				grce = new PatternMatchComponentElement(
						              new InputComponentElement(
						            		  field.getFieldString(pos - field.getStartPosition() + 1, field.getEndPosition()-pos+1), pos, field.getEndPosition()-pos+1, !field.isDisplay() ),
						              new BlockScreenRegion(y,x,field.getEndRow(),field.getEndCol()));
				
				elements.add(grce);
				consumableFieldList.setIsFieldConsumed(i, true);				
			}
		}
		// Every unconsumed field adds at least one element, so this only fails when all fields
		// were already consumed, and null is then returned.
		if (elements.size() > 0) {
			
            ComponentElement[] result = (ComponentElement[]) elements.toArray(new ComponentElement[(elements.size())]);
            
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);
				} catch (Exception e) {
				}
			}
			return result;

		}		
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null);
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	/**
	 * Linear regions are not supported and always yield null.
	 */
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings) {
		return null;
	}



}
