/*
 * Recognizes the header rows above an already recognized table and splits them into cells at the
 * same columns the table's cells use. The entry point that takes a TableComponentElement builds a
 * region of rows just above the table and a set of break offsets from the table's first populated
 * row. It passes them as the "cellBreaks" setting into the region-based recognize. That method
 * skips blank or input rows and tests each candidate break by delegating to the table component
 * class named by tableType. It then returns one table element, or its bidirectional variant, whose
 * consumed region is the trimmed search area.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.BIDI.TableComponentElementBIDI;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>TableHeaderComponent</code> recognizes the header rows above a table,
 * breaking the header cells at the same columns as the cells of the table.
 * @see Component
 */
public class TableHeaderComponent extends AbstractTableComponent {
	public static final String CLASS_NAME = "com.ibm.hats.transform.components.TableHeaderComponent";
	
	/**
	 * Setting keys read from the Properties passed to recognize. When a key is absent, tableType
	 * falls back to VisualTableComponent, tableDepth and minCols to 1, and maxRows to 2.
	 */
	public static final String PROPERTY_TABLETYPE  = "tableType";
	public static final String PROPERTY_TABLEDEPTH  = "tableDepth";
	public static final String PROPERTY_MAX_ROWS = "maxRows";
	public static final String PROPERTY_MIN_COLS = "minCols";
	
	/**
	 * Constructor
	 */
	public TableHeaderComponent(HsrScreen hostScreen) {
		super(hostScreen);
	}
	
	/**
	 * Overrides AbstractTableComponent.evalCharIsBreak.
	 * Delegates to the table component named by the property PROPERTY_TABLETYPE to decide
	 * whether the character in 'hs' on position (row, col) is a break.
	 * @param row int
	 * @param col int
	 * @param hs  HsrScreen
	 * @param settings Properties
	 * @return boolean - true if current char is a separator, false otherwise
	 */
	public boolean evalCharIsBreak(int row, int col, HsrScreen hs, Properties settings) {
		// Every logging call sits inside a catch that discards any exception, so failing to get or
		// use the hsrLogger never changes the result.
		if (contextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "evalCharIsBreak", new Object[] { new Integer(row), new Integer(col), settings });
			}catch (Exception e){}
		}
		
		// A new component of the configured table type is created on every call, so each tested
		// column costs one instantiation; in return, the header breaks by exactly the rule of that
		// table type.
		String componentClassName = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_TABLETYPE, "com.ibm.hats.transform.components.VisualTableComponent");
		Component component = Component.newInstance(componentClassName, null, hs);
        
		if (component == null) {
			if (contextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).logp(Level.WARNING, CLASS_NAME, "evalCharIsBreak", "component is null");
				}catch (Exception e){}
			}
		} else if (component instanceof AbstractTableComponent) {
			// Only AbstractTableComponent subclasses are asked. Any other type, like a null
			// instance, falls through to the false return below, so no column counts as a break
			// and recognize then emits no cells.
			boolean result = ((AbstractTableComponent)component).evalCharIsBreak(row, col, hs, settings);
			if (contextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "evalCharIsBreak", new Boolean(result));
				}catch (Exception e){}
			}
			return result;
		}
		
		if (contextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "evalCharIsBreak", Boolean.FALSE);
			}catch (Exception e){}
		}
		return false;
	}
	
	
	/**
	 * Create a TableCellComponentElement using the given parameters, and add it to the given list.
	 * @param got <code>NumberedSet</code>
	 * @param hs <code>HsrScreen</code>
	 * @param row int
	 * @param col int
	 * @param thisbreak int
	 * @param span int
	 * @param rowcells <code>List</code>
	 */
	public void createTableHeaderCell(NumberedSet got, HsrScreen hs, int row, int col, int thisbreak, int span, List rowcells){
		// The previous break must be read before thisbreak is added; if thisbreak is the largest
		// value, reading afterwards would give thisbreak itself and a cell from thisbreak to
		// thisbreak.
		int lastbreak = got.getMaxInSet();
		got.addToSet(thisbreak);
		createTableCell(hs, row, col, lastbreak, thisbreak, span, rowcells);
	}

	/**
	 * Overloading function of recognize()
	 * @param region
	 * @param settings Properties
	 * @param ns NumberedSet
	 * @return ComponentElement[]
	 */
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings, NumberedSet ns){
		// The break list is written into settings2, which is built on a fresh Properties object,
		// so the caller's settings get no cellBreaks entry.
		Properties settings2 = CommonScreenFunctions.combineProperties(new Properties(), settings);
 		settings2.setProperty("cellBreaks", ns.toString());
		return recognize(region, settings2);
	}
	
	public ComponentElement[] recognize(Properties settings, TableComponentElement tce){
       	if (contextAttributes.anyLogging) {
       		try {
       			((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[] { settings, tce });
       		}catch (Exception e){}
        }
    	HsrScreen hs = hostScreen;
    	BlockScreenRegion bsr = (BlockScreenRegion)tce.getConsumedRegion();
        // The region built below runs from endRow - maxRows to endRow, so it covers maxRows + 1
        // rows above the table.
        int maxRows = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_MAX_ROWS, 2);
        // endRow is the row just above the table; if it is 0 or less, no region is built and null
        // is returned.
        int endRow = bsr.startRow - 1;
        if (endRow > 0){
            while (endRow - maxRows < 0) maxRows--;
            if (maxRows > 0){
                // The header region shares the table's start and end columns, so offsets measured
                // from the table's first cell map onto the same screen columns.
                BlockScreenRegion region = new BlockScreenRegion(Math.max(endRow - maxRows, 1), bsr.startCol, endRow, bsr.endCol);
                TableCellComponentElement[][] tccePlane = tce.getCells();
                if (tccePlane != null){
                    // Only the first row holding at least one cell is used; the method returns
                    // from inside the loop once that row is processed.
                    for (int i = 0; i < tccePlane.length; i++){
                        if (tccePlane[i] != null){
	                        if (tccePlane[i].length > 0){
	                            // Build a cellbreaks spec such that we break the same 
	                            // as we do in our columns
	                            NumberedSet ns = new NumberedSet("");
	                            int startPoint = tccePlane[i][0].getStartPos();
	                            for (int j = 0; j < tccePlane[i].length; j++){
	                            	if (tccePlane[i][j] != null){
		                                // Each break sits one column left of a cell's start,
		                                // measured from the first cell's start; cells starting at
		                                // 10, 20 and 35 give offsets 0, 10 and 25 and breaks 0, 9
		                                // and 24.
		                                int start = tccePlane[i][j].getStartPos() - startPoint;
		                                ns.addToSet(start > 0 ? start - 1: 0);
	                            	}
	                            }

	                            ComponentElement[] result = recognize(region, settings, ns);
	                    		if (contextAttributes.anyLogging) {
	                    			try {
	                    				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);
	                    			}catch (Exception e){}
	                    		}
	                            
	                            return result;
	                        }
	                    }                     
                    }
                }
            }
        }

		if (contextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null);
			}catch (Exception e){}
		}
		// Reached when no header rows fit above the table or the table has no row with cells.
		return null;
	}

	/**
	 * Recognize a table from the give region using the given property settings.
	 * @param region
	 * @param settings
	 * @return ComponentElement[]
	 */
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {
       	if (contextAttributes.anyLogging) {
       		try {
       			((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[] { region, settings });
       		}catch (Exception e){}
		}
     
		HsrScreen hs = hostScreen;
		// A copy is taken so the start row can move down without altering the caller's region; its
		// final extent becomes the consumed region.
		BlockScreenRegion search = (BlockScreenRegion)region.clone();

        String	tableType = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_TABLETYPE, "com.ibm.hats.transform.components.VisualTableComponent");
        int numCols = region.endCol - region.startCol + 1;
        // cellBreaks holds break offsets relative to the region's start column, parsed with bounds
        // 0 and numCols.
        NumberedSet colbreaks = new NumberedSet(settings.getProperty("cellBreaks"), 
                                                       0, numCols);
    	int tableDepth = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_TABLEDEPTH, 1);
    	int minCols = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_MIN_COLS, 1);
		int maxRows = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_MAX_ROWS, 2);
		
        int numActualCols = colbreaks.size()+1;  //+1 because there is 1 more col than positions between cols
    	int startrow = 0;
    	int endrow = region.height() - 1;
    	
    	//Expanded table recognition - ignore blank lines and lines with unprotected fields
        int hsstartrow = region.startRow(); 
        int hsstartcol = region.startCol();
        // Rows are checked from the top. A row that is all spaces or touches a non-protected field
        // moves the search start just below it. Because a later such row moves it again, every row
        // above the last blank or input row is dropped; e.g. rows 3 to 5 with row 4 blank leave
        // only row 5.
        for(int i=0; i < region.height(); i++) {
        	boolean blank = true;
        	boolean unprotected = false;
        	int rowat = hsstartrow+i;
        	for(int j=0; j < region.width(); j++) {
               	int point = CommonScreenFunctions.convertRowColToPos(rowat, hsstartcol + j, hs.getSizeCols());
            	HsrScreenField field = hostScreen.getFieldAssociatedWithPos(point);
            	// The first non-protected position ends the scan of this row, since the row is
            	// dropped either way.
            	if (field != null && !field.isProtected()) {
            		unprotected = true;
            		break;
            	}
            	char c = hs.charAt(point);
            	if (c != 0x20) {
            		blank = false;
            	}
        	}
        	if( blank || unprotected) {
        		track(i+" blank|unproteced");
        		search.startRow = rowat + 1;
        		track("rowat "+rowat+" search.startrow "+search.startRow+" adjust for blank|unprotected ");
        		// When every row through the last is skipped, nothing remains to recognize.
        		if(search.startRow > search.endRow) {
            		track(" search.startrow "+search.startRow+" search.endrow "+
            		    search.endRow+" : not valid, returning");
            		if (contextAttributes.anyLogging) {
						try {
							((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null);
						}catch (Exception e){}
					}
            		return null;
            	}
        	}
        }
        
    	int numActualRows = search.height();
    	track(numActualRows+" numActualRows");        
        TableCellComponentElement[][] cells = new TableCellComponentElement[numActualRows][];
        
        //evaluate each row of table
        int cellrow = 0;
        // The set is cloned so adding the edges leaves colbreaks unchanged; 0 and width - 1 make
        // each row be walked from its first column to its last.
        NumberedSet ns = (NumberedSet)colbreaks.clone();
        ns.addToSet(0);
        ns.addToSet(region.width()-1);
        Integer[] breaks = ns.getFullSet();
        
        //evaluate each character in row for enough space points or breakpoints to qualify as a cell (i.e. values on boundary,delim)
        // evaluate by starting row+startCol and the columns in the row
    	int sstartrow = search.startRow();
    	int sstartcol = search.startCol(); 
        for (int i = 0; i < numActualRows; i++){
			int span = 1;
			NumberedSet got = new NumberedSet("");
			List rowcells = new ArrayList();  		//table cells in given row
			int startbreak = breaks[0];
			// A cell is emitted only when the column at the next break tests as a break. It
			// reaches back to the last emitted break, and span counts the breaks it covers. With
			// breaks 0, 9, 24 and 39, where only column 24 fails, cells are 0–9 with span 1 and
			// 9–39 with span 2. Offsets after the last true break yield no cell.
			for (int j = 1; j < breaks.length; j++){
            	 int nextbreak = breaks[j];
            	// The tested column is the break offset added to the search's start column, on the
            	// current row of the trimmed area.
            	if (evalCharIsBreak(sstartrow+i, sstartcol + nextbreak, hs, settings)){
               		got.addToSet(nextbreak);
	            	createTableCell(hs, sstartrow + i, sstartcol, startbreak, nextbreak, span, rowcells);
	            	track(j+" is space point");
	            	span = 1;
	            	startbreak = nextbreak;
            	} else {
					track(j+" is not space point");
					span++;
            	}
        		track(i+":: got "+got+" span "+span+" for thisbreak:"+nextbreak+"->j:"+j);              
			}
    		
        	// refresh cells variable
            TableCellComponentElement[] tccerow = (TableCellComponentElement[]) rowcells.toArray(new TableCellComponentElement[rowcells.size()]);
            cells[i] = tccerow;
        }
        
        TableComponentElement wholeTable = null;
		HsrBidiServices hsrBidi = null;
		
		if (hostScreen != null) {
			hsrBidi = hostScreen.getHsrBidiServices();
			// Bidi screens get the bidi table element, marked right-to-left when the screen's bidi
			// services say so; without bidi services it stays left-to-right.
			if (!hostScreen.isBidi() )	{
				wholeTable = new TableComponentElement(cells);				
				wholeTable.setConsumedRegion(search); 
			}
			else {
				// determine table direction if available;
				boolean isRTL = false;
				if (hsrBidi != null)
					isRTL = hsrBidi.isRTLScreen();
				wholeTable = new TableComponentElementBIDI(cells, isRTL);
				wholeTable.setConsumedRegion(search); 	
			}
		}
				
		// Columns listed in excludeCols are removed from the finished table; the list is parsed
		// with bounds 0 and numCols + 1.
		NumberedSet excludedCols = new NumberedSet(settings.getProperty("excludeCols"), 0, numCols+1);
		wholeTable.removeCols(excludedCols);

		ComponentElement[] result = {wholeTable};
		
		if (contextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);
			}catch (Exception e){}
		}
		return result;
	}
}
