/*
 * Recognizes tables on a host screen by treating its fields as cells, either through the inherited
 * column-break search or through a grid built from field boundaries. recognize first settles
 * whether the region is in default-rendering mode; if so it reuses earlier cell breaks or calls
 * findTables with this object supplying the field-based break, cell and pruning overrides below.
 * Otherwise it builds a boundary plane that marks each field's first, inner and last screen
 * positions, keeps a column only where every row agrees it is a boundary, and drops gap, excluded
 * and blank rows and columns. The remaining field or blank cells are then wrapped in a plain or
 * bidirectional table element. testTable renders the findTables result through the table widget.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.BIDI.TableComponentElementBIDI;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hats.transform.widgets.Widget;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Table recognizer whose cell edges come from field start and end positions rather than from blank
 * runs in the screen text.
 */
public class FieldTableComponent extends AbstractTableComponent
{
	public static final String CLASS_NAME = "com.ibm.hats.transform.components.FieldTableComponent";
	
	/**
	 * Offset added to a field's list index to mark that field's last position in the boundary
	 * plane; a plane value from this offset up to just below INSIDE_FIELD reads as a field end.
	 */
	private final char END_BOUNDARY = (char)20000;
	/**
	 * Offset added to a field's list index for positions strictly between a field's first and last
	 * position; any plane value at or above it is treated as not a boundary.
	 */
	private final char INSIDE_FIELD = (char)40000;
	/**
	 * Per-instance cache of the boundary plane for hostScreen, indexed by screen position minus
	 * one; built on the first getBoundaryPlane call and reused afterwards.
	 */
	private char[] boundaryPlane;
	/**
	 * Shared all-zero template copied into each new boundary plane so positions outside any field
	 * start at zero.
	 */
	private static char[] zeroedPlane;

	/**
	 * This is the constructor of the class
	 * 
	 * @param hostScreen	the host screen
	 */
	public FieldTableComponent(HsrScreen hostScreen)
	{
		super(hostScreen);
	}

	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.components.AbstractTableComponent#evalCharIsBreak(int, int, com.ibm.hsr.screen.HsrScreen, java.util.Properties)
	 */
	public boolean evalCharIsBreak(int row, int col, HsrScreen hs, Properties settings){
		// A position is a break only when the screen has a field associated with it and the
		// position falls outside that field's span. With no field, or with the position between
		// the field start and start plus length inclusive, the answer is false. For example, a
		// field starting at 100 with length 5 gives false for positions 100 through 105.
		int pos = CommonScreenFunctions.convertRowColToPos(row, col, hs.getSizeCols());
		HsrScreenField tempField = hs.getFieldAssociatedWithPos(pos);
		if (tempField == null){
			return false;
		}
		int fStart = tempField.getStartPosition();
		int fLen = tempField.getLength();
		if (pos >= fStart && pos <= (fStart + fLen)){
			return false;
		}
		return true;
	}
	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.components.AbstractTableComponent#handleRemovalFromSet(com.ibm.hats.common.NumberedSet, int, int, int, int)
	 */
	public void handleRemovalFromSet(NumberedSet ns, int d, int start, int end, int min)
	{
		// Only end is used: it becomes the set's new minimum, and the other arguments are ignored.
		ns.setMinForSet(end);
	}

	
	
	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.components.AbstractTableComponent#testTable(com.ibm.hsr.screen.HsrScreen, com.ibm.hats.transform.regions.BlockScreenRegion, java.util.Properties, boolean, com.ibm.hats.transform.context.ContextAttributes)
	 */
	public StringBuffer testTable(HsrScreen hs, BlockScreenRegion bsr, Properties settings, boolean defaultrender, ContextAttributes context)
	{

		// Every logging block looks up the logger in the context and swallows any exception, so a
		// missing or wrong-typed logger never stops recognition.
		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).entering(CLASS_NAME, "testTable", new Object[]{bsr, settings, new Boolean(defaultrender), context});
			} catch(Exception e) { /* oh well, no logger. */ }
		}

		// The inherited result is kept only when findTables returns null; otherwise it is replaced
		// by the widget's rendering.
		StringBuffer sb = super.testTable(hs, bsr, settings, defaultrender, context);
		// A fresh recognizer for hs is used, so the search runs with its own empty boundary-plane
		// cache and with the given context rather than this object's state.
		FieldTableComponent ftc = new FieldTableComponent(hs);
		ftc.setContextAttributes(context);
		ComponentElement[] cearray = findTables(ftc, bsr, hs, settings);
		if(cearray!=null){
			// The table widget receives the settings and elements both at creation and through the
			// setters before drawing.
			Widget widget = Widget.newInstance("com.ibm.hats.transform.widgets.TableWidget", null, cearray, settings);
			widget.setSettings(settings);
			widget.setComponentElements(cearray);
			widget.setContextAttributes(context);
			// Widgets that render HTML are drawn through drawHTML; any other widget falls back to
			// its generic draw.
			if(widget instanceof HTMLRenderer){
				sb = ((HTMLRenderer)widget).drawHTML();
			}else{
				sb = widget.draw();
			}	
			track(sb.toString());
		}else{
			track("ce==null");
		}
		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "testTable", sb);
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		return sb;
	}
	
	
		   
	
	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.components.AbstractTableComponent#createTableCell(com.ibm.hsr.screen.HsrScreen, int, int, int, int, int, java.util.List)
	 */
	public void createTableCell(HsrScreen hs, int row, int col, int colpos, int nextbreak, int span, List rowcells){

		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).entering(CLASS_NAME, "createTableCell", new Object[]{new Integer(row), new Integer(col), new Integer(colpos), new Integer(nextbreak), new Integer(span), rowcells});
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		

		
		HsrScreenField field = null;
		int startPos = CommonScreenFunctions.convertRowColToPos(row, col, hs.getSizeCols());
		// Only this second value is used: the cell starts colpos columns to the right of col on
		// the same row.
		startPos = CommonScreenFunctions.convertRowColToPos(row, col + colpos, hs.getSizeCols());
		field = hs.getFieldAssociatedWithPos(startPos);
		TableCellComponentElement tcce = null;
		// Default cell width is the distance from this cell's break to the next one.
		int length = nextbreak - colpos;
		
		if (field != null){
			// When the cell position lies before the field, the cell is moved to the field's first
			// position; otherwise it keeps its own position inside the field.
			int diff = field.getStartPosition() - startPos;
			startPos = (startPos <= field.getStartPosition() ? field.getStartPosition() : startPos);
			// When the cell was moved forward to the field start the width shrinks by diff; the
			// width is then capped at the part of the field from the cell start onward. For
			// example, a cell starting 3 positions after the field start gets at most the field
			// length less 3.
			if (diff > 0) length = length - diff;
			int remaining = field.getLength() + (diff < 0 ? diff : 0);
			length = (length >= remaining ? remaining : length);
			FieldComponentElement fce = new FieldComponentElement(field, startPos, length);
			fce.setExtendedAttributes(field.getFieldAttributes());
			fce.set3270(hs.is3270Screen());
			fce.set5250(hs.is5250Screen());
			tcce = new TableCellComponentElement(new FieldComponentElement[]{fce});	
			
			// On Arabic screens with field shaping disabled, each unprotected field used as a cell
			// registers its start column and row as a shaping region in the screen's field list.
			if(hs != null && hs.isArabic()){
				if(disableArabicShaping){
					// add the region of widget field 
					
					int scol = CommonScreenFunctions.convertPosToCol(startPos, hs.getSizeCols());
					int srow = CommonScreenFunctions.convertPosToRow(startPos, hs.getSizeCols());
						
					if(!field.isProtected()){
						hs.getFieldList().addShapingRegion(scol,srow);
					}					
				}
			}		
			
	
		}else{
			// With no field at this position the cell is a blank string of the same width, built
			// with both trailing flags true.
			tcce = new TableCellComponentElement(BaseTransformationFunctions.createEmptyString(length), startPos, length, true, true);
		}
		// Column span is set only when it differs from 1, so single-column cells keep the
		// element's own default.
		if (span != 1) tcce.setColSpan(span);
		rowcells.add(tcce);		
	

		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "createTableCell");
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.components.AbstractTableComponent#refactorBreaks(com.ibm.hats.common.NumberedSet, com.ibm.hats.transform.regions.BlockScreenRegion, com.ibm.hsr.screen.HsrScreen)
	 */
	public void refactorBreaks(NumberedSet colbreaks, BlockScreenRegion search, HsrScreen hs)
	{

		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).entering(CLASS_NAME, "refactorBreaks", new Object[]{colbreaks, search});
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		// The breaks are copied before the loop, so removing a break from colbreaks does not
		// disturb the iteration.
		Integer[] breaks = colbreaks.getFullSet();							// the full set of column breaks
		int sstartrow = search.startRow();
		int sstartcol = search.startCol();										// the starting position of the current search region
		// Break values are offsets added to this region start position to find the screen position
		// being tested.
		int sstart = CommonScreenFunctions.convertRowColToPos(sstartrow, sstartcol, hs.getSizeCols());
		
		/** Go through and remove any of the column break values that aren't valid breaks
		 * @param	colbreaks	the probable column breaks according to this recognizer.
		 * @param	search	the table-search screen-region being analyzed
		 * @param	hs	the screen of which with the table region is a part, useful for this function
		*/	
		for(int j=0;j<breaks.length;j++)
		{
			int thisbreak = breaks[j];
			int nextbreak = j + 1 < breaks.length ? breaks[j+1].intValue() : search.endCol;
			HsrScreenField field = null;																		// field associated with this position
			// A break is dropped when no field is associated with its position, when that field
			// starts in a column past the region's end, when the field has zero length, or when it
			// is a one-position protected field whose text is null or empty.
			field = hs.getFieldAssociatedWithPos(sstart + thisbreak);
			if (field == null) colbreaks.removeFromSet(thisbreak);
			else{																																// else there is a field associated with this position
				int fscol = CommonScreenFunctions.convertPosToCol(field.getStartPosition(), hs.getSizeCols());
				if (search.endCol < fscol) colbreaks.removeFromSet(thisbreak);							// the field starts beyond the end of the search region
				if (field.getLength() == 0) colbreaks.removeFromSet(thisbreak);									// get rid of any null fields
				else if (field.getLength() == 1 && field.isProtected()){											
					String text = field.getFieldText();																		// get rid of any blank protected fields
					if (text == null) colbreaks.removeFromSet(thisbreak);
					else if (text.length() == 0) colbreaks.removeFromSet(thisbreak);
				}
			}
		}
		
		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "refactorBreaks");
			} catch(Exception e) { /* oh well, no logger. */ } 
		}

	}
	
	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.components.AbstractTableComponent#modifyDepthTree(com.ibm.hats.common.NumberedSet, int[], int, int, int, com.ibm.hsr.screen.HsrScreen)
	 */
	public int[] modifyDepthTree(NumberedSet ns, int[] depth, int shallowest, int deepest, int mincolbreaks, HsrScreen hs){
		
		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).entering(CLASS_NAME, "modifyDepthTree", new Object[]{ns, depth, new Integer(shallowest), new Integer(deepest), new Integer(mincolbreaks)});
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		// The list is copied first, so the removals inside the loop affect only later isInSet
		// checks, not which locations are visited.
		Integer[] list = ns.getFullSet();
		for(int d=0;d<list.length;d++){
			int loc = list[d];
			int i = 1;
			// In a run of consecutive breaks with equal depth, each break is removed once its
			// right neighbour matches, so only the last break of the run survives. For example,
			// breaks 4, 5 and 6 with equal depth leave only 6. Scanning that run stops early once
			// the set has fewer than mincolbreaks entries. The depth array itself is returned
			// unchanged.
			while(ns.isInSet(loc+i) && depth[loc] == depth[loc+i]){
				ns.removeFromSet(loc+i-1);
				if (ns.size() < mincolbreaks) break;
				i++;
			}
		}
		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "modifyDepthTree", depth);
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		return depth;
	}


	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings)
	{
		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).entering(CLASS_NAME, "recognize", new Object[]{region, settings});		
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		/** to disable field shaping for arabic locale **/
		if(hostScreen != null && hostScreen.isArabic()){
			// Shaping is disabled when the key is present at all, whatever its value; on
			// non-Arabic screens the flag is left as it was.
			disableArabicShaping  = settings.containsKey("disFldShape") ? true : false;												
		}
		
		//Remove the rows from bottom that are empty.
		region = removeEmptyBottomRowsFromRegion(hostScreen, region);
		
		// Any Throwable during recognition is printed and turned into a null result instead of
		// propagating.
		try{
			
			/**
			 * Find the initial defaultRendering state. at this point it comes
			 * from the previous recognizer.
			 */			
			boolean defaultRenderForSizing				= CommonScreenFunctions.getSettingProperty_boolean(settings,
																		   "areaAsInDefaultRendering", false);
			boolean overrideRenderingType				= CommonScreenFunctions.getSettingProperty_boolean(settings,
																		   "overrideRecognitionBehavior", false);
			boolean renderUsingAbstract					= CommonScreenFunctions.getSettingProperty_boolean(settings,
																		   "behaveAsInDefaultRendering", false);
			boolean inDefaultRendering					= false;
			boolean continueDefaultRenderingFromPrevious= false;
			/**
			 * Determine if we're in default-rendering mode by looking at the 
			 * appropriate parts of the context and settings.
			 */			
			if(contextAttributes!=null){
				//Default Rendering is set in context if it was set in a previous recognizer
				if(contextAttributes.isInDefaultRendering())
				{
					inDefaultRendering = true;
				}
			}
		
			/**
			* if user Defined Areas determines a subregion that has cellbreaks predetermined
			* we still consider this as default Rendering.  If these cellBreaks are NOT set,
			* then we consider this default Rendering but not from a previous component.
			*/
			if(settings.containsKey("cellBreaks")){
				// Predefined cell breaks from a previous recognizer only count when the parsed set
				// is non-empty.
				NumberedSet colBreaks = new NumberedSet((String)settings.getProperty("cellBreaks"));
				if( colBreaks.size() > 0 ) {
					continueDefaultRenderingFromPrevious = true;
				}
			}

		    /**
			* Combine the rendering settings with the current mode to decide between
			* default rendering and table recognition.
			*/
			
			if(renderUsingAbstract){
				/**
				* Force recognition behavior as default rendering.
				*/
				inDefaultRendering = true;
			}else if(!defaultRenderForSizing && overrideRenderingType && !renderUsingAbstract){
				/**
				* Force recognition behavior as table recognition.
				*/
				inDefaultRendering = false;
				// With override on and sizing off, table recognition is forced even if an earlier
				// recognizer used default rendering.
				continueDefaultRenderingFromPrevious = false;
			}else if(!defaultRenderForSizing && !overrideRenderingType && !renderUsingAbstract){
				/**
				* Continue whatever the previous mode was.
				*/
				inDefaultRendering = inDefaultRendering || continueDefaultRenderingFromPrevious;
			}else if(defaultRenderForSizing && !overrideRenderingType && !renderUsingAbstract){
				/**
				* Only render using abstract if Default recognition was used in a previous
				* component.  do not force Default Rendering.
				*/
				continueDefaultRenderingFromPrevious = inDefaultRendering && continueDefaultRenderingFromPrevious;
			}else if(defaultRenderForSizing && overrideRenderingType && !renderUsingAbstract){
				/**
				* always render using table recognition.  only do Default rendering if it was set 
				* in this component only.
				*/
				inDefaultRendering = inDefaultRendering && !continueDefaultRenderingFromPrevious;
				// With both sizing and override on, default rendering survives only when it came
				// from the context without predefined cell breaks, and it then runs a fresh search
				// rather than reusing breaks. Any combination not listed keeps the values computed
				// above.
				continueDefaultRenderingFromPrevious = false;
			}
			
			
			/**
			 * At this point in the code, if we're in default-rendering mode, we
			 * know that we need to do an abstract field rendering of this region
			 * instead of a table rendering.
			 */
			if(inDefaultRendering){
				ComponentElement[] result = null;
				if(continueDefaultRenderingFromPrevious){
					// Reuses the cell breaks passed in the settings; otherwise the inherited
					// search runs with this object supplying the field-based overrides.
					result = previouslyRecognized(region, settings);
				}else{
					result = findTables(this, region, hostScreen, settings);
				}
				
				if(ContextAttributes.anyLogging){
					try{
						((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "recognize", result);
					} catch(Exception e) { /* oh well, no logger. */ } 
				}
				assignSpreadsheetProperties(result, region, contextAttributes, settings);
				return result;
			}
			
			// Row and column counts are inclusive of both region edges, so a region spanning
			// columns 2 to 11 has 10 columns.
			int regionNumRows = region.endRow - region.startRow + 1;
			int regionNumCols = region.endCol - region.startCol + 1;
		
			boolean prevlineheader = CommonScreenFunctions.getSettingProperty_boolean(settings, "includePreviousLineAsHeader", false);
			boolean includeEmptyRows = CommonScreenFunctions.getSettingProperty_boolean(settings, "includeEmptyRows", false);
			// Excluded row and column numbers are 1-based within the region and bounded by its
			// size.
			NumberedSet excludedRows = new NumberedSet((String)settings.getProperty("excludeRows"), 1, regionNumRows);
			NumberedSet excludedCols = new NumberedSet((String)settings.getProperty("excludeCols"), 1, regionNumCols);
			int minRows = CommonScreenFunctions.getSettingProperty_int(settings, "minRows", 1);
			int minCols = CommonScreenFunctions.getSettingProperty_int(settings, "minColumns", 1);
			
			// The region is rejected before any boundary work when it is smaller than the
			// configured minimums, which both default to 1.
			if ( (regionNumRows < minRows) || (regionNumCols < minCols) ) {
				if(ContextAttributes.anyLogging){
					try{
						((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "recognize", null);
					} catch(Exception e) { /* oh well, no logger. */ } 
				}
				return null;
			}
	
			// The cached plane is reused when present; otherwise it is built from the current
			// field list.
			boundaryPlane = getBoundaryPlane();
			int numCols = hostScreen.getSizeCols();
			List colBoundaries = new ArrayList();	// list of TableColumns
			int gapColumnCount = 0;
			
			//iterate over all the columns in the region
			for (int col = region.startCol; col <= region.endCol; col++) {
				boolean isColBoundary = false;	
				boolean isColStart = false; 	//Is this column the start of an actual column
				boolean isGapColumn = true; 	//Is this column between the edges and the actual data
				
				//iterate down the column
				for (int row = region.startRow; row <= region.endRow; row++) {	
					// pos is 1-based, which is why every plane lookup uses pos-1.
					int pos = Component.convertRowColToPos(row, col, numCols); 
					
					//check to see if this position is a boundary, rules:
					// * boundaryPlane[pos-1] >= INSIDE_FIELD (40000) -> part of the same field as previous pos
					// * boundaryPlane[pos-1] >= END_BOUNDARY (20000) -> end of a field, part of the same row
					// * col == region.startCol -> just this 1 row is always a boundary, even if it on the same field
					// * col == region.endCol -> same as region.startCol
					// 
					//Until we run out of ideas to find boundaries, assume that every field position on the screen is a boundary
					boolean isPosBoundary = ( (boundaryPlane[pos-1] < INSIDE_FIELD) || (col == region.startCol) || (col == region.endCol));
					// A position with no field at it counts toward marking the whole column as a
					// gap.
					boolean isPosGap = (hostScreen.getFieldAtPos(pos) == null);
					
					//is this the first row we're evaluating in this column?
					if (row == region.startRow) {
						// The first row fixes what the column must be; every later row has to
						// agree or the whole region is rejected as a partial-field layout.
						isColBoundary = isPosBoundary; //do any additional boundary rules need to be run?
					} else {
						//is this position a boundary or not, but at least one of the previos positions is different?
						if (isColBoundary != isPosBoundary){
							//This is a partial field column, not a table.
							if(ContextAttributes.anyLogging){
								try{
									((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "recognize", null);
								} catch(Exception e) { /* oh well, no logger. */ } 
							}
							return null;
						}
					}
					
					// is this a good start column?
					// must be a boundary, and either on the starting column of the region, or not immediately to the right of a field
					isColStart = isColBoundary && ((col == region.startCol) || (boundaryPlane[pos-1] < END_BOUNDARY)); 
					// A column is a gap only when none of its rows has a field at that column.
					isGapColumn = isGapColumn && isPosGap;
				}
				// Gap columns are still recorded, flagged, so later steps can skip them while
				// using the next recorded start to end the previous column.
				if (isColStart) colBoundaries.add(new TableColumn(col, isGapColumn));
				if (isGapColumn) ++gapColumnCount;
			}
			
			TableComponentElement tableheader = null;
			if(prevlineheader){
				// The header row is cut with the same column starts as the body, passed through
				// the settings as region-relative breaks one column left of each start, as
				// TableHeaderComponent does. For example, starts 5 and 12 in a region
				// starting at column 5 give breaks 0 and 6. This overwrites any cellBreaks value
				// the caller had put in settings.
				NumberedSet delimCellBreaks = new NumberedSet("", 0, region.width());
				for(int i=0; i<colBoundaries.size(); i++){
					int val = ((TableColumn)colBoundaries.get(i)).startCol;
					val -= region.startCol;  //make column position relative within the region
					delimCellBreaks.addToSet(val > 0 ? val - 1 : 0);
				}
				settings.setProperty("cellBreaks", delimCellBreaks.toString());
				// The header is taken from the single screen row directly above the region.
				BlockScreenRegion headerarea = new BlockScreenRegion(region.startRow - 1, region.startCol, region.startRow - 1, region.endCol);
				tableheader = createTableHeader(headerarea, settings, hostScreen, region.startRow-1, minCols, region.height());
			}
			
			// Only non-gap column starts count toward the minimum.
			if (colBoundaries.size()-gapColumnCount < minCols){
				// if fewer than minCols columns of interest were found, then return no result
				if(ContextAttributes.anyLogging){
					try{
						((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "recognize", null);
					} catch(Exception e) { /* oh well, no logger. */ } 
				}
				return null;
			}
			
			//iterate through all the columns and process the rows if appropriate.
			int numActualCols = colBoundaries.size() - gapColumnCount;
			Integer[] temp = excludedCols.getFullSet();
			for (int i=0; i<temp.length; i++) {
				int col = temp[i];
				// Excluded column numbers count non-gap columns only, from 1; numbers beyond that
				// count do not lower the total.
				if (col>=1 && col<=(colBoundaries.size()-gapColumnCount)) {
					--numActualCols;
				}
			}
			
			// Identify all the rows that are empty rows.
			HashSet emptyRows = new HashSet();
			if(!includeEmptyRows)	{
				// One buffer of the region's width is reused for every row's text.
				char[] buffer = new char[region.endCol-region.startCol+1];
				for (int row = region.startRow; row <= region.endRow; row++) {
					if(hostScreen.isDbcsScreen()){
						hostScreen.getScreenRect(buffer,buffer.length,row, region.startCol, row, region.endCol,HsrScreen.VISIBLE_SHIFTLESS_TEXT);
					}
					else {
						hostScreen.getScreenRect(buffer,buffer.length,row, region.startCol, row, region.endCol,HsrScreen.VISIBLE_TEXT_ONLY);
					}
					// A row whose visible text trims to empty is recorded as blank and later left
					// out of the grid.
					if (("").equals((new String(buffer)).trim())) emptyRows.add(new Integer(row));
				}
			}
			
			//Make sure to only declare rows for rows we have.
			int emptyRowCount = !includeEmptyRows?emptyRows.size() : 0;
			int numActualRows = regionNumRows -emptyRowCount;
			temp = excludedRows.getFullSet();
			for (int i=0; i<temp.length; i++) {
				int row = temp[i];
				// Excluded row numbers count rows with blank rows already removed, so the bound is
				// the number of non-blank rows.
				if (row>=1 && row<=(regionNumRows-emptyRowCount)) {
					--numActualRows;
				}
			}		
			
			// The grid must keep at least one row and one column after blank, gap and excluded
			// entries are removed.
			if (numActualRows < 1 || numActualCols < 1){
				if(ContextAttributes.anyLogging){
					try{
						((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "recognize", null);
					} catch(Exception e) { /* oh well, no logger. */ } 
				}
				return null;
			}
			
			
			TableCellComponentElement[][] tccea = new TableCellComponentElement[numActualRows][numActualCols];
			int arrayCol = 0;
			int gapColumnsProcessed = 0;
			for (int i = 0; i < colBoundaries.size(); i++) {
				TableColumn tc = (TableColumn)colBoundaries.get(i);
				// The exclusion number is the position among non-gap columns seen so far, matching
				// how numActualCols was reduced above.
				if (!excludedCols.isInSet(i + 1 - gapColumnsProcessed) && !tc.isGapCol){
				 //use this col on col numbers
					int colStart = tc.startCol;
					//the final column extends to the end of the region
					int length = ((i + 1 < colBoundaries.size()) ? ((TableColumn)colBoundaries.get(i + 1)).startCol - 1 : region.endCol) - colStart + 1;
					int arrayRow = 0;
					int emptyRowsProcessed = 0;
					for (int row = region.startRow; row <= region.endRow; row++) {
						// The row's exclusion number ignores blank rows passed so far; blank rows
						// advance emptyRowsProcessed and produce no cell.
						if (!excludedRows.isInSet(row - region.startRow + 1 - emptyRowsProcessed) && !emptyRows.contains(new Integer(row))){	
							// Only the field at the column's first position is used, sized to the
							// full column width whether or not the field is shorter or longer.
							HsrScreenField field = hostScreen.getFieldAtPos(row, colStart);
							int startPos = Component.convertRowColToPos(row, colStart, numCols); 
							if (field != null) {
								FieldComponentElement fce = new FieldComponentElement(field, startPos, length);
								fce.setExtendedAttributes(field.getFieldAttributes());
								fce.set3270(hostScreen.is3270Screen());
								fce.set5250(hostScreen.is5250Screen());
								TableCellComponentElement tcce = new TableCellComponentElement(new FieldComponentElement[]{fce});
								tccea[arrayRow][arrayCol] = tcce;

								if(hostScreen != null && hostScreen.isArabic()){
									if(disableArabicShaping ){
								
										// add the region of widget field 
										
										int scol = CommonScreenFunctions.convertPosToCol(startPos, hostScreen.getSizeCols());
			 							// On Arabic screens with shaping disabled, an unprotected
			 							// cell field registers its start column and row as a
			 							// shaping region.
			 							int srow = CommonScreenFunctions.convertPosToRow(startPos, hostScreen.getSizeCols());
	 									
										if(!field.isProtected()){
											hostScreen.getFieldList().addShapingRegion(scol,srow);		
										}										
									}
								}									
							}else{
								// A position with no field becomes a blank cell of the column
								// width.
								tccea[arrayRow][arrayCol] = new TableCellComponentElement(BaseTransformationFunctions.createEmptyString(length), startPos, length, true, true);
							}
							arrayRow++;
						}else if (emptyRows.contains(new Integer(row))){
							emptyRowsProcessed++;
						}
					}
					arrayCol++;
				}else if (tc.isGapCol){
					gapColumnsProcessed++;
				}
			}
			
			HsrBidiServices hsrBidi = null;
			if (hostScreen != null) hsrBidi = hostScreen.getHsrBidiServices();
			// When the screen is bidirectional and bidi services are available, a bidi table
			// element is built with the screen's right-to-left flag; otherwise a plain table
			// element is built from the same grid.
			if (hsrBidi != null && hostScreen.isBidi()){
				TableComponentElementBIDI tce = new TableComponentElementBIDI(tccea,hsrBidi.isRTLScreen());
				tce.setConsumedRegion(region);
				if(tableheader != null)tce.setHeader(tableheader);
				ComponentElement[] result = new ComponentElement[] {tce};
				
				if (ContextAttributes.anyLogging) {
					try {
						((Logger) (contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "recognize", result);
					} catch (Exception e) { /* oh well, no logger. */
						
					}
				}
				// Spreadsheet properties are applied on every non-null return path, including the
				// default-rendering path.
				assignSpreadsheetProperties(result, region, contextAttributes, settings);
				return result;
			}
			TableComponentElement tce = new TableComponentElement(tccea);
			tce.setConsumedRegion(region);
			if(tableheader != null)tce.setHeader(tableheader);
			ComponentElement[] result = new ComponentElement[] {tce};
			
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) (contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "recognize", result);
				} catch (Exception e) { /* oh well, no logger. */
					
				}
			}
			assignSpreadsheetProperties(result, region, contextAttributes, settings);
			return result;
		}catch(java.lang.Throwable ex){
			ex.printStackTrace();
			if(ContextAttributes.anyLogging){
				try{
					((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "recognize", null);
				} catch(Exception e) { /* oh well, no logger. */ } 
			}
			return null;
		}
	}
	public int getPropertyPageCount()
	{
		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "getPropertyPageCount", new Integer(1));	
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		// The component offers a single property page.
		return 1;
	}
	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle)
	{
		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).entering(CLASS_NAME, "getCustomProperties", new Object[]{new Integer(iPageNumber),properties,bundle});
			} catch(Exception e) { /* oh well, no logger. */ } 
		}

		// Custom properties come entirely from the parent class; this override only adds logging
		// around the call.
		Vector v = super.getCustomProperties(iPageNumber, properties, bundle);

		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "getCustomProperties", v);
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		return v;
	}

	protected FieldComponentElement createEmptyFieldComponentElement(int startPos, int length)
	{
		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).entering(CLASS_NAME, "createEmptyFieldComponentElement", new Object[]{new Integer(startPos), new Integer(length)});
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		
		FieldComponentElement fce = new FieldComponentElement();
		fce.set3270(getHostScreen().is3270Screen());
		fce.set5250(getHostScreen().is5250Screen());
		// The placeholder is hidden and protected and holds a blank string of the requested
		// length.
		fce.setHidden(true);
		fce.setProtected(true);
		fce.setStartPos(startPos);
		fce.setLength(length);
		fce.setText(BaseTransformationFunctions.createEmptyString(length));
		// The consumed region spans the screen positions startPos through startPos+length-1. For
		// example, startPos 100 with length 10 covers positions 100 to 109.
		fce.setConsumedRegion(new BlockScreenRegion(CommonScreenFunctions.convertPosToRow(startPos, hostScreen.getSizeCols()), 
				CommonScreenFunctions.convertPosToCol(startPos, hostScreen.getSizeCols()), 
				CommonScreenFunctions.convertPosToRow(startPos+length-1, hostScreen.getSizeCols()), 
				CommonScreenFunctions.convertPosToCol(startPos+length-1, hostScreen.getSizeCols())));

		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "createEmptyFieldComponentElement", fce);
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		return fce;
	}


	public Properties getDefaultValues(int iPageNumber)
	{
		// A copy is returned, so callers that change the result leave the shared defaults intact.
		return (Properties)defaults.clone();
	}
	
	/** 
	 * This method will construct and return a plane of boundaries for the current screen. If the plane has not yet been constructed
	 * then one will be created. The values of the plane are as follows:
	 * field index = first position of that field (positions outside any field stay zero)
	 * END_BOUNDARY + field index = last position of that field
	 * INSIDE_FIELD + field index = position inside that field
	 * Data type used is char.
	 * @return The char[] representation of the screen size collapsed into a single row
	 */
	private char[] getBoundaryPlane(){
		
		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).entering(CLASS_NAME, "getBoundaryPlane");
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
			
		int size = hostScreen.getScreenSize();
		HsrScreenField tempField = null;
		IScreenFieldList fieldList = hostScreen.getFieldList();
		if(zeroedPlane == null){
			int i;
			// The zeroed template holds this many positions, and the plane for a screen copies its
			// first size entries from it.
			int biggestScreenSize = 5676;	// largest screen size the zeroed plane supports
			// The template is static and filled only on first use, then shared by all instances.
			for(zeroedPlane = new char[biggestScreenSize], i = biggestScreenSize;i > 0; zeroedPlane[--i] = (char)0);	// fill w/ zeros
		}
		if(boundaryPlane == null){
			int i;
			boundaryPlane = new char[size];
			// Positions outside every field keep the value zero from this copy.
			System.arraycopy(zeroedPlane,0,boundaryPlane,0,size);		// fill w/ zeros
			for(i=0;i<fieldList.getFieldCount();i++)
			{
				tempField = fieldList.getField(i);
				// Null and zero-length fields leave no marks in the plane.
				if((tempField != null) && (tempField.getLength() != 0))
				{
					// put markers at each field start and end
					// all other position markers remain zero					
					// so modify this position and the length
					int start = tempField.getStartPosition() - 1;
					// Field start positions are 1-based, so the first and last positions map to
					// indexes start-1 and start+length-2. For field 3 starting at 81 with length
					// 5, index 80 holds 3, indexes 81 to 83 hold 40003 and index 84 holds 20003.
					int end = (tempField.getStartPosition() + tempField.getLength() - 2);
					boundaryPlane[start] = (char)i;
					for(int j=start+1;j<end;j++)
					{
						boundaryPlane[j] = (char)(i+INSIDE_FIELD);
					}
					// For a one-position field the start and end index coincide, so the end marker
					// overwrites the start marker.
					boundaryPlane[end] = (char)(i+END_BOUNDARY);	
				}			
			}
		}
		
		if(ContextAttributes.anyLogging){
			try{
				((Logger)(contextAttributes.get("hsrLogger"))).exiting(CLASS_NAME, "getBoundaryPlane", boundaryPlane);
			} catch(Exception e) { /* oh well, no logger. */ } 
		}
		
		return boundaryPlane;
	}
	
	
	
	/**
	 * One recorded column start found by recognize, with a flag for columns that have no field in
	 * any row.
	 */
	private class TableColumn 
	{
		public int startCol;
		public boolean isGapCol; //Is this column empty whitespace between the columns of significant data.
		
		public TableColumn(int startCol, boolean isGapCol){
			this.startCol = startCol;
			this.isGapCol = isGapCol;
		}
	}
}
