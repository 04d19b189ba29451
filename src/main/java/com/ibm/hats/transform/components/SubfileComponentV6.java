/*
 * Recognizes a 5250 subfile inside a block region by running four sub-recognizers in a fixed
 * order: actions, then marker, then header, then data. Each one searches a rectangle cut from the
 * caller's region by its own row and column settings, and the result of one step narrows the next:
 * the action start row moves the header search down, the header end row becomes the data start
 * row, and the marker row caps the data end row. The recognition option stored under
 * "tableComponentClassName" decides whether a field-table, visual-table or table component also
 * runs, and which column split positions and table elements are handed to the header elements. The
 * found elements are ordered by screen position and returned as one or two element lists. The
 * class also builds four pages of custom property descriptors with their defaults, and has a
 * static helper that cuts protected fields of a row at column breaks.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.ICustomPropertySupplier2;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.common.TableColumnBreakValidator;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.FieldRowComponentElement;
import com.ibm.hats.transform.elements.SubfileActionComponentElementV6;
import com.ibm.hats.transform.elements.SubfileDataComponentElementV6;
import com.ibm.hats.transform.elements.SubfileHeaderComponentElementV6;
import com.ibm.hats.transform.elements.SubfileMarkerComponentElementV6;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hats.transform.regions.ScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Instances carry state between calls: recognize and getDefaultValues write isRcpProject,
 * recognize may set reverseComponent, and getCustomProperties reads both to shape the property
 * pages it builds.
 */
public class SubfileComponentV6 extends Component implements ICustomPropertySupplier2 {
	/**
	 * Passed as the class name to the logger's entering and exiting calls in recognize; CLASS_NAME
	 * below holds the same string.
	 */
	public static final String CLASSNAME = "com.ibm.hats.transform.components.SubfileComponentV6";
	public static final String CLASS_NAME = "com.ibm.hats.transform.components.SubfileComponentV6";
	/**
	 * Returned by getCustomCompositeName, while getCustomComposite returns null, so only the name
	 * is supplied.
	 */
	private static final String CUSTOM_COMPOSITE_CLASS_NAME = "com.ibm.hats.studio.composites.SubfileSettingsCompositeV6";

	/**
	 * Action-section keys: the four region keys bound the action search, and the rest are looked
	 * up in the settings Properties that recognize passes unchanged to each sub-recognizer.
	 */
	public static final String PROPERTY_SUBFILE_ACTION_START_ROW = "subfileActionStartRow";
	public static final String PROPERTY_SUBFILE_ACTION_START_COL = "subfileActionStartCol";
	public static final String PROPERTY_SUBFILE_ACTION_END_ROW = "subfileActionEndRow";
	public static final String PROPERTY_SUBFILE_ACTION_END_COL = "subfileActionEndCol";
	public static final String PROPERTY_SUBFILE_VALUE_BEFORE_LEADING_TOKEN = "subfileValueBeforeLeadingToken";
	public static final String PROPERTY_SUBFILE_LEADING_TOKEN_TYPE = "subfileLeadingTokenType";
	public static final String PROPERTY_SUBFILE_MAX_LEADING_TOKEN_LENGTH = "subfileMaxLeadingTokenLength";
	public static final String PROPERTY_SUBFILE_TOKENS_FOR_DELIMITER = "subfileTokensForDelimiter";
	/**
	 * Stored under the key "subfileStringAfterCaption", not under a name matching the constant, so
	 * saved settings must use that key.
	 */
	public static final String PROPERTY_SUBFILE_END_DELIMITER = "subfileStringAfterCaption";
	public static final String PROPERTY_SUBFILE_MUST_CHECK_COLOR = "subfileMustCheckColor";
	public static final String PROPERTY_SUBFILE_MUST_BE_COLORS = "subfileMustBeColors";
	
	/**
	 * Holds one of the three high-intensity values "Yes", "No" or "Don't Care"; the default is
	 * "Don't Care".
	 */
	public static final String PROPERTY_SUBFILE_ACTION_BY_HIGH_INTENSITY = "subfileActionHighIntensity";
	public static final String PROPERTY_SUBFILE_EMPTY_ACTIONS = "subfileEmptyActions";
	public static final String PROPERTY_SUBFILE_ACTION_RTL_Component_RECOGNITION = "rtlactioncomponentrecognition";
	/**
	 * Offered as a checkbox on page 1 and given a default; this class itself does not read it
	 * during recognition.
	 */
	public static final String PROPERTY_SUBFILE_CONSUME_ABOVE_ACTION_ROWS = "subfileConsumeAboveActionRows";

	public static final String PROPERTY_SUBFILE_HEADER_START_ROW = "subfileHeaderStartRow";
	public static final String PROPERTY_SUBFILE_HEADER_START_COL = "subfileHeaderStartCol";
	public static final String PROPERTY_SUBFILE_HEADER_END_ROW = "subfileHeaderEndRow";
	public static final String PROPERTY_SUBFILE_HEADER_END_COL = "subfileHeaderEndCol";
	public static final String PROPERTY_SUBFILE_HEADER_BY_TOKEN = "subfileHeaderByToken";
	public static final String PROPERTY_SUBFILE_TOKENS_FOR_HEADER = "subfileTokensForHeader";

	/**
	 * Depends on PROPERTY_SUBFILE_HEADER_BY_TOKEN on the property page, and its colour list
	 * depends on this checkbox in turn.
	 */
	public static final String PROPERTY_SUBFILE_CHECK_COLOR_FOR_HEADER_TOKEN = "subfileCheckColorForHeaderToken"; 
	public static final String PROPERTY_SUBFILE_COLORS_FOR_HEADER_TOKEN = "subfileColorsForHeaderToken";;
	
	public static final String PROPERTY_SUBFILE_HEADER_BY_HIGH_INTENSITY = "subfileHeaderByHighIntensity";
	public static final String PROPERTY_SUBFILE_HEADER_BY_COLOR = "subfileHeaderByColor";
	public static final String PROPERTY_SUBFILE_COLORS_FOR_HEADER = "subfileColorsForHeader";
	public static final String PROPERTY_SUBFILE_HEADER_RTL_Component_RECOGNITION = "rtlheadercomponentrecognition";
	
	public static final String PROPERTY_SUBFILE_DATA_START_ROW = "subfileDataStartRow";
	public static final String PROPERTY_SUBFILE_DATA_START_COL = "subfileDataStartCol";
	public static final String PROPERTY_SUBFILE_DATA_END_ROW = "subfileDataEndRow";
	public static final String PROPERTY_SUBFILE_DATA_END_COL = "subfileDataEndCol";
	/**
	 * The value is one of the TABLE_COMPONENT_CLASS_NAME_* strings and chooses how the data area
	 * is split into columns.
	 */
	public static final String PROPERTY_SUBFILE_RECOGNITION_OPTION = "tableComponentClassName";
	/**
	 * The override flags and their values are set on page 3 and sit in the settings handed to the
	 * data recognizer.
	 */
	public static final String PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_START_COL = "subfileOverrideActionFieldStartCol";
	public static final String PROPERTY_SUBFILE_ACTION_FIELD_START_COL = "subfileActionFieldStartCol";
	public static final String PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_LENGTH = "subfileOverrideActionFieldLength";
	public static final String PROPERTY_SUBFILE_ACTION_FIELD_LENGTH = "subfileActionFieldLength";
	/**
	 * Read only when the recognition option is the visual table; an empty value makes recognize
	 * return null.
	 */
	public static final String PROPERTY_SUBFILE_COLUMN_DELIMITER = "subfileColumnDelimiter";
	/**
	 * Read only for the table option: it feeds the RCP table pass and the split positions given to
	 * the header elements.
	 */
	public static final String PROPERTY_SUBFILE_COLUMN_BREAKS = "subfileColumnBreaks";
	/**
	 * Appears only as a page-3 property descriptor with default "1", enabled when the table option
	 * is chosen.
	 */
	public static final String PROPERTY_COLUMN_VISUAL_TABLE_DEFAULT = "subfileDataVisualTableDefaultValues";
	public static final String PROPERTY_SUBFILE_EMPTY_DATA = "subfileEmptyData";

	/**
	 * Default marker area is rows 13 to 24 and columns 41 to 80, which is the lower right part of
	 * a 24 by 80 screen.
	 */
	public static final String PROPERTY_SUBFILE_MARKER_START_ROW = "subfileMarkerStartRow";
	public static final String PROPERTY_SUBFILE_MARKER_START_COL = "subfileMarkerStartCol";
	public static final String PROPERTY_SUBFILE_MARKER_END_ROW = "subfileMarkerEndRow";
	public static final String PROPERTY_SUBFILE_MARKER_END_COL = "subfileMarkerEndCol";
	public static final String PROPERTY_SUBFILE_MARKER_BY_TOKEN = "subfileMarkerByToken";
	public static final String PROPERTY_SUBFILE_TOKENS_FOR_MORE_MARKER = "subfileTokensForMoreMarker";
	
	public static final String PROPERTY_SUBFILE_MARKER_BY_HIGH_INTENSITY = "subfileMarkerByHighIntensity";
	public static final String PROPERTY_SUBFILE_NO_VISIBLE_TEXT_REQUIRED_FOR_HIGH_INTENSITY = "subfileNoVisibleTextRequiredForHighIntensity";
	
	/**
	 * Offered on page 4 and given a default; the marker recognizer receives it through the shared
	 * settings.
	 */
	public static final String PROPERTY_SUBFILE_MARKER_BY_EMPTY_LINE = "subfileMarkerByEmptyLine";

	/**
	 * Stored values for the leading-token type; the property page shows translated labels and
	 * saves these strings.
	 */
	private static String LEADINGTOKEN_DIGIT = "DIGIT";
	private static String LEADINGTOKEN_LETTER = "LETTER";
	private static String LEADINGTOKEN_EITHER = "EITHER";
	/**
	 * Stored values for the action high-intensity choice; the fallback descriptor in
	 * getCustomProperties uses the same literals.
	 */
	private static String MUST_BE_HIGH_INTENSITY = "Yes";
	private static String MUST_NOT_BE_HIGH_INTENSITY = "No";
	private static String HIGH_INTENSITY_EITHER = "Don't Care";
	/**
	 * Stored colour values; they double as the fallback display labels when translated colour
	 * names are missing.
	 */
	private static String COLOR_BLANK = "BLANK";
	private static String COLOR_BLUE = "BLUE";
	private static String COLOR_GREEN = "GREEN";
	private static String COLOR_CYAN = "CYAN";
	private static String COLOR_RED = "RED";
	private static String COLOR_MAGENTA = "MAGENTA";
	private static String COLOR_BROWN = "BROWN";
	private static String COLOR_WHITE = "WHITE";
	private static String COLOR_GRAY = "GRAY";
	private static String COLOR_LBLUE = "LBLUE";
	private static String COLOR_LGREEN = "LGREEN";
	private static String COLOR_LCYAN = "LCYAN";
	private static String COLOR_LRED = "LRED";
	private static String COLOR_LMAGENTA = "LMAGENTA";
	private static String COLOR_YELLOW = "YELLOW";
	private static String COLOR_HWHITE = "HWHITE";

	
	/**
	 * Display labels for the recognition option, used only when the resource bundle lacks the
	 * translated labels.
	 */
	private static String RECOGNITION_OPTION_VISUAL_TABLE = "Visual Table";
	private static String RECOGNITION_OPTION_FIELD_TABLE = "Field Table";
	private static String RECOGNITION_OPTION_FIELD = "Field";
	private static String RECOGNITION_OPTION_TABLE = "Table";
	
	/**
	 * Values saved under PROPERTY_SUBFILE_RECOGNITION_OPTION; recognize compares them
	 * case-insensitively, and "none" means no table component runs.
	 */
	public static String TABLE_COMPONENT_CLASS_NAME_VISUAL="com.ibm.hats.transform.components.VisualTableComponent";
	public static String TABLE_COMPONENT_CLASS_NAME_FIELD="com.ibm.hats.transform.components.FieldTableComponent";
	public static String TABLE_COMPONENT_CLASS_NAME_TABLE="com.ibm.hats.transform.components.TableComponent";
	public static String TABLE_COMPONENT_CLASS_NAME_NONE="none";

	// set when a bidi screen asks for the component to be reversed
	private boolean reverseComponent = false;
	/**
	 * Recomputed at the start of recognize and in getDefaultValues from whether contextAttributes
	 * holds "controlStyleProvider" or its class name contains "Rcp". When true, only the visual
	 * table and table options are accepted.
	 */
	public boolean isRcpProject = false;

	/**
	 * Shared by all instances; getDefaultValues hands out clones, and recognize reads the column
	 * delimiter and column break fallbacks from it. The literal fallbacks in recognize repeat
	 * these values, so a change here should be matched there.
	 */
	public static Properties defaults = new Properties();
	static {
		defaults.put(PROPERTY_SUBFILE_ACTION_START_ROW, "3");
		defaults.put(PROPERTY_SUBFILE_ACTION_START_COL, "1");
		defaults.put(PROPERTY_SUBFILE_ACTION_END_ROW, "12");
		defaults.put(PROPERTY_SUBFILE_ACTION_END_COL, "80");
		defaults.put(PROPERTY_SUBFILE_VALUE_BEFORE_LEADING_TOKEN, " ");
		defaults.put(PROPERTY_SUBFILE_LEADING_TOKEN_TYPE, LEADINGTOKEN_EITHER);
		defaults.put(PROPERTY_SUBFILE_MAX_LEADING_TOKEN_LENGTH, "4");
		defaults.put(PROPERTY_SUBFILE_TOKENS_FOR_DELIMITER, "=");
		defaults.put(PROPERTY_SUBFILE_END_DELIMITER, "  ");
		defaults.put(PROPERTY_SUBFILE_MUST_CHECK_COLOR, "false");
		defaults.put(PROPERTY_SUBFILE_MUST_BE_COLORS, COLOR_BLUE);
		
		defaults.put(PROPERTY_SUBFILE_ACTION_BY_HIGH_INTENSITY, HIGH_INTENSITY_EITHER);

		defaults.put(PROPERTY_SUBFILE_EMPTY_ACTIONS, "false");
		defaults.put(PROPERTY_SUBFILE_ACTION_RTL_Component_RECOGNITION, "false");
		defaults.put(PROPERTY_SUBFILE_CONSUME_ABOVE_ACTION_ROWS, "false");
		
		defaults.put(PROPERTY_SUBFILE_HEADER_START_ROW, "3");
		defaults.put(PROPERTY_SUBFILE_HEADER_START_COL, "1");
		defaults.put(PROPERTY_SUBFILE_HEADER_END_ROW, "16");
		defaults.put(PROPERTY_SUBFILE_HEADER_END_COL, "80");
		defaults.put(PROPERTY_SUBFILE_HEADER_BY_TOKEN, "false");
		defaults.put(PROPERTY_SUBFILE_TOKENS_FOR_HEADER, "Opt ");

		defaults.put(PROPERTY_SUBFILE_CHECK_COLOR_FOR_HEADER_TOKEN, "false");
		defaults.put(PROPERTY_SUBFILE_COLORS_FOR_HEADER_TOKEN, COLOR_BLUE);
		defaults.put(PROPERTY_SUBFILE_HEADER_BY_HIGH_INTENSITY, "true");
		defaults.put(PROPERTY_SUBFILE_HEADER_BY_COLOR, "false");
		defaults.put(PROPERTY_SUBFILE_COLORS_FOR_HEADER, COLOR_BLUE);
		defaults.put(PROPERTY_SUBFILE_HEADER_RTL_Component_RECOGNITION, "false");
		defaults.put(PROPERTY_SUBFILE_DATA_START_ROW, "4");
		defaults.put(PROPERTY_SUBFILE_DATA_START_COL, "1");
		defaults.put(PROPERTY_SUBFILE_DATA_END_ROW, "22");
		defaults.put(PROPERTY_SUBFILE_DATA_END_COL, "80");
		defaults.put(PROPERTY_SUBFILE_RECOGNITION_OPTION, TABLE_COMPONENT_CLASS_NAME_NONE);
				
		defaults.put(PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_START_COL, "false");
		defaults.put(PROPERTY_SUBFILE_ACTION_FIELD_START_COL, "1");
		defaults.put(PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_LENGTH, "false");
		defaults.put(PROPERTY_SUBFILE_ACTION_FIELD_LENGTH, "1");
		defaults.put(PROPERTY_SUBFILE_COLUMN_DELIMITER, " ");
		defaults.put(PROPERTY_SUBFILE_COLUMN_BREAKS, "");
		defaults.put(PROPERTY_SUBFILE_EMPTY_DATA, "false");

		defaults.put(PROPERTY_SUBFILE_MARKER_START_ROW, "13");
		defaults.put(PROPERTY_SUBFILE_MARKER_START_COL, "41");
		defaults.put(PROPERTY_SUBFILE_MARKER_END_ROW, "24");
		defaults.put(PROPERTY_SUBFILE_MARKER_END_COL, "80");
		defaults.put(PROPERTY_SUBFILE_MARKER_BY_TOKEN, "true");
		defaults.put(PROPERTY_SUBFILE_TOKENS_FOR_MORE_MARKER, "More...|Bottom|+");

		defaults.put(PROPERTY_SUBFILE_MARKER_BY_HIGH_INTENSITY, "true");
		defaults.put(PROPERTY_SUBFILE_NO_VISIBLE_TEXT_REQUIRED_FOR_HIGH_INTENSITY, "false");
		
		defaults.put(PROPERTY_SUBFILE_MARKER_BY_EMPTY_LINE, "false");
		
	}

	/**
	 * Keeps the host screen through Component; every recognition step reads from it.
	 */
	public SubfileComponentV6(HsrScreen hostScreen) {
		super(hostScreen);
	}

	/**
	 * Recognizes a subfile (actions, marker, header and data) in the given region.
	 *
	 * @param region the region to be recognized as a BlockScreenRegion
	 * @return an array of recognized components
	 */
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {
		// Must run before the recognition option default at the data step, which depends on
		// whether this is an RCP project.
		if(contextAttributes.containsKey("controlStyleProvider")||
				contextAttributes.getClass().getName().indexOf("Rcp")>=0) {
			isRcpProject = true;
		} else {
			isRcpProject = false;
		}

		// Logging is guarded by a static flag, and any exception from a missing or wrongly typed
		// "hsrLogger" entry is swallowed so that logging cannot stop recognition.
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASSNAME, "recognize", new Object[]{region, settings});
			} catch (Exception e) {
			}
		}

		// Only 5250 screens are recognized as subfiles; for any other screen the result is null.
		if (!hostScreen.is5250Screen()) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASSNAME, "recognize", null);
				} catch (Exception e) {
				}
			}
			return null;
		}

		boolean isSubfile = false;
		// Each flag is filled from the matching sub-recognizer's check method after that
		// recognizer has run.
		boolean isSubfileAction = false;
		boolean isSubfileHeader = false;
		boolean isSubfileData = false;
		boolean isSubfileMarker = false;
		
		/*
		 * The elements are stored in a TreeMap keyed by start position, so the returned
		 * array keeps them in screen order.
		 */
		Map sortedElements = new TreeMap();

		// Obtain the SubfileAction
		BlockScreenRegion subRegion = new BlockScreenRegion(region.startRow, region.startCol, region.endRow, region.endCol);

		// These fallbacks are used when a key is missing from settings and repeat the defaults
		// table.
		int subfileActionStartRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_ACTION_START_ROW, 3);
		int subfileActionStartCol = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_ACTION_START_COL, 1);
		int subfileActionEndRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_ACTION_END_ROW, 12);
		int subfileActionEndCol = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_ACTION_END_COL, 80);

		// The search area is the intersection of the caller's region and the configured rectangle.
		// For example, a region of rows 1..24 and columns 1..80 with the defaults gives rows 3..12
		// and columns 1..80, while a region starting at row 14 gives rows 14..12, which is empty.
		subRegion.startRow = Math.max(region.startRow, subfileActionStartRow);
		subRegion.startCol = Math.max(region.startCol, subfileActionStartCol);
		subRegion.endRow = Math.min(region.endRow, subfileActionEndRow);
		subRegion.endCol = Math.min(region.endCol, subfileActionEndCol);

		// An empty intersection means nothing can be recognized, so the method stops with null.
		if (subRegion.startRow > subRegion.endRow || subRegion.startCol > subRegion.endCol()) {
			return null;
		}

		// Only bidi screens whose settings carry a "dir" key set the flag; getCustomProperties
		// uses it as the default of the RTL action checkbox.
		if (hostScreen != null && hostScreen.isBidi() && 
				settings.containsKey("dir")) 
				reverseComponent = true;
			
		// Sub-recognizers get this clone, while the later default-rendering check on the action
		// list reads the caller's contextAttributes.
		ContextAttributes subfileContextAttributes = (ContextAttributes) contextAttributes.clone();
		// The sub-components are recognized without the default rendering output flag
		if (subfileContextAttributes.containsKey("outputTagsInDefaultRendering"))
		{
			subfileContextAttributes.remove("outputTagsInDefaultRendering");
		}


		SubfileActionComponentV6 subfileActionComponent = new SubfileActionComponentV6(hostScreen);
		subfileActionComponent.setContextAttributes(subfileContextAttributes);
		// Action elements are keyed by start position in the TreeMap; two elements with the same
		// start position would keep only the last one put.
		ComponentElement[] actionElements = subfileActionComponent.recognize(subRegion, settings);

		if (actionElements != null) {
			for (int i = 0; i < actionElements.length; i++) {
				sortedElements.put(new Integer(((SubfileActionComponentElementV6) actionElements[i]).getStartPos()), actionElements[i]);
			}
		}
		// The selection list found among the actions is given to both the header and the data
		// recognizers.
		ComponentElementList selectionList = subfileActionComponent.getSubfileSelectionList();

		// The first action row later moves the header search down and decides how the actions are
		// grouped in the result.
		int actionStartRow = subfileActionComponent.getActionStartRow();
		isSubfileAction = subfileActionComponent.checkIsSubfileAction();

		// The same flag also relaxes the data check further down, so a subfile with no actions and
		// no data can still pass when it is on.
		boolean subfileEmptyActions = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SUBFILE_EMPTY_ACTIONS, false);
		if (!isSubfileAction && !subfileEmptyActions) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASSNAME, "recognize", null);
				} catch (Exception e) {
				}
			}
			return null;
		}

		// 2nd is to obtain the SubfileMarker
		int subfileMarkerStartRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_MARKER_START_ROW, 13);
		int subfileMarkerStartCol = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_MARKER_START_COL, 41);
		int subfileMarkerEndRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_MARKER_END_ROW, 24);
		int subfileMarkerEndCol = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_MARKER_END_COL, 80);
		
		// Read here but used only when deciding whether the marker row belongs to the data.
		boolean subfileNoVisibleTextRequiredForHighIntensity = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SUBFILE_NO_VISIBLE_TEXT_REQUIRED_FOR_HIGH_INTENSITY, false);
		
		subRegion.startRow = Math.max(region.startRow, subfileMarkerStartRow);
		subRegion.startCol = Math.max(region.startCol, subfileMarkerStartCol);
		subRegion.endRow = Math.min(region.endRow, subfileMarkerEndRow);
		subRegion.endCol = Math.min(region.endCol, subfileMarkerEndCol);

		if (subRegion.startRow > subRegion.endRow || subRegion.startCol > subRegion.endCol()) {
			return null;
		}

		SubfileMarkerComponentV6 subfileMarkerComponent = new SubfileMarkerComponentV6(hostScreen);
		subfileMarkerComponent.setContextAttributes(subfileContextAttributes);
		ComponentElement[] markerElements = subfileMarkerComponent.recognize(subRegion, settings);
		
		// A marker is required; unlike actions and data, no setting allows it to be missing.
		isSubfileMarker = subfileMarkerComponent.checkIsSubfileMarker();
		if (!isSubfileMarker) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASSNAME, "recognize", null);
				} catch (Exception e) {
				}
			}
			return null;
		}
		
		// If the recognizer reports a marker but returns no elements, the marker row stays 0. The
		// header check below then compares against -1, so any header end row of -1 or more stops
		// recognition unless empty data is allowed.
		int subfileMarkerRow = 0;
		int markerStartPos = 0;
		SubfileMarkerComponentElementV6 subfileMarkerElement = null;
		if (markerElements != null && markerElements.length > 0) {
			if (markerElements[0] == null) {
				if (ContextAttributes.anyLogging) {
					try {
						((Logger) contextAttributes.get("hsrLogger")).exiting(CLASSNAME, "recognize", null);
					} catch (Exception e) {
					}
				}
				return null;
			} else {
				subfileMarkerElement = (SubfileMarkerComponentElementV6) markerElements[0];
				subfileMarkerRow = subfileMarkerElement.getMarkerStartRow();
				subfileMarkerStartCol = subfileMarkerElement.getMarkerStartCol();
				markerStartPos = subfileMarkerElement.getStartPos();
				// The marker element joins the ordered result under its own start position.
				sortedElements.put(new Integer(markerStartPos), markerElements[0]);
			}
		}
		// 3rd is to obtain SubfileHeader
		int subfileHeaderStartRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_HEADER_START_ROW, 3);
		int subfileHeaderStartCol = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_HEADER_START_COL, 1);
		int subfileHeaderEndRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_HEADER_END_ROW, 16);
		int subfileHeaderEndCol = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_HEADER_END_COL, 80);
		
		// The configured start row is kept so that a second header search can start there if the
		// first finds nothing.
		int orgSubfileHeaderStartRow = subfileHeaderStartRow;
		// Look for the header first at or below the action rows
		subfileHeaderStartRow = Math.max(actionStartRow, subfileHeaderStartRow);
		// Empty data is passed to the header recognizer and also relaxes the header-to-marker
		// check and the data-row checks.
		boolean subfileEmptyData = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SUBFILE_EMPTY_DATA, false);

		subRegion.startRow = Math.max(region.startRow, subfileHeaderStartRow);
		subRegion.startCol = Math.max(region.startCol, subfileHeaderStartCol);
		subRegion.endRow = Math.min(region.endRow, subfileHeaderEndRow);
		subRegion.endCol = Math.min(region.endCol, subfileHeaderEndCol);
 
		SubfileHeaderComponentV6 subfileHeaderComponent = new SubfileHeaderComponentV6(hostScreen);
		subfileHeaderComponent.setContextAttributes(subfileContextAttributes);
		subfileHeaderComponent.setSubfileActionList(selectionList);
		subfileHeaderComponent.setSubfileEmptyData(subfileEmptyData);
		

		// Only the column range is checked before searching; an empty row range is handled by
		// skipping the first pass so that the retry can still run.
		if (subRegion.startCol > subRegion.endCol()) {
			return null;
		}

		ComponentElement[] headerElements = null;
		// When the actions start below the header end row (for example, actions at row 18 with end
		// row 16), the first pass is skipped and headerElements stays null.
		if (!(subRegion.startRow > subRegion.endRow)) {
			headerElements = subfileHeaderComponent.recognize(subRegion, settings);
		}
		// No header found below the actions: retry from the configured start row with the actions below the header
		if ((headerElements == null) && (actionStartRow > orgSubfileHeaderStartRow)){
			subRegion.startRow = orgSubfileHeaderStartRow;
			subfileHeaderComponent.setSubfileActionOnBottom(true);
			headerElements = subfileHeaderComponent.recognize(subRegion, settings);
			// Only the first header element is compared with the action start row.
			if (headerElements != null && headerElements.length > 0 && actionStartRow <= ((SubfileHeaderComponentElementV6) headerElements[0]).getStartRow() ){
				// The header found this way starts at or below the action rows
				return null;
			}
		}
		// A header end row of 0 is taken to mean no header rows, as the data start row logic below
		// shows.
		isSubfileHeader = subfileHeaderComponent.checkIsSubfileHeader();
		int headerStartRow = subfileHeaderComponent.getHeaderStartRow();
		int headerEndRow = subfileHeaderComponent.getHeaderEndRow();
		  
		// For example, with the marker at row 20, a header ending at row 19 gives 19 >= 19 and
		// stops recognition unless empty data is allowed, while a header ending at row 18 leaves
		// row 19 for data.
		if (headerEndRow >= subfileMarkerRow - 1 && !subfileEmptyData) {
			// Header reaches the marker and empty data is not allowed
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASSNAME, "recognize", null);
				} catch (Exception e) {
				}
			}
			return null;
		}

		// 4th is to obtain the SubfileData
		int subfileDataStartRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_DATA_START_ROW, 4);
		// If header is detected, no overlap with header
		if (headerEndRow != 0)
			subfileDataStartRow = headerEndRow + 1;
		int subfileDataStartCol = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_DATA_START_COL, 1);
		int subfileDataEndRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_DATA_END_ROW, 22);
		// This applies only when the configured data end row reaches the marker row. For example,
		// with the marker on row 20 and a configured end of 22, the data ends at row 20 or row 19
		// depending on the marker row's text.
		if ((subfileMarkerRow > 0) && (subfileDataEndRow >= subfileMarkerRow)) {
			// The marker row belongs to the data only if it holds other visible text before the marker,
			// or if no visible text is required; otherwise the data ends above the marker.
			char[] buffer = new char[region.endCol - region.startCol + 1];
			hostScreen.getScreenText(buffer, buffer.length, subfileMarkerRow, region.startCol, buffer.length, HsrScreen.VISIBLE_TEXT_ONLY);
			String line = new String(buffer);
			// indexOf must be greater than 0, so a marker that is the first visible text on the
			// trimmed row does not pull that row into the data.
			if (line != null && subfileMarkerElement != null && 
					(line.trim().indexOf(subfileMarkerElement.getText())>0 ||
							subfileNoVisibleTextRequiredForHighIntensity)
					)			{
				subfileDataEndRow = subfileMarkerRow;
			} else if ((subfileDataEndRow == subfileDataStartRow) && (subfileEmptyData)) {
				subfileDataEndRow = subfileMarkerRow;
			} else {
				// Otherwise the data ends one row above the marker row.
				subfileDataEndRow = subfileMarkerRow - 1;
			}
		}

		int subfileDataEndCol = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_SUBFILE_DATA_END_COL, 80);

		
		SubfileDataComponentV6 subfileDataComponent = new SubfileDataComponentV6(hostScreen);

		// The data rows are set directly, not clipped to the caller's rows; only the columns are
		// intersected with the region.
		subRegion.startRow = subfileDataStartRow;
		subRegion.startCol = Math.max(region.startCol, subfileDataStartCol);
		subRegion.endRow = subfileDataEndRow;
		subRegion.endCol = Math.min(region.endCol, subfileDataEndCol);

		if (subRegion.startRow > subRegion.endRow || subRegion.startCol > subRegion.endCol()) {
			return null;
		}
		subfileDataComponent.setContextAttributes(subfileContextAttributes);
		subfileDataComponent.setSubfileActionList(selectionList);

		// With no saved option, RCP projects default to the visual table and others to "none". RCP
		// projects then reject the field-table and "none" options with null.
		String recognitionOption = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_RECOGNITION_OPTION,(isRcpProject)?TABLE_COMPONENT_CLASS_NAME_VISUAL:TABLE_COMPONENT_CLASS_NAME_NONE);
		if (isRcpProject && (recognitionOption.equals(TABLE_COMPONENT_CLASS_NAME_FIELD) || recognitionOption.equals(TABLE_COMPONENT_CLASS_NAME_NONE))){
			return null;
		}  
		// Read under a literal key that is absent from the defaults table; it is passed to the
		// visual table and to every header element.
		boolean subfileIncludeEmptyRows = 
			CommonScreenFunctions.getSettingProperty_boolean(settings,
					"includeEmptyRows", 
					false);
		boolean isTableComponent=false;
		// A sorted set of screen columns at which data rows split into columns; which branch runs
		// decides how it is filled.
		TreeSet dataSplitIndex = new TreeSet();
		TableComponentElement tce = null;
		TableComponentElement[] tceArray = null;
		int columnCount = 0;
		// The field-table component runs with its own default settings, not the subfile settings,
		// and is told to behave as in default rendering.
		if (recognitionOption.equalsIgnoreCase(TABLE_COMPONENT_CLASS_NAME_FIELD)){  
			isTableComponent=true;
			FieldTableComponent fieldTableComponent = new FieldTableComponent(hostScreen);
			fieldTableComponent.setContextAttributes(subfileContextAttributes);
			Properties tempSettings = (Properties) FieldTableComponent.defaults.clone(); 
            // Let the field table component run its field recognition as in default rendering
			tempSettings.put("overrideRecognitionBehavior", "true");
			tempSettings.put("behaveAsInDefaultRendering", "true");
			ComponentElement[] fieldTableElements = fieldTableComponent.recognize(subRegion, tempSettings);
			if (fieldTableElements == null) {
				if (ContextAttributes.anyLogging) {
					try {
						((Logger) contextAttributes.get("hsrLogger")).exiting(CLASSNAME, "recognize", null);
					} catch (Exception e) {
					}
				}
				return null;
			} else if (fieldTableElements.length == 0) {
				// An empty field-table result splits only at the region edges; for columns 1..80
				// the set is {1, 80}.
				dataSplitIndex.add(new Integer(region.startCol));
				dataSplitIndex.add(new Integer(region.endCol));
			} else {
				
				int numOfColumns = hostScreen.getSizeCols();
			 
				// Only the first table element provides the split columns, one for the start
				// column of each cell.
				tce = (TableComponentElement) fieldTableElements[0];
				  
			     dataSplitIndex = getDataSplitIndex(tce,numOfColumns);
				 
			}
		} else if(recognitionOption.equalsIgnoreCase(TABLE_COMPONENT_CLASS_NAME_VISUAL)){
			isTableComponent=true;
		
			VisualTableComponent visualTableComponent = new VisualTableComponent(hostScreen);
			visualTableComponent.setContextAttributes(subfileContextAttributes);
			 
			Properties tempSettings = (Properties) VisualTableComponent.defaults.clone();
			
			String subfileColumnDelimiter = 
				CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_COLUMN_DELIMITER, defaults.getProperty(PROPERTY_SUBFILE_COLUMN_DELIMITER));
			
			// An empty delimiter cannot split columns, so recognition stops here.
			if (subfileColumnDelimiter.length() == 0) {
				if (ContextAttributes.anyLogging) {
					try {
						((Logger) contextAttributes.get("hsrLogger")).exiting(CLASSNAME, "recognize", null);
					} catch (Exception e) {
					}
				}
				return null;
			}
			
			tempSettings.put("columnDelimiter", subfileColumnDelimiter);
			
			tempSettings.put("includeEmptyRows", "" + subfileIncludeEmptyRows);
			// If header is detected, then the header's start row should be used for table start row,
			// else, the settings for start row should still be used.
			if (isSubfileHeader){
				subRegion.startRow = headerStartRow;
			}
			
			// The visual table gets the possibly moved subRegion, and the data recognizer below
			// receives the same object, including the header start row.
			ComponentElement[] visualTableElements = visualTableComponent.recognize(subRegion, tempSettings);
			
			if (visualTableElements == null) {
				if (ContextAttributes.anyLogging) {
					try {
						((Logger) contextAttributes.get("hsrLogger")).exiting(CLASSNAME, "recognize", null);
					} catch (Exception e) {
					}
				}
				return null;
			} else {
					// tceArray keeps every visual table element and columnCount the largest column
					// count among them. Split columns come only from row 1 of the first table: for
					// each cell, the screen column of startPos plus length, which is the position
					// just past the cell.
					tceArray = new TableComponentElement[visualTableElements.length];

					for (int i = 0; i < visualTableElements.length; i++) {
						tceArray[i] = (TableComponentElement) visualTableElements[i];
						columnCount = Math.max(columnCount, tceArray[i].getColumnCount());
						if (i == 0) {
							for (int j = 0; j < tceArray[i].getColumnCount(); j++) {
								TableCellComponentElement tcce = tceArray[i].getCell(i + 1, j + 1);
								dataSplitIndex.add(new Integer(Component.convertPosToCol(tcce.getStartPos()+tcce.getLength(), hostScreen.getSizeCols())));
							}
						}
					}
			}  
		}
		else if(recognitionOption.equalsIgnoreCase(TABLE_COMPONENT_CLASS_NAME_TABLE)){
			// The table option only switches on table mode here; its TableComponent runs later in
			// RCP projects, and its breaks are computed while the header elements are filled.
			isTableComponent=true;  
		}
		
		
		
		// When the visual table moved subRegion's start row up to the header, this call also
		// covers the header rows, which is why data rows are filtered against the header end row
		// below.
		ComponentElement[] dataElements = subfileDataComponent.recognize(subRegion, settings);
		
		// The action input field column and length found by the data recognizer are copied onto
		// every header element.
		int subfileActionFieldStartCol = subfileDataComponent.getActionInputFieldStartCol();
		int subfileActionFieldLength = subfileDataComponent.getActionInputFieldLength();
		if (dataElements != null) {
			SubfileDataComponentElementV6 subfileDataElement = null;

			for (int i = 0; i < dataElements.length; i++) {
				subfileDataElement = (SubfileDataComponentElementV6) dataElements[i];
				// Only data rows below the header are kept
				if (subfileDataElement.getStartRow() > headerEndRow) {
					subfileDataElement.setHeaderEndRow(headerEndRow);
					subfileDataElement.setMarkerStartPos(markerStartPos);
					sortedElements.put(new Integer(subfileDataElement.getStartPos()), dataElements[i]);
				}
			}
			
			// In RCP projects the table recognition uses the configured column breaks
			if (isRcpProject  && recognitionOption.equalsIgnoreCase(TABLE_COMPONENT_CLASS_NAME_TABLE)){
				TableComponent tableComponent = new TableComponent(hostScreen);
				tableComponent.setContextAttributes(subfileContextAttributes);
				// TableComponent runs with its own defaults plus only the subfile column breaks;
				// its elements replace tceArray, and columnCount becomes their largest column
				// count.
				Properties tempSettings = (Properties)TableComponent.defaults.clone();
				String subfileColumnBreaks = 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_COLUMN_BREAKS, defaults.getProperty(PROPERTY_SUBFILE_COLUMN_BREAKS));
				tempSettings.put("columnBreaks", subfileColumnBreaks);
				// If header is detected, then the header's start row should be used for table start row,
				// else, the settings for start row should still be used.
				if (isSubfileHeader) {
					subRegion.startRow = headerStartRow;
				}
				ComponentElement[] tableElements = tableComponent.recognize(subRegion,tempSettings);
				if(tableElements != null) {
					tceArray = new TableComponentElement[tableElements.length];
					for (int i = 0; i < tableElements.length; i++) { 
						tceArray[i] = (TableComponentElement) tableElements[i];
						columnCount = Math.max(columnCount, tceArray[i].getColumnCount());
					}
				} 
			} 

		}

		isSubfileData = subfileDataComponent.checkIsSubfileData();
		   
		// Data is required unless either empty-data or empty-actions is allowed.
		if (!(isSubfileData || (subfileEmptyData || subfileEmptyActions))) {

			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASSNAME, "recognize", null);
				} catch (Exception e) {
				}
			}
			return null;
		}

		// The column span comes from the configured header and data columns, not from the found
		// elements, clipped to the region. For example, header columns 1..80 and data columns
		// 5..70 in a 1..80 region give 1..80.
		int regionStartCol = Math.min(subfileHeaderStartCol, subfileDataStartCol);
		if (regionStartCol < region.startCol) {
			regionStartCol = region.startCol;
		}
		int regionEndCol = Math.max(subfileHeaderEndCol, subfileDataEndCol);
		if (regionEndCol > region.endCol) {
			regionEndCol = region.endCol;
		}

		// Pass the action field, region and table layout information on to the header elements
		if (headerElements != null) {
			for (int i = 0; i < headerElements.length; i++) {
				((SubfileHeaderComponentElementV6) headerElements[i]).setActionInputFieldStartCol(subfileActionFieldStartCol);
				((SubfileHeaderComponentElementV6) headerElements[i]).setActionInputFieldLength(subfileActionFieldLength);
				((SubfileHeaderComponentElementV6) headerElements[i]).setRegionStartCol(regionStartCol);
				((SubfileHeaderComponentElementV6) headerElements[i]).setRegionEndCol(regionEndCol);
				((SubfileHeaderComponentElementV6) headerElements[i]).setIsTableComponent(isTableComponent);
				((SubfileHeaderComponentElementV6) headerElements[i]).setRecognitionOption(recognitionOption);
				((SubfileHeaderComponentElementV6) headerElements[i]).setHeaderStartRow(headerStartRow);
				((SubfileHeaderComponentElementV6) headerElements[i]).setHeaderEndRow(headerEndRow);
				((SubfileHeaderComponentElementV6) headerElements[i]).setMarkerStartPos(markerStartPos);
				((SubfileHeaderComponentElementV6) headerElements[i]).setColumnCount(columnCount);
				((SubfileHeaderComponentElementV6) headerElements[i]).setIncludeEmptyRows(subfileIncludeEmptyRows);
				// With the visual table, the header gets every table element, the action field
				// index and the row-1 split columns. The field-table and table options get only
				// split columns, and the table option also gets the action field index.
				if (isTableComponent) {
					if(recognitionOption.equalsIgnoreCase(TABLE_COMPONENT_CLASS_NAME_VISUAL)) {
						((SubfileHeaderComponentElementV6) headerElements[i]).setTableComponentElements(tceArray);
						((SubfileHeaderComponentElementV6) headerElements[i]).setActionInputFieldIndex(subfileDataComponent.getActionInputFieldIndex());
						 
						if (dataSplitIndex != null) {
							((SubfileHeaderComponentElementV6) headerElements[i]).setDataSplitIndex(dataSplitIndex);
						} 
				 	} else {
				 		if (recognitionOption.equalsIgnoreCase(TABLE_COMPONENT_CLASS_NAME_TABLE)){
				 			((SubfileHeaderComponentElementV6) headerElements[i]).setActionInputFieldIndex(subfileDataComponent.getActionInputFieldIndex());
				 		 
				 			// The column breaks come from the subfile settings
				 			String subfileColumnBreaks = 
			    				CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_COLUMN_BREAKS, defaults.getProperty(PROPERTY_SUBFILE_COLUMN_BREAKS));
				 			// The breaks are parsed within the region's columns, invalid ones are
				 			// removed against the compound of the header and data regions, and the
				 			// rest replace the split set. This is recomputed for each header
				 			// element.
				 			if (subfileColumnBreaks.trim().length() > 0) { 
			    				NumberedSet breaks = new NumberedSet(subfileColumnBreaks, region.startCol, region.endCol);
			    				ScreenRegion headerRegion = BlockScreenRegion.compound(headerElements);
			    				ScreenRegion dataRegion = BlockScreenRegion.compound(dataElements);
			    				ScreenRegion tableRegion = BlockScreenRegion.compound(new ScreenRegion[] {headerRegion, dataRegion });
								breaks = TableComponent.removeInvaildBreaks(breaks, hostScreen, tableRegion);
			    				Integer[] aBreaks = breaks.getFullSet();
			    				dataSplitIndex = new TreeSet();
			    				for (int j = 0; j < aBreaks.length; j++) {
			    					dataSplitIndex.add(aBreaks[j]);
			    				}
			    			} 
				 		}
				 		if (dataSplitIndex != null) {
							((SubfileHeaderComponentElementV6) headerElements[i]).setDataSplitIndex(dataSplitIndex);
						} 
				 	} 
				}
				// Header elements join the ordered result only after all their layout settings are
				// in place.
				sortedElements.put(new Integer(((SubfileHeaderComponentElementV6) headerElements[i]).getStartPos()), headerElements[i]);
			}
		}
		
		
		
		// Even after every other check has passed, no header means no subfile, and the collected
		// elements are dropped.
		if (!isSubfileHeader) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASSNAME, "recognize", null);
				} catch (Exception e) {
				}
			}
			return null;
		}
		List componentElements = new ArrayList();
		ComponentElementList componentElementsList = new ComponentElementList();
		ComponentElementList actionComponentElementsList = new ComponentElementList();
		
		/*
		 * The actions are kept together with the other elements when a header starts within the
		 * action rows, or when the actions lie below the header on the marker row.
		 */
		boolean actionRowOverlapWithHeaderOrMarker = false;
		// The actions count as overlapping when any header element starts within the rows from the
		// first to the last action row.
		if (!(headerElements==null || actionElements==null || actionElements.length == 0)){
			int actionEndRow = subfileActionComponent.getActionEndRow();
			for (int i = 0; i < headerElements.length; i++){
				int currHeaderStartRow = headerElements[i].getConsumedRegion().startRow;
			    if (currHeaderStartRow >= actionStartRow){
			    	if (currHeaderStartRow <= actionEndRow){ 
			    		actionRowOverlapWithHeaderOrMarker = true;
			    	}
			    } 
			}
		} 
		  
		// Actions that lie below the header and start on the marker row also count as overlapping.
		if (subfileActionComponent.getActionStartRow() > subfileHeaderComponent.getHeaderEndRow()) { // Header do not overlap action
			if (subfileActionComponent.getActionStartRow() == subfileMarkerRow) {
			actionRowOverlapWithHeaderOrMarker = true;
			}
		}  
		
		// The action recognizer reports foreign fields in its own rows; the block below adds a
		// scan of one gap of rows next to the actions.
		boolean nonSubfileDataInSubfileRegion = subfileActionComponent.hasNonSubfileDataInActionRow();
		// Look for non-subfile fields in the rows between the marker and the actions, or between the actions and the header
		if (!nonSubfileDataInSubfileRegion && (
				((subfileActionComponent != null) &&
				(subfileActionComponent.getActionStartRow() - subfileMarkerRow) > 1) ||
				((subfileActionComponent != null) &&
				(subfileHeaderComponent != null) &&
				((subfileHeaderComponent.getHeaderStartRow() - subfileActionComponent.getActionEndRow()) > 1)
				))) {
				
			FieldComponent fieldComponent = new FieldComponent(hostScreen);
			fieldComponent.setContextAttributes(subfileContextAttributes);
			BlockScreenRegion tmpRegion = null;
			
			 
			// The gap between the marker and the actions takes priority; the gap between the
			// actions and the header is scanned only when the first does not exist.
			if ((subfileActionComponent != null) && ((subfileActionComponent.getActionStartRow() - subfileMarkerRow) > 1)) {
				tmpRegion = new BlockScreenRegion(subfileMarkerRow + 1, region.startCol, subfileActionComponent.getActionStartRow() - 1,region.endCol); 
			} else {
				tmpRegion = new BlockScreenRegion(subfileActionComponent.getActionEndRow() + 1, 
						region.startCol, subfileHeaderComponent.getHeaderStartRow() - 1,region.endCol);
			}
			ComponentElement[] fce = fieldComponent.recognize(tmpRegion, settings);
			
			if (fce != null) {	
				for (int i = 0; i < fce.length; i++) {  
					FieldRowComponentElement frce = (FieldRowComponentElement) fce[i];
					Iterator it = frce.getIterator();	
	    			while (it.hasNext()) {
	    				FieldComponentElement ce = (FieldComponentElement) it.next();
	    				// A field counts as foreign when it has non-blank text or is an input
	    				// field. The break leaves only the current row, but the flag is already
	    				// set.
	    				if ((!(ce.getText().trim().equals(""))) || (!(ce.isProtected()))) {	
	    					nonSubfileDataInSubfileRegion = true;
	    					break; 
	    				}	
	    			}
				}
			}	  
		} 
		
		// To put the component elements according to the right order
		Iterator i = sortedElements.keySet().iterator();
		while (i.hasNext()) {
			Integer key = (Integer) i.next();
			ComponentElement ce = (ComponentElement) sortedElements.get(key);
			// Both the plain and V6 action element types are moved to the separate list, and the
			// element is then cast to the V6 type.
			if ((ce.type() == ComponentElement.type("com.ibm.hats.transform.elements.SubfileActionComponentElement") 
					|| ce.type() == ComponentElement.type("com.ibm.hats.transform.elements.SubfileActionComponentElementV6")
					)
					&& (nonSubfileDataInSubfileRegion) && !(actionRowOverlapWithHeaderOrMarker) && 
							!(contextAttributes.containsKey("outputTagsInDefaultRendering"))) {
				actionComponentElementsList.addElement((SubfileActionComponentElementV6) ce);
			} else {
				componentElementsList.addElement(ce);
			}
		}
		// The result holds at most two lists: the separated actions first, then all other
		// elements; an empty list is left out.
		if (actionComponentElementsList.getElementCount() > 0) {
			componentElements.add(actionComponentElementsList);
		}
		if (componentElementsList.getElementCount() > 0) {
			componentElements.add(componentElementsList);
		}
		ComponentElement[] result = (ComponentElement[]) componentElements.toArray(new ComponentElement[componentElements.size()]);
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASSNAME, "recognize", result);
			} catch (Exception e) {
			}
		}
  
		return result;
	}
	/**
	 * Collects the start column of every non-null cell in every row into a sorted set without
	 * duplicates. For example, two rows each with cells at columns 2, 10 and 30 give {2, 10, 30}.
	 */
	private TreeSet getDataSplitIndex(TableComponentElement tce, int numOfColumns) {
		 TreeSet dataSplitIndex = new TreeSet();
		 int rowNum = tce.getRowCount();
		 int colNum = tce.getColumnCount();
		 int row = 1;
		 int col = 1;

		 for(row = 1 ; row <= rowNum; row++){
			for(col = 1; col <= colNum; col++){
				// Missing cells return null and are skipped, so ragged rows add only the columns
				// they have.
				if (tce.getCell(row, col) != null) {
					TableCellComponentElement tcce = tce.getCell(row, col); 
					int splitIndex = Component.convertPosToCol(tcce.getStartPos(), numOfColumns);
					dataSplitIndex.add(new Integer(splitIndex));
				}
			}
		}
		return dataSplitIndex;
	}
	/**
	 * Linear regions are not supported by this component.
	 *
	 * @param region a linear region.
	 *
	 * @return always null
	 */
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings) {
		// Only block regions can hold a subfile here, so linear regions yield null.
		return null;
	}

	/**
	 * Return the number of property page for this component. If 0 is returned, then no custom property page will be added
	 */
	public int getPropertyPageCount() {
		// The four pages are 1 actions, 2 header, 3 data and 4 marker, matching the branches of
		// getCustomProperties.
		return 4;
	}

	/**
	 * Return the properties shown on the given property page of this component.
	 */
	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
		// Any page number other than 1 to 4 returns an empty vector. The localized texts come from
		// the bundle, and each setting descriptor stores the key constants of this class.
		Vector v = new Vector();
		HCustomProperty hcp = null;
		if (iPageNumber == 1) {
			hcp = HCustomProperty.new_Label(bundle.getString("SUBFILE_ACTION_RECO"));
			hcp.setName("actionSectionLabel");
			hcp.setBold(true);
			v.add(hcp);
			// A group instruction entry that precedes the action settings.
			v.add(new HCustomProperty("PASS1_ACTION_GROUP_LABEL",
					15,
					bundle.getString("SUBFILE_PASS1_ACTION_INSTRUCTION"),
					false,
					null, null,  
					"", null, null));
			v.add(new HCustomProperty(PROPERTY_SUBFILE_VALUE_BEFORE_LEADING_TOKEN,
					0,
					bundle.getString("STRING_BEFORE_LEADING_TOKEN"),
					false,
					new String[] { " ", "  "}, null,
					defaults.getProperty(PROPERTY_SUBFILE_VALUE_BEFORE_LEADING_TOKEN),
					null, "com.ibm.hats.doc.hats1184"));
			// The dropdown shows translated labels and saves the matching LEADINGTOKEN_* strings,
			// whose default is EITHER.
			v.add(new HCustomProperty(PROPERTY_SUBFILE_LEADING_TOKEN_TYPE,
					4,
					bundle.getString("SUBFILE_PASS1_LEADING_TOKEN_TYPE"),
					true,
					new String[]{bundle.getString("TOKEN_DIGIT"), bundle.getString("TOKEN_LETTER"),
									bundle.getString("CAPTION_SHOW_BOTH")},
					new String[]{LEADINGTOKEN_DIGIT, LEADINGTOKEN_LETTER, LEADINGTOKEN_EITHER}, defaults
							.getProperty(PROPERTY_SUBFILE_LEADING_TOKEN_TYPE), null, "com.ibm.hats.doc.hats1103"));
			v.add(new HCustomProperty(PROPERTY_SUBFILE_MAX_LEADING_TOKEN_LENGTH,
					8,
					bundle.getString("MAX_LEADING_TOKEN_LENGTH"),
					true, 
					null, null,
					defaults.getProperty(PROPERTY_SUBFILE_MAX_LEADING_TOKEN_LENGTH), null, "com.ibm.hats.doc.hats1199"));
			v.add(new HCustomProperty(PROPERTY_SUBFILE_TOKENS_FOR_DELIMITER,
					0,
					bundle.getString("SUBFILE_PASS1_DELIMITER"),
					true,
					new String[] { ".", " - ", ":", " "}, null,
					defaults.getProperty(PROPERTY_SUBFILE_TOKENS_FOR_DELIMITER), null, "com.ibm.hats.doc.hats1104"));
			v.add(new HCustomProperty(PROPERTY_SUBFILE_END_DELIMITER,
					0,
					bundle.getString("END_DELIMITER"),
					false,
					new String[] { " ", "  "}, null,
					defaults.getProperty(PROPERTY_SUBFILE_END_DELIMITER),
					null , "com.ibm.hats.doc.hats2733"));
		
			v.add(new HCustomProperty(PROPERTY_SUBFILE_MUST_CHECK_COLOR,
					3,
					bundle.getString("SUBFILE_PASS1_MUST_CHECK_COLOR"),
					true,
					null, null,
					defaults.getProperty(PROPERTY_SUBFILE_MUST_CHECK_COLOR), null, "com.ibm.hats.doc.hats1105"));
			// If any translated colour name is missing, MissingResourceException leads to a plain
			// string property that lists the raw colour values instead; the fallback still reads
			// the caption key.
			try {
				hcp = HCustomProperty.new_Enumeration(PROPERTY_SUBFILE_MUST_BE_COLORS,
						bundle.getString("SUBFILE_PASS1_MUST_BE_COLORS"),
						true,
						
						new String[] { bundle.getString("COLOR_BLANK"), bundle.getString("COLOR_BLUE"),
										bundle.getString("COLOR_GREEN"), bundle.getString("COLOR_CYAN"),
										bundle.getString("COLOR_RED"), bundle.getString("COLOR_MAGENTA"),
										bundle.getString("COLOR_BROWN"), bundle.getString("COLOR_WHITE"),
										bundle.getString("COLOR_GRAY"), bundle.getString("COLOR_LBLUE"),
										bundle.getString("COLOR_LGREEN"), bundle.getString("COLOR_LCYAN"),
										bundle.getString("COLOR_LRED"), bundle.getString("COLOR_LMAGENTA"),
										bundle.getString("COLOR_YELLOW"), bundle.getString("COLOR_HWHITE")},
						new String[] { COLOR_BLANK, COLOR_BLUE, COLOR_GREEN, COLOR_CYAN, COLOR_RED, COLOR_MAGENTA,
										COLOR_BROWN, COLOR_WHITE, COLOR_GRAY, COLOR_LBLUE, COLOR_LGREEN, COLOR_LCYAN,
										COLOR_LRED, COLOR_LMAGENTA, COLOR_YELLOW, COLOR_HWHITE},

						 
						defaults.getProperty(PROPERTY_SUBFILE_MUST_BE_COLORS), null, "com.ibm.hats.doc.hats1106");
									 
			} catch (MissingResourceException e) {
				hcp = HCustomProperty.new_String(PROPERTY_SUBFILE_MUST_BE_COLORS,
						bundle.getString("SUBFILE_PASS1_MUST_BE_COLORS"),
						true,
						new String[] { "BLANK", "BLUE", "GREEN", "CYAN", "RED", "MAGENTA", "BROWN", "WHITE", "GRAY",
										"LBLUE", "LGREEN", "LCYAN", "LRED", "LMAGENTA", "YELLOW", "HWHITE"},
						defaults.getProperty(PROPERTY_SUBFILE_MUST_BE_COLORS), null, "com.ibm.hats.doc.hats1106");
			}
			// Linked as a child of the must-check-colour checkbox.
			hcp.setParent(PROPERTY_SUBFILE_MUST_CHECK_COLOR);
			v.add(hcp);
			
			// Without translated labels, the descriptor falls back to the literal stored values,
			// so the saved strings match in both cases.
			try{
				v.add(new HCustomProperty(PROPERTY_SUBFILE_ACTION_BY_HIGH_INTENSITY,
						4,
						bundle.getString("SUBFILE_ACTION_BY_HIGH_INTENSITY"),
						true,
						new String[] { bundle.getString("MUST_BE_HIGH_INTENSITY"), bundle.getString("MUST_NOT_BE_HIGH_INTENSITY"),
								bundle.getString("HIGH_INTENSITY_EITHER") },
						new String[] { MUST_BE_HIGH_INTENSITY, MUST_NOT_BE_HIGH_INTENSITY, HIGH_INTENSITY_EITHER },
						defaults.getProperty(PROPERTY_SUBFILE_ACTION_BY_HIGH_INTENSITY),
						null, "com.ibm.hats.doc.hats2847"));
			} catch (MissingResourceException mpe) {
				v.add(new HCustomProperty(PROPERTY_SUBFILE_ACTION_BY_HIGH_INTENSITY,
						0,
						bundle.getString("SUBFILE_ACTION_BY_HIGH_INTENSITY"),
						true,
						new String[] { "Yes", "No",
								"Don't Care" },
						null,
						defaults.getProperty(PROPERTY_SUBFILE_ACTION_BY_HIGH_INTENSITY),
						null, "com.ibm.hats.doc.hats2847"));
				
			}

			v.add(HCustomProperty.new_Separator());	
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_EMPTY_ACTIONS, bundle.getString("SUBFILE_EMPTY_ACTIONS"), false, null, "com.ibm.hats.doc.hats2890");
			v.add(hcp);			
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_CONSUME_ABOVE_ACTION_ROWS, bundle.getString("SUBFILE_CONSUME_ABOVE_ACTION_ROWS"), false, null, "com.ibm.hats.doc.hats0507");
			v.add(hcp);
			// The RTL option is offered only on bidi screens, and its default is the
			// reverseComponent value left by the last recognize.
			if (hostScreen != null && hostScreen.isBidi()) {
			hcp = HCustomProperty.new_Boolean(
					 PROPERTY_SUBFILE_ACTION_RTL_Component_RECOGNITION, bundle
							.getString("SUBFILE_ACTION_RTL_Component_RECOGNITION"),
							 			reverseComponent, null, "com.ibm.hats.doc.hats1506");
			v.add(hcp);
			} 
		} else if (iPageNumber == 2) {
			hcp = HCustomProperty.new_Label(bundle.getString("SUBFILE_HEADER_RECO"));
			hcp.setName("headerSectionLabel");
			hcp.setBold(true);
			v.add(hcp);
			v.add(new HCustomProperty("PASS1_HEADER_GROUP_LABEL",
					15,
					bundle.getString("SUBFILE_PASS1_HEADER_INSTRUCTION"),
					false,
					null, null,
					" ", null, null));
			// Token, colour and high-intensity header options; the token list and token colour
			// depend on the token checkbox.
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_HEADER_BY_TOKEN, bundle
					.getString("SUBFILE_PASS1_HEADER_BY_TOKEN"), false, null, "com.ibm.hats.doc.hats1109");
			v.add(hcp);
			hcp = HCustomProperty.new_String(PROPERTY_SUBFILE_TOKENS_FOR_HEADER,
					bundle.getString("SUBFILE_PASS1_TOKENS_FOR_HEADER"),
					true,
					new String[] { "Opt ", "Opt |?", "Opt |Option |?"}, defaults
							.getProperty(PROPERTY_SUBFILE_TOKENS_FOR_HEADER), null, "com.ibm.hats.doc.hats1110");
			hcp.setParent(PROPERTY_SUBFILE_HEADER_BY_TOKEN);
			v.add(hcp);
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_CHECK_COLOR_FOR_HEADER_TOKEN, bundle
					.getString("SUBFILE_PASS1_CHECK_COLOR_FOR_HEADER_TOKEN"), false, null, "com.ibm.hats.doc.hats1111");
			hcp.setParent(PROPERTY_SUBFILE_HEADER_BY_TOKEN);
			v.add(hcp);
			try {
				hcp = HCustomProperty.new_Enumeration(PROPERTY_SUBFILE_COLORS_FOR_HEADER_TOKEN, bundle
						.getString("SUBFILE_PASS1_COLORS_FOR_HEADER_TOKEN"), false,
						new String[] { bundle.getString("COLOR_BLANK"), bundle.getString("COLOR_BLUE"),
										bundle.getString("COLOR_GREEN"), bundle.getString("COLOR_CYAN"),
										bundle.getString("COLOR_RED"), bundle.getString("COLOR_MAGENTA"),
										bundle.getString("COLOR_BROWN"), bundle.getString("COLOR_WHITE"),
										bundle.getString("COLOR_GRAY"), bundle.getString("COLOR_LBLUE"),
										bundle.getString("COLOR_LGREEN"), bundle.getString("COLOR_LCYAN"),
										bundle.getString("COLOR_LRED"), bundle.getString("COLOR_LMAGENTA"),
										bundle.getString("COLOR_YELLOW"), bundle.getString("COLOR_HWHITE")},
						new String[] { COLOR_BLANK, COLOR_BLUE, COLOR_GREEN, COLOR_CYAN, COLOR_RED, COLOR_MAGENTA,
										COLOR_BROWN, COLOR_WHITE, COLOR_GRAY, COLOR_LBLUE, COLOR_LGREEN, COLOR_LCYAN,
										COLOR_LRED, COLOR_LMAGENTA, COLOR_YELLOW, COLOR_HWHITE},

						defaults.getProperty(PROPERTY_SUBFILE_COLORS_FOR_HEADER_TOKEN), null,
						"com.ibm.hats.doc.hats1112");
			} catch (MissingResourceException e) {
				hcp = HCustomProperty.new_String(PROPERTY_SUBFILE_COLORS_FOR_HEADER_TOKEN, bundle
						.getString("SUBFILE_PASS1_COLORS_FOR_HEADER_TOKEN"), false,
						new String[] { "BLANK", "BLUE", "GREEN", "CYAN", "RED", "MAGENTA", "BROWN", "WHITE", "GRAY",
										"LBLUE", "LGREEN", "LCYAN", "LRED", "LMAGENTA", "YELLOW", "HWHITE"},
						defaults.getProperty(PROPERTY_SUBFILE_COLORS_FOR_HEADER_TOKEN), null, "com.ibm.hats.doc.hats1112");
			}
			// Linked to the token-colour checkbox, which is itself a child of the header-by-token
			// checkbox.
			hcp.setParent(PROPERTY_SUBFILE_CHECK_COLOR_FOR_HEADER_TOKEN);
			v.add(hcp);
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_HEADER_BY_HIGH_INTENSITY, bundle
					.getString("SUBFILE_PASS1_HEADER_BY_HIGH_INTENSITY"), false, null, "com.ibm.hats.doc.hats1113");

			v.add(hcp);
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_HEADER_BY_COLOR, bundle
					.getString("SUBFILE_PASS1_HEADER_BY_COLOR"), false, null, "com.ibm.hats.doc.hats1114");

			v.add(hcp);
			
			try {
				hcp = HCustomProperty.new_Enumeration(PROPERTY_SUBFILE_COLORS_FOR_HEADER, bundle
						.getString("SUBFILE_PASS1_COLORS_FOR_HEADER"), false, new String[] { bundle
						.getString("COLOR_BLANK"), bundle.getString("COLOR_BLUE"), bundle.getString("COLOR_GREEN"),
						bundle.getString("COLOR_CYAN"), bundle.getString("COLOR_RED"),
						bundle.getString("COLOR_MAGENTA"), bundle.getString("COLOR_BROWN"),
						bundle.getString("COLOR_WHITE"), bundle.getString("COLOR_GRAY"),
						bundle.getString("COLOR_LBLUE"), bundle.getString("COLOR_LGREEN"),
						bundle.getString("COLOR_LCYAN"), bundle.getString("COLOR_LRED"),
						bundle.getString("COLOR_LMAGENTA"), bundle.getString("COLOR_YELLOW"),
						bundle.getString("COLOR_HWHITE")
						},
						new String[] {
										COLOR_BLANK, COLOR_BLUE, COLOR_GREEN,
										COLOR_CYAN, COLOR_RED,
										COLOR_MAGENTA, COLOR_BROWN,
										COLOR_WHITE, COLOR_GRAY, 
										COLOR_LBLUE, COLOR_LGREEN, 
										COLOR_LCYAN, COLOR_LRED, 
										COLOR_LMAGENTA, COLOR_YELLOW,
										COLOR_HWHITE},

						defaults.getProperty(PROPERTY_SUBFILE_COLORS_FOR_HEADER), null, "com.ibm.hats.doc.hats1115");
			} // fall back in case the translated resources are incomplete
			catch (MissingResourceException e)
			{
				hcp = HCustomProperty
						.new_String(PROPERTY_SUBFILE_COLORS_FOR_HEADER, bundle
								.getString("SUBFILE_PASS1_COLORS_FOR_HEADER"), false,
								new String[] { "BLANK", "BLUE", "GREEN", "CYAN", "RED", "MAGENTA", "BROWN", "WHITE",
										"GRAY", "LBLUE", "LGREEN", "LCYAN", "LRED", "LMAGENTA", "YELLOW", "HWHITE"},
								defaults.getProperty(PROPERTY_SUBFILE_COLORS_FOR_HEADER), null, "com.ibm.hats.doc.hats1115");
			}
			hcp.setParent(PROPERTY_SUBFILE_HEADER_BY_COLOR);
			v.add(hcp);
		} else if (iPageNumber == 3) {
			hcp = HCustomProperty.new_Label(bundle.getString("SUBFILE_DATA_RECO"));
			hcp.setName("dataSectionLabel");
			hcp.setBold(true);
			v.add(hcp);
			v.add(new HCustomProperty("PASS1_DATA_GROUP_LABEL",
					15,
					bundle.getString("SUBFILE_DATA_INSTRUCTION"),
					false,
					null, null,
					"", null, null));
			
			try {
				// RCP projects are offered only the visual table and table options, with the
				// visual table as default, matching recognize, which rejects the other two in RCP
				// projects.
				if(isRcpProject){
					hcp = HCustomProperty.new_Enumeration(PROPERTY_SUBFILE_RECOGNITION_OPTION, bundle
							.getString("SUBFILE_RECOGNITION_OPTION"), true, new String[] {
							bundle.getString("VISUAL_TABLE_COMPONENT"), bundle.getString("TABLE_COMPONENT")},
							new String[] {
							TABLE_COMPONENT_CLASS_NAME_VISUAL,
							TABLE_COMPONENT_CLASS_NAME_TABLE	}, 
							TABLE_COMPONENT_CLASS_NAME_VISUAL, null, "com.ibm.hats.doc.hats2848");
					
				} else {
					// Non-RCP projects get all four options, defaulting to "none" from the
					// defaults table.
					hcp = HCustomProperty.new_Enumeration(PROPERTY_SUBFILE_RECOGNITION_OPTION, bundle
							.getString("SUBFILE_RECOGNITION_OPTION"), true, new String[] {
							bundle.getString("FIELD_COMPONENT"), bundle.getString("FIELD_TABLE_COMPONENT"),
							bundle.getString("VISUAL_TABLE_COMPONENT"), bundle.getString("TABLE_COMPONENT")},
							new String[] {
							TABLE_COMPONENT_CLASS_NAME_NONE, TABLE_COMPONENT_CLASS_NAME_FIELD, 
							TABLE_COMPONENT_CLASS_NAME_VISUAL, TABLE_COMPONENT_CLASS_NAME_TABLE	}, 
							defaults.getProperty(PROPERTY_SUBFILE_RECOGNITION_OPTION), null, "com.ibm.hats.doc.hats2848");
				}

			} // fall back in case the translated resources are incomplete
			catch (MissingResourceException e)
			{
				// The fallback uses the fixed English labels from the RECOGNITION_OPTION_*
				// constants.
				hcp = HCustomProperty
						.new_Enumeration(PROPERTY_SUBFILE_RECOGNITION_OPTION, bundle
								.getString("SUBFILE_RECOGNITION_OPTION"), true,
								
								new String[] { RECOGNITION_OPTION_FIELD,
												RECOGNITION_OPTION_FIELD_TABLE, RECOGNITION_OPTION_VISUAL_TABLE, RECOGNITION_OPTION_TABLE },
			
								new String[] { TABLE_COMPONENT_CLASS_NAME_NONE, TABLE_COMPONENT_CLASS_NAME_FIELD, 
											TABLE_COMPONENT_CLASS_NAME_VISUAL, TABLE_COMPONENT_CLASS_NAME_TABLE	}, 

								defaults.getProperty(PROPERTY_SUBFILE_RECOGNITION_OPTION),
								null, "com.ibm.hats.doc.hats2848");
			}

			v.add(hcp);
			hcp = HCustomProperty.new_String(PROPERTY_SUBFILE_COLUMN_DELIMITER, bundle
					.getString("SUBFILE_COLUMN_DELIMITER"), true, new String[] { " ", "|", "+"}, defaults
					.getProperty(PROPERTY_SUBFILE_COLUMN_DELIMITER), null, "com.ibm.hats.doc.hats2849");

			// The delimiter is enabled only while the visual table option is selected.
			hcp.setParent(PROPERTY_SUBFILE_RECOGNITION_OPTION);
			hcp.setChildEnablementValues(new String[] {TABLE_COMPONENT_CLASS_NAME_VISUAL});
			v.add(hcp);
			hcp = HCustomProperty.new_String(PROPERTY_SUBFILE_COLUMN_BREAKS, bundle
					.getString("TABLE_COMPONENT_COLUMN_BREAKS"), false, null, defaults
					.getProperty(PROPERTY_SUBFILE_COLUMN_BREAKS), new TableColumnBreakValidator(), "com.ibm.hats.doc.hats4715");

			// Column breaks are enabled only for the table option and are checked by
			// TableColumnBreakValidator.
			hcp.setParent(PROPERTY_SUBFILE_RECOGNITION_OPTION);
			hcp.setChildEnablementValues(new String[] {TABLE_COMPONENT_CLASS_NAME_TABLE});
			v.add(hcp);
			
			hcp = new HCustomProperty(PROPERTY_COLUMN_VISUAL_TABLE_DEFAULT, 21,
					bundle.getString("TABLE_COMPONENT_COLUMN_RESTORE_DEFAULTS"), false, null, null, "1", null, "com.ibm.hats.doc.hats4716");
			hcp.setParent(PROPERTY_SUBFILE_RECOGNITION_OPTION);
			hcp.setChildEnablementValues(new String[] {TABLE_COMPONENT_CLASS_NAME_TABLE});
			v.add(hcp);
			v.add(HCustomProperty.new_Separator());
			
			// Each override value is linked to its override checkbox.
			v.add(new HCustomProperty(PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_START_COL,
					3,
					bundle.getString("SUBFILE_OVERRIDE_ACTION_FIELD_START_COL"),
					true,
					null, null,
					defaults.getProperty(PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_START_COL), null, "com.ibm.hats.doc.hats2850"));
			hcp = HCustomProperty.new_String(PROPERTY_SUBFILE_ACTION_FIELD_START_COL, bundle
					.getString("SUBFILE_ACTION_FIELD_START_COL"), false, null, defaults
					.getProperty(PROPERTY_SUBFILE_ACTION_FIELD_START_COL), null, "com.ibm.hats.doc.hats2851");
			hcp.setParent(PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_START_COL);
			v.add(hcp);
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_LENGTH, bundle
					.getString("SUBFILE_OVERRIDE_ACTION_FIELD_LENGTH"), false, null, "com.ibm.hats.doc.hats2852");
			v.add(hcp);
			hcp = HCustomProperty.new_String(PROPERTY_SUBFILE_ACTION_FIELD_LENGTH, bundle
					.getString("SUBFILE_ACTION_FIELD_LENGTH"), false, null, defaults
					.getProperty(PROPERTY_SUBFILE_ACTION_FIELD_LENGTH), null, "com.ibm.hats.doc.hats2853");
			hcp.setParent(PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_LENGTH);
			v.add(hcp);
			v.add(HCustomProperty.new_Separator());
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_EMPTY_DATA, bundle.getString("SUBFILE_EMPTY_DATA"), false,
					null, "com.ibm.hats.doc.hats2883");
			v.add(hcp);
		} else if (iPageNumber == 4) {
			hcp = HCustomProperty.new_Label(bundle.getString("SUBFILE_MARKER_RECO"));
			hcp.setName("markerSectionLabel");
			hcp.setBold(true);
			v.add(hcp);
			v.add(new HCustomProperty("PASS1_MARKER_GROUP_LABEL",
					15,
					bundle.getString("SUBFILE_PASS1_MARKER_INSTRUCTION"),
					false,
					null, null,
					"", null, null));
			// Marker detection by token is on by default, and the token list depends on it.
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_MARKER_BY_TOKEN, bundle
					.getString("SUBFILE_PASS1_MARKER_BY_TOKEN"), true, null, "com.ibm.hats.doc.hats1116");
			v.add(hcp);
			hcp = HCustomProperty.new_String(PROPERTY_SUBFILE_TOKENS_FOR_MORE_MARKER,
					bundle.getString("SUBFILE_PASS1_TOKENS_FOR_MORE_MARKER"), true, 

					new String[] { "More...|Bottom", "+"},

					defaults.getProperty(PROPERTY_SUBFILE_TOKENS_FOR_MORE_MARKER), null, "com.ibm.hats.doc.hats1117");
			hcp.setParent(PROPERTY_SUBFILE_MARKER_BY_TOKEN);
			v.add(hcp);
			
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_MARKER_BY_HIGH_INTENSITY, bundle
					.getString("SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY"), false, null, "com.ibm.hats.doc.hats1122");
			v.add(hcp);
			
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_NO_VISIBLE_TEXT_REQUIRED_FOR_HIGH_INTENSITY, bundle
					.getString("SUBFILE_PASS1_NO_VISIBLE_TEXT_REQUIRED_FOR_HIGH_INTENSITY"), false, null, "com.ibm.hats.doc.hats4714");
			// Linked to the high-intensity marker checkbox; recognize reads it when deciding
			// whether the marker row is data.
			hcp.setParent(PROPERTY_SUBFILE_MARKER_BY_HIGH_INTENSITY);
			v.add(hcp);
			
			hcp = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_MARKER_BY_EMPTY_LINE, bundle
					.getString("SUBFILE_PASS1_MARKER_BY_EMPTY_LINE"), false, null, "com.ibm.hats.doc.hats1127");
			v.add(hcp);
		}
		return v;
	}

	public Class getCustomComposite() {
		return null;
	}

	public String getCustomCompositeName() {
		return CUSTOM_COMPOSITE_CLASS_NAME;
	}

	public Properties getDefaultValues(int iPageNumber) {
		// Checks contextAttributes for null before testing it, and the same result is later used
		// by getCustomProperties.
		isRcpProject = contextAttributes!=null && (
				  	  contextAttributes.containsKey("controlStyleProvider") ||
				  	  contextAttributes.getClass().getName().indexOf("Rcp")>=0
				);
		// The same set is returned for every page number, and the shared defaults are not changed
		// because the change is made to the clone.
		Properties values = (Properties) defaults.clone();
		if (isRcpProject){
			// RCP projects default to the visual table in the returned copy only.
			values.put(SubfileComponentV6.PROPERTY_SUBFILE_RECOGNITION_OPTION, TABLE_COMPONENT_CLASS_NAME_VISUAL);
		}
		return values;
	}

	/**
	 * Splits each protected field of a row that straddles a break column into pieces and returns a
	 * new row. A null row or an empty breaks array returns the input unchanged.
	 */
	protected static FieldRowComponentElement splitData(FieldRowComponentElement frce, int[] breaks, int numOfColumns,
														HsrScreen screen, ContextAttributes contextAttributes) {
		if (frce != null && breaks.length != 0) {
			boolean isDBCSSession = screen.isDbcsScreen();
			String codePageString = null;
			boolean useAccentedCharacters = false;
			IDBCSSettings dbcsObj = null;
			if (isDBCSSession) {
				dbcsObj = contextAttributes.getDBCSSettings();
				Boolean useAccentedValue = (Boolean) contextAttributes.get("useAccentedCharacters");
				if (useAccentedValue != null) {
					useAccentedCharacters = useAccentedValue.booleanValue();
				}
				// On DBCS sessions the settings and code page are read once and used for every
				// text conversion below.
				codePageString = Integer.toString(contextAttributes.getCodePage());
			}
			FieldRowComponentElement splitedFrce = new FieldRowComponentElement();
			// Make sure the breaks are sorted ascendingly
			Arrays.sort(breaks);
			Iterator it = frce.getIterator();
			while (it.hasNext()) {
				ComponentElement ce = (ComponentElement) it.next();
				FieldComponentElement fce = (FieldComponentElement) ce;
				// We only apply column breaks to protected text fields
				if (fce.isProtected() == true) {

					// The start column is recomputed on every pass, so several breaks cut a field
					// in turn. For example, columns 5..24 (length 20) with breaks 12 and 20 give
					// pieces 5..11 and 12..19, with the remainder at 20..24 (length 5).
					for (int i = 0; i < breaks.length; i++) {
						int fieldStartCol = Component.convertPosToCol(fce.getStartPos(), numOfColumns);
						int fieldLength = fce.getLength();
						// A break splits only strictly inside a field longer than one column; a
						// break on the first column or on the column just past the end leaves the
						// field whole.
						if ((fieldLength > 1) && (fieldStartCol < breaks[i] && (fieldStartCol + fieldLength) > breaks[i])) {
							FieldComponentElement tmpFce = (FieldComponentElement) fce.clone();
							// On DBCS sessions the text is converted with getDBCSDoubledString
							// before being cut by column counts, and each piece is converted back
							// with getDBCSShrunkString.
							String fceText = isDBCSSession?dbcsObj.getDBCSDoubledString(fce.getText(), codePageString,
								useAccentedCharacters):fce.getText();
							// Replace the tmpFce with the substring that comes before the column break
							int tmpLen = breaks[i] - fieldStartCol;
							String tmpFceText = fceText.substring(0, tmpLen);
							tmpFce.setText(isDBCSSession?dbcsObj.getDBCSShrunkString(tmpFceText, codePageString,
								useAccentedCharacters):tmpFceText);
		
							tmpFce.setLength(tmpLen);
							// The piece keeps the field's rows but its consumed region ends at
							// fieldStartCol + tmpLen - 1.
							LinearScreenRegion lsr = (LinearScreenRegion) tmpFce.getConsumedRegion();
							tmpFce.setConsumedRegion(new LinearScreenRegion(lsr.startRow, lsr.startCol, lsr.endRow,
									fieldStartCol + tmpLen - 1));
							// put the first half of the text into the split row
							splitedFrce.addElement(tmpFce);
		
							// Now replace the ce with the substring that comes after the column break
							fce.setStartPos(fce.getStartPos() + tmpLen);
							fceText = fceText.substring(tmpLen);
							fce.setText(isDBCSSession?dbcsObj.getDBCSShrunkString(fceText, codePageString,
								useAccentedCharacters):fceText);
							fce.setLength(fce.getLength() - tmpLen);
							lsr = (LinearScreenRegion) fce.getConsumedRegion();
							fce.setConsumedRegion(new LinearScreenRegion(lsr.startRow, fieldStartCol + tmpLen, lsr.endRow,
									lsr.endCol));
						}
					}
				}
				// Every field, split or not and protected or not, is appended; a split field's
				// remainder comes after its earlier pieces, which keeps the row in left-to-right
				// order.
				splitedFrce.addElement(fce);
			}

			return splitedFrce;
		}
		// Returned as is when there is nothing to split.
		return frce;
	}
}
