/*
 * Builds a table element from a block region by cutting each row into cells at configured column
 * breaks and recognizing each cell with a FieldComponent. recognize first intersects the given
 * region with the startRow/startCol/endRow/endCol settings. It then keeps only the breaks that
 * isValidColumnBreak accepts on every row. Finally it fills a body grid and an optional header
 * grid, after dropping excluded rows and columns. Bidi screens get the bidi element variant, and
 * the remaining methods describe the settings page: the property list, its page count and the
 * composite class name.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.ICustomPropertySupplier2;
import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.common.TableColumnBreakValidator;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.BIDI.TableComponentElementBIDI;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.FieldRowComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hats.transform.regions.ScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * The TableComponent class recognizes the content within a particular region
 * (specified by start and end coordinates) and returns the results in the form
 * of a table-based structure.
 * <ul>
 * <li>The <code>startRow</code>, <code>startCol</code>, <code>endRow</code>,
 * and <code>endCol</code> settings narrow the region occupied by the
 * table.</li>
 * <li>The <code>numberOfTitleRows</code> setting gives the number of rows of
 * the region that are treated as the table header.</li>
 * <li>The <code>columnBreaks</code> setting gives the screen columns at which
 * a new table column starts. Without column breaks nothing is recognized.</li>
 * </ul>
 * <p>
 * Only block-mode screen regions are supported. The produced element is a
 * <code>TableComponentElement</code> (or its bidi variant on bidi screens).
 * </p>
 */

public class TableComponent extends AbstractTableComponent implements ICustomPropertySupplier2 {

	/* Constants */
	public static final String CLASS_NAME = "com.ibm.hats.transform.components.TableComponent";

	/**
	 * The composite is given by name, not as a Class; getCustomComposite returns null and
	 * getCustomCompositeName returns this string.
	 */
	private static final String CUSTOM_COMPOSITE_CLASS_NAME = "com.ibm.hats.studio.composites.TableSettingsComposite";

	public static final String PROPERTY_COLUMN_BREAKS = "columnBreaks";
	public static final String PROPERTY_NUMBER_OF_TITLE_ROWS = "numberOfTitleRows";
	public static final String PROPERTY_COLUMN_VISUAL_TABLE_DEFAULT = "visualTableDefaultValues";

	public static final String PROPERTY_SELECT_REGION_START_ROW = "startRow";
	public static final String PROPERTY_SELECT_REGION_START_COL = "startCol";
	public static final String PROPERTY_SELECT_REGION_END_ROW = "endRow";
	public static final String PROPERTY_SELECT_REGION_END_COL = "endCol";

	/**
	 * An empty break list makes recognize return null, so this default produces no table until
	 * breaks are set.
	 */
	public static final String PROPERTY_COLUMN_BREAKS_DEFAULT = "";
	public static final String PROPERTY_NUMBER_OF_TITLE_ROWS_DEFAULT = "0";

	/**
	 * Fallback bounds used when the region settings are absent. Because recognize takes the
	 * intersection, a region of rows 1-24 is cut to rows 4-22 by default.
	 */
	public static final int PROPERTY_SELECT_REGION_START_ROW_DEFAULT = 4;
	public static final int PROPERTY_SELECT_REGION_START_COL_DEFAULT = 1;
	public static final int PROPERTY_SELECT_REGION_END_ROW_DEFAULT = 22;
	public static final int PROPERTY_SELECT_REGION_END_COL_DEFAULT = 80;

	/*
	 * default values
	 */

	static {
		// sets default values
		defaults.setProperty(PROPERTY_COLUMN_BREAKS, PROPERTY_COLUMN_BREAKS_DEFAULT);
		// Runs once when the class loads and writes into the defaults shared through the
		// superclass.
		defaults.setProperty(PROPERTY_NUMBER_OF_TITLE_ROWS, PROPERTY_NUMBER_OF_TITLE_ROWS_DEFAULT);
	};

	public TableComponent(HsrScreen hostScreen) {
		super(hostScreen);
	}

	/**
	 * Logs the call when logging is on and always answers true, whatever the row, column or
	 * settings.
	 */
	public boolean evalCharIsBreak(int row, int col, HsrScreen hs, Properties settings) {
		if (ContextAttributes.anyLogging) {
			try {
				Logger logger = (Logger) contextAttributes.get("hsrLogger");
				logger.entering(CLASS_NAME, "evalCharIsBreak", new Object[] { new Integer(row), new Integer(col), settings });
			} catch (Exception e) {
				// empty
			}
		}
		return true;
	}

	/**
	 * Returns a one-element array holding the table, or null when no column breaks are configured.
	 */
	public ComponentElement[] recognize(BlockScreenRegion bsr, Properties settings) {
		if (ContextAttributes.anyLogging) {
			try {
				Logger logger = (Logger) contextAttributes.get("hsrLogger");
				logger.entering(CLASS_NAME, "recognize", new Object[] { bsr, settings });
			} catch (Exception e) {
				// empty
			}
		}
		// Works on a clone, so the clamping below leaves the caller's region unchanged.
		BlockScreenRegion region = (BlockScreenRegion) bsr.clone();

		int sr = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SELECT_REGION_START_ROW, PROPERTY_SELECT_REGION_START_ROW_DEFAULT);
		int sc = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SELECT_REGION_START_COL, PROPERTY_SELECT_REGION_START_COL_DEFAULT);
		int er = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SELECT_REGION_END_ROW, PROPERTY_SELECT_REGION_END_ROW_DEFAULT);
		int ec = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SELECT_REGION_END_COL, PROPERTY_SELECT_REGION_END_COL_DEFAULT);
		// Clamping intersects the two ranges: rows 1-24 with startRow 4 and endRow 22 become rows
		// 4-22, giving numRows 19.
		region.startRow = Math.max(region.startRow, sr);
		region.startCol = Math.max(region.startCol, sc);
		region.endRow = Math.min(region.endRow, er);
		region.endCol = Math.min(region.endCol, ec);
		int numRows = region.endRow - region.startRow + 1;

		String columnBreaks = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_COLUMN_BREAKS, PROPERTY_COLUMN_BREAKS_DEFAULT);
		int titleRows = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_NUMBER_OF_TITLE_ROWS, 0);

		if (columnBreaks == null || PROPERTY_COLUMN_BREAKS_DEFAULT.equals(columnBreaks.trim())) {
			// we need column breaks to do our job, if none, we do nothing
			return null;
		}

		// Breaks are parsed with the clamped start and end columns as bounds. Each break is then
		// kept only if it is valid on every row of the region.
		NumberedSet breaks = new NumberedSet(columnBreaks, region.startCol, region.endCol);

		// check the vailidity of breaks
		breaks = removeInvaildBreaks(breaks, hostScreen, region);

		// The region's start column is always added as the first column start, without the
		// validity test. So the table has at least one column even if every configured break is
		// rejected.
		breaks.addToSet(region.startCol);

		Integer[] aBreaks = breaks.getFullSet();
		// Each entry is a column's starting screen column. A cell ends one column before the next
		// start, and the last cell ends at the region's end column.
		int[] cols = new int[aBreaks.length];
		for (int i = 0; i < aBreaks.length; i++) {
			cols[i] = aBreaks[i].intValue();
		}

		// Excluded rows are numbered from 1 within the clamped region, and excluded columns from 1
		// over the entries of cols; for example, excludeRows "1" skips the region's first row.
		NumberedSet excludedRows = new NumberedSet(settings.getProperty("excludeRows"), 1, numRows);
		int numActualRows = numRows - excludedRows.size();

		NumberedSet excludedCols = new NumberedSet(settings.getProperty("excludeCols"), 1, cols.length);
		int numActualCols = cols.length - excludedCols.size();

		// Title rows are counted after excluded rows are dropped, so titleRows must not exceed the
		// kept row count or the body array size goes negative. Cells that yield no elements stay
		// null in either grid.
		TableCellComponentElement[][] tccea = new TableCellComponentElement[numActualRows - titleRows][numActualCols];
		TableCellComponentElement[][] tcceHeader = new TableCellComponentElement[titleRows][numActualCols];
		FieldComponent fc = new FieldComponent(hostScreen);
		// The cell recognizer shares this component's context attributes, including the logger.
		fc.setContextAttributes(getContextAttributes());

		int excludedRowCount = 0;
		int excludedColCount = 0;
		for (int rowIndex = 0; rowIndex < region.endRow - region.startRow + 1; rowIndex++) {
			if (excludedRows.isInSet(rowIndex + 1)) {
				++excludedRowCount;
				continue;
			}
			// Column exclusions are counted per row, so the counter restarts for each kept row.
			excludedColCount = 0;
			for (int colIndex = 0; colIndex < cols.length; colIndex++) {
				if (excludedCols.isInSet(colIndex + 1)) {
					++excludedColCount;
					continue;
				} else {
					int startCol = cols[colIndex];
					// With column starts 1, 10 and 30 and a region ending at column 80, the cells
					// span columns 1-9, 10-29 and 30-80.
					int endCol = (colIndex + 1 != cols.length) ? cols[colIndex + 1] - 1 : region.endCol;
					BlockScreenRegion cellRegion = new BlockScreenRegion(rowIndex + region.startRow, startCol, rowIndex + region.startRow,
							endCol);
					ComponentElement[] cea = fc.recognize(cellRegion, settings);
					if (cea != null && cea.length > 0) {
						TableCellComponentElement tcce = null;
						// A list result is taken as a FieldRowComponentElement, and its fields
						// become the cell. Otherwise every returned element is taken as a field
						// element, and any other first element leaves the cell null.
						if (cea[0] instanceof ComponentElementList) {
							FieldRowComponentElement frce = (FieldRowComponentElement) cea[0];
							tcce = new TableCellComponentElement((FieldComponentElement[]) frce.getElements().toArray(
									new FieldComponentElement[frce.getElementCount()]));
						} else if (cea[0] instanceof FieldComponentElement) {
							FieldComponentElement[] fces = new FieldComponentElement[cea.length];
							for (int i = 0; i < cea.length; i++) {
								fces[i] = (FieldComponentElement) cea[i];
							}
							tcce = new TableCellComponentElement(fces);
						}
						// The row index after exclusions picks the grid: with titleRows 1 and
						// excludeRows "1", region row 2 fills the header and row 3 becomes the
						// first body row.
						if (rowIndex - excludedRowCount < titleRows) {
							tcceHeader[rowIndex - excludedRowCount][colIndex - excludedColCount] = tcce;
						} else {
							tccea[rowIndex - excludedRowCount - titleRows][colIndex - excludedColCount] = tcce;
						}
					}
				}
			}
		}

		// $Begin__BIDI_SERVICE_SECTION_$
		HsrBidiServices hsrBidi = null;
		if (hostScreen != null) {
			hsrBidi = hostScreen.getHsrBidiServices();
		}
		if (hsrBidi != null && hostScreen.isBidi()) {
			TableComponentElementBIDI tce = new TableComponentElementBIDI(tccea, hsrBidi.isRTLScreen());
			// The body's consumed region starts titleRows region rows below the top, counting
			// region rows rather than kept rows. The header covers the first titleRows region rows
			// and is attached only when titleRows is positive.
			tce.setConsumedRegion(new BlockScreenRegion(region.startRow + titleRows, region.startCol, region.endRow, region.endCol));
			if (titleRows > 0) {
				TableComponentElementBIDI tceHeader = new TableComponentElementBIDI(tcceHeader, hsrBidi.isRTLScreen());
				tceHeader.setConsumedRegion(new BlockScreenRegion(region.startRow, region.startCol, region.startRow + titleRows - 1, region.endCol));
				tce.setHeader(tceHeader);
			}
			ComponentElement[] result = { tce };
			// The single element then gets spreadsheet properties from
			// assignSpreadsheetProperties, using the clamped region.
			assignSpreadsheetProperties(result, region, contextAttributes, settings);
			return result;
		} else {
			TableComponentElement tce = new TableComponentElement(tccea);
			tce.setConsumedRegion(new BlockScreenRegion(region.startRow + titleRows, region.startCol, region.endRow, region.endCol));
			if (titleRows > 0) {
				TableComponentElement tceHeader = new TableComponentElement(tcceHeader);
				tceHeader.setConsumedRegion(new BlockScreenRegion(region.startRow, region.startCol, region.startRow + titleRows - 1, region.endCol));
				tce.setHeader(tceHeader);
			}
			ComponentElement[] result = { tce };
			assignSpreadsheetProperties(result, region, contextAttributes, settings);
			return result;
		}
		// $End__BIDI_SERVICE_SECTION_$
	}

	/**
	 * Linear regions are not supported; after optional logging, the result is always null.
	 */
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings) {
		if (ContextAttributes.anyLogging) {
			try {
				Logger logger = (Logger) contextAttributes.get("hsrLogger");
				logger.entering(CLASS_NAME, "recognize", new Object[] { region, settings });
			} catch (Exception e) {
				// empty
			}
		}

		return null;
	}

	/**
	 * Builds the settings list in a fixed order, and iPageNumber is not consulted. Labels come
	 * from the given bundle, and the row and column exclusion entries reuse the column-break
	 * validator. The defaults for includeEmptyRows, excludeRows and excludeCols are read from the
	 * shared defaults.
	 */
	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
		if (ContextAttributes.anyLogging) {
			try {
				Logger logger = (Logger) contextAttributes.get("hsrLogger");
				logger.entering(CLASS_NAME, "getCustomProperties", new Object[] { new Integer(iPageNumber), properties, bundle });
			} catch (Exception e) {
				// empty
			}
		}

		Vector v = new Vector();

		v.add(HCustomProperty.new_String(PROPERTY_COLUMN_BREAKS, bundle.getString("TABLE_COMPONENT_COLUMN_BREAKS"), false, null,
				PROPERTY_COLUMN_BREAKS_DEFAULT, new TableColumnBreakValidator(), "com.ibm.hats.doc.hats4715"));

		v.add(new HCustomProperty(PROPERTY_COLUMN_VISUAL_TABLE_DEFAULT, 21,
				bundle.getString("TABLE_COMPONENT_COLUMN_RESTORE_DEFAULTS"), false, null,
				null, "", null, "com.ibm.hats.doc.hats4716"));

		v.add(HCustomProperty.new_Separator());

		v.add(new HCustomProperty("includeEmptyRows", 3,
				bundle.getString("INCLUDE_EMPTY_ROWS"), true, null,
				null, defaults.getProperty("includeEmptyRows"), null, "com.ibm.hats.doc.hats1173"));

		v.add(new HCustomProperty("excludeRows", 0,
				bundle.getString("TABLE_ROWS_TO_EXCLUDE_WITH_RANGE"), false, null,
				null, defaults.getProperty("excludeRows"), new TableColumnBreakValidator(),
				"com.ibm.hats.doc.hats1148"));

		v.add(new HCustomProperty("excludeCols", 0,
				bundle.getString("TABLE_COLUMNS_TO_EXCLUDE_WITH_RANGE"), false, null,
				null, defaults.getProperty("excludeCols"), new TableColumnBreakValidator(),
				"com.ibm.hats.doc.hats1149"));

		v.add(new HCustomProperty(PROPERTY_NUMBER_OF_TITLE_ROWS, 9,
				bundle.getString("TABLE_COMPONENT_NUMBER_OF_TITLE_ROWS"), false, null,
				null, PROPERTY_NUMBER_OF_TITLE_ROWS_DEFAULT, null, "com.ibm.hats.doc.hats4717"));

		return v;
	}

	public Properties getDefaultValues(int arg0) {
		return super.getDefaultValues(arg0);
	}

	/**
	 * Returns the number of custom property Composites.
	 * 
	 * @return the number of custom property Composites
	 */
	public int getPropertyPageCount() {
		// One page, matching the single list that getCustomProperties returns.
		return 1;
	}

	/**
	 * Returns the Composite class to be used for displaying the custom
	 * properties; the Composite is given by name instead.
	 * 
	 * @return null
	 */
	public Class getCustomComposite() {
		return null;
	}

	/**
	 * Gets the fully-qualified class name of the custom Composite to be used
	 * for displaying your properties.
	 * 
	 * @return Class name of custom Composite to be used for displaying your
	 *         properties
	 */
	public String getCustomCompositeName() {
		return CUSTOM_COMPOSITE_CLASS_NAME;
	}

	private boolean isValidColumnBreak(BlockScreenRegion region, int col) {
		return isValidColumnBreak(hostScreen, region, col);
	}

	/**
	 * A column is accepted only if every row of the region passes, and the first failing row ends
	 * the loop. A column outside the region, or a region with no rows, gives false.
	 */
	public static boolean isValidColumnBreak(HsrScreen hs, ScreenRegion bsr, int col) {
		boolean isValidBreak = false;

		if (col < bsr.startCol || col > bsr.endCol) {
			return isValidBreak;
		}

		IScreenFieldList fieldList = hs.getFieldList();

		for (int currRow = bsr.startRow; currRow <= bsr.endRow; currRow++) {
			// the attribute of the position before the column must not be 0xC0,
			// and the column must not lie inside an unprotected field
			int pos = CommonScreenFunctions.convertRowColToPos(currRow, col, hs.getSizeCols()) - 1;
			isValidBreak = ((short) hs.charAt(pos, "4")) != 0xC0;

			if (isValidBreak) {
				HsrScreenField field = fieldList.findField(currRow, col);
				if (field != null && !field.isProtected()) {
					// Inside an unprotected field, a break is allowed only at the field's first
					// column: for a field spanning columns 20-29, a break at 20 passes and one at
					// 25 fails.
					isValidBreak = col <= field.getStartCol() || col > field.getEndCol();
				}
			}

			if (!isValidBreak) {
				break;
			}
		}

		return isValidBreak;
	}

	public static NumberedSet removeInvaildBreaks(NumberedSet breaks, HsrScreen hs, ScreenRegion bsr) {
		// Builds a new set, leaving the input unchanged, and adds the accepted breaks in the order
		// getFullSet returns them.
		NumberedSet validBreaks = new NumberedSet("");
		Integer[] aBreaks = breaks.getFullSet();
		for (int i = 0; i < aBreaks.length; i++) {
			if (isValidColumnBreak(hs, bsr, aBreaks[i].intValue())) {
				validBreaks.addToSet(aBreaks[i]);
			}
		}
		return validBreaks;
	}
}
