/*
 * Returns the text of a rectangular screen region as text elements: one per row, or one holding
 * all rows joined. Each row is read through getSegmentString using linear screen positions, and
 * each element records the screen block it consumes. The class also supplies its single
 * preserveLineBreaks setting and its defaults, and refuses use inside a screen combination.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.TextComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;

import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * <code>TextComponent</code> simply returns the text in the given region.
 */
public class TextComponent extends Component 
						   implements IContextDependent {
	
	public final static String CLASS_NAME = "com.ibm.hats.transform.components.TextComponent";
	public final static String PROPERTY_PRESERVE_LINE_BREAKS = "preserveLineBreaks";	
	
	public static Properties defaults = new Properties();
	
	/**
	 * Constructor
	 */
	public TextComponent(HsrScreen hostScreen) {
		super(hostScreen);
	}
	
	/**
	 * Recognize behavior per the characteristics introduced above.
	 * @see Component#recognize(BlockScreenRegion, Properties)
	 */
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings){
	
		if (contextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[] { region, settings });
				}catch (Exception e){}
			}
		// Defaults to true, which gives one element per row.
		boolean preserveLineBreaks = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_PRESERVE_LINE_BREAKS, true);			
		ArrayList al = new ArrayList();					

		
		try {	
			// get a start and end pos on screen
			
			int rm = CommonScreenFunctions.convertRowColToPos(region.startRow, region.endCol, hostScreen.getSizeCols());		
			// lm and rm are the linear positions of the first row's left and right edges; adding
			// the screen width num moves both down one row.
			int lm = CommonScreenFunctions.convertRowColToPos(region.startRow, region.startCol, hostScreen.getSizeCols());
			int numCols = region.endCol - region.startCol + 1;

			int num=hostScreen.getSizeCols();
		
            StringBuffer line = new StringBuffer();    			
			if (!preserveLineBreaks) {
				// create one TextComponentElement with all lines on block
			
				TextComponentElement tce = new TextComponentElement("");			
				for (int i = 0; i < region.endRow - region.startRow + 1; i++) {
					// Rows are appended with no separator, so a 3-row region 10 columns wide
					// yields one 30-character string.
					line.append(getSegmentString(lm, rm));				
					lm += num;
					rm += num;
				}
				tce.setText(line.toString());
				al.add(tce);
				//block to consume
				BlockScreenRegion block = new BlockScreenRegion(region.startRow, region.startCol, region.endRow, region.endCol);
				tce.setConsumedRegion(block);	
			} else {
				for (int i = 0; i < region.endRow - region.startRow + 1; i++) {
					TextComponentElement tce = new TextComponentElement("");					
					String line2 = getSegmentString(lm, rm);			
					tce.setText(line2);		
					
                    // consume as we go 					
					BlockScreenRegion block = new BlockScreenRegion(region.startRow + i, region.startCol, region.startRow + i, region.endCol);
					tce.setConsumedRegion(block);				
					
					al.add(tce);				
			
					lm += num;
					rm += num;
				}
			}				
        }
        catch (Exception e) {
            // An exception stops the reading loop, but the elements already built are still
            // returned.
            e.printStackTrace();
        }
        
    	ComponentElement[] cels = new ComponentElement[al.size()];		
		ComponentElement[] result = (ComponentElement[])al.toArray(cels);
		
		if (contextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);
				}catch (Exception e){}
			}
    	 
		return result;	
	}	
	
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings){
		// Linear regions are not recognized; callers get null rather than an empty array.
		return null;
	}

	public int getPropertyPageCount(){
		return  1;
	}

	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle resource){
		if (contextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", 
						new Object[] { new Integer(iPageNumber), properties, resource });
			}catch (Exception e){}
		}

		Vector v = new Vector();
		// This boolean, defaulting to true, is the only custom property, on the single page that
		// getPropertyPageCount reports.
		v.add(HCustomProperty.new_Boolean(PROPERTY_PRESERVE_LINE_BREAKS, resource.getString("PRESERVE_LINE_BREAKS"), true,
                                  null, "com.ibm.hats.doc.hats1338"));
		
		if (contextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", v);
			}catch (Exception e){}
		}
		return v;
	}
	
	private String getSegmentString(int lm, int rm){
			

		if (contextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getSegmentString", new Object[] { new Integer(lm), new Integer(rm)});
			}catch (Exception e){}
		}
		String segment = null;
		try {
			// The buffer is one char longer than the segment, and the substring trims the result
			// to exactly rm - lm + 1 characters; e.g. columns 5 to 14 are read into an 11-char
			// buffer and yield 10 characters.
			int charBufferSize = (rm-lm+1)+1;
			char[] charBuffer = new char[charBufferSize];
			hostScreen.getScreenText(charBuffer, charBufferSize,
									lm, rm-lm+1, HsrScreen.VISIBLE_TEXT_ONLY);	
			processShifts(charBuffer);
			segment = new String(charBuffer).substring(0, rm-lm+1);
		} catch (Exception e){
			if (contextAttributes.anyLogging ) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).throwing(CLASS_NAME, "getSegmentString", e);
				}catch (Exception e2){}
			}
			e.printStackTrace();
		}
		// After a read failure an empty string is returned, so callers can still append or set it.
		if (segment == null){
			segment = new String("");
		}
		if (contextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getSegmentString", segment);
			}catch (Exception e){}
		}
		return segment;
	}

	static {
		defaults.put("preserveLineBreaks", "true");
	}

	public Properties getDefaultValues(int iPageNumber){
		// A clone is returned so callers cannot change the shared static defaults.
		return (Properties)defaults.clone();
	}
	
	//IContextDependent
	public boolean isAllowed(ContextAttributes contextAttributes){
		// A null context counts as outside a screen combination and is allowed; inside a
		// combination the component and every one of its properties are refused.
		boolean isInScreenCombination = false;
		if (contextAttributes != null)
			isInScreenCombination = contextAttributes.isInScreenCombination();
		return !isInScreenCombination;
	}

	public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes){
		return isAllowed(contextAttributes);
	}
}
