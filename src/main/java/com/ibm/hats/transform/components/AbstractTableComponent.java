/*
 * Finds text tables on a host terminal screen and turns them into table elements; subclasses
 * decide, through evalCharIsBreak, which screen positions act as column breaks.
 * findTables(Component, ...) first narrows the search to a dialog when one is found.
 * findTables(BlockScreenRegion, ...) then keeps, for each starting row, the breaks that persist
 * through enough rows below it, builds candidate regions of several heights, and drops overlapping
 * losers via evalFirstRegionIsBetterTable. Each surviving region's breaks go to the given
 * component's recognize as the cellBreaks setting, along with an optional header found in the rows
 * above; previouslyRecognized reads cellBreaks back and cuts every kept row into cells with
 * createTableCell. Several steps write into the Properties objects they receive, and the static
 * defaults object is shared by every instance.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.BIDI.TableComponentElementBIDI;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hats.transform.regions.RegionManager;
import com.ibm.hats.transform.regions.ScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses must supply evalCharIsBreak and may override the hooks handleCleaningOfSet,
 * handleRemovalFromSet, refactorBreaks and modifyDepthTree, whose base versions leave the break
 * data unchanged apart from plain removal of short breaks.
 */
public abstract class AbstractTableComponent extends Component {

	/**
	 * Passed as the source class to every entering, exiting and logp call in this class.
	 */
	public static final String CLASS_NAME = "com.ibm.hats.transform.components.AbstractTableComponent";
	/**
	 * Keys read from the settings Properties; their starting values are set in the static block
	 * further down, and getCustomProperties exposes six of them for editing.
	 */
	public static final String PROPERTY_INCLUDE_EMPTY_ROWS = "includeEmptyRows";
	public static final String PROPERTY_EXCLUDE_ROWS = "excludeRows";
	public static final String PROPERTY_EXCLUDE_COLS = "excludeCols";
	public static final String PROPERTY_MIN_ROWS = "minRows";
	public static final String PROPERTY_MIN_COLUMNS = "minColumns";
	/**
	 * Holds the column break offsets, relative to the region's left column, that
	 * previouslyRecognized turns into cells; findTables sets it per region, and
	 * previouslyRecognized writes the refactored value back into the settings it was given.
	 */
	public static final String PROPERTY_CELL_BREAKS = "cellBreaks";
	public static final String PROPERTY_TABLE_HIGHLIGHT_FIRST_ROW = "tableHighlightFirstLine";
	public static final String PROPERTY_TABLE_HIGHLIGHT_PREVIOUS_ROW = "includePreviousLineAsHeader";
	public static final String PROPERTY_OVERRIDE_RENDERING_TYPE = "overrideRecognitionBehavior";
	public static final String PROPERTY_RENDER_BEHAVIOR_AS_DEFAULT = "behaveAsInDefaultRendering";
	public static final String PROPERTY_RENDER_DEFAULT_AS_GUIDE = "areaAsInDefaultRendering";
	/**
	 * Names the measure evalFirstRegionIsBetterTable compares when two candidate regions overlap;
	 * the value is one of the five measure names or one of the two order codes that follow.
	 */
	public static final String PROPERTY_BETTER_FOUND_TABLE_HAS_BETTER_PARAMETER = "evaluateBetterTableParameter";	
	public static final String PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_CELL_COUNT = "numberOfCells";
	public static final String PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_COL_COUNT = "numberOfCols";
	public static final String PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_HEIGHT = "height";
	public static final String PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_WIDTH = "width";
	public static final String PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_AREA = "screenArea";
	public static final String PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_FIRST = "1";//first is better
	public static final String PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_SECOND = "2";//second is better
	/**
	 * When true, evalFirstRegionIsBetterTable inverts its result, so the region with less of the
	 * chosen measure wins.
	 */
	public static final String PROPERTY_BETTER_FOUND_TABLE_HAS_LEAST = "betterTableHasLeastOfParameter";
	/**
	 * Key under which assignSpreadsheetProperties stores the recognized region in the context
	 * attributes.
	 */
	public static final String SPREAD_SHEET_RECOGNIZE_REGION = "spreadsheetRecognizeRegion";
	/**
	 * Shared, mutable defaults for every instance; the static block fills it, and
	 * evalFirstRegionIsBetterTable falls back to it when a setting is absent. Because this
	 * declaration comes earlier in the text than the static block, the object already exists when
	 * the block runs.
	 */
	public static Properties defaults = new Properties();
	
	/**
	 * Builds the editable settings list in a fixed order, with each label looked up in bundle;
	 * ResourceBundle.getString throws MissingResourceException for an absent key, so every label
	 * key must exist. iPageNumber is only traced.
	 */
	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
		// Tracing is attempted only when ContextAttributes.anyLogging is set, and any exception
		// from fetching or using the hsrLogger attribute is swallowed, so logging cannot change a
		// result; every method here repeats this pattern.
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[3];
				params[0] = new Integer(iPageNumber);
				params[1] = properties;
				params[2] = bundle;
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties",params);
			}catch(Exception ex){}
		}
		
		Vector v = new Vector();
		
		// The two true/false settings pass 3 and the two range settings pass 0 as the second
		// argument; their starting values are read from the shared defaults, so editing the static
		// block changes what is offered here.
		v.add(new HCustomProperty(
				AbstractTableComponent.PROPERTY_INCLUDE_EMPTY_ROWS,
				3,
				bundle.getString("INCLUDE_EMPTY_ROWS"),
				true, 
				null,
				null,
				defaults.getProperty(AbstractTableComponent.PROPERTY_INCLUDE_EMPTY_ROWS),
				null,
				"com.ibm.hats.doc.hats1173")
				);
		v.add(new HCustomProperty(
				AbstractTableComponent.PROPERTY_EXCLUDE_ROWS,
				0,
				bundle.getString("ROWS_TO_EXCLUDE_WITH_RANGE"),
				false, 
				null,
				null,
				defaults.getProperty(AbstractTableComponent.PROPERTY_EXCLUDE_ROWS),
				null,
				"com.ibm.hats.doc.hats1148")
				);
		v.add(new HCustomProperty(
				AbstractTableComponent.PROPERTY_EXCLUDE_COLS,
				0,
				bundle.getString("COLUMNS_TO_EXCLUDE_WITH_RANGE"),
				false, 
				null,
				null,
				defaults.getProperty(AbstractTableComponent.PROPERTY_EXCLUDE_COLS),
				null,
				"com.ibm.hats.doc.hats1149")
				);									
		// The row and column minimums use the greater-than-zero integer factory with a literal 1,
		// which matches the static defaults but does not read them.
		v.add(HCustomProperty.new_IntGreaterZero(
				AbstractTableComponent.PROPERTY_MIN_ROWS,
				bundle.getString("MIN_TABLE_ROWS"),
				false,
				1,
				null,
				"com.ibm.hats.doc.hats1235")
				);		
		v.add(HCustomProperty.new_IntGreaterZero(
				AbstractTableComponent.PROPERTY_MIN_COLUMNS,
				bundle.getString("MIN_TABLE_COLUMNS"),				
				false, 
				1,
				null,
				"com.ibm.hats.doc.hats1236")
				);
		v.add(new HCustomProperty(AbstractTableComponent.PROPERTY_TABLE_HIGHLIGHT_PREVIOUS_ROW,
				3,
				bundle.getString("PREV_LINE_TABLE_HEADER"),
				false, 
				null,
				null,
				defaults.getProperty(AbstractTableComponent.PROPERTY_TABLE_HIGHLIGHT_PREVIOUS_ROW),
				null,
				"com.ibm.hats.doc.hats1240")
				);				
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties",v);
			}catch(Exception ex){}
		}
		return v;
	}	
	
	/**
	 * AbstractTableComponent Constructor.
	 */
	public AbstractTableComponent(HsrScreen hostProp) {
		super(hostProp);
	}

	/**
	 * Hook that findTables calls to drop break d from a row's set when the break's depth is below
	 * minRows; the base version simply removes it. srow and erow arrive as 0 and the depth array
	 * length, and mincols as the required break count.
	 */
	public void handleRemovalFromSet(NumberedSet col, int d, int srow, int erow, int mincols) {
		col.removeFromSet(d);
	}	

	/**
	 * When the break map is modified, perform any needed cleanup.
	 */
	public boolean handleCleaningOfSet(NumberedSet col, int d, int srow, int erow, int mincols) {
		// Hook consulted before the minRows test: returning true makes findTables skip both that
		// test and handleRemovalFromSet for break d, keeping it whatever its depth. The base
		// version returns false, so short breaks are removed.
		return false;
	}

	/**
	 * Refactor the breaks.. Currently not doing anything here.. 
	 */
	public void refactorBreaks(NumberedSet breaks, BlockScreenRegion search, HsrScreen hs){

	}
	
	/**
	 * Method for classes that extend AbstractTableComponent to easily modify the depth tree of the given NumberedSet
	 */
	public int[] modifyDepthTree(NumberedSet col, int[] row, int srow, int erow, int mincols, HsrScreen hs){
		// Hook whose returned array replaces the depth array in findTables; srow and erow receive
		// the shallowest and deepest break offsets. The base version returns the array unchanged.
		return row;
	}

	/** 
	 * Eval whether to create a break / make a column at the given row : col location
	 */
	abstract public boolean evalCharIsBreak(int row, int col, HsrScreen hs, Properties settings);

	/**
	 * Utility method to make a new FCE.
	 */
	protected FieldComponentElement createEmptyFieldComponentElement(int beginwhere, int length) {
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[2];
				params[0] = new Integer(beginwhere);
				params[1] = new Integer(length);
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "createEmptyFieldComponentElement",params);
			}catch(Exception ex){}
		}
		
		// Builds a visible, protected placeholder of length blanks starting at screen position
		// beginwhere, so gaps with no host field still produce an element; createTableCell uses it
		// one position at a time.
		FieldComponentElement fce = new FieldComponentElement();
		fce.set3270(getHostScreen().is3270Screen());
		fce.set5250(getHostScreen().is5250Screen());
		fce.setHidden(false);
		fce.setProtected(true);
		fce.setStartPos(beginwhere);
		fce.setLength(length);
		fce.setText(BaseTransformationFunctions.createEmptyString(length));
		// The consumed region is a linear run of length positions, wrapped by the screen's column
		// count.
		LinearScreenRegion lsr = new LinearScreenRegion(beginwhere, length, hostScreen.getSizeCols());
		fce.setConsumedRegion(lsr);
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "createEmptyFieldComponentElement",fce);
			}catch(Exception ex){}
		}
		return fce;
	}
	
	/**
	 * Package-level switch, false by default; when set on an Arabic screen, createTableCell
	 * registers each unprotected field it meets as a shaping region.
	 */
	boolean disableArabicShaping = false;
	
	static{
		// Starting values used by getCustomProperties and by evalFirstRegionIsBetterTable's
		// fallback; empty rows are included and the header-row option is off.
		defaults.setProperty(PROPERTY_INCLUDE_EMPTY_ROWS, "true");
		defaults.setProperty(PROPERTY_EXCLUDE_ROWS,"");
		defaults.setProperty(PROPERTY_EXCLUDE_COLS,"");
		defaults.setProperty(PROPERTY_MIN_ROWS, "1");
		defaults.setProperty(PROPERTY_MIN_COLUMNS, "1");
		defaults.setProperty(PROPERTY_TABLE_HIGHLIGHT_PREVIOUS_ROW, "false");
		
		defaults.setProperty(PROPERTY_OVERRIDE_RENDERING_TYPE, "false");
		defaults.setProperty(PROPERTY_RENDER_BEHAVIOR_AS_DEFAULT,"false");
		defaults.setProperty(PROPERTY_RENDER_DEFAULT_AS_GUIDE,"false");

		// Cell count is the default measure for resolving overlapping candidates, and the
		// least-wins inversion is off.
		defaults.setProperty(PROPERTY_BETTER_FOUND_TABLE_HAS_BETTER_PARAMETER,PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_CELL_COUNT);		
		defaults.setProperty(PROPERTY_BETTER_FOUND_TABLE_HAS_LEAST,"false"); 		
	}
		
	
	/**
	 * Creates a table cell given a beginrow, begin column, anchor col and column start and end locations in the second row.
	 */
	public void createTableCell(HsrScreen hs, int beginrow, int begincol, int colpos, int colnextstartpos, int consumecols, List rowcells) {
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[6];
				params[0] = new Integer(beginrow);
				params[1] = new Integer(begincol);
				params[2] = new Integer(colpos);
				params[3] = new Integer(colnextstartpos);
				params[4] = new Integer(consumecols);
				params[5] = rowcells;
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "createTableCell",params);
			}catch(Exception ex){}
		}
		
		// beginwhere and endwhere are the screen positions of columns begincol+colpos and
		// begincol+colnextstartpos-1 on beginrow, so the cell runs from colpos up to but not
		// including colnextstartpos; for example, begincol 10, colpos 3 and colnextstartpos 7
		// cover columns 13 to 16.
		int beginwhere = CommonScreenFunctions.convertRowColToPos(beginrow, begincol + colpos, hostScreen.getSizeCols());
		int endwhere = CommonScreenFunctions.convertRowColToPos(beginrow, begincol + (colnextstartpos - 1), hostScreen.getSizeCols());
		List fields = new ArrayList();
		// Walks the cell from left to right; each step consumes either the part of a host field
		// that lies inside the cell or one blank position, and the k adjustment at the bottom
		// skips past whatever was consumed.
		for (int k = beginwhere; k <= endwhere; k+=1) {
			HsrScreenField hsf = hs.getFieldAtPos(k);
			FieldComponentElement fce = null;
			int fieldLength = 0;
			if (hsf != null) {
				fieldLength = hsf.getLength();
				// Clips the field to the cell: a field reaching past endwhere is cut at endwhere;
				// otherwise the remainder from k to the field's end is taken. Example: a field at
				// 100 of length 10 with k 103 and endwhere 106 gives 110 > 106, so length 4
				// covering 103 to 106; with endwhere 120 it gives 10 - 3 = 7, covering 103 to 109.
				if (fieldLength + hsf.getStartPosition() > endwhere) {
					fieldLength = endwhere - k + 1;
				} else {
					fieldLength = fieldLength - (k - hsf.getStartPosition());
				}

				// The element covers fieldLength positions from k and takes the host field's
				// extended attributes and the screen type flags.
				fce = new FieldComponentElement(hsf, k, fieldLength);

				fce.setExtendedAttributes(hsf.getFieldAttributes());
				fce.set3270(hostScreen.is3270Screen());
				fce.set5250(hostScreen.is5250Screen());
				
				// The consumed region is the whole field's block, not only the clipped part inside
				// this cell.
				fce.setConsumedRegion(new BlockScreenRegion(hsf.getStartRow(), hsf.getStartCol(), hsf.getEndRow(), hsf.getEndCol()));

				// Applies only when the shaping switch is on for an Arabic screen; the region is
				// registered at k's column and row.
				if (hostScreen != null && hostScreen.isArabic() && disableArabicShaping) {
					// Register unprotected fields so their text is not shaped.
					int scol = CommonScreenFunctions.convertPosToCol(k,
							hostScreen.getSizeCols());
					int srow = CommonScreenFunctions.convertPosToRow(k,
							hostScreen.getSizeCols());
					if (!hsf.isProtected()) {
						hostScreen.getFieldList().addShapingRegion(scol, srow);
					}
				}

			} else {
				// Positions outside any field become one-character blank elements.
				fieldLength = 1;
				fce = createEmptyFieldComponentElement(k, fieldLength);
			}
			// Subtracting one offsets the loop's own increment, so the next k is the first
			// position after the consumed piece; fieldLength 4 at k 103 makes the next iteration
			// start at 107.
			k = k + fieldLength -1;
			fields.add(fce);
		}
		// The collected pieces, in screen order, become one cell.
		TableCellComponentElement tcce = new TableCellComponentElement((FieldComponentElement[]) fields.toArray(new FieldComponentElement[fields.size()]));
		// A column span is set only when it differs from one; every call in this class passes 1.
		if(consumecols!=1) tcce.setColSpan(consumecols);
		// The cell is appended to the caller's row list, so calls must be made in left-to-right
		// order.
		rowcells.add(tcce);			
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "createTableCell");
			}catch(Exception ex){}
		}
	}	

	/**
	 * Table component doesn't like being recognized from anywhere but the previouslyRecognized().
	 */
	public ComponentElement[] recognize(LinearScreenRegion search, Properties settings) {
		// Always returns null; tables are built only by previouslyRecognized.
		return null;
	}
	
	public static void track(String message) {
	
	}
	
	/**
	 * recognize a table... Update the breaks in the settings, and then recognize the table.
	 */
	public ComponentElement[] previouslyRecognized(BlockScreenRegion search, Properties settings) {
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[2];
				params[0] = search;
				params[1] = settings;
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "previouslyRecognized",params);
			}catch(Exception ex){}
		}
		
		// Keeps a copy of the search area, so refactorBreaks and the result's consumed region work
		// on an object separate from the caller's region.
		BlockScreenRegion breaksearcharea = (BlockScreenRegion)search.clone();
		
		// Height and width include both edges: rows 5 to 9 give a height of 5.
		int height = search.endRow-search.startRow+1;
		int width = search.endCol-search.startCol+1;
		
		// Parses the column breaks and the two exclusion lists, passing width+1 to the NumberedSet
		// constructor for column-based sets and height+1 for rows.
		NumberedSet colbreaks = new NumberedSet(settings.getProperty(AbstractTableComponent.PROPERTY_CELL_BREAKS), 0, width+1);
		// Read with a fallback of false, while the shared default for this key is true.
		boolean includeEmptyRows = CommonScreenFunctions.getSettingProperty_boolean(settings, AbstractTableComponent.PROPERTY_INCLUDE_EMPTY_ROWS, false);
		NumberedSet excludedRows = new NumberedSet(settings.getProperty(AbstractTableComponent.PROPERTY_EXCLUDE_ROWS),0, height+1);
		NumberedSet excludedCols = new NumberedSet(settings.getProperty(AbstractTableComponent.PROPERTY_EXCLUDE_COLS),0, width+1);
		track("excludedRows:"+excludedRows);
		track("excludedCols:"+excludedCols);
		int minRows = CommonScreenFunctions.getSettingProperty_int(settings, AbstractTableComponent.PROPERTY_MIN_ROWS, 1);
		int minCols = CommonScreenFunctions.getSettingProperty_int(settings, AbstractTableComponent.PROPERTY_MIN_COLUMNS, 1);

		HsrScreen hs = hostScreen;
		int startrow = 0;
		int startcol = 0;
		int endrow = search.height()-1;
		int rows = search.height();
		int row = search.startRow()+startrow;
		int col = search.startCol()+startcol;
		// Exclusion numbers are 1-based: number 1 is the region's first row, and column number 1
		// goes with a row's first cell.
		excludedRows.setMaxForSet(search.height());
		// set the max based on # of columns and 1 for the first cell of each row
		excludedCols.setMaxForSet(colbreaks.size()+1);
		track("excludedRows2:"+excludedRows);
		track("excludedCols2:"+excludedCols);
		if(!includeEmptyRows) {
			// Rows found empty are added to the excluded set; isRowEmpty is given 0-based indexes,
			// which addEmptyRows turns into the set's 1-based numbers.
			excludedRows = addEmptyRows(hs,search, excludedRows);
		}
		// Subclass hook that may rewrite colbreaks before use; the base version leaves it
		// unchanged. The result is then written into the caller's settings, so later reads of
		// cellBreaks see the refactored breaks.
		refactorBreaks(colbreaks, breaksearcharea, hs);
		settings.setProperty(AbstractTableComponent.PROPERTY_CELL_BREAKS, colbreaks.toString());
	
		// Breaks are offsets from the region's left column, taken as an array and used in order
		// below.
		Integer[] breaks = colbreaks.getFullSet();
		
		int sstartrow = breaksearcharea.startRow();
		int sstartcol = breaksearcharea.startCol();
		int sbeginwhere = CommonScreenFunctions.convertRowColToPos(sstartrow + startrow, sstartcol + startcol, hs.getSizeCols());

		int countbase = 1;
		// The number of rows that survive exclusion; cells holds one array of cells for each kept
		// row.
		int numActualRows = rows - excludedRows.size();
		int numActualCols = colbreaks.size() - excludedCols.size();
		TableCellComponentElement[][] cells = new TableCellComponentElement[numActualRows][];
		int cellrow = 0;
		// The cellrow bound stops the loop once every slot of cells is filled.
		for (int i = 0; i < rows && cellrow < numActualRows; i++) {
			if(!excludedRows.isInSet(i+countbase)) {
			List rowcells = new ArrayList();
				// The lead cell spans offset 0 up to breaks[0]-1. It is skipped when column number
				// 1 is excluded, when there are no breaks, or when the first break is at offset 0
				// and the cell would be empty; with no breaks, the row gets no cells at all.
				if(excludedCols.isInSet(countbase) || breaks.length == 0 || breaks[0].intValue() == 0)
					track("excluded Col :"+countbase);
				else
					createTableCell(hs, sstartrow+i, sstartcol, 0,  breaks[0], 1, rowcells);
				// Each break starts a cell that runs to the next break, or to the region's right
				// edge for the last break; the cell starting at breaks[j] is tested against
				// exclusion number j+1. Example: width 20 and breaks {5,12} give cells 0-4, 5-11
				// and 12-19.
				for (int j = 0; j < breaks.length; j += 1) {
					if(excludedCols.isInSet(j+countbase)) {
						track("excluded2 Col :"+(j+countbase));
						continue;
					}
					if (j == breaks.length - 1) {
						createTableCell(hs, sstartrow+i, sstartcol, breaks[j], search.width(), 1, rowcells);
					} else {
						createTableCell(hs, sstartrow+i, sstartcol, breaks[j], breaks[j + 1], 1, rowcells);
					}
				}
			cells[cellrow] = (TableCellComponentElement[]) rowcells.toArray(new TableCellComponentElement[rowcells.size()]);
			++cellrow;
		}else 
			track("excluded Row :"+(i+countbase));
		}
		
		
		// Bidirectional screens get the BIDI table element, which also receives the screen's
		// right-to-left flag; other screens get a plain TableComponentElement. Either way, the
		// single element consumes the copied search area.
		HsrBidiServices hsrBidi = null;
		if(this.hostScreen != null)
			hsrBidi = this.hostScreen.getHsrBidiServices();
		if(hsrBidi != null && this.hostScreen.isBidi()) {
			TableComponentElementBIDI wholeTable = new TableComponentElementBIDI(cells, hsrBidi.isRTLScreen());
			wholeTable.setConsumedRegion(breaksearcharea);
			ComponentElement[] result = new ComponentElement[] { wholeTable};
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "previouslyRecognized",result);
				}catch(Exception ex){}
			}
			return result;
		}	
		TableComponentElement wholeTable = new TableComponentElement(cells);
		wholeTable.setConsumedRegion(breaksearcharea);
		ComponentElement[] result = new ComponentElement[] { wholeTable};
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "previouslyRecognized",result);
			}catch(Exception ex){}
		}
		return result;
	}

	/**
	 * Remove empty bottom rows
	 */
	protected BlockScreenRegion removeEmptyBottomRowsFromRegion(HsrScreen hs, BlockScreenRegion region) {

	
	// Scans from the bottom row upward and lowers region.endRow for each empty row, stopping at
	// the first row with content. Row offset 0 is never tested, so at least one row remains. The
	// caller's region is changed and returned, while isRowEmpty reads the unchanged clone.
	BlockScreenRegion inputRegion = (BlockScreenRegion)region.clone();
	
		for (int i = inputRegion.height()-1; i > 0; i--){
		if(isRowEmpty(hs, inputRegion, i))
				region.endRow--;
		else
			break;
    }
	return region;
	}

	/**
	 * row is a 0-based offset below the region's start row. A row counts as empty only if every
	 * position across the region's width is a literal space and none lies in an unprotected field.
	 * Unlike protectedandspace, other whitespace characters count as content here.
	 */
	private boolean isRowEmpty(HsrScreen hs, BlockScreenRegion inputRegion, int row) {
		int hsstartrow = inputRegion.startRow();
	    int hsstartcol = inputRegion.startCol();
		
		boolean skip = true;
		boolean unprotectedFound = false;
		boolean isEmptyRow = false;
		//check each col in the row, if any is not a space, then don't delete row.
		int rowat = hsstartrow + row;
		for (int j = 0; j < inputRegion.width(); j++) {
			int point = CommonScreenFunctions.convertRowColToPos(rowat, hsstartcol + j, hs.getSizeCols());
			HsrScreenField tempField = hs.getFieldAssociatedWithPos(point);
			// The field test comes before the character test, so a blank input field still makes
			// the row non-empty.
			if(tempField != null && !tempField.isProtected()){
				unprotectedFound = true;
				break;// for loop
			}			
			char c = hs.charAt(point);
			if (c != ' ') {
				skip = false;
				break;
			}
		}
		if (skip && !unprotectedFound) {
			isEmptyRow = true;
		}
		return isEmptyRow;
	}

	private NumberedSet addEmptyRows(HsrScreen hs,BlockScreenRegion region, NumberedSet excludedRows)
	{
			// Adds the 1-based number of each empty row (offset i gives i+1) to excludedRows,
			// changing and returning that same set.
			for(int i=0;i<region.height();++i)
			{
				if(isRowEmpty(hs,region,i)) 
					excludedRows.addToSet(i+1);
			}
		return excludedRows;
	}

	/**
	 * Returns the breaks of the set whose depth reaches at least the given depth.
	 */
	NumberedSet makeCompliantNS(NumberedSet col, int depth, int[] depthlist){
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[3];
				params[0] = col;
				params[1] = new Integer(depth);
				params[2] = depthlist;
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "makeCompliantNS",params);
			}catch(Exception ex){}
		}
		
		// Collects the breaks whose depth is at least depth into a new set, leaving col untouched;
		// a null col yields an empty set. depthlist is indexed by break offset, so every break
		// must be below its length. Example: breaks {5,12,20} with depths 6, 4 and 4 and depth 5
		// give {5}.
		NumberedSet tmp = new NumberedSet("");
		
		if(col == null){
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "makeCompliantNS",tmp);
				}catch(Exception ex){}
			}			
			return tmp;
		}
		
		Integer[] breaks = col.getFullSet();
		for(int i=0;i<breaks.length;++i){
			int b = breaks[i];
			if(depthlist[b] >= depth) tmp.addToSet(b);
		}
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "makeCompliantNS",tmp);
			}catch(Exception ex){}
		}		
		
		return tmp;		
	}
	
	/**
	 * Get the column that the col is in that has the shallowest depth.
	 */
	int getShallowest(NumberedSet col, int[] depthtree){
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[2];
				params[0] = col;
				params[1] = depthtree;
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getShallowest",params);
			}catch(Exception ex){}
		}		
		
		// Starts from offset 0 as the reference whether or not 0 is a break, and a break replaces
		// it only when strictly shallower, so ties keep the earlier offset and an empty set
		// returns 0. In findTables, non-break offsets have depth 0 and breaks at least 1, so the
		// result stays 0 unless offset 0 is itself a break.
		int shallowest = 0;
		Integer[] list = col.getFullSet();
		for(int l=0;l<list.length;++l){
			int loc = list[l];
			if(depthtree[loc] < depthtree[shallowest]) shallowest = loc;
		}
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getShallowest",new Integer(shallowest));
			}catch(Exception ex){}
		}		
			
		return shallowest;
	}	
	
	/**
	 * Get the column that the col is in that has the deepest depth.
	 */
	int getDeepest(NumberedSet col, int[] depthloc){
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[2];
				params[0] = col;
				params[1] = depthloc;
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getDeepest",params);
			}catch(Exception ex){}
		}		
		
		// Same scan with a strictly greater test: the first of several equally deep breaks wins,
		// and 0 is returned when no break beats depth[0].
		int deepest = 0;
		Integer[] list = col.getFullSet();
		for(int l=0;l<list.length;++l){
			int loc = list[l];
			if(depthloc[loc] > depthloc[deepest]) deepest = loc;
		}
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getDeepest",new Integer(deepest));
			}catch(Exception ex){}
		}
		return deepest;
	}
		
	
	/**
	 * Find table areas... 
	 */
	public BlockScreenRegion[] findTables(BlockScreenRegion search, HsrScreen hs, Properties settings) {
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[3];
				params[0] = search;
				params[1] = hs;
				params[2] = settings;
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "findTables",params);
			}catch(Exception ex){}
		}
		
		// Read with fallbacks of 3 rows and 3 columns, not the 1 used by previouslyRecognized and
		// the shared defaults.
		int minrows = CommonScreenFunctions.getSettingProperty_int(settings, AbstractTableComponent.PROPERTY_MIN_ROWS, 3);
		int mincols = CommonScreenFunctions.getSettingProperty_int(settings, AbstractTableComponent.PROPERTY_MIN_COLUMNS, 3);
		boolean includeEmptyRows = CommonScreenFunctions.getSettingProperty_boolean(settings,AbstractTableComponent.PROPERTY_INCLUDE_EMPTY_ROWS,false);
	
		List tableregions = new ArrayList();
		
		int row = search.startRow();
		int col = search.startCol();
		int endcol = search.endCol();
		int width = search.width();
		int height = search.height();
		// N columns need N-1 breaks between them, so mincols 3 requires at least 2 breaks in a
		// row.
		int mincolbreaks = mincols - 1;
		int endgridcol = width - 1;
		// Last start offset that still leaves minrows rows: height 10 and minrows 3 allow starts 0
		// to 7, since a table starting at 7 covers rows 7, 8 and 9.
		int endofpossiblevalidrows = (minrows > 1 ? height - minrows + 1 : height);
		
		// ns[a] holds the break offsets of row a within the search area and is pruned as rows are
		// processed; orig keeps an unpruned copy.
		NumberedSet[] ns = new NumberedSet[height];
		NumberedSet[] orig = new NumberedSet[height];
		
		for (int a = 0; a < search.height(); a++) {
			ns[a] = new NumberedSet("");
			orig[a] = new NumberedSet("");
			for (int b = 0; b < search.width(); b++) {
				// evalCharIsBreak receives absolute screen coordinates, but the sets store offsets
				// from the area's top-left corner.
				if (evalCharIsBreak(row+a, col+b, hs, settings)) {
					ns[a].addToSet(b);
					orig[a].addToSet(b);
				} 
	
			}
		}
		// Rows are processed from top to bottom, so each row's depths read the rows below it
		// before those rows are pruned.
		for(int r=0;r< endofpossiblevalidrows;r++){
			// Skips rows in which every offset is a break, or which have too few breaks to form
			// mincols columns.
			if(ns[r].size() >= width || ns[r].size() < mincolbreaks)
				continue;
			int shallowest = 0;
			int deepest = 0;
			int[] depth = new int[width];
			for(int d=0;d<depth.length;d++){
				depth[d] = 0;
				if(!(ns[r].isInSet(d)))
					continue;
				// Depth is the count of consecutive rows, starting at r, that also break at d; a
				// row in which every offset is a break stops the count unless includeEmptyRows is
				// set. Example: a break at 8 in rows 2, 3 and 4 but not in row 5 gives depth[8] =
				// 3 for r = 2.
				depth[d] = 1;
				while(depth[d]+r < height && ns[r+depth[d]].isInSet(d) && 
						(!(ns[r+depth[d]].size() >= width) || includeEmptyRows))
					depth[d]++;
				//min rows are handled at this point
				if (!handleCleaningOfSet(ns[r], d, 0, depth.length, mincolbreaks)) {
					if(depth[d] >= minrows)
						continue;
					handleRemovalFromSet(ns[r], d, 0, depth.length, mincolbreaks);
				}
				if(ns[r].size() >= mincolbreaks)
					continue;
				break;
			}
			// The extremes are found, passed to the subclass depth hook, and found again because
			// the hook may return different depths.
			shallowest = getShallowest(ns[r], depth);
			deepest = getDeepest(ns[r], depth);			
			depth = modifyDepthTree(ns[r], depth, shallowest, deepest, mincolbreaks, hs);
			shallowest = getShallowest(ns[r], depth);
			deepest = getDeepest(ns[r], depth);			
			
			if(ns[r].size() < mincolbreaks)
				continue;
			
			int breakcount = ns[r].size();
			// Lower end of the candidate heights: the depth at the shallowest offset, which is 0
			// when offset 0 is not a break.
			int maxcolbreaks_depth = depth[shallowest];
			
			// lower the depth until at least mincolbreaks breaks reach it
			Integer[] breaklist = ns[r].getFullSet();
			int maxdepth_breaks = 0;
			int maxdepth_depth = depth[deepest];
			// Example with breaks {5,12,20} at depths 6, 4 and 4 and mincolbreaks 2: depth 6 has
			// one break, depth 5 has one, and depth 4 has three, so maxdepth_depth ends at 4. With
			// mincolbreaks 0 the loop never runs, and the deepest depth is kept.
			while(maxdepth_breaks < mincolbreaks && maxdepth_depth >=0){
				maxdepth_breaks = 0;
				for(int y=0;y<breaklist.length;++y)
					if(depth[breaklist[y]] >= maxdepth_depth)
						maxdepth_breaks++;
				if(maxdepth_breaks<mincolbreaks) maxdepth_depth--;
			}
			
			TableScreenRegion tsr = null;
			int tsrrow = row+r;

			// Makes one candidate per height tx in that range, each using only the breaks that
			// last at least tx rows and spanning the full search width. Continuing the example
			// with minrows 3 and start row 10, tx 3 and tx 4 both keep all three breaks and add
			// rows 10-12 and 10-13, so nested candidates of several heights share a start row.
			for(int tx = maxcolbreaks_depth; tx<= maxdepth_depth;++tx){
				NumberedSet dbreak = makeCompliantNS(ns[r],tx, depth);
				if(tx >= minrows && dbreak.size() >= mincolbreaks){
				// colbreakcount records breaks, not cells, and the header row count is always 1.
				tsr = new TableScreenRegion(tsrrow, col, tsrrow+tx-1 , endcol, dbreak.size(), dbreak, 1);
				tableregions.add(tsr);
				}
			}
		}
		
		// Overlap contention compares each region g with every later region h. When g loses to any
		// overlapping h, g is removed and the same index is examined again against the shorter
		// list; when g wins, the overlapping losers are gathered in tmp and removed only after the
		// inner loop.
		if (tableregions.size() > 0) {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  tableregions.size() + " tableregions.size()");
				}catch(Exception ex){}
			}
			int g = 0;
			while(g < tableregions.size()) {
				// With a single region left nothing can collide, so the loop ends.
				if (tableregions.size() > 1) {
					BlockScreenRegion r1 = (BlockScreenRegion) tableregions.get(g);
					if (ContextAttributes.anyLogging){
						try{
							((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables", g + " g " + r1 + " r1");
						}catch(Exception ex){}
					}
					List tmp = new ArrayList();
					for (int h = g+1; h < tableregions.size(); h++) {
						BlockScreenRegion r2 = (BlockScreenRegion) tableregions.get(h);
						if (ContextAttributes.anyLogging){
							try{
								((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables", h + " h " + r2 + " r2");
							}catch(Exception ex){}
						}
						if (RegionManager.collisionBlock(r1, r2)) {
							if (ContextAttributes.anyLogging){
								try{
									((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "collision");
								}catch(Exception ex){}
							}
							// The size measures compare with >=, so on a tie r1, the earlier
							// candidate, wins unless the decision is reversed.
							if (!evalFirstRegionIsBetterTable(r1,r2,hs,search,minrows,mincols,settings)) {
								if (ContextAttributes.anyLogging){
									try{
										((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "secondbetter");
									}catch(Exception ex){}
								}
								// Decrementing g pairs with the g++ below to revisit this index;
								// tmp is reset because the losers gathered so far are compared
								// again from the region that now sits at this index.
								tableregions.remove(g);g--;
								tmp = new ArrayList();
								break; //this break ensures that this "spot" is compared again
							} else {
								if (ContextAttributes.anyLogging){
									try{
										((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "firstbetter");
									}catch(Exception ex){}
								}
								tmp.add(tableregions.get(h));
							}
						} else {
							if (ContextAttributes.anyLogging){
								try{
									((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "nocollide");
								}catch(Exception ex){}
							}		
						}
						if (ContextAttributes.anyLogging){
						    try{
							    ((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables", "inside tmp.size"+tmp.size()+" tableregions.size"+tableregions.size());
						    }catch(Exception ex){}
					    }
					}
					track("top tmp.size"+tmp.size()+" tableregions.size"+tableregions.size());
					// Losers are removed by equality through List.remove(Object), and only after
					// the scan, so the h indexes stay valid while it runs.
					while (tmp.size() > 0) {
						Object o = tmp.get(0);
						tmp.remove(0);
						tableregions.remove(o);
					}
					if (ContextAttributes.anyLogging){
						try{
							((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "bottom tmp.size"+tmp.size()+" tableregions.size"+tableregions.size());
						}catch(Exception ex){}
					}
				} else {
					if (ContextAttributes.anyLogging){
						try{
							((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "onlyoneleft");
						}catch(Exception ex){}
					}
					break;
				}

				g++;
			}
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "contentiondone");
				}catch(Exception ex){}
			}
			// An empty list is reported as null rather than as an empty array.
			if (tableregions.size() > 0) {
				BlockScreenRegion[] bsr = new BlockScreenRegion[tableregions.size()];
				for (int k = 0; k < tableregions.size(); k++) {

					bsr[k] = (BlockScreenRegion) tableregions.get(k);
					if (ContextAttributes.anyLogging){
						try{
							((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "bsr["+k+"]:"+bsr[k]);
						}catch(Exception ex){}
					}
				}
				if (ContextAttributes.anyLogging){
					try{
						((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "bsr array length:"+bsr.length);
					}catch(Exception ex){}
				}
				if (ContextAttributes.anyLogging){
					try{
						((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "findTables",bsr);
					}catch(Exception ex){}
				}		
				return bsr;
			} else {
				if (ContextAttributes.anyLogging){
					try{
						((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables","nothing in List after contention");
					}catch(Exception ex){}
				}					
				if (ContextAttributes.anyLogging){
					try{
						((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "findTables",null);
					}catch(Exception ex){}
				}						
				return null;				
			}
		} else {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables","nothing in list");
				}catch(Exception ex){}
			}			
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "findTables",null);
				}catch(Exception ex){}
			}					
			return null;
		}
	}
	
	/**
	 * Finds the table areas (narrowed to a recognized dialog, if any) and recognizes each with the given component.
	 */
	public ComponentElement[] findTables(Component column, BlockScreenRegion searcharea, HsrScreen hs, Properties settings) {
		
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[3];
				params[0] = column;
				params[1] = searcharea;
				params[2] = settings;
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "findTables",params);
			}catch(Exception ex){}
		}	
		
		BlockScreenRegion search = searcharea;
		// check the popup
		DialogComponent mwc = new DialogComponent(hs);
		mwc.setContextAttributes(new ContextAttributes());
		ComponentElement[] mwcce = mwc.recognize(search, settings);
		
		if (mwcce != null) {
			search = (BlockScreenRegion)mwcce[mwcce.length-1].getConsumedRegion();
		} else {
			// Otherwise looks for a dialog across the whole screen, with rows and columns counted
			// from 1, and narrows the search to its overlap with the given area when the two
			// overlap.
			BlockScreenRegion search2 = new BlockScreenRegion(1,1,hs.getSizeRows(),hs.getSizeCols());
			mwcce = mwc.recognize(search2, settings);
			if(mwcce!=null) {
				search2 = (BlockScreenRegion)mwcce[mwcce.length-1].getConsumedRegion();
				BlockScreenRegion overlap = RegionManager.overlappingRegion(search2, search);
				if(overlap != null) {
					search = overlap;
				}
			} 	
		}
		
		// null means no table region was found.
		BlockScreenRegion[] bsr = findTables(search, hs, settings);
		
		if (bsr == null) {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "findTables",null);
				}catch(Exception ex){}
			}								
			return null;
		}

		// Read with fallbacks of 3; they are applied to each recognized table after its empty
		// columns are removed.
		int minRows = CommonScreenFunctions.getSettingProperty_int(settings, AbstractTableComponent.PROPERTY_MIN_ROWS, 3);
		int minCols = CommonScreenFunctions.getSettingProperty_int(settings, AbstractTableComponent.PROPERTY_MIN_COLUMNS, 3);
		boolean includeEmptyRows = CommonScreenFunctions.getSettingProperty_boolean(settings, AbstractTableComponent.PROPERTY_INCLUDE_EMPTY_ROWS, false);
		
		// Read with a fallback of true, while the shared default for this key is false.
		boolean includeExtraHeader = CommonScreenFunctions.getSettingProperty_boolean(settings, AbstractTableComponent.PROPERTY_TABLE_HIGHLIGHT_PREVIOUS_ROW, true);
		BlockScreenRegion[] header = null;
		// Header regions are indexed like bsr, one per table region, with null where no header
		// fits.
		if(includeExtraHeader) header = createHeaderRegions(search,bsr, settings, hs);

		List tables = new ArrayList();
		for (int g = 0; g < bsr.length; g++) {
			if (bsr[g] != null) {
				// the breaks are carried by the table screen region
				NumberedSet colbreaks = ((TableScreenRegion) bsr[g]).breakmap;
				
				// cellBreaks is set on settings2, which is built on a new Properties object,
				// rather than on the caller's settings, so each region is recognized with its own
				// breaks. The cast above needs bsr to come from the region search, which only
				// creates TableScreenRegion instances.
				Properties settings2 = CommonScreenFunctions.combineProperties(new Properties(), settings);
				settings2.setProperty(AbstractTableComponent.PROPERTY_CELL_BREAKS, colbreaks.toString());
				// add in the break points
				ComponentElement[] ce = column.recognize(bsr[g], settings2);
				// Only a single-element result is used, and that element must be a
				// TableComponentElement.
				if (ce != null) {
					if (ce.length == 1) {
						TableComponentElement table = (TableComponentElement) ce[0];
						if (table != null) {
							if (ContextAttributes.anyLogging){
								try{
									((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  g+" table:\n"+table.getPreviewText());
								}catch(Exception ex){}
							}
							//try getting the header
							if(header != null) {
								if(header[g] != null) {
									if (ContextAttributes.anyLogging){
										try{
											((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "header[" + g + "]:"+header[g]);
										}catch(Exception ex){}
									}
									TableScreenRegion tsr =  (TableScreenRegion) bsr[g];
									// The header recognizer gets the table's header row count as
									// maxrows, its break count as mincols and its height as
									// mindepth; createTableHeader also writes these into
									// settings2.
									TableComponentElement tceheader = createTableHeader(header[g], settings2, hs, tsr.headerRows, tsr.colbreakcount, tsr.height());
									if(tceheader!=null) {
										if (ContextAttributes.anyLogging){
											try{
												((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables", "tceheader("+g+"):\n"+tceheader.getPreviewText());
												((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "tceheader("+g+") region:\n"+tceheader.getConsumedRegion());
											}catch(Exception ex){}
										}											
										table.setHeader(tceheader);
									} else {track("tceheader("+g+") is null");	}									
								}
							} else {
								if (ContextAttributes.anyLogging){
									try{
										((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  "header[" + g + "] is null");
									}catch(Exception ex){}
								}									
							}
							// Empty columns are removed before the size check, so they do not
							// count toward minCols.
							table.removeEmptyCols();
							if (table.getColumnCount() < minCols || table.getRowCount() < minRows) {
								if (ContextAttributes.anyLogging){
									try{
										((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables","" + g + ": # of cols or rows not sufficient");
									}catch(Exception ex){}
								}										
							} else {
								if (ContextAttributes.anyLogging){
									try{
										((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables","" + g + ": # of cols and rows were good enough");
									}catch(Exception ex){}
								}										
								tables.add(table);
							}
						} else {
							if (ContextAttributes.anyLogging){
								try{
									((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  g + " tablecomponentelement was null");
								}catch(Exception ex){}
							}								
						}
					} else {
						if (ContextAttributes.anyLogging){
							try{
								((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables", g + " ce length was " + ce.length);
							}catch(Exception ex){}
						}							
					}
				} else {
					if (ContextAttributes.anyLogging){
						try{
							((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "findTables",  g + " ce was null");
						}catch(Exception ex){}
					}						
				}
			}
		}
		TableComponentElement[] tceArray= (TableComponentElement[])tables.toArray(new TableComponentElement[tables.size()]);
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "findTables",tceArray);
			}catch(Exception ex){}
		}	
		// Returns an empty array, not null, when regions were found but none gave a large enough
		// table.
		return (ComponentElement[])tceArray;
	}	

	/**
	 * determine if the characters from the row on are protected and spaces
	 *
	 * Each position is checked for being whitespace and for belonging to no unprotected field.
	 */
	public static boolean protectedandspace(HsrScreen hs, int row, int col, int decrement){
		// Checks a vertical run of decrement positions in column col, from row downward to
		// row+decrement-1, and returns false at the first one that is not whitespace or that lies
		// in an unprotected field. A count of zero or less returns true.
		for(int i=0;i<decrement;++i){
			int point = CommonScreenFunctions.convertRowColToPos(row + i, col, hs.getSizeCols());
			if (Character.isWhitespace(hs.charAt(point)) == false){
				return false;
			}
			HsrScreenField tempField = hs.getFieldAssociatedWithPos(point);
			if(tempField!=null && !tempField.isProtected())
				return false;
		}
		return true;
	}
			
	/**
	 * Print an int array
	 */
	public static void printIntArray(int[] b){
		StringBuffer sb = new StringBuffer();
		for(int j=0;j<b.length;++j)
			sb.append( b[j] + " ");
		track(sb.toString());
	}

	
	public static void printNumberedSetTable(NumberedSet[] ns, int width){
		for(int i=0;i<ns.length;++i){
			StringBuffer sb = new StringBuffer();
			for(int j=0;j<width;++j)
				sb.append((ns[i].isInSet(j) ? "+" : "~"));
		}
	}
	
	public static void printNumberedSetTable(NumberedSet[] ns, int width, int startrow, int endrow){
		for(int i=0;i<ns.length;++i){
			StringBuffer sb = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			for(int j=0;j<width;++j){
				if(i >= startrow && i <= endrow)
					sb.append((ns[i].isInSet(j) ? "+" : "~"));
				else
					sb.append("x");
				sb2.append((ns[i].isInSet(j) ? "+" : "~"));
			}
		}
	}
	
	public static void printNumberedSetTable(NumberedSet ns, HsrScreen hs, BlockScreenRegion bsr){
		for(int i=0;i<bsr.height();++i){
			StringBuffer sb = new StringBuffer();
			for(int j=0;j<bsr.width();++j)
				if(ns.isInSet(j))
					sb.append("+");
				else
					sb.append(hs.charAt(CommonScreenFunctions.convertRowColToPos( bsr.startRow()+i,bsr.startCol()+j,hs.getSizeCols())));
		}
	}
	
	public static void printNumberedSetTable(NumberedSet[] ns, NumberedSet[] orig, int width, int startrow, int endrow, HsrScreen hs, BlockScreenRegion bsr){
		for(int i=0;i<ns.length;++i){
			StringBuffer sb = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			for(int j=0;j<width;++j){
				if(i >= startrow && i <= endrow) {
					if(ns[i].isInSet(j) && orig[i].isInSet(j))
						sb.append("@");
					else if(ns[i].isInSet(j))
						sb.append("?");						
						else if(orig[i].isInSet(j))
							sb.append("+");
						else 
							sb.append(hs.charAt(CommonScreenFunctions.convertRowColToPos( bsr.startRow()+i,bsr.startCol()+j,hs.getSizeCols())));
				} else
					sb.append("x");
				sb2.append((orig[i].isInSet(j) ? "+" : "~"));
			}
		}
	}
	
	/**
	 * Uses the shared defaults as the settings, so the measure is cell count and the decision is
	 * not reversed unless that public object has been changed.
	 */
	public boolean evalFirstRegionIsBetterTable(BlockScreenRegion r1, BlockScreenRegion r2, HsrScreen hs, BlockScreenRegion search, int minRows, int minCols){
		return evalFirstRegionIsBetterTable(r1,r2,hs,search,minRows,minCols,defaults);
	}	
	
	
	/**
	 * Evaluates if r1 is a better table than r2.
	 * 
	 * The compared parameter is taken from the evaluateBetterTableParameter setting
	 * (cell count by default); betterTableHasLeastOfParameter reverses the decision.
	 */
	public boolean evalFirstRegionIsBetterTable(BlockScreenRegion r1, BlockScreenRegion r2, HsrScreen hs, BlockScreenRegion search, int minRows, int minCols, Properties settings){
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[6];
				params[0] = r1;
				params[1] = r2;
				params[2] = search;
				params[3] = new Integer(minRows);
				params[4] = new Integer(minCols);
				params[5] = settings;
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "evalFirstRegionIsBetterTable",params);
			}catch(Exception ex){}
		}		
		
		// Both regions must be TableScreenRegion instances, as findTables creates; any other
		// BlockScreenRegion throws ClassCastException here.
		TableScreenRegion t1 = (TableScreenRegion) r1;
		TableScreenRegion t2 = (TableScreenRegion) r2;
				
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "t1(first) cellcount "+((t1.height()*t1.colbreakcount))+" area "+(t1.height()*t1.width())+" height "+t1.height()+" width "+t1.width()+" cellcols "+t1.colbreakcount);
				((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "t2(second) cellcount "+((t2.height()*t2.colbreakcount))+" area "+(t2.height()*t2.width())+" height "+t2.height()+" width "+t2.width()+" cellcols "+t2.colbreakcount);
				((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "wins height:"+(t1.height() >= t2.height() ? "t1" : "t2"));
				((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "wins width:"+(t1.width() >= t2.width() ? "t1" : "t2"));
				((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "wins cellcols:"+(t1.colbreakcount >= t2.colbreakcount ? "t1" : "t2"));
				((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "wins cellcount:"+(t1.height()*t1.colbreakcount >= t2.height()*t2.colbreakcount ? "t1" : "t2"));
				((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "wins area:"+(t1.height()*t1.width() >= t2.height()*t2.width() ? "t1" : "t2"));
			}catch(Exception ex){}
		}	
		
		// The measure comes from settings, then the shared defaults, then cell count. Names are
		// matched ignoring case, and an unrecognized name also falls back to cell count.
		String evaluationSetting = settings.getProperty(AbstractTableComponent.PROPERTY_BETTER_FOUND_TABLE_HAS_BETTER_PARAMETER);
		if(evaluationSetting == null) evaluationSetting = defaults.getProperty(AbstractTableComponent.PROPERTY_BETTER_FOUND_TABLE_HAS_BETTER_PARAMETER);
		if(evaluationSetting == null) evaluationSetting = AbstractTableComponent.PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_CELL_COUNT;
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable", " evaluation using: "+evaluationSetting);
			}catch(Exception ex){}
		}
		boolean result = false;
		if(AbstractTableComponent.PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_HEIGHT.equalsIgnoreCase(evaluationSetting)){
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "using height ");
				}catch(Exception ex){}
			}				
			result = t1.height() >= t2.height();
		} else if(AbstractTableComponent.PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_WIDTH.equalsIgnoreCase(evaluationSetting)) {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "using width ");
				}catch(Exception ex){}
			}				
			result = t1.width() >= t2.width();
		} else if(AbstractTableComponent.PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_AREA.equalsIgnoreCase(evaluationSetting)) {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "using area ");
				}catch(Exception ex){}
			}				
			result = t1.height()*t1.width() >= t2.height()*t2.width();
		} else if(AbstractTableComponent.PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_COL_COUNT.equalsIgnoreCase(evaluationSetting)) {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "using cellcols ");
				}catch(Exception ex){}
			}				
			result = t1.colbreakcount >= t2.colbreakcount;
		} else if(AbstractTableComponent.PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_CELL_COUNT.equalsIgnoreCase(evaluationSetting)) {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "using cellcount ");
				}catch(Exception ex){}
			}				
			// Cell count is height times break count. Example: 4 rows with 3 breaks and 6 rows
			// with 2 breaks both give 12, and the tie goes to the first region.
			result = t1.height()*t1.colbreakcount >= t2.height()*t2.colbreakcount;
		} else if(AbstractTableComponent.PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_FIRST.equalsIgnoreCase(evaluationSetting)) {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable","using first ");
				}catch(Exception ex){}
			}				
			// The order codes decide without looking at the regions: 1 always prefers the first
			// region and 2 the second.
			result =  true;
		} else if(AbstractTableComponent.PROPERTY_TABLE_EVALUATION_SETTING_ABSTRACT_SECOND.equalsIgnoreCase(evaluationSetting)) {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable","using second");
				}catch(Exception ex){}
			}				
			result = false;
		} else {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable",  "no setting, using cellcount ");
				}catch(Exception ex){}
			}				
			result = t1.height()*t1.colbreakcount >= t2.height()*t2.colbreakcount;
		}
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable", "result is: "+(result?"first":"second")+"is better");
			}catch(Exception ex){}
		}
		// Reversal flips every outcome, including ties and the order codes, so with it set the tie
		// above goes to the second region.
		boolean reverseDecision = CommonScreenFunctions.getSettingProperty_boolean(settings, AbstractTableComponent.PROPERTY_BETTER_FOUND_TABLE_HAS_LEAST, false);
		if(reverseDecision) {
			result = !result;
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).logp(Level.FINEST, CLASS_NAME, "evalFirstRegionIsBetterTable", "reversed decision, least is now most, now "+(result?"first":"second")+"is better");
				}catch(Exception ex){}
			}
		}
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "evalFirstRegionIsBetterTable",new Boolean(result));
			}catch(Exception ex){}
		}
		return result;		
		
	}
	
	/**
	 * Create header regions
	 */
	public BlockScreenRegion[] createHeaderRegions(BlockScreenRegion area, BlockScreenRegion[] bsr, Properties settings, HsrScreen hs) {
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[3];
				params[0] = area;
				params[1] = bsr;
				params[2] = settings;
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "createHeaderRegions",params);
			}catch(Exception ex){}
		}		
		// The header height limit is read from the maxRows setting with a fallback of 2.
		int maxheight = CommonScreenFunctions.getSettingProperty_int(settings, "maxRows", 2);
		// Null or empty input returns null without the exit trace.
		if(bsr == null) {
			return null;
		}
		if(bsr.length == 0)  {
			return null;
		}
		BlockScreenRegion[] headers = new BlockScreenRegion[bsr.length];
		
		for(int i=0;i<bsr.length;++i) { // for each region found, find its potential header
			// A header must end on the row just above its table; a table starting at or above the
			// area's top row, or whose left column at that row lies outside the area, gets no
			// header.
			int endrow = bsr[i].startRow-1;
			if(endrow < area.startRow || !area.isInRegion(endrow,bsr[i].startCol) || !area.isInRegion(endrow,bsr[i].startCol)) {
				headers[i] = null;continue;//only care about if there are 1 or more rows between the area and the table..
			}
			int startrow = endrow;
			
			// Walks upward while the row stays in the area, lies at most maxheight rows above
			// endrow, and contains both the table's left and right columns.
			while((startrow >= area.startRow && startrow <= endrow) && ((endrow-startrow) <= maxheight) && (area.isInRegion(startrow, bsr[i].startCol)) && (area.isInRegion(startrow, bsr[i].endCol)))
				startrow--;
			
			//rewind
			if(startrow < 0 || startrow < endrow) startrow = endrow;
			
			// Starting from startrow, which after the reset above equals endrow whenever the walk
			// moved, a header block over the table's columns is tried. Each collision with any
			// table region moves its top down one row, and once the top passes endrow the header
			// is null.
			boolean run = true;
			while (run) {
				headers[i] = new BlockScreenRegion(startrow, bsr[i].startCol, endrow, bsr[i].endCol);
				run = false;
				for (int j = 0; j < bsr.length; j++) {
					if (RegionManager.collisionBlock(bsr[j], headers[i])) {
						startrow = startrow + 1;
						run = true;
						break;
					}
				}
				if ((endrow - startrow) < 0) {
					headers[i] = null;
					run = false;
					break;
				}
			}
		}
		
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "createHeaderRegions",headers);
			}catch(Exception ex){}
		}		
		return headers;
	}
	
	/**
	 * Recognize the table header in the given region.
	 */
	public TableComponentElement createTableHeader(BlockScreenRegion bsr, Properties settings, HsrScreen hs, int maxrows, int mincols, int mindepth) {
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[5];
				params[0] = bsr;
				params[1] = settings;
				params[2] = new Integer(maxrows);
				params[3] = new Integer(mincols);
				params[4] = new Integer(mindepth);
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "createTableHeader",params);
			}catch(Exception ex){}
		}		
		
		// These three keys are written into the settings object passed in, not into a copy, before
		// TableHeaderComponent reads them.
		settings.setProperty("minCols", mincols+"");
		settings.setProperty("maxRows", maxrows+"");
		settings.setProperty("tableDepth", mindepth+"");
		
		TableHeaderComponent thc = new TableHeaderComponent(hs);
		// The first element, cast to TableComponentElement, is the header; a null or empty result
		// gives null.
		ComponentElement[] ce = thc.recognize(bsr, settings);
		if (ce == null) {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "createTableHeader",null);
				}catch(Exception ex){}
			}									
			return null;
		}
		if (ce.length < 1) {
			if (ContextAttributes.anyLogging){
				try{
					((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "createTableHeader",null);
				}catch(Exception ex){}
			}									
			return null;
		}
		TableComponentElement tce = (TableComponentElement)ce[0];
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "createTableHeader",tce);
			}catch(Exception ex){}
		}									
		return tce;
	}
	
	
	/**
	 * Prints the screen, region, settings and context to standard output.
	 * @return an empty buffer
	 */
	public StringBuffer testTable(HsrScreen hs, BlockScreenRegion region, Properties settings, boolean defaultrendering, ContextAttributes context) {
		if (ContextAttributes.anyLogging){
			try{
				Object[] params = new Object[4];
				params[0] = region;
				params[1] = settings;
				params[2] = new Boolean(defaultrendering);
				params[3] = context;
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "testTable",params);
			}catch(Exception ex){}
		}	
		
		// The dump lists the screen, the region, every setting as key::value, every context entry
		// the same way, and the rendering flag, each group on its own line; the method returns a
		// new empty buffer, not this dump.
		StringBuffer sb = new StringBuffer();
		sb.append(hs.toString());
		sb.append("\n");
		sb.append(region.toString());
		sb.append("\n");
		Enumeration e = settings.keys();
		while (e.hasMoreElements()) {
			String s = (String)e.nextElement();
			sb.append(s);
			sb.append("::");
			sb.append(settings.getProperty(s));
			sb.append(" ");
		}
		sb.append("\n");
		Enumeration e2 = context.keys();
		while (e2.hasMoreElements()) {
			Object s = e2.nextElement();
			sb.append(s);
			sb.append("::");
			sb.append((Object) context.get(s));
			sb.append(" ");
		}
		sb.append("\n");
		sb.append(defaultrendering);
		System.out.println(sb);
		if (ContextAttributes.anyLogging){
			try{
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "testTable",new StringBuffer());
			}catch(Exception ex){}
		}									
		return new StringBuffer();
	}
	/**
	 * Null or empty input returns before the context is touched; otherwise the region is recorded
	 * in the context under SPREAD_SHEET_RECOGNIZE_REGION.
	 */
	protected void assignSpreadsheetProperties(ComponentElement[] ce, ScreenRegion region, ContextAttributes contextAttributes, Properties settings) {
		if (ce == null || ce.length == 0)
			return;
		if (contextAttributes != null)
			contextAttributes.put(SPREAD_SHEET_RECOGNIZE_REGION, region);

		// Each table element gets its own clone of settings, with recognizedIndex set to its
		// position in ce. That index also counts non-table elements, so with ce = {field, table}
		// the table gets 1.
		for (int i = 0; i < ce.length; i++) {
			if (!(ce[i] instanceof TableComponentElement))
				continue;
			TableComponentElement tce = (TableComponentElement) ce[i];
			Properties tcSettings = (Properties) settings.clone();
			tcSettings.put("recognizedIndex", String.valueOf(i));
			tce.setComponentSettings(tcSettings);
		}
	}
	
	/**
	 * Candidate table area carrying what findTables found: breakmap holds break offsets relative
	 * to the area's left column, colbreakcount the number of those breaks used by the size
	 * measures, and headerRows the row count passed on to header recognition.
	 */
	private static class TableScreenRegion extends BlockScreenRegion {
		public int colbreakcount = 0;
		public NumberedSet breakmap = new NumberedSet(""); 
		public int headerRows = 1;
		public TableScreenRegion(int startrow, int startcol, int endrow, int endcol, int count, NumberedSet map, int header) {
			super(startrow,startcol,endrow,endcol);
			colbreakcount = count;
			breakmap = map;
			headerRows = header;
			
		}
	}
}
