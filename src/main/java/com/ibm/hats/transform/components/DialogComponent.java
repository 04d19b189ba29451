package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.DialogRowComponentElement;
import com.ibm.hats.transform.elements.DisabledAreaComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hats.transform.regions.RegionManager;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The DialogComponent component will recognize a dialog, that is a rectangular bordered area of text on a screen.
 * 
 * Properties:
 * <ul>
 * <li><b>verticalBorder</b> - vertical markers in region, any one of them is a match. This uses the same marker syntax as the FieldComponent</li>
 * <li><b>horizontalBorder</b> - horizontal markers in region, any one of them is a match. This uses the same marker syntax as the FieldComponent</li>
 * <li><b>minRows</b> - a side border must be longer than this number of rows to be recognized</li>
 * <li><b>minHeaderChars</b> - the minimum number of horizontalBorder matches that can be a header; <code>-1</code> (the default) means more than half of the header must match</li>
 * <li><b>minCols</b> - the minimum number of columns between the side borders, also used as the minimum height when searching outward from the cursor</li>
 * <li><b>validateCursor</b> - if true, the cursor must be inside the dialog for it to be accepted, if false, cursor is ignored</li>
 * <li><b>interact</b> - if true and rendering by default, the areas outside of this dialog inside of
 * the region passed into the recognize() call are not added to the result</li>
 * <li><b>acceptOutsideCursorAt</b> - cursor positions at which a dialog is accepted even if the cursor is outside of it; at these positions the search also cascades</li>
 * <li><b>takeFirstMatch</b> - take first recognized match and consider the dialog done instead of searching through the entire region</li>
 * <li><b>matchSides</b> - left and right sides must have the same marker character for dialog recognition</li>
 * <li><b>searchOutwardFromCursor</b> - the search logic to use
 * <ol start="0"><li>search starting from the upper left and work down, right</li>
 * 			     <li>walk the cursor row from left to right, checking for matching left and right sides</li> 
 * 				 <li>search from cursor outward for matching left and right pairs and then check if they conform to the minimum rules</li></ol>
 * 				 The default is 2 if <code>validateCursor</code>, <code>matchSides</code> and <code>takeFirstMatch</code> are all true, otherwise 0.
 * </li>
 * <li><b>cascadeSearch</b> - if recognize fails, cascade the search with another logic. see <code>searchOutwardFromCursor</code> for the logic options</li>
 * </ul>
 */
public class DialogComponent extends Component implements IContextDependent {

  /**
   * Fully qualified class name, passed to the logger's entering, exiting and logp calls as the
   * source class.
   */
  public static final String CLASS_NAME =
    "com.ibm.hats.transform.components.DialogComponent";
  public static final String CLASS =
    CLASS_NAME;

  /**
   * Custom property value for the horizontal border marker characters
   */
  public static final String PROPERTY_HORIZONTAL_CHARS = "horizontalBorder";
  public static final String PROPERTY_VERTICAL_CHARS = "verticalBorder";
  public static final String PROPERTY_ALLOW_EXTERNAL_INTERACTION =
    "interact";
  public static final String PROPERTY_VALIDATE_CURSOR = "validateCursor";

  public static final int LEFT_BORDER = 0;
  public static final int TOP_BORDER = 1;
  public static final int RIGHT_BORDER = 2;
  public static final int BOTTOM_BORDER = 3;
  public static final int TOPLEFTCORNER_BORDER = 4;
  public static final int TOPRIGHTCORNER_BORDER = 5;
  public static final int BOTTOMLEFTCORNER_BORDER = 6;
  public static final int BOTTOMRIGHTCORNER_BORDER = 7;

  /**
   * Shared fallback values for every instance. getDelimiterString reads the border marker strings
   * from here when the caller's settings lack the key. getDefaultValues hands out a clone of this
   * table.
   */
  public static Properties defaults;

  public static final String PROPERTY_MATCH_SIDES = "matchSides";
  public static final String PROPERTY_TAKE_FIRST_MATCH =
    "takeFirstMatch";
  public static final String PROPERTY_CURSOR_AT_ORIGIN =
    "acceptOutsideCursorAt";
  public static final String PROPERTY_MINIMUM_COLS = "minCols";
  public static final String PROPERTY_MINIMUM_ROWS = "minRows";
  public static final String PROPERTY_MINIMUM_TOP_HEADER_CHARS =
    "minHeaderChars";

  public static final String PROPERTY_CURSORLOGIC =
    "searchOutwardFromCursor";
  public static final String PROPERTY_SEARCHMORE = "cascadeSearch";
  public static final String VALUE_HALF_LENGTH = "-1";

  static {
    defaults = new Properties();
    defaults.setProperty(PROPERTY_ALLOW_EXTERNAL_INTERACTION, "false");
    // Each marker string is split into alternatives by CommonScreenFunctions.getMultipleValues. A
    // marker's index in the resulting array identifies it when the two sides are compared.
    defaults.setProperty(PROPERTY_HORIZONTAL_CHARS, "{p rv}|.|-|_");
    defaults.setProperty(PROPERTY_VERTICAL_CHARS, "{p rv}|:|&vl.");
    defaults.setProperty(PROPERTY_VALIDATE_CURSOR, "true");

    defaults.setProperty(PROPERTY_MATCH_SIDES, "true");
    defaults.setProperty(PROPERTY_TAKE_FIRST_MATCH, "true");
    defaults.setProperty(PROPERTY_CURSOR_AT_ORIGIN, "1");

    defaults.setProperty(PROPERTY_MINIMUM_ROWS, "3");
    defaults.setProperty(PROPERTY_MINIMUM_COLS, "3");
    // The "-1" stored here selects the more-than-half rule in the limit-taking border helpers.
    // recognize falls back to 3, not -1, when the settings lack this key.
    defaults.setProperty(PROPERTY_MINIMUM_TOP_HEADER_CHARS, VALUE_HALF_LENGTH);

    defaults.setProperty(PROPERTY_SEARCHMORE, "false");
  }

  /**
   * Determines if the given property is allowed to be used in the current context
   */
  public boolean isPropertyAllowed(
    String propertyKey,
    ContextAttributes contextAttributes) {
    // Properties are allowed only in default rendering. A null context always gives false.
    boolean isPropertyAllowed = false;
    boolean isDefaultRendering;
    if (contextAttributes != null) {
      isDefaultRendering = contextAttributes.isInDefaultRendering();

      isPropertyAllowed = isDefaultRendering;
    }
    return isPropertyAllowed;
  }

  /**
   * Determines if the component is allowed to be used in the current
   * context
   */
  public boolean isAllowed(ContextAttributes contextAttributes) {
    boolean isDefaultRendering = false;
    // A context that is not a StudioContextAttributes keeps wizard mode true, so it is allowed
    // only in default rendering. A null context gives false.
    boolean isWizardMode = true;
    if (contextAttributes != null) {
      isDefaultRendering = contextAttributes.isInDefaultRendering();
      if (contextAttributes instanceof StudioContextAttributes) {
        isWizardMode =
          ((StudioContextAttributes) contextAttributes).isInWizard();
      }
    }
    return isDefaultRendering || !isWizardMode;
  }

  /**
   * creates the component for the given host screen
   */
  public DialogComponent(HsrScreen hs) {
    super(hs);
  }

  /**
   * The caller's value wins only when the key is present. A present but empty value is returned as
   * is and is not replaced by the default.
   */
  private String getDelimiterString(
    Properties settings,
    String setname) {
    if ((settings != null) && (settings.containsKey(setname))) {
      return settings.getProperty(setname);
    }
    return defaults.getProperty(setname);
  }

  private static String[] getDelimiters(String src) {
    return CommonScreenFunctions.getMultipleValues(src);
  }

  private int evalIsBorder(
    int row,
    int col,
    HsrScreen hs,
    Properties settings,
    String setname) {
    String[] s = getDelimiters(getDelimiterString(settings, setname));
    int eval = evalIsBorder(row, col, hs, s);
    return eval;
  }
  private static int evalIsBorder(int row, int col, HsrScreen hs, String[] s) {
    int pos = CommonScreenFunctions.convertRowColToPos(row, col, hs.getSizeCols());
    return evalIsBorder(pos, hs, s);
  }

  /**
   * Returns the index of the first marker that matches at pos, or -1. Null and empty markers are
   * skipped, but they still take up their index. Callers compare these indices to decide whether
   * two cells carry the same marker.
   */
  private static int evalIsBorder(int pos, HsrScreen hs, String[] s) {
    if (s != null) {
      for (int j = 0; j < s.length; j++) {
        if (s[j] != null) {
          if (s[j].length() > 0) {
            if (evalIsBorder(pos, hs, s[j])) {
              return j;
            }
          }
        }
      }
    }
    return -1;
  }
  private static boolean evalIsBorder(int pos, HsrScreen hs, String delimiter) {
    if (delimiter != null) {
      if (delimiter.length() > 0) {
        if (BaseTransformationFunctions.evaluateMatchOfFieldAttributes(hs, delimiter, pos)) { 
          return true;
		}
      }
    }
    return false;
  }

  /**
   * returns the number of rows that match as a dialog side border, 
   * counting downward from the given row and column
   * 
   * @param r
   * @param c
   * @param endRow
   * @param hs
   * @param delimmarker index of the marker in s
   * @param s - string array of markers
   * @return number of rows deep that the dialog has
   */
  private static int countSideBorderHeightFrom(
    int r,
    int c,
    int endRow,
    HsrScreen hs,
    int delimmarker,
    String[] s) {
    // The start row counts as 1 even though only the rows below it are tested. A border at rows 5
    // to 9 with endRow 20 gives 5. If the marker keeps matching down to endRow, the result is
    // capped at endRow - r + 1.
    int height = 1;
    if ((r + height) <= endRow) {
      int caret =
        CommonScreenFunctions.convertRowColToPos(r + height, c, hs.getSizeCols());
      while (evalIsBorder(caret, hs, s[delimmarker])) {
        height++;
        if ((r + height) > endRow) {
          height--;
          return height;
        }
        caret =
          CommonScreenFunctions.convertRowColToPos(r + height, c, hs.getSizeCols());
      }
      return height;
    } else {
      return height;
    }
  }

  /**
   * Returns a row number, not a height. With r = 10, rows 11 and 12 matching and row 13 not,
   * height ends at 3 and 13 is returned. When matches reach endRow, endRow is returned. When r is
   * already endRow, r + 1 is returned.
   */
  private static int bottomPosSideBorderHeight(
    int r,
    int c,
    int endRow,
    HsrScreen hs,
    int delimmarker,
    String[] s) {
    int height = 1;
    if ((r + height) <= endRow) {
      int caret =
        CommonScreenFunctions.convertRowColToPos(r + height, c, hs.getSizeCols());
      while (evalIsBorder(caret, hs, s[delimmarker])) {
        height++;
        if ((r + height) > endRow) {
          height--;
          break;
        }
        caret =
          CommonScreenFunctions.convertRowColToPos(r + height, c, hs.getSizeCols());
      }
    }
    return (r + height);
  }
  /**
   * Mirror of bottomPosSideBorderHeight going upward. With r = 10, rows 9 and 8 matching and row 7
   * not, 7 is returned. When matches reach startRow, startRow is returned.
   */
  private static int topPosSideBorderHeight(
    int r,
    int c,
    int startRow,
    HsrScreen hs,
    int delimmarker,
    String[] s) {
    int height = 1;
    if ((r - height) >= startRow) {
      int caret =
        CommonScreenFunctions.convertRowColToPos(r - height, c, hs.getSizeCols());
      while (evalIsBorder(caret, hs, s[delimmarker])) {
        height++;
        if ((r - height) < startRow) {
          height--;
          break;
        }
        caret =
          CommonScreenFunctions.convertRowColToPos(r - height, c, hs.getSizeCols());
      }
    }
    return (r - height);
  }

  /**
   * Given a row, find a contiguous BSR for the top of dialog,
   * checking the given row first and then the row above it
   * 
   * @param startCol
   * @param endCol
   * @param row
   * @param hs
   * @param s - string array of markers to match against
   * @param maxstartRow
   * @param minimumTopMatchChars
   * @return BSR of the found top, or null
   */
  private BlockScreenRegion getTopBsr(
    int startCol,
    int endCol,
    int row,
    HsrScreen hs,
    String[] s,
    int maxstartRow,
    int minimumTopMatchChars) {
      // The border row itself is tried first and its result excludes the corner columns. The row
      // above is tried second and its result spans the whole range, corners included. The
      // minHeaderChars limit applies to both tries.
      if (s==null) { return null; }
    BlockScreenRegion hbsr =
      getHorizontalBsrCountCorners(startCol, endCol, row, hs, s, minimumTopMatchChars);
    if (hbsr != null) {
      return hbsr;
    }
    // The row above is only tried while it is not above the region's first row.
    int newRow = row - 1;
    if (newRow >= maxstartRow) {
      hbsr = getHorizontalBsr(startCol, endCol, newRow, hs, s, minimumTopMatchChars);
      if (hbsr != null) {
        return hbsr;
      }
    }
    return null;
  }

  /**
   * Given a row, find a contiguous BSR for the bottom of dialog,
   * checking the given row first and then the row below it
   * 
   * @param startCol
   * @param endCol
   * @param row
   * @param hs
   * @param s - string array of markers to match against
   * @param maxendRow
   * @return BSR of the found bottom, or null
   */
  private BlockScreenRegion getBottomBsr(
    int startCol,
    int endCol,
    int row,
    HsrScreen hs,
    String[] s,
    int maxendRow) {
      // The bottom border always uses the more-than-half rule. minHeaderChars does not apply here.
      if (s==null) { return null; }
    BlockScreenRegion hbsr =
      getHorizontalBsrCountCorners(startCol, endCol, row, hs, s);
    if (hbsr != null) {
      return hbsr;
    }
    int newRow = row + 1;
    if (newRow <= maxendRow) {
      hbsr = getHorizontalBsr(startCol, endCol, newRow, hs, s);
      if (hbsr != null) {
        return hbsr;
      }
    }
    return null;
  }

  /**
   * returns the region between the corners if more than half of the characters in this range
   * match one of the horizonBorder strings, otherwise null
   * 
   * the corners may hold other characters, so the column next to each corner is accepted as well.
   * example
   * 
   * <code>
   *      ........................
   *      ...:
   * </code>
   * here we have an example where we cannot count on the outer corners, but can assume that if there is a match
   * for a dialog, the : is not part of the screen
   * 
   * @param startCol
   * @param endCol
   * @param row
   * @param hs
   * @param s - string array of markers to match against
   * @return region of the border without the corners, or null
   */
  private static BlockScreenRegion getHorizontalBsrCountCorners(
    int startCol,
    int endCol,
    int row,
    HsrScreen hs,
    String[] s) {
    // Markers are tried in array order, and the first one that passes wins. A marker qualifies
    // only if it appears at an end column or the column next to it, on both ends.
    for (int j = 0; j < s.length; j++) {
      if (((evalIsBorder(row, startCol, hs, new String[] { s[j] }) != -1)
        || (evalIsBorder(row, startCol + 1, hs, new String[] { s[j] }) != -1))

        && ((evalIsBorder(row, endCol, hs, new String[] { s[j] }) != -1)
          || (evalIsBorder(row, endCol - 1, hs, new String[] { s[j] }) != -1))) {
        int count = 0;
        for (int i = startCol; i <= endCol; i++) {
          int ev = evalIsBorder(row, i, hs, new String[] { s[j] });
          if (ev != -1) {
            count++;
            // The match count must exceed half the span plus one. For columns 10 to 30, (30 - 10)
            // / 2 + 1 = 11, so 12 matching cells are needed. The returned region drops one column
            // at each end.
            if (count > ((endCol - startCol) / 2) + 1) {
              return new BlockScreenRegion(row, startCol + 1, row, endCol - 1);
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * returns the region between the corners if more than limit characters in this range
   * match one of the horizonBorder strings, otherwise null.
   * a limit of -1 means more than half of the characters must match
   * 
   * the corners may hold other characters, so the column next to each corner is accepted as well.
   * example
   * 
   * <code>
   *      ........................
   *      ...:
   * </code>
   * here we have an example where we cannot count on the outer corners, but can assume that if there is a match
   * for a dialog, the : is not part of the screen
   * 
   * @param startCol
   * @param endCol
   * @param row
   * @param hs
   * @param s - string array of markers to match against
   * @param limit - header count specification
   * @return region of the border without the corners, or null
   */
  private static BlockScreenRegion getHorizontalBsrCountCorners(
    int startCol,
    int endCol,
    int row,
    HsrScreen hs,
    String[] s,
    int limit) {
      // A limit of -1 delegates to the half rule. A limit too large for the span is lowered so it
      // stays reachable. For columns 10 to 15 and limit 8, the limit becomes 4, so 5 matches are
      // needed.
      if (limit==-1) { return getHorizontalBsrCountCorners(startCol, endCol, row,hs,s); }
      if (limit >= (endCol-startCol)) { limit = (endCol-startCol)-1; }
    for (int j = 0; j < s.length; j++) {
      if (((evalIsBorder(row, startCol, hs, new String[] { s[j] }) != -1)
        || (evalIsBorder(row, startCol + 1, hs, new String[] { s[j] }) != -1))

        && ((evalIsBorder(row, endCol, hs, new String[] { s[j] }) != -1)
          || (evalIsBorder(row, endCol - 1, hs, new String[] { s[j] }) != -1))) {
        int count = 0;
        for (int i = startCol; i <= endCol; i++) {
          int ev = evalIsBorder(row, i, hs, new String[] { s[j] });
          if (ev != -1) {
            count++;
            if (count > limit) {
              return new BlockScreenRegion(row, startCol + 1, row, endCol - 1);
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * returns the region of the whole range if more than half of the characters in this range
   * match one of the horizonBorder strings, otherwise null
   * 
   * the corners may hold other characters, so the column next to each corner is accepted as well.
   * example
   * 
   * <code>
   *      ........................
   *      ...:
   * </code>
   * here we have an example where we cannot count on the outer corners, but can assume that if there is a match
   * for a dialog, the : is not part of the screen
   * 
   * @param startCol
   * @param endCol
   * @param row
   * @param hs
   * @param s - string array of markers to match against
   * @return region of the border, or null
   */
  private static BlockScreenRegion getHorizontalBsr(
    int startCol,
    int endCol,
    int row,
    HsrScreen hs,
    String[] s) {
    // Same test as getHorizontalBsrCountCorners, but the returned region keeps the corner columns.
    for (int j = 0; j < s.length; j++) {
      if (((evalIsBorder(row, startCol, hs, new String[] { s[j] }) != -1)
        || (evalIsBorder(row, startCol + 1, hs, new String[] { s[j] }) != -1))

        && ((evalIsBorder(row, endCol, hs, new String[] { s[j] }) != -1)
          || (evalIsBorder(row, endCol - 1, hs, new String[] { s[j] }) != -1))) {
        int count = 0;
        for (int i = startCol; i <= endCol; i++) {
          int ev = evalIsBorder(row, i, hs, new String[] { s[j] });
          if (ev != -1) {
            count++;
            if (count > ((endCol - startCol) / 2) + 1) {
              return new BlockScreenRegion(row, startCol, row, endCol);
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * returns the region of the whole range if more than limit characters in this range
   * match one of the horizonBorder strings, otherwise null.
   * a limit of -1 means more than half of the characters must match
   * 
   * the corners may hold other characters, so the column next to each corner is accepted as well.
   * example
   * 
   * <code>
   *      ........................
   *      ...:
   * </code>
   * here we have an example where we cannot count on the outer corners, but can assume that if there is a match
   * for a dialog, the : is not part of the screen
   * 
   * @param startCol
   * @param endCol
   * @param row
   * @param hs
   * @param s - string array of markers to match against
   * @param limit - header count specification
   * @return region of the border, or null
   */
  private static BlockScreenRegion getHorizontalBsr(
    int startCol,
    int endCol,
    int row,
    HsrScreen hs,
    String[] s,
    int limit) {
      // A limit of -1 delegates to the half rule. Otherwise the limit is clamped to one less than
      // the span, as in the corner-trimming variant.
      if (limit==-1) { return getHorizontalBsr(startCol, endCol, row,hs,s); }
      if (limit >= (endCol-startCol)) { limit = (endCol-startCol)-1; }
    for (int j = 0; j < s.length; j++) {
      if (((evalIsBorder(row, startCol, hs, new String[] { s[j] }) != -1)
        || (evalIsBorder(row, startCol + 1, hs, new String[] { s[j] }) != -1))

        && ((evalIsBorder(row, endCol, hs, new String[] { s[j] }) != -1)
          || (evalIsBorder(row, endCol - 1, hs, new String[] { s[j] }) != -1))) {
        int count = 0;
        for (int i = startCol; i <= endCol; i++) {
          int ev = evalIsBorder(row, i, hs, new String[] { s[j] });
          if (ev != -1) {
            count++;
            if (count > limit) {
              return new BlockScreenRegion(row, startCol, row, endCol);
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * returns the string of the vertical marker that is found at the postion in the string arrays of markers
   * 
   * @param startCol
   * @param endCol
   * @param row
   * @param hs
   * @param s - strings to match
   * @return marker if item from array exists in BSR else null
   */
  private static String getVerticalMarker(
    int startCol,
    int endCol,
    int row,
    HsrScreen hs,
    String[] s) {
    // Only the single cell at (row, startCol) is tested. endCol is not used.
    if (s==null) { return null; }
    if (s.length==0) { return null; }
    int j = evalIsBorder(row, startCol, hs, s);
    if (j>-1) { return s[j]; }
    return null;
  }

  /**
   * returns the string of the horizontal marker that more than half of the range matches
   * 
   * @param startCol
   * @param endCol
   * @param row
   * @param hs
   * @param s - strings to match
   * @return marker if item from array exists in BSR else null
   */
  private static String getHorizontalMarker(
    int startCol,
    int endCol,
    int row,
    HsrScreen hs,
    String[] s) {
    // Same acceptance test as getHorizontalBsr, but the matching marker string is returned instead
    // of a region.
    for (int j = 0; j < s.length; j++) {
      if (((evalIsBorder(row, startCol, hs, new String[] { s[j] }) != -1)
        || (evalIsBorder(row, startCol + 1, hs, new String[] { s[j] }) != -1))

        && ((evalIsBorder(row, endCol, hs, new String[] { s[j] }) != -1)
          || (evalIsBorder(row, endCol - 1, hs, new String[] { s[j] }) != -1))) {
        int count = 0;
        for (int i = startCol; i <= endCol; i++) {
          int ev = evalIsBorder(row, i, hs, new String[] { s[j] });
          if (ev != -1) {
            count++;
            if (count > ((endCol - startCol) / 2) + 1) {
              return s[j];
            }
          }
        }
      }
    }
    return null;    
  }

  /**
   * returns the string of the horizontal marker that more than limit characters of the range match
   * if limit is not less than endCol - startCol, it will be recalculated as one less than that
   * 
   * @param startCol
   * @param endCol
   * @param row
   * @param hs
   * @param s - strings to match
   * @param limit header length limit
   * @return marker if item from array exists in BSR else null
   */
  private static String getHorizontalMarker(
    int startCol,
    int endCol,
    int row,
    HsrScreen hs,
    String[] s, int limit) {
    // A limit of -1 uses the half rule. Larger limits are clamped to (endCol - startCol) - 1.
    if (limit==-1) { return getHorizontalMarker(startCol, endCol, row,hs,s); }
    if (limit >= (endCol-startCol)) { limit = (endCol-startCol)-1; }
    for (int j = 0; j < s.length; j++) {
      if (((evalIsBorder(row, startCol, hs, new String[] { s[j] }) != -1)
        || (evalIsBorder(row, startCol + 1, hs, new String[] { s[j] }) != -1))

        && ((evalIsBorder(row, endCol, hs, new String[] { s[j] }) != -1)
          || (evalIsBorder(row, endCol - 1, hs, new String[] { s[j] }) != -1))) {
        int count = 0;
        for (int i = startCol; i <= endCol; i++) {
          int ev = evalIsBorder(row, i, hs, new String[] { s[j] });
          if (ev != -1) {
            count++;
            if (count > limit) {
              return s[j];
            }
          }
        }
      }
    }
    return null;    
  }

  /**
   * linear regions are not recognized by this component
   */
  public ComponentElement[] recognize(
    LinearScreenRegion region,
    Properties settings) {
    // Always null, so only block regions can produce a dialog.
    return null;
  }

  /**
   * recognize the contents of a block screen
   */
  public ComponentElement[] recognize(
    BlockScreenRegion region,
    Properties settings) {
    if (ContextAttributes.anyLogging) {
      try {
        Logger LOG = (Logger) contextAttributes.get("hsrLogger");
        LOG.entering(CLASS, "recognize", new Object[] { region, settings });
      } catch (java.lang.Exception ne) {
      }
    }
    boolean isDefaultRendering = false;
    if (this.contextAttributes != null) {
      isDefaultRendering = contextAttributes.isInDefaultRendering();
    }
    ComponentElement[] results = null;
    HsrScreen hs = hostScreen;

    String[] verticalDelimiters =
      getDelimiters(getDelimiterString(settings, PROPERTY_VERTICAL_CHARS));
    String[] horizonDelimiters =
      getDelimiters(getDelimiterString(settings, PROPERTY_HORIZONTAL_CHARS));
    boolean validateCursor =
      CommonScreenFunctions.getSettingProperty_boolean(
        settings,
        PROPERTY_VALIDATE_CURSOR,
        true);
    boolean interact =
      CommonScreenFunctions.getSettingProperty_boolean(
        settings,
        PROPERTY_ALLOW_EXTERNAL_INTERACTION,
        false);
    boolean matchSides =
      CommonScreenFunctions.getSettingProperty_boolean(
        settings,
        PROPERTY_MATCH_SIDES,
        true);
    boolean takeFirstMatch =
      CommonScreenFunctions.getSettingProperty_boolean(
        settings,
        PROPERTY_TAKE_FIRST_MATCH,
        true);
    // Cursor positions are parsed as a numbered set within 1 to the screen size. The default "1"
    // accepts only the first screen position.
    NumberedSet acceptOrigin =
      new NumberedSet(
        CommonScreenFunctions.getSettingProperty_String(
          settings,
          PROPERTY_CURSOR_AT_ORIGIN,
          "1"),
        1,
        hs.getScreenSize());

    int minimumTopMatchChars =
      CommonScreenFunctions.getSettingProperty_int(
        settings,
        PROPERTY_MINIMUM_TOP_HEADER_CHARS,
        3);

    int minrows =
      CommonScreenFunctions.getSettingProperty_int(
        settings,
        PROPERTY_MINIMUM_ROWS,
        3);
    int mincols =
      CommonScreenFunctions.getSettingProperty_int(
        settings,
        PROPERTY_MINIMUM_COLS,
        3);

    // Logic 2 is the default only when all three of validateCursor, matchSides and takeFirstMatch
    // are true. Any other value falls to the data-based search through the default branch.
    int cursorLogic =
      CommonScreenFunctions.getSettingProperty_int(
        settings,
        PROPERTY_CURSORLOGIC,
        (validateCursor && matchSides && takeFirstMatch) ? 2 : 0);
    boolean fallthrough =
      CommonScreenFunctions.getSettingProperty_boolean(
        settings,
        PROPERTY_SEARCHMORE,
        false);
    // A cursor sitting on an accepted origin position turns on cascading even when cascadeSearch
    // is false.
    if (fallthrough == false) {
      fallthrough = acceptOrigin.isInSet(hs.getCursorPos());
    }
    // each logic cascades to the next one when nothing was found and fallthrough is set
    switch (cursorLogic) {
      case 2 :
        results =
          cursorBasedDialogLogicAdvanced(
            minrows,
            mincols,
            acceptOrigin,
            matchSides,
            takeFirstMatch,
            interact,
            validateCursor,
            hs,
            verticalDelimiters,
            horizonDelimiters,
            isDefaultRendering,
            region,
            settings,
            minimumTopMatchChars);
        if ((results != null) || (fallthrough != true)) {
          break;
        }
      case 1 :
        results =
          cursorBasedDialogLogic(
            minrows,
            mincols,
            acceptOrigin,
            matchSides,
            takeFirstMatch,
            interact,
            validateCursor,
            hs,
            verticalDelimiters,
            horizonDelimiters,
            isDefaultRendering,
            region,
            settings,
            minimumTopMatchChars);
        if ((results != null) || (fallthrough != true)) {
          break;
        }
      default :
        results =
          dataBasedDialogLogic(
            minrows,
            mincols,
            acceptOrigin,
            matchSides,
            takeFirstMatch,
            interact,
            validateCursor,
            hs,
            verticalDelimiters,
            horizonDelimiters,
            isDefaultRendering,
            region,
            settings,
            minimumTopMatchChars);
        break;
    }

    if (ContextAttributes.anyLogging) {
      try {
        Logger LOG = (Logger) contextAttributes.get("hsrLogger");
        LOG.exiting(CLASS, "recognize", results);
      } catch (java.lang.Exception ne) {
      }
    }
    return results;

  }

  /**
   * data matching logic for dialogs, get the left edges, get the right edges, match the pairs,
   * validate the corners and then create the array
   * This uses the sides as candidates and then narrows down from there
   * 
   * @param minrows
   * @param mincols
   * @param acceptOrigin
   * @param matchSides
   * @param takeFirstMatch
   * @param interact
   * @param validateCursor
   * @param hs
   * @param verticalDelimiters
   * @param horizonDelimiters
   * @param isDefaultRendering
   * @param settings
   * @return
   */
  private ComponentElement[] dataBasedDialogLogic(
    int minrows,
    int mincols,
    NumberedSet acceptOrigin,
    boolean matchSides,
    boolean takeFirstMatch,
    boolean interact,
    boolean validateCursor,
    HsrScreen hs,
    String[] verticalDelimiters,
    String[] horizonDelimiters,
    boolean isDefaultRendering,
    BlockScreenRegion region,
    Properties settings,
    int minimumTopMatchChars) {
    if (ContextAttributes.anyLogging) {
      try {
        Logger LOG = (Logger) contextAttributes.get("hsrLogger");
        LOG.entering(CLASS, "dataBasedDialogLogic");
      } catch (java.lang.Exception ne) {
      }
    }
    Vector bsrl = new Vector();
    // skipcols holds, for each column, how many further rows belong to a side already recorded.
    // This stops the lower rows of that side from being recorded again as shorter sides.
    int skipcols[] = new int[region.width()];
    for (int i = 0; i < skipcols.length; i++) {
      skipcols[i] = 0;
    }
    for (int r = region.startRow; r <= region.endRow; r++) {
      for (int c = region.startCol; c <= region.endCol; c++) {
        if (skipcols[c - region.startCol] > 0) {
          skipcols[c - region.startCol]--;
          continue;
        }
        int pos =
          CommonScreenFunctions.convertRowColToPos(r, c, hs.getSizeCols());
        char hostChar = hs.charAt(pos);
        int delimmarker =
          evalIsBorder(
            pos,
            hs,
            verticalDelimiters);
        if (delimmarker != -1) {
          int len =
            countSideBorderHeightFrom(
              r,
              c,
              region.endRow,
              hs,
              delimmarker,
              verticalDelimiters);
          // The height must exceed minrows, so minrows 3 requires at least 4 rows.
          if (len > minrows) {
            if (ContextAttributes.anyLogging) {
              try {
                Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                LOG.logp(
                  Level.FINEST,
                  CLASS,
                  "dataBasedDialogLogic",
                  "have a probable hit, put it in the list "
                    + "c="
                    + c
                    + " r="
                    + r
                    + " delimmarker="
                    + delimmarker
                    + "[->"
                    + verticalDelimiters[delimmarker]
                    + "<-]"
                    + " len="
                    + len
                    + " pos="
                    + pos
                    + " hostchar="
                    + "[->"
                    + hostChar
                    + "<-]");
              } catch (java.lang.Exception ne) {
              }
            }
            bsrl.add(new BlockScreenRegion(r, c, r + len - 1, c));
            // The current row is the first of len rows, so len - 1 rows are skipped in this
            // column.
            skipcols[c - region.startCol] = len - 1;
          } else {
            if (ContextAttributes.anyLogging) {
              try {
                Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                LOG.logp(
                  Level.FINEST,
                  CLASS,
                  "dataBasedDialogLogic",
                  "will bypass for lack of length "
                    + "c="
                    + c
                    + " r="
                    + r
                    + " delimmarker="
                    + delimmarker
                    + "[->"
                    + verticalDelimiters[delimmarker]
                    + "<-]"
                    + " len="
                    + len
                    + " pos="
                    + pos
                    + " hostchar="
                    + "[->"
                    + hostChar
                    + "<-]");
              } catch (java.lang.Exception ne) {
              }
            }
          }

        }
      }
    }
    // At least two sides are needed to form a left and right pair.
    if (bsrl.size() < 2) {
      if (ContextAttributes.anyLogging) {
        try {
          Logger LOG = (Logger) contextAttributes.get("hsrLogger");
          LOG.logp(
            Level.FINEST,
            CLASS,
            "dataBasedDialogLogic",
            "bsrl size <2, there are not enough recognized sides in the list to continue");
        } catch (java.lang.Exception ne) {
        }
      }
      if (ContextAttributes.anyLogging) {
        try {
          Logger LOG = (Logger) contextAttributes.get("hsrLogger");
          LOG.exiting(CLASS, "dataBasedDialogLogic", null);
        } catch (java.lang.Exception ne) {
        }
      }
      return null;
    }
    Vector possibles = new Vector();
    //startlookingforsides
    for (int i = 0; i < bsrl.size(); i++) {
      BlockScreenRegion leftbsr = (BlockScreenRegion) (bsrl.get(i));
      if (ContextAttributes.anyLogging) {
        try {
          Logger LOG = (Logger) contextAttributes.get("hsrLogger");
          LOG.logp(
            Level.FINEST,
            CLASS,
            "dataBasedDialogLogic",
            i + "=i " + "left:" + leftbsr);
        } catch (java.lang.Exception ne) {
        }
      }
      for (int j = i + 1; j < bsrl.size(); j++) {
        BlockScreenRegion rightbsr = (BlockScreenRegion) (bsrl.get(j));
        if (ContextAttributes.anyLogging) {
          try {
            Logger LOG = (Logger) contextAttributes.get("hsrLogger");
            LOG.logp(
              Level.FINEST,
              CLASS,
              "dataBasedDialogLogic",
              i + "=i " + j + "=j " + "right :" + rightbsr);
          } catch (java.lang.Exception ne) {
          }
        }
        // The sides must span exactly the same rows and be more than mincols columns apart. With
        // matchSides set, their top cells must match the same marker index.
        if ((leftbsr.startRow == rightbsr.startRow)
          && (leftbsr.endRow == rightbsr.endRow)
          && (leftbsr.startCol + mincols < rightbsr.startCol)
          && (leftbsr.endCol + mincols < rightbsr.endCol)
          && (matchSides
            ? (evalIsBorder(
              leftbsr.startRow,
              leftbsr.startCol,
              hs,
              verticalDelimiters)
              == evalIsBorder(
                rightbsr.startRow,
                rightbsr.startCol,
                hs,
                verticalDelimiters))
            : true)) {
          if (ContextAttributes.anyLogging) {
            try {
              Logger LOG = (Logger) contextAttributes.get("hsrLogger");
              LOG.logp(
                Level.FINEST,
                CLASS,
                "dataBasedDialogLogic",
                "passed if() statement i="
                  + i
                  + " j="
                  + j
                  + " leftbsr "
                  + leftbsr
                  + " rightbsr "
                  + rightbsr);
            } catch (java.lang.Exception ne) {
            }
          }

          // The top border is searched between the two side columns, on the sides' first row or
          // the row above it.
          BlockScreenRegion topbsr =
            getTopBsr(
              leftbsr.endCol,
              rightbsr.startCol,
              leftbsr.startRow,
              hs,
              horizonDelimiters,
              region.startRow,
              minimumTopMatchChars);
          if (topbsr != null) {
            if (ContextAttributes.anyLogging) {
              try {
                Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                LOG.logp(
                  Level.FINEST,
                  CLASS,
                  "dataBasedDialogLogic",
                  "top bsr=" + topbsr);
              } catch (java.lang.Exception ne) {
              }
            }
            BlockScreenRegion bottombsr =
              getBottomBsr(
                leftbsr.endCol,
                rightbsr.startCol,
                leftbsr.endRow,
                hs,
                horizonDelimiters,
                region.endRow);
            if (bottombsr != null) {
              if (ContextAttributes.anyLogging) {
                try {
                  Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                  LOG.logp(
                    Level.FINEST,
                    CLASS,
                    "dataBasedDialogLogic",
                    "bottom bsr=" + bottombsr);
                } catch (java.lang.Exception ne) {
                }
              }

              // The interior lies strictly between the border rows and the side columns.
              BlockScreenRegion middleconsume =
                new BlockScreenRegion(
                  topbsr.endRow + 1,
                  leftbsr.endCol + 1,
                  bottombsr.startRow - 1,
                  rightbsr.startCol - 1);
              if (ContextAttributes.anyLogging) {
                try {
                  Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                  LOG.logp(
                    Level.FINEST,
                    CLASS,
                    "dataBasedDialogLogic",
                    "middle bsr=" + middleconsume);
                } catch (java.lang.Exception ne) {
                }
              }
              if (ContextAttributes.anyLogging) {
                try {
                  Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                  LOG.logp(
                    Level.FINEST,
                    CLASS,
                    "dataBasedDialogLogic",
                    middleconsume
                      + " cursor is at"
                      + hs.getCursorRow()
                      + ","
                      + hs.getCursorCol()
                      + " validate:"
                      + validateCursor);
                } catch (java.lang.Exception ne) {
                }
              }
              // The dialog is accepted when it holds the cursor, when the cursor is not validated,
              // or when the cursor is on an accepted origin position.
              if ((middleconsume.isInRegion(
                hs.getCursorRow(),
                hs.getCursorCol()))
                || (validateCursor == false)
                || acceptOrigin.isInSet(hs.getCursorPos())) {
                if (ContextAttributes.anyLogging) {
                  try {
                    Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                    LOG.logp(
                      Level.FINEST,
                      CLASS,
                      "dataBasedDialogLogic",
                      "cursor is valid");
                  } catch (java.lang.Exception ne) {
                  }
                }

                // createDialog reads this list by position: left, right, top, bottom, then middle.
                // The contest below reads index 4 as the middle.
                Vector bsrlist = new Vector();
                bsrlist.add(leftbsr);
                bsrlist.add(rightbsr);
                bsrlist.add(topbsr);
                bsrlist.add(bottombsr);
                bsrlist.add(middleconsume);
                if (takeFirstMatch) {
                  if (ContextAttributes.anyLogging) {
                    try {
                      Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                      LOG.logp(
                        Level.FINEST,
                        CLASS,
                        "dataBasedDialogLogic",
                        "took first match");
                    } catch (java.lang.Exception ne) {
                    }
                  }
                  ComponentElement[] cea =
                    createDialog(
                      region,
                      bsrlist,
                      horizonDelimiters,
                      verticalDelimiters,
                      isDefaultRendering,
                      settings,
                      hs,
                      interact);
                  if (ContextAttributes.anyLogging) {
                    try {
                      Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                      LOG.exiting(CLASS, "dataBasedDialogLogic", cea);
                    } catch (java.lang.Exception ne) {
                    }
                  }
                  return cea;
                }
                if (ContextAttributes.anyLogging) {
                  try {
                    Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                    LOG.logp(
                      Level.FINEST,
                      CLASS,
                      "dataBasedDialogLogic",
                      "added dialog to possible list");
                  } catch (java.lang.Exception ne) {
                  }
                }
                possibles.add(bsrlist);

              }
            }
          }
        }
      }
    }
    //endlookingforsides

    if (ContextAttributes.anyLogging) {
      try {
        Logger LOG = (Logger) contextAttributes.get("hsrLogger");
        LOG.logp(
          Level.FINEST,
          CLASS,
          "dataBasedDialogLogic",
          "doing contention amongst the possibles list of size"
            + possibles.size());
      } catch (java.lang.Exception ne) {
      }
    }
    //dobestmiddlecontest
    if (possibles.size() > 0) {
      int bestlist = 0;
      BlockScreenRegion bestmiddle =
        (BlockScreenRegion) (((Vector) possibles.get(0)).get(
          4));
      for (int h = 1; h < possibles.size(); h++) {
        BlockScreenRegion middle =
          (BlockScreenRegion) (((Vector) possibles.get(h)).get(
            4));
        if (ContextAttributes.anyLogging) {
          try {
            Logger LOG = (Logger) contextAttributes.get("hsrLogger");
            LOG.logp(
              Level.FINEST,
              CLASS,
              "dataBasedDialogLogic",
              "middle:"
                + middle
                + " is inside bestmiddle:"
                + bestmiddle
                + " ?"
                + RegionManager.isInRegionBlock(bestmiddle, middle));
          } catch (java.lang.Exception ne) {
          }
        }
        // A candidate replaces the current best when it lies inside the best's middle or is
        // narrower. The innermost or narrowest dialog wins. Ties keep the earlier candidate.
        if (RegionManager.isInRegionBlock(bestmiddle, middle)
          || ((middle.width()) < (bestmiddle.width()))) {
          bestmiddle = middle;
          bestlist = h;
        }
      }
      Vector bestbsrlist = (Vector) (possibles.get(bestlist));
      if (ContextAttributes.anyLogging) {
        try {
          Logger LOG = (Logger) contextAttributes.get("hsrLogger");
          LOG.logp(
            Level.FINEST,
            CLASS,
            "dataBasedDialogLogic",
            "best dialog middle was :" + bestlist + " " + bestbsrlist);
        } catch (java.lang.Exception ne) {
        }
      }
      ComponentElement[] cea =
        createDialog(
          region,
          bestbsrlist,
          horizonDelimiters,
          verticalDelimiters,
          isDefaultRendering,
          settings,
          hs,
          interact);
      if (ContextAttributes.anyLogging) {
        try {
          Logger LOG = (Logger) contextAttributes.get("hsrLogger");
          LOG.exiting(CLASS, "dataBasedDialogLogic", cea);
        } catch (java.lang.Exception ne) {
        }
      }
      return cea;
    }
    if (ContextAttributes.anyLogging) {
      try {
        Logger LOG = (Logger) contextAttributes.get("hsrLogger");
        LOG.exiting(CLASS, "dataBasedDialogLogic", null);
      } catch (java.lang.Exception ne) {
      }
    }
    return null;
  }

  /**
   * search outward from the cursor: walk left from the cursor to find a left border,
   * then walk right to find a right border with the same marker,
   * then go up and down while both sides keep the same marker
   * and finally look for the top and bottom borders
   *
   * @param minrows
   * @param mincols
   * @param acceptOrigin
   * @param matchSides
   * @param takeFirstMatch
   * @param interact
   * @param validateCursor
   * @param hs
   * @param verticalDelimiters
   * @param horizonDelimiters
   * @param isDefaultRendering
   * @param settings
   * @return
   */
  private ComponentElement[] cursorBasedDialogLogicAdvanced(
    int minrows,
    int mincols,
    NumberedSet acceptOrigin,
    boolean matchSides,
    boolean takeFirstMatch,
    boolean interact,
    boolean validateCursor,
    HsrScreen hs,
    String[] verticalDelimiters,
    String[] horizonDelimiters,
    boolean isDefaultRendering,
    BlockScreenRegion region,
    Properties settings,
    int minimumTopMatchChars) {
    if (ContextAttributes.anyLogging) {
      try {
        Logger LOG = (Logger) contextAttributes.get("hsrLogger");
        LOG.entering(CLASS, "cursorBasedDialogLogicAdvanced");
      } catch (java.lang.Exception ne) {
      }
    }
    Vector bsrl = new Vector();
    int checkRow = hs.getCursorRow();
    int checkCol = hs.getCursorCol();
    if (ContextAttributes.anyLogging) {
      try {
        Logger LOG = (Logger) contextAttributes.get("hsrLogger");
        LOG.logp(
          Level.FINEST,
          CLASS,
          "cursorBasedDialogLogicAdvanced",
          "check against cursor row:" + checkRow + " and column:" + checkCol);
      } catch (java.lang.Exception ne) {
      }
    }

    //we are checking from the left, starting next to the cursor
    for (int lc = checkCol - 1; lc > region.startCol; lc--) {
      int pos =
        CommonScreenFunctions.convertRowColToPos(checkRow, lc, hs.getSizeCols());
      char hostChar = hs.charAt(pos);
      int delimmarker =
        evalIsBorder(
          pos,
          hs,
          verticalDelimiters);
      if (delimmarker != -1) {
        if (ContextAttributes.anyLogging) {
          try {
            Logger LOG = (Logger) contextAttributes.get("hsrLogger");
            LOG.logp(
              Level.FINEST,
              CLASS,
              "cursorBasedDialogLogicAdvanced",
              "looking for left column "
                + "pos="
                + pos
                + ",a="
                + hostChar
                + ",delimmarker="
                + delimmarker
                + ",lc="
                + lc
                + " delimiter marker is acceptable to search for dialog against");
          } catch (java.lang.Exception ne) {
          }
        }
        // ensure that there are at least mincols positions between
        // lc and rc (rc >= lc + mincols)
        int spacer = 0;
        // Widens the right-side search start so that rc - lc is at least mincols. For checkCol 10,
        // lc 9 and mincols 3, spacer becomes 1, so rc starts at 12, 3 columns from lc.
        while ((checkCol - lc) + spacer + 1 < mincols) {
          spacer++;
        }
        if (ContextAttributes.anyLogging) {
          try {
            Logger LOG = (Logger) contextAttributes.get("hsrLogger");
            LOG.logp(
              Level.FINEST,
              CLASS,
              "cursorBasedDialogLogicAdvanced",
              "column spacing added=" + spacer);
          } catch (java.lang.Exception ne) {
          }
        }
        // The scan stops before region.endCol, so the region's last column is never tried as a
        // right side.
        for (int rc = checkCol + 1 + spacer; rc < region.endCol; rc++) {
          int pos2 =
            CommonScreenFunctions.convertRowColToPos(
              checkRow,
              rc,
              hs.getSizeCols());
          char hostChar2 = hs.charAt(pos2);
          int delimmarker2 =
            evalIsBorder(
              pos2,
              hs,
              verticalDelimiters);
          // Both sides must carry the same marker index here, whatever matchSides is set to.
          if (delimmarker2 == delimmarker) { //rough match for now
            if (ContextAttributes.anyLogging) {
              try {
                Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                LOG.logp(
                  Level.FINEST,
                  CLASS,
                  "cursorBasedDialogLogicAdvanced",
                  "looking for right column "
                    + "pos2="
                    + pos2
                    + ",a2="
                    + hostChar2
                    + ",delimmarker2="
                    + delimmarker2
                    + ",rc="
                    + rc
                    + "left and right have same delimiter marker match");
              } catch (java.lang.Exception ne) {
              }
            }
            // walk up and down from the cursor row while both sides show the same marker
            int upward = 0;
            int tr = checkRow - 1;
            // Rows stay strictly inside region.startRow, so the region's first row never counts as
            // side.
            while (tr > region.startRow) {
              int lpos = CommonScreenFunctions.convertRowColToPos(tr, lc, hs.getSizeCols());
              int delimL = evalIsBorder(lpos,hs,verticalDelimiters);
              int rpos = CommonScreenFunctions.convertRowColToPos(tr, rc, hs.getSizeCols());
              int delimR = evalIsBorder(rpos,hs,verticalDelimiters);
              if ((delimL == -1) || (delimR == -1) || (delimL != delimR) || (delimL != delimmarker)) {
                break;
              }
              upward++;
              tr--;
            }

            int downward = 0;
            int br = checkRow + 1;
            // Rows stay strictly inside region.endRow, so the region's last row never counts as
            // side.
            while (br < (region.endRow)) {
                int lpos = CommonScreenFunctions.convertRowColToPos(br, lc, hs.getSizeCols());
                int delimL = evalIsBorder(lpos,hs,verticalDelimiters);
                int rpos = CommonScreenFunctions.convertRowColToPos(br, rc, hs.getSizeCols());
                int delimR = evalIsBorder(rpos,hs,verticalDelimiters);
                if ((delimL == -1)||(delimR == -1)||(delimL != delimR)||(delimL != delimmarker)) {
                    break;
                }
                downward++;
                br++;
            }
            // Each loop exits one row past the last matching row, so these steps move tr and br
            // back onto the last matched rows.
            br--;
            tr++;
            int totalheight = (upward + downward) + 1;
            if (ContextAttributes.anyLogging) {
              try {
                Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                LOG.logp(
                  Level.FINEST,
                  CLASS,
                  "cursorBasedDialogLogicAdvanced",
                  "tr=" + tr + ",br=" + br + ", totalheight="+totalheight + ", upward="+upward +",downward="+downward);
              } catch (java.lang.Exception ne) {
              }
            }
            // The side height plus the top and bottom border rows is measured against mincols,
            // which serves as the minimum height here. A short match moves on to the next right
            // column, not the next left one.
            if (totalheight + 2 < mincols) {
              if (ContextAttributes.anyLogging) {
                try {
                  Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                  LOG.logp(
                    Level.FINEST,
                    CLASS,
                    "cursorBasedDialogLogicAdvanced",
                    "totalheight+2<mincols so"
                      + " we are going to asume we dont have enough columns and continue searching");
                } catch (java.lang.Exception ne) {
                }
              }
              continue;
            }

            BlockScreenRegion leftbsr = new BlockScreenRegion(tr, lc, br, lc);
            if (ContextAttributes.anyLogging) {
              try {
                Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                LOG.logp(
                  Level.FINEST,
                  CLASS,
                  "cursorBasedDialogLogicAdvanced",
                  "left bsr=" + leftbsr);
              } catch (java.lang.Exception ne) {
              }
            }

            BlockScreenRegion rightbsr = new BlockScreenRegion(tr, rc, br, rc);
            if (ContextAttributes.anyLogging) {
              try {
                Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                LOG.logp(
                  Level.FINEST,
                  CLASS,
                  "cursorBasedDialogLogicAdvanced",
                  "right bsr=" + rightbsr);
              } catch (java.lang.Exception ne) {
              }
            }

            // A missing top or bottom border moves on to the next right column.
            BlockScreenRegion topbsr = getTopBsr(lc,rc,tr,hs,horizonDelimiters,region.startRow,minimumTopMatchChars);
            if (topbsr == null) {
                if (ContextAttributes.anyLogging) {
                  try {
                    Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                    LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogicAdvanced",
                          "top bsr == null so"
                          + " we are going to asume we dont have a good dialog and continue searching");
                  } catch (java.lang.Exception ne) { }
                }

                continue;
            } else {
                if (ContextAttributes.anyLogging) {
                  try {
                    Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                    LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogicAdvanced","top bsr=" + topbsr);
                  } catch (java.lang.Exception ne) { }
                }
                BlockScreenRegion bottombsr = getBottomBsr(lc,rc,br,hs,horizonDelimiters,region.endRow);
                if (bottombsr==null) {
                    if (ContextAttributes.anyLogging) {
                      try {
                        Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                        LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogicAdvanced",
                              "bottom bsr == null so"
                              + " we are going to asume we dont "
                              + "have a good dialog and continue searching");
                      } catch (java.lang.Exception ne) { }
                    }

                    continue;                    
                } else {
                    if (ContextAttributes.anyLogging) {
                      try {
                        Logger LOG = (Logger) contextAttributes.get("hsrLogger");
                        LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogicAdvanced" ,"bottom bsr=" + bottombsr);
                      } catch (java.lang.Exception ne) { }
                    }
                    // The distance between the border rows is checked against mincols once more.
                    if ((bottombsr.startRow-topbsr.endRow +1)<mincols) {
                        if (ContextAttributes.anyLogging) {
                          try {
                            Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                            LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogicAdvanced",
                            "bottombsr.startRow - topbsr.endRow +1<mincols so"
                            +" we  dont have a good dialog height so continue the search");
                          } catch (java.lang.Exception ne) {}
                        }
                        continue;
                    }
                    BlockScreenRegion middleconsume = new BlockScreenRegion(topbsr.endRow+1,leftbsr.endCol+1,bottombsr.startRow-1,rightbsr.startCol-1);
                    if (ContextAttributes.anyLogging) {
                        try {
                          Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                          LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogicAdvanced",
                          "middle bsr=" + middleconsume);
                        } catch (java.lang.Exception ne) {}
                    }

                    Vector bsrlist = new Vector();
                    bsrlist.add(leftbsr);
                    bsrlist.add(rightbsr);
                    bsrlist.add(topbsr);
                    bsrlist.add(bottombsr);
                    bsrlist.add(middleconsume);
                    // The first pair that passes is taken. validateCursor and acceptOrigin are not
                    // consulted, because the sides already surround the cursor on its row.
                    ComponentElement[] cea = createDialog(region,bsrlist,horizonDelimiters,verticalDelimiters,
                                        isDefaultRendering,settings,hs,interact);
                    if (ContextAttributes.anyLogging) {
                        try {
                          Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                          LOG.exiting(CLASS,"cursorBasedDialogLogicAdvanced",cea);
                        } catch (java.lang.Exception ne) {}
                    }
                    return cea;
                }
            }
          } else {
            if (ContextAttributes.anyLogging) {
              try {
                Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogicAdvanced",
                "looking for right column "
                  + "pos2="+pos2+",a2="+hostChar2+",delimmarker2="+delimmarker2+",rc="+rc
                  +"no match for delimiter="+delimmarker+", delimiter2="+delimmarker2);
              } catch (java.lang.Exception ne) {}
            }
          }
        }
      } else {
        if (ContextAttributes.anyLogging) {
          try {
            Logger LOG = (Logger)contextAttributes.get("hsrLogger");
            LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogicAdvanced",
            "no good: delimiter="+delimmarker);
          } catch (java.lang.Exception ne) {}
        }
      }
    }

    if (ContextAttributes.anyLogging) {
      try {
        Logger LOG = (Logger)contextAttributes.get("hsrLogger");
        LOG.exiting(CLASS,"cursorBasedDialogLogicAdvanced","null");
      } catch (java.lang.Exception ne) {}
    }
    return null;
  }

  /**
   * pass 1 - for dialogs where screen cursor is located somewhere in the middle of the dialog
   * walk the cursor row from left to right and attempt to find a dialog sized box that contains the cursor.
   * for each left side border found, look for a right side border of the same height,
   * then check the top and bottom borders
   *
   * @param minrows
   * @param mincols
   * @param acceptOrigin
   * @param matchSides
   * @param takeFirstMatch
   * @param interact
   * @param validateCursor
   * @param hs
   * @param verticalDelimiters
   * @param horizonDelimiters
   * @param isDefaultRendering
   * @param settings
   * @return
   */
  private ComponentElement[] cursorBasedDialogLogic(int minrows, int mincols, NumberedSet acceptOrigin, 
          boolean matchSides, boolean takeFirstMatch, boolean interact, 
          boolean validateCursor, HsrScreen hs, String[] verticalDelimiters,
          String[] horizonDelimiters, boolean isDefaultRendering,
          BlockScreenRegion region, Properties settings, int minimumTopMatchChars) {
    if (ContextAttributes.anyLogging) {
      try {
        Logger LOG = (Logger)contextAttributes.get("hsrLogger");
        LOG.entering(CLASS,"cursorBasedDialogLogic");
      } catch (java.lang.Exception ne) {}
    }
    Vector bsrl = new Vector();
    int checkRow = hs.getCursorRow();
    int checkCol = hs.getCursorCol();
    if (ContextAttributes.anyLogging) {
      try {
        Logger LOG = (Logger)contextAttributes.get("hsrLogger");
        LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
        "check against cursor row:"+checkRow+" and column:"+checkCol);
      } catch (java.lang.Exception ne) {}
    }
    // Left sides are tried from the region's left edge toward the cursor, so the outermost left
    // side is tried first.
    for (int c = region.startCol; c < checkCol; c++) {
      int pos = CommonScreenFunctions.convertRowColToPos(checkRow, c,hs.getSizeCols());
      char hostChar = hs.charAt(pos);
      int delimmarker = evalIsBorder(pos,hs,verticalDelimiters);
      if (delimmarker != -1) {
        if (ContextAttributes.anyLogging) {
          try {
            Logger LOG = (Logger)contextAttributes.get("hsrLogger");
            LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
              " possible left at delim:"+delimmarker+" pos:"+pos+" c:"+c);
          } catch (java.lang.Exception ne) {}
        }
        /**
         * found a possible side border, now lets try to find corners and get the sizes
         */
        int bottomrow = bottomPosSideBorderHeight(checkRow, c, region.endRow, hs, delimmarker, verticalDelimiters);
        int toprow = topPosSideBorderHeight(checkRow, c, region.startRow, hs, delimmarker, verticalDelimiters);
        // bottomrow and toprow are the first non-matching rows beyond the side, or the region
        // limits when capped. len counts the rows from one to the other inclusive.
        int len = (bottomrow-toprow)+1;
        if (ContextAttributes.anyLogging) {
          try {
            Logger LOG = (Logger)contextAttributes.get("hsrLogger");
            LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
              " possible left at toprow:"+toprow+" bottom:"+bottomrow+" len:"+len);
          } catch (java.lang.Exception ne) {}
        }
        if (len > minrows) {
          if (ContextAttributes.anyLogging) {
            try {
              Logger LOG = (Logger)contextAttributes.get("hsrLogger");
              LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
                " len > minrows , we have a probable, put it in the list");
            } catch (java.lang.Exception ne) {}
          }

          /**
           * have a probable hit, now search for the right side from the right edge
           */
          for (int c2 = region.endCol; c2 > checkCol; c2--) {
            int pos2 = CommonScreenFunctions.convertRowColToPos(checkRow, c2,hs.getSizeCols());
            char hostChar2 = hs.charAt(pos2);
            int delimmarker2 = evalIsBorder(pos2,hs,verticalDelimiters);
            if (delimmarker2 != -1) {
              if (ContextAttributes.anyLogging) {
                try {
                  Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                  LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
                    " possible right at delim:"+delimmarker2+" pos:"+pos2+" c:"+c2);
                } catch (java.lang.Exception ne) {}
              }
              // The right side is measured with the left side's marker index, so it must repeat
              // the left marker to reach the same length.
              int bottomrow2 = bottomPosSideBorderHeight(checkRow, c2, region.endRow, hs, delimmarker, verticalDelimiters);
              int toprow2 = topPosSideBorderHeight(checkRow, c2, region.startRow, hs, delimmarker, verticalDelimiters);
              int len2 = (bottomrow2-toprow2)+1;
              if (ContextAttributes.anyLogging) {
                try {
                  Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                  LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
                    " possible right at toprow:"+toprow2+" bottom:"+bottomrow2
                    +" len:"+len2);
                } catch (java.lang.Exception ne) {}
              }
              // Both sides must exceed minrows and be equally long.
              if ((len2 > minrows) && (len2==len)) {
                /**
                 * have a probable 2nd set of rows, check the rows and then 
                 * check corners 
                 * use len/len2 and middle zone match as the determinant factor
                 */
                BlockScreenRegion leftbsr = new BlockScreenRegion(toprow,c,bottomrow,c);
                BlockScreenRegion rightbsr = new BlockScreenRegion(toprow2,c2,bottomrow2,c2);
                if (ContextAttributes.anyLogging) {
                  try {
                    Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                    LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
                      "len2 > minrows && len2 == len -> left bsr:" + leftbsr 
                      + " right bsr:"+rightbsr);
                  } catch (java.lang.Exception ne) {}
                }
                if (   (leftbsr.startRow == rightbsr.startRow)
                    && (leftbsr.endRow == rightbsr.endRow)
                    && (leftbsr.startCol+mincols< rightbsr.startCol)
                    && (leftbsr.endCol+mincols< rightbsr.endCol)
                    && (matchSides?(evalIsBorder(leftbsr.startRow,leftbsr.startCol,hs,verticalDelimiters)
                              == evalIsBorder(rightbsr.startRow,rightbsr.startCol,hs,verticalDelimiters))
                         : true)
                   ) {
                  if (ContextAttributes.anyLogging) {
                    try {
                      Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                      LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
                        "(leftbsr.startRow == rightbsr.startRow)"
                        +"&& (leftbsr.endRow == rightbsr.endRow)"
                        +"&& (leftbsr.startCol + mincols< rightbsr.startCol)"
                        +"&& (leftbsr.endCol + mincols< rightbsr.endCol)"
                        +"&& (matchSides? (evalIsBorder(leftbsr.startRow,leftbsr.startCol,hs,"
                        +" verticalDelimiters)== evalIsBorder(rightbsr.startRow"
                        +",rightbsr.startCol,hs,verticalDelimiters)): true) )" );
                    } catch (java.lang.Exception ne) {}
                  }
                  BlockScreenRegion topbsr =
                    getTopBsr(
                        leftbsr.endCol,
                        rightbsr.startCol,
                        leftbsr.startRow,
                        hs,
                        horizonDelimiters,
                        region.startRow,
                        minimumTopMatchChars);
                  if (ContextAttributes.anyLogging) {
                    try {
                      Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                      LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
                        "top bsr=" + topbsr);
                    } catch (java.lang.Exception ne) {}
                  }
                  if (topbsr != null ) {
                    BlockScreenRegion bottombsr =
                      getBottomBsr(
                          leftbsr.endCol,
                          rightbsr.startCol,
                          leftbsr.endRow,
                          hs,
                          horizonDelimiters,
                          region.endRow);
                    if (ContextAttributes.anyLogging) {
                      try {
                        Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                        LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
                          "bottom bsr=" + bottombsr);
                      } catch (java.lang.Exception ne) {}
                    }
                    if (bottombsr!=null) {

                      BlockScreenRegion middleconsume = new BlockScreenRegion(
                          topbsr.endRow+1,
                          leftbsr.endCol+1,
                          bottombsr.startRow-1,
                          rightbsr.startCol-1);
                      if (ContextAttributes.anyLogging) {
                        try {
                          Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                          LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
                            "middle bsr=" + middleconsume);
                        } catch (java.lang.Exception ne) {}
                      }

                      if (ContextAttributes.anyLogging) {
                        try {
                          Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                          LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
                            " cursor is at"+hs.getCursorRow()+","+hs.getCursorCol()
                            +" validate:"+validateCursor);
                        } catch (java.lang.Exception ne) {}
                      }
                      // Same acceptance rule as the data-based search.
                      if (    (middleconsume.isInRegion(hs.getCursorRow(),hs.getCursorCol()))
                           || (validateCursor==false)
                           || (acceptOrigin.isInSet(hs.getCursorPos()))
                         ) {
                        if (ContextAttributes.anyLogging) {
                          try {
                            Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                            LOG.logp(Level.FINEST,CLASS,"cursorBasedDialogLogic",
                              "cursor is valid from"
                              + " middleconsume.isInRegion(hs.GetCursorRow(),hs.GetCursorCol()) "
                              + "|| (!validateCursor)|| (acceptOrigin.isInSet(hs.getCursorPos()))");
                          } catch (java.lang.Exception ne) {}
                        }

                        Vector bsrlist = new Vector();
                        bsrlist.add(leftbsr);
                        bsrlist.add(rightbsr);
                        bsrlist.add(topbsr);
                        bsrlist.add(bottombsr);
                        bsrlist.add(middleconsume);
                        ComponentElement[] cea = createDialog(region,bsrlist,
                                    horizonDelimiters,verticalDelimiters,
                                    isDefaultRendering,
                                    settings,hs,interact);

                        if (ContextAttributes.anyLogging) {
                          try {
                            Logger LOG = (Logger)contextAttributes.get("hsrLogger");
                            LOG.exiting(CLASS,"cursorBasedDialogLogic",cea);
                          } catch (java.lang.Exception ne) {}
                        }

                        return cea;
                      }//mid is valid
                    }//bottom matches
                  }//top matches
                }
              } //end row2-rowlen testing
            } //delim2 is a marker
          } //c2 from the right edge to the cursor
        } //len > minrows
      } //delim marker
    } //loop from left to cursor
    if (ContextAttributes.anyLogging) {
      try {
        Logger LOG = (Logger)contextAttributes.get("hsrLogger");
        LOG.exiting(CLASS,"cursorBasedDialogLogic","null");
      } catch (java.lang.Exception ne) {}
    }
    return null;
  }


	    /**
		 * given final units, create the dialog object
		 * 
		 * @param region
		 * @param bsrlist left, right, top, bottom and middle regions in that order
		 * @param horizonDelimiters
		 * @param verticalDelimiters
		 * @param interact
		 * @return
		 */
		private ComponentElement[] createDialog(BlockScreenRegion region,
				Vector bsrlist, String[] horizonDelimiters,
				String[] verticalDelimiters, boolean isDefaultRendering, 
				Properties settings, HsrScreen hs, boolean interact) {
			if (ContextAttributes.anyLogging) {
			      try {
			        Logger LOG = (Logger)contextAttributes.get("hsrLogger");
			        LOG.entering(CLASS,"createDialog");
			      } catch (java.lang.Exception ne) {}
			}
			BlockScreenRegion leftbsr = (BlockScreenRegion)(bsrlist.get(0));
			BlockScreenRegion rightbsr = (BlockScreenRegion)(bsrlist.get(1));
			BlockScreenRegion topbsr = (BlockScreenRegion)(bsrlist.get(2));
			BlockScreenRegion bottombsr = (BlockScreenRegion)(bsrlist.get(3));
			BlockScreenRegion middleconsume = (BlockScreenRegion)(bsrlist.get(4));
			Vector elements = new Vector();
			
			// In component or widget preview, only the interior is produced, with no borders or
			// outside areas.
			boolean isComponentPreview = false;	
			if( contextAttributes != null && contextAttributes instanceof StudioContextAttributes ) {	
				isComponentPreview = ((StudioContextAttributes)contextAttributes).isInComponentPreview() ||
						             ((StudioContextAttributes)contextAttributes).isInWidgetPreview();		
			}
			
			if (isComponentPreview == false) {
				/**
				 * these relate to the areas outside of the border
				 */
				BlockScreenRegion topconsume = new BlockScreenRegion(region.startRow,region.startCol,topbsr.startRow-1,region.endCol);
				BlockScreenRegion bottomconsume =
					new BlockScreenRegion(bottombsr.endRow+1,region.startCol,region.endRow,region.endCol);
				BlockScreenRegion leftconsume =
					new BlockScreenRegion(topbsr.startRow,region.startCol,bottombsr.endRow,leftbsr.startCol-1);
				BlockScreenRegion rightconsume =
					new BlockScreenRegion(topbsr.startRow,rightbsr.startCol+1,bottombsr.endRow,region.endCol);
				addOutsideToElementsList(topconsume,region,hs,elements,TOP_BORDER,settings,isDefaultRendering,interact);
				addOutsideToElementsList(bottomconsume,region,hs,elements,BOTTOM_BORDER,settings,isDefaultRendering,interact);
				addOutsideToElementsList(leftconsume,region,hs,elements,LEFT_BORDER,settings,isDefaultRendering,interact);
				addOutsideToElementsList(rightconsume,region,hs,elements,RIGHT_BORDER,settings,isDefaultRendering,interact);
				//absorb corners - the corners are taken away from the sides
				BlockScreenRegion borderregion = new BlockScreenRegion(topbsr.startRow,leftbsr.startCol,
						bottombsr.endRow,rightbsr.endCol);
				// The corner steps shrink the top, bottom and side regions in place. These are the
				// same objects held in bsrlist. They must run before the borders are added so that
				// no corner cell is produced twice.
				createTopLeftCorner(topbsr,leftbsr,region,hs,horizonDelimiters,
						verticalDelimiters,elements,borderregion,settings,isDefaultRendering);
				createTopRightCorner(topbsr,rightbsr,region,hs,horizonDelimiters,
						verticalDelimiters,elements,borderregion,settings,isDefaultRendering);
				createBottomLeftCorner(bottombsr,leftbsr,region,hs,horizonDelimiters,
						verticalDelimiters,elements,borderregion,settings,isDefaultRendering);
				createBottomRightCorner(bottombsr,rightbsr,region,hs,horizonDelimiters,
						verticalDelimiters,elements,borderregion,settings,isDefaultRendering);
				addBorderToElementsList(leftbsr,region,hs,elements,verticalDelimiters,LEFT_BORDER, borderregion, settings,isDefaultRendering);
				addBorderToElementsList(rightbsr,region,hs,elements,verticalDelimiters,RIGHT_BORDER, borderregion, settings,isDefaultRendering);
				addBorderToElementsList(topbsr,region,hs,elements,horizonDelimiters,TOP_BORDER, borderregion, settings,isDefaultRendering);
				addBorderToElementsList(bottombsr,region,hs,elements,horizonDelimiters,BOTTOM_BORDER, borderregion, settings,isDefaultRendering);
			}	
			addMiddleToElementsList(middleconsume,hs,elements,settings,isDefaultRendering,isComponentPreview);
			ComponentElement[] cea = (ComponentElement[])elements.toArray(new ComponentElement[elements.size()]);
			if (ContextAttributes.anyLogging) {
			      try {
			        Logger LOG = (Logger)contextAttributes.get("hsrLogger");
			        LOG.exiting(CLASS,"createDialog",cea);
			      } catch (java.lang.Exception ne) {}
			}
			return cea;
		}

		/**
		 * put data outside of the border (top, bottom, side) into the list
		 * 
		 * @param consume
		 * @param region
		 * @param hs
		 * @param elements
		 * @param type
		 * @param isDefaultRendering
		 */
		private void addOutsideToElementsList(BlockScreenRegion consume,
				BlockScreenRegion region, HsrScreen hs,
				Vector elements, int type, Properties settings, 
				boolean isDefaultRendering,boolean interact) {
			if (ContextAttributes.anyLogging) {
			      try {
			        Logger LOG = (Logger)contextAttributes.get("hsrLogger");
			        LOG.entering(CLASS,"addOutsideToElementsList");
			      } catch (java.lang.Exception ne) {}
			}
			// When interact is on in default rendering, nothing outside the dialog is added.
			if ((interact == true) && isDefaultRendering) {
				//nothing to add
			} else {
			    // The area must be non-empty and lie wholly inside the region passed to recognize.
			    if ((consume.height() > 0) && (consume.width() > 0) && ((consume.startRow >= region.startRow)
						&& (consume.startCol >= region.startCol) && (consume.endRow <= region.endRow)
						&& (consume.endCol <= region.endCol))) {
					FieldComponent fc = new FieldComponent(hs);
					fc.setContextAttributes(contextAttributes);
					ComponentElement[] ce = fc.recognize(consume, settings);
					if (ce != null) {
						// Default rendering adds the outside fields directly. Otherwise they are
						// wrapped in one disabled area tagged with its side.
						if (isDefaultRendering) {
							for (int i = 0; i < ce.length; i++) {
								elements.add(ce[i]);
							}
						} else {
						    DisabledAreaComponentElement cel =new DisabledAreaComponentElement();
	                        for (int i=0;i<ce.length;i++) {
	                            cel.addElement((ComponentElement)ce[i]);
	                        }
	                        cel.setSide(type);
	                        elements.add(cel);
						}

					}
				}
			}
			if (ContextAttributes.anyLogging) {
				try {
					Logger LOG = (Logger)contextAttributes.get("hsrLogger");
					LOG.exiting(CLASS,"addOutsideToElementsList");
				} catch (java.lang.Exception ne) {}
			}
		}

		/**
		 * add the middle fields to the data
		 * 
		 * @param consume
		 * @param hs
		 * @param elements
		 * @param isDefaultRendering
		 */
		private void addMiddleToElementsList(BlockScreenRegion consume,
				HsrScreen hs, Vector elements, Properties settings,
				boolean isDefaultRendering, boolean isComponentPreview) {
			if (ContextAttributes.anyLogging) {
			      try {
			        Logger LOG = (Logger)contextAttributes.get("hsrLogger");
			        LOG.entering(CLASS,"addMiddleToElementsList");
			      } catch (java.lang.Exception ne) {}
			}

			// In default rendering, the interior is added only during preview.
			if (isDefaultRendering == true && !isComponentPreview) {
				return;
			} else {
				FieldComponent fc = new FieldComponent(hs);
				fc.setContextAttributes(contextAttributes);
				ComponentElement[] ce = fc.recognize(consume, settings);
				
				// The interior fields are kept together as one list element.
				if (ce != null) {
					elements.add(new ComponentElementList(ce));
				}
			}
			if (ContextAttributes.anyLogging) {
				try {
					Logger LOG = (Logger)contextAttributes.get("hsrLogger");
					LOG.exiting(CLASS,"addMiddleToElementsList");
				} catch (java.lang.Exception ne) {}
			}
		}

		/**
		 * construct a top left corner field
		 * 
		 * @param top
		 * @param left
		 * @param region
		 * @param hs
		 * @param hdelims
		 * @param vdelims
		 * @param elements
		 * @param borderRegion
		 * @param settings
		 * @param isDefaultRendering
		 */
		private void createTopLeftCorner(BlockScreenRegion top,BlockScreenRegion left, BlockScreenRegion region, 
				HsrScreen hs,String[] hdelims,String[] vdelims,Vector elements, 
				BlockScreenRegion borderRegion,Properties settings,boolean isDefaultRendering) {
			int type = TOPLEFTCORNER_BORDER;
			// The corner is the cell where the top row meets the left column. If the top border
			// covers it, horizontal markers are used and the top loses its first column. If the
			// left side covers it, the left side loses its first row.
			BlockScreenRegion consume = new BlockScreenRegion(top.startRow(),left.startCol(),top.endRow(),left.endCol());
			String[] strdelims = consume.isInRegion(top.startRow(),top.startCol())? hdelims:vdelims;
			if (consume.isInRegion(top.startRow(),top.startCol())) {
				top.startCol++;
			}
			if (consume.isInRegion(left.startRow(),left.startCol())) {
				left.startRow++;
			}
			addBorderToElementsList(consume,region,hs,elements,strdelims,type, borderRegion,settings,isDefaultRendering);
		}
		private void createBottomLeftCorner(BlockScreenRegion bottom,BlockScreenRegion left, BlockScreenRegion region, 
				HsrScreen hs,String[] hdelims,String[] vdelims,Vector elements, 
				BlockScreenRegion borderRegion,Properties settings,boolean isDefaultRendering) {
			int type = BOTTOMLEFTCORNER_BORDER;
			// Same as the top-left corner, using the bottom row and the left side's last row.
			BlockScreenRegion consume = new BlockScreenRegion(bottom.startRow(),left.startCol(),bottom.endRow(),left.endCol());
			String[] strdelims = consume.isInRegion(bottom.startRow(),bottom.startCol())?hdelims:vdelims;
			if (consume.isInRegion(bottom.startRow(),bottom.startCol())) {
				bottom.startCol++;
			}
			if (consume.isInRegion(left.endRow(),left.startCol())) {
				left.endRow--;
			}
			addBorderToElementsList(consume,region,hs,elements,strdelims,type, borderRegion,settings,isDefaultRendering);
		}
		private void createTopRightCorner(BlockScreenRegion top,BlockScreenRegion right, BlockScreenRegion region, 
				HsrScreen hs,String[] hdelims,String[] vdelims,Vector elements, 
				BlockScreenRegion borderRegion,Properties settings,boolean isDefaultRendering) {
			int type = TOPRIGHTCORNER_BORDER;
			// Same as the top-left corner, but the top loses its last column and the right side
			// loses its first row.
			BlockScreenRegion consume = new BlockScreenRegion(top.startRow(),right.startCol(),top.endRow(),right.endCol());
			String[] strdelims = consume.isInRegion(top.startRow(),top.endCol())?hdelims:vdelims;
			if (consume.isInRegion(top.startRow(),top.endCol())) {
				top.endCol--;
			}
			if (consume.isInRegion(right.startRow(),right.startCol())) {
				right.startRow++;
			}
			addBorderToElementsList(consume,region,hs,elements,strdelims,type, borderRegion,settings,isDefaultRendering);
		}
		private void createBottomRightCorner(BlockScreenRegion bottom,BlockScreenRegion right, BlockScreenRegion region, 
				HsrScreen hs,String[] hdelims,String[] vdelims,Vector elements, 
				BlockScreenRegion borderRegion,Properties settings,boolean isDefaultRendering) {
			int type = BOTTOMRIGHTCORNER_BORDER;
			// Same as the top-left corner, but the bottom loses its last column and the right side
			// loses its last row.
			BlockScreenRegion consume = new BlockScreenRegion(bottom.startRow(),right.startCol(),bottom.endRow(),right.endCol());
			String[] strdelims = consume.isInRegion(bottom.startRow(),bottom.endCol())?hdelims:vdelims;
			if (consume.isInRegion(bottom.startRow(),bottom.endCol())) {
				bottom.endCol--;
			}
			if (consume.isInRegion(right.endRow(),right.startCol())) {
				right.endRow--;
			}
			addBorderToElementsList(consume,region,hs,elements,strdelims,type, borderRegion,settings,isDefaultRendering);
		}


		/**
		 * add data to the edge list
		 * 
		 * @param consume
		 * @param region
		 * @param hs
		 * @param elements
		 * @param delimiters
		 * @param type
		 * @param borderRegion
		 * @param settings
		 * @param isDefaultRendering
		 */
		private void addBorderToElementsList(BlockScreenRegion consume,BlockScreenRegion region,
				HsrScreen hs,Vector elements,
				String[] delimiters,int type,
				BlockScreenRegion borderRegion,
				Properties settings,
				boolean isDefaultRendering) {
			if (ContextAttributes.anyLogging) {
				try {
					Logger LOG = (Logger)contextAttributes.get("hsrLogger");
					LOG.entering(CLASS,"addBorderToElementsList");
				} catch (java.lang.Exception ne) {}
			}
			// Borders outside the region, or shrunk to nothing by the corner steps, are skipped.
			if ((consume.height() > 0) && (consume.width() > 0) && ((consume.startRow >= region.startRow)
					&& (consume.startCol >= region.startCol) && (consume.endRow <= region.endRow)
					&& (consume.endCol <= region.endCol))) {
				String border = "";

				// Side markers come from the first cell only. The top uses the minHeaderChars
				// limit. The bottom uses the half rule.
				if ((type==LEFT_BORDER)||(type==RIGHT_BORDER)) {
					border = getVerticalMarker(consume.startCol,consume.endCol,consume.startRow,hs,delimiters);
				} else if (type==TOP_BORDER) {
				  int minimumTopMatchChars =
				      CommonScreenFunctions.getSettingProperty_int(
				        settings,
				        PROPERTY_MINIMUM_TOP_HEADER_CHARS,
				        3);
					border = getHorizontalMarker(consume.startCol,consume.endCol,consume.startRow,hs,
					delimiters,minimumTopMatchChars);
				} else if (type==BOTTOM_BORDER) {
					border = getHorizontalMarker(consume.startCol,consume.endCol,consume.startRow,hs,
							delimiters);
				} else {
				    //corners use the character at the corner as the marker
					border = 
						"" + hs.charAt(CommonScreenFunctions.convertRowColToPos(consume.startRow, consume.startCol, hs.getSizeCols()));
				}
				// A null marker is replaced by an empty string.
				if (border==null) {
				    border="";
				}
				FieldComponent fc = new FieldComponent(hs);
				fc.setContextAttributes(contextAttributes);
				ComponentElement[] ce = fc.recognize(consume, settings);
				if (ce != null) {
					// Default rendering gives one element per field. Other rendering gives one
					// element holding all fields plus the consumed region.
					if (isDefaultRendering) {
						for (int i=0;i<ce.length;i++) {
						    if (ce[i]!=null){
						        DialogRowComponentElement mbr = new DialogRowComponentElement(border, type, borderRegion);
						        mbr.addElement((ComponentElement)ce[i]);
						        elements.add(mbr);
						    }
						}
					} else {
						DialogRowComponentElement bce = new DialogRowComponentElement(border, type, borderRegion); 
						for (int i=0;i<ce.length;i++) {
						    if (ce[i]!=null) {
						        bce.addElement((ComponentElement)ce[i]);
						    }
						}						
						bce.setConsumedRegion(consume);
						elements.add(bce);
					}
				}
			}
			if (ContextAttributes.anyLogging) {
				try {
					Logger LOG = (Logger)contextAttributes.get("hsrLogger");
					LOG.exiting(CLASS,"addBorderToElementsList");
				} catch (java.lang.Exception ne) {}
			}
		}

	/**
	 * <code>getPropertyPageCount</code> returns the number of property pages
	 * @return number of property pages
	 */
	public int getPropertyPageCount() {
		return 1;
	}
	/**
	 * <code>getCustomProperties</code> returns list of custom properties
	 * @return list of HCustomProperty objects
	 */
	public java.util.Vector getCustomProperties(
		int iPageNumber,
		Properties properties,
		ResourceBundle bundle) {
		// Only the border markers, the minimum rows and columns, validateCursor and interact are
		// offered as editable properties.
		Vector v = new Vector();
		HCustomProperty c;
		c =
			HCustomProperty.new_String(
				PROPERTY_HORIZONTAL_CHARS,
				bundle.getString("HORIZONTAL_CHARS"),
				true,
				null,
				defaults.getProperty(PROPERTY_HORIZONTAL_CHARS),
				null,
				"com.ibm.hats.doc.hats2805");
		v.add(c);
		c =
			HCustomProperty.new_String(
				PROPERTY_VERTICAL_CHARS,
				bundle.getString("VERTICAL_CHARS"),
				true,
				null,
				defaults.getProperty(PROPERTY_VERTICAL_CHARS),
				null,
				"com.ibm.hats.doc.hats2806");
		v.add(c);
		
		c =
		    HCustomProperty.new_IntGreaterZero(
		    	PROPERTY_MINIMUM_ROWS,
        		bundle.getString("MINIMUM_ROWS"),
        		true,
        		3,
        		null,
        		"com.ibm.hats.doc.hats2807");
		v.add(c);
		c =
			HCustomProperty.new_IntGreaterZero(
		        PROPERTY_MINIMUM_COLS,
        		bundle.getString("MINIMUM_COLS"),
        		true,
        		3,
        		null,
        		"com.ibm.hats.doc.hats2808");
		v.add(c);
		
		c =
			HCustomProperty.new_Boolean(
				PROPERTY_VALIDATE_CURSOR,
        		bundle.getString("VALIDATE_CURSOR"),
        		new Boolean(defaults.getProperty(PROPERTY_VALIDATE_CURSOR)),
        		null,
        		"com.ibm.hats.doc.hats2810");
		v.add(c);		
		v.add(HCustomProperty.new_Separator());
		
		c =
			HCustomProperty.new_Boolean(
				PROPERTY_ALLOW_EXTERNAL_INTERACTION,
				bundle.getString("ALLOW_EXTERNAL_INTERACTION"),
				new Boolean(defaults.getProperty(PROPERTY_ALLOW_EXTERNAL_INTERACTION)),
				null,
				"com.ibm.hats.doc.hats2809");
		v.add(c);
		return v;
	}
	/**
	 * <code>getDefaultValues</code> 
	 * @param iPageNumber page index
	 * @return defaults properties
	 */
	public Properties getDefaultValues(int iPageNumber) {
		// A clone is returned so that callers cannot change the shared defaults table.
		return (Properties)defaults.clone();
	}

}
