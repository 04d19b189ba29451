/*
 * Finds numbered or lettered action lists, such as "1. Add  2. Change", in a rectangular block of
 * host screen text and returns one SubfileActionComponentElement per accepted action, holding its
 * action string, delimiter, caption and source field. recognize stores the region bounds and reads
 * the pass-2 settings into instance fields, then calls matchPattern. matchPattern walks each row
 * with a small state machine (action token, then delimiter, then caption) and keeps only actions
 * in protected, displayed fields that pass the optional color and intensity filters. Those
 * instance fields are the only channel between the two methods, so matchPattern is meaningful only
 * after recognize has set them.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.SubfileActionComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SubfileActionComponent extends Component {
    private static final String CLASSNAME = "com.ibm.hats.transform.components.SubfileActionComponent";
    /**
     * Field list of the screen given to the constructor. getFieldVector walks this list, and
     * matchPattern indexes the resulting vector with positions from hostScreen.getFieldList(), so
     * both are expected to hold the same fields in the same order.
     */
    protected IScreenFieldList fieldList;
    protected int numRows;
    protected int numCols;
    protected int cursorRow;
    protected int cursorCol;
    protected int startRow;
    protected int startCol;
    protected int endRow;
    protected int endCol;
    protected String label;

    /**
     * Replaced by the settings argument on every call to the six-argument recognize, so this
     * initial empty set is only seen before the first call.
     */
    protected Properties settings = new Properties();
    /**
     * Result of the most recent scan, with the accepted actions in the order they were found. It
     * is null when recognition threw or when fewer actions than the configured minimum were found.
     */
    protected SubfileActionComponentElement hostComponentData[];

    /**
     * Region width in columns, set by recognize; each row read in matchPattern is at most this
     * many characters long.
     */
    int wWidth;
    int hHeight;
    int xPosition;
    int yPosition;

    StringBuffer actionNumber;
    StringBuffer caption;

    HsrScreenField focusField;
    HsrScreenField startCheckField;
    int fieldLength;

    /**
     * The field list is captured once, from the screen passed here.
     */
    public SubfileActionComponent(HsrScreen hostScreen) {
        super(hostScreen);
        this.fieldList = hostScreen.getFieldList();
    }

    /**
     * Delegates with the region's four bounds and the component's current hostScreen; the result
     * is either null or the array built by matchPattern.
     */
    public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {
        SubfileActionComponentElement actioncells[] = recognize(hostScreen, region.startRow, region.startCol,
                region.endRow, region.endCol, settings);
        return actioncells;
    }

    // linear regions are not recognized
    public ComponentElement[] recognize(LinearScreenRegion region, Properties properties) {

        return null;
    }

    /**
     * Sets the screen and region, loads every pass-2 setting with its default, runs matchPattern
     * and then applies the minimum-count rule. Bounds are inclusive, so a region from row 5 to row
     * 8 scans four rows.
     */
    public SubfileActionComponentElement[] recognize(HsrScreen hostScreen, int startRow, int startCol, int endRow,
            int endCol, Properties settings) {
        // Every logging call is wrapped in its own try/catch, so a missing or non-Logger
        // "hsrLogger" attribute is ignored and never interrupts recognition.
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger"))
                        .entering("com.ibm.hats.transform.Components.Component", "recognize");
            } catch (Exception e1) {
            }
        }
        setHostScreen(hostScreen);
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger"))
                        .logp(Level.FINEST, "com.ibm.hats.transform.Components.Component", "recognize", "host is set");
            } catch (Exception e1) {
            }
        }
        // matchPattern takes its bounds from these fields, not from parameters, so they must be
        // assigned before it runs.
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
        this.settings = settings;

        // Bounds are inclusive, so columns 2 to 79 give a width of 78 and rows 4 to 20 give a
        // height of 17.
        wWidth = endCol - startCol + 1;
        hHeight = endRow - startRow + 1;
        xPosition = startCol;
        yPosition = startRow;

        // These defaults overwrite the field initializers on every call. An absent setting
        // therefore means: leading token EITHER, delimiter ".", a single blank required before the
        // token, minimum 1, and no field, color or intensity checks.
        subfilePass2LeadingTokenType = CommonScreenFunctions.getSettingProperty_String(settings,
                PROPERTY_SUBFILE_PASS2_LEADING_TOKEN_TYPE, LEADINGTOKEN_EITHER);
        subfilePass2TokensForDelimiter = CommonScreenFunctions.getSettingProperty_String(settings,
                PROPERTY_SUBFILE_PASS2_TOKENS_FOR_DELIMITER, ".");
        subfilePass2ReqValueBeforeLeadingToken = CommonScreenFunctions.getSettingProperty_String(settings,
                PROPERTY_SUBFILE_PASS2_VALUE_BEFORE_LEADING_TOKEN, " ");
        subfilePass2MinimumRequiredOptions = CommonScreenFunctions.getSettingProperty_int(settings,
                PROPERTY_SUBFILE_PASS2_MINIMUM_REQ_OPTIONS, 1);
        subfilePass2FieldSeparated = CommonScreenFunctions.getSettingProperty_boolean(settings,
                PROPERTY_SUBFILE_PASS2_FIELD_SEPARATED, false);
        subfilePass2MustCheckColor = CommonScreenFunctions.getSettingProperty_boolean(settings,
                PROPERTY_SUBFILE_PASS2_MUST_CHECK_COLOR, false);
        subfilePass2MustCheckHighIntensity = CommonScreenFunctions.getSettingProperty_boolean(settings,
                PROPERTY_SUBFILE_PASS2_MUST_CHECK_HIGH_INTENSITY, false);
        // With the color check on, this pipe-separated list must name the field's color. An empty
        // list then rejects every action, because no token can match.
        subfilePass2MustBeColors = CommonScreenFunctions.getSettingProperty_String(settings,
                PROPERTY_SUBFILE_PASS2_MUST_BE_COLORS, "");
        subfilePass2MustBeHighIntensity = CommonScreenFunctions.getSettingProperty_boolean(settings,
                PROPERTY_SUBFILE_PASS2_MUST_BE_HIGH_INTENSITY, true);
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger"))
                        .logp(Level.FINEST, "com.ibm.hats.transform.Components.Component", "recognize",
                        "settings initialized");
            } catch (Exception e1) {
            }
        }
        try {
            // Cleared first, so a scan that throws inside matchPattern leaves null as the result.
            hostComponentData = null;
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger"))
                            .logp(Level.FINEST, "com.ibm.hats.transform.Components.Component", "recognize",
                            "created hostComponentData");
                } catch (Exception e1) {
                }
            }
            matchPattern();
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger"))
                            .logp(Level.FINEST, "com.ibm.hats.transform.Components.Component", "recognize",
                            "pattern match run");
                } catch (Exception e1) {
                }
            }

        } catch (Exception e) {

            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger"))
                            .exiting("com.ibm.hats.transform.Components.Component", "recognize");
                } catch (Exception e1) {
                }
            }
            // The caller gets null here, just as for a scan that failed inside matchPattern.
            return null;
        }

        // matchPattern leaves hostComponentData null when it failed
        if (hostComponentData != null && hostComponentData.length < subfilePass2MinimumRequiredOptions) {
            // For example, with subfilePass2MinimumReqOptions set to 3 and two actions found, both
            // are discarded and null is returned.
            hostComponentData = null;
        }

        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger"))
                        .exiting("com.ibm.hats.transform.Components.Component", "recognize");
            } catch (Exception e1) {
            }
        }
        // This can be an empty array only when the minimum is 0 or less, since an empty array
        // fails any positive minimum.
        return hostComponentData;
    }

    int count = 0;

    /**
     * The start/end rows are set by matchPattern to the rows where actions
     * were found; the columns are never set and stay -1.
     */
    private int actualStartRow = -1;
    private int actualEndRow = -1;
    private int actualStartColumn = -1;
    private int actualEndColumn = -1;

    /**
     * States of the per-row scanner. IN_ACTION_NUMBER extends a started token until a delimiter
     * moves the scanner to IN_CAPTION, or until a letter or digit that the token type does not
     * allow resets it to LOOKING_FOR_ACTION_NUMBER.
     */
    private static final int LOOKING_FOR_ACTION_NUMBER = 0;
    private static final int IN_ACTION_NUMBER = 1;
    private static final int LOOKING_FOR_CAPTION = 2;
    private static final int IN_CAPTION = 3;

    /**
     * Keys read from the settings Properties; the first five also appear on the property page
     * built by getCustomProperties.
     */
    public static final String PROPERTY_SUBFILE_PASS2_LEADING_TOKEN_TYPE = "subfilePass2LeadingTokenType";
    public static final String PROPERTY_SUBFILE_PASS2_TOKENS_FOR_DELIMITER = "subfilePass2TokensForDelimiter";
    public static final String PROPERTY_SUBFILE_PASS2_VALUE_BEFORE_LEADING_TOKEN = "subfilePass2ReqValueBeforeLeadingToken";
    public static final String PROPERTY_SUBFILE_PASS2_MINIMUM_REQ_OPTIONS = "subfilePass2MinimumReqOptions";
    public static final String PROPERTY_SUBFILE_PASS2_FIELD_SEPARATED = "subfilePass2FieldSeparated";
    public static final String PROPERTY_SUBFILE_PASS2_MUST_CHECK_COLOR = "subfilePass2MustCheckColor";
    public static final String PROPERTY_SUBFILE_PASS2_MUST_CHECK_HIGH_INTENSITY = "subfilePass2MustCheckHighIntensity";
    public static final String PROPERTY_SUBFILE_PASS2_MUST_BE_COLORS = "subfilePass2MustBeColors";
    public static final String PROPERTY_SUBFILE_PASS2_MUST_BE_HIGH_INTENSITY = "subfilePass2MustBeHighIntensity";

    // Constants for the values for PROPERTY_SUBFILE_PASS2_LEADING_TOKEN_TYPE
    public static final String LEADINGTOKEN_DIGIT = "DIGIT";
    public static final String LEADINGTOKEN_LETTER = "LETTER";
    public static final String LEADINGTOKEN_EITHER = "EITHER";

    /**
     * Working copies of the settings. recognize overwrites all nine before each scan, so these
     * initial values never reach matchPattern.
     */
    private String subfilePass2LeadingTokenType = LEADINGTOKEN_DIGIT;
    private String subfilePass2TokensForDelimiter = "";
    private String subfilePass2ReqValueBeforeLeadingToken = "";
    private int subfilePass2MinimumRequiredOptions = 0;
    private boolean subfilePass2FieldSeparated = false;
    private boolean subfilePass2MustCheckColor = false;
    private boolean subfilePass2MustCheckHighIntensity = false;
    private String subfilePass2MustBeColors = "";
    private boolean subfilePass2MustBeHighIntensity = true;

    // utility function
    private static String subCharForChar(String str, char oldChar, char newChar) {
        // Replaces every occurrence of oldChar. matchPattern uses it to build the variant of a
        // delimiter whose blanks are swapped for the code 0x0e.
        String newString = str.replace(oldChar, newChar);
        return newString;
    }

    /**
     * Compares the characters just before a candidate token with the required prefix setting. An
     * empty setting accepts anything; otherwise the whole window must equal it. For example,
     * setting "PF" with window "PF" passes, while " F" fails.
     */
    private boolean eqReqVal(char[] current) {
        if (subfilePass2ReqValueBeforeLeadingToken.length() == 0) {
            return true;
        }

        if (subfilePass2ReqValueBeforeLeadingToken.equals(String.valueOf(current))) {
            return true;
        }
        return false;
    }

    /**
     * Returns a new array of the same length, shifted left by one, with newValue in the last slot;
     * for example ['a','b'] and 'c' give ['b','c']. An empty array yields a new empty array and
     * newValue is dropped.
     */
    private static char[] wrapCharHist(char[] array, char newValue) {
        char[] newArray = new char[array.length];

        if (array.length < 1) {
            return newArray;
        }
        for (int index = 0; index < newArray.length - 1; ++index) {
            newArray[index] = array[index + 1];
        }
        newArray[newArray.length - 1] = newValue;
        return newArray;
    }

    /**
     * Returns the row bounds recorded by the last scan that found an action; the start row is -1
     * after a scan that completes with none.
     */
    public int getActualStartRow() {
        return actualStartRow;
    }

    public int getActualEndRow() {
        return actualEndRow;
    }

    public int getActualStartColumn() {
        return actualStartColumn;
    }

    public int getActualEndColumn() {
        return actualEndColumn;
    }

    // scans the region row by row for "action, delimiter, caption" patterns
    // and stores the found actions in hostComponentData
    private void matchPattern() {
        
        // Each row is read, stripped of leading and trailing blanks, then scanned left to right.
        // When an action and its delimiter are found, its state is saved and scanning looks ahead
        // for the next action. The first caption is then cut at the double blank or at that next
        // action, whichever comes first, and scanning resumes after the caption.
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger"))
                        .entering("com.ibm.hats.transform.Components.Component", "matchPattern");
            } catch (Exception e1) {
            }
        }
        // fieldnumber stays -1, so with subfilePass2FieldSeparated every
        // protected field is treated as a separate field
        int status = LOOKING_FOR_ACTION_NUMBER;
        int fieldnumber = -1;

        boolean isDigit = false;
        boolean isLetter = false;

        boolean eureka = false;

        char c;

        // Built once per scan from the constructor's field list. Element i describes the field at
        // index i, which is how fieldList.getIndex(field) later finds a field's colors and
        // intensity.
        Vector fields = getFieldVector();

        // Collects accepted actions in the order they are confirmed; the contents are copied to an
        // array after the last row.
        Vector componentElements = new Vector();

        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger"))
                        .logp(Level.FINEST, "com.ibm.hats.transform.Components.Component", "matchPattern",
                        "componentelementpool has been initialized");
            } catch (Exception e1) {
            }
        }

        // Any exception in the scan, such as an index outside a string, is caught below and ends
        // matchPattern with hostComponentData still null, so recognize returns null.
        try {

            // loop through the rows
            StringBuffer actionNumber = new StringBuffer();
            StringBuffer caption = new StringBuffer();
            String trimmedCaption = "";
            String delimiterWinner = "";

            // Rows are inclusive of endRow. Scanning state such as status and the saved action is
            // reset for each row, so an action and its caption never span two rows.
            for (int rindex = startRow; rindex <= endRow; rindex++) {
                // The buffer is one slot larger than the width; only the first size characters
                // reported by getScreenText become the line.
                char[] charBuffer = new char[wWidth + 1];
                // Buffer position of this row's first region column; it is the base for
                // captionStartPos.
                int position = CommonScreenFunctions.convertRowColToPos(rindex, startCol, hostScreen.getSizeCols());
                int size = hostScreen.getScreenText(charBuffer, wWidth, position, wWidth,
                        HsrScreen.VISIBLE_SHIFTLESS_TEXT);
                // Shift and control codes are replaced in place before the line is built, so
                // delimiter and blank tests see plain characters.
                processShifts(charBuffer);
                status = LOOKING_FOR_ACTION_NUMBER;

                String line = new String(charBuffer, 0, size);
                // With component orientation set, the row is reversed, so both the scan and the
                // previous-character window run from the right edge leftwards.
                if (getComponentOrientation()) {
                    StringBuffer lineReversed = new StringBuffer(line);
                    lineReversed = lineReversed.reverse();
                    line = lineReversed.toString();
                }

                int cindex = 0;
                int startPos = -1;
                actionNumber = new StringBuffer();
                caption = new StringBuffer();

                int reqlen = subfilePass2ReqValueBeforeLeadingToken.length();
                if (reqlen == 0) {
                    // handling of zero length is the same as if there is a
                    // single character
                    reqlen = 1;
                }
 
                // The window starts as blanks, so a token at the very beginning of the row counts
                // as preceded by blanks, which satisfies the default requirement of a single
                // blank.
                char[] previousChar = new char[reqlen];

                for (int k = 0; k < reqlen; k++) {
                    previousChar[k] = ' ';
                }

                int lineSize = line.length();
                if (ContextAttributes.anyLogging) {
                    try {
                        ((Logger) contextAttributes.get("hsrLogger"))
                                .logp(Level.FINEST, "com.ibm.hats.transform.Components.Component", "matchPattern",
                                "starting while loop for case of current state of for loop... ");
                    } catch (Exception e1) {
                    }
                }

                int captionStartPos = 0;
                int captionEndPos = 0;
                int offSet = 0;
                // Untrimmed row kept for the previous-character window. Throughout the scan,
                // cindex + offSet is the index of the current character in this string, because
                // every cut of line adds the removed length to offSet.
                String lineForPreviousChar = line;

                // For a row "  1. Add  ", the trim below gives cindex 2, so offSet becomes 2 and
                // line becomes "1. Add". A blank row sets cindex to lineSize and the loop is
                // skipped.
                if (line.trim().equals("")) {
                    // There is no need to run the while loop when the line is empty
                    // set flags appropriately and go to next line.
                    offSet = lineSize;
                    cindex = lineSize;
                } else {
                    cindex = line.indexOf(line.trim());
                    line = line.substring(cindex);
                    offSet = cindex;
                    cindex = 0;
                    line = line.trim();
                    lineSize = line.length();
                }

                // The first action found in a line is remembered, so that its
                // caption can be cut where the next action starts.
                int save_cindex = -1;
                // save_cindex is -1 while no action is waiting for its caption; while it holds any
                // other value, the loop keeps running past the end of the line.
                int save_offSet = -1;
                int save_startPos = -1;
                int save_captionStartPos = -1;
                int save_captionEndPos = -1;
                StringBuffer save_actionNumber = new StringBuffer();
                String save_line = new String();
                String save_Delimiter = new String();

                int index_next_action;

                // Continues while characters remain or an action is still waiting; in the second
                // case, the end of the line acts as the end of the caption.
                while ((cindex < lineSize) || (save_cindex != -1)) {
                    // The line ended with an action pending, so its position and line are
                    // restored; the IN_CAPTION branch below then cuts its caption at the first
                    // double blank or the end of the line.
                    if ((cindex >= lineSize) && (save_cindex != -1)) {
                        status = IN_CAPTION;

                        cindex = save_cindex;
                        line = save_line;
                        offSet = save_offSet;
                    }

                    // Refreshes the window with the reqlen characters before the current one in
                    // the untrimmed row. Near the row start, when fewer characters exist, the
                    // earlier window is kept.
                    if (cindex + offSet >= reqlen) {
                        previousChar = (lineForPreviousChar.substring(cindex + offSet - reqlen, cindex + offSet))
                                .toCharArray();
                    }
                    c = line.charAt(cindex);
                    isDigit = Character.isDigit(c);
                    isLetter = Character.isLetter(c);

                    // Decides from the token type setting whether c may be part of an action
                    // token. An unrecognized type value matches no character, so no action is
                    // found.
                    boolean leadmatches = ((subfilePass2LeadingTokenType.equals(LEADINGTOKEN_LETTER) && isLetter)
                            || (subfilePass2LeadingTokenType.equals(LEADINGTOKEN_DIGIT) && isDigit) || (subfilePass2LeadingTokenType
                            .equals(LEADINGTOKEN_EITHER) && (isLetter || isDigit)));

                    switch (status) {
                    case LOOKING_FOR_ACTION_NUMBER: // looking for start of the
                        // first action pass
                        if (leadmatches && eqReqVal(previousChar)) {
                            actionNumber = new StringBuffer();
                            actionNumber.append(c);
                            caption = new StringBuffer();

                            // startPos records where the token began. A value of -1 means no token
                            // is in progress, and a caption is recorded only when it is not -1.
                            startPos = cindex;

                            status = IN_ACTION_NUMBER;
                        }

                        // A blank cannot start a token, so the run of blanks is cut off and its
                        // length added to offSet. For line "Add  2. Chg" at cindex 4, the line
                        // becomes "2. Chg", offSet grows by 5, and cindex returns to 0.
                        if (c == ' ') {
                            // we might be on beginning of new token
                            line = line.substring(cindex);
                            offSet += cindex;
                            cindex = line.indexOf(line.trim());
                            line = line.substring(cindex);
                            lineSize = line.length();
                            offSet += cindex;
                            cindex = 0;
                        } else {
                            cindex++;
                        }

                        break;

                    case IN_ACTION_NUMBER:
                        // looking for the end of the action number
                        if (leadmatches) {
                            actionNumber.append(c);
                            cindex++;
                        } else {
                            // A letter or digit that the token type does not allow ends the token
                            // without a delimiter. With type DIGIT, "12A" is dropped at the A and
                            // scanning resumes at the next character.
                            if (isDigit || isLetter) {
                                // not a delimiter; start again from the
                                // beginning
                                status = LOOKING_FOR_ACTION_NUMBER;
                                startPos = -1;
                                actionNumber = new StringBuffer();
                                caption = new StringBuffer();
                                cindex++;
                            } else {
                                // looks like we found the separator
                                String candidate = line.substring(cindex);

                                // The delimiter must follow the token immediately. The candidate
                                // is the rest of the line from here, tested as a prefix against
                                // each configured delimiter in order, and the first match wins.
                                eureka = false;

                                String tokensForDelimiter = subfilePass2TokensForDelimiter;
                                // Turns ^ into | and, on DBCS screens, doubles DBCS characters, so
                                // the delimiters take the same form as the screen text they are
                                // compared with.
                                tokensForDelimiter = this.processTokens(tokensForDelimiter);
                                // Delimiters are separated by |. StringTokenizer skips empty
                                // tokens, so an empty delimiter setting yields no delimiter, and
                                // no action can ever match.
                                StringTokenizer st = new StringTokenizer(tokensForDelimiter, "|");

                                while ((st.hasMoreTokens()) && (!eureka)) {
                                    String delimiter = st.nextToken();
                                    // Also accepts the delimiter with each blank replaced by the
                                    // code 0x0e.
                                    String delimSpecial = subCharForChar(delimiter, (char) 0x20, (char) 0x0e);
                                    if (candidate.startsWith(delimiter) || candidate.startsWith(delimSpecial)) {
                                        // if the candidate contains the delimiter
                                        // then we found the separator
                                        // and continue to look for the caption
                                        delimiterWinner = delimiter;
                                        status = IN_CAPTION;
                                        // Skips past the delimiter, so captionStartPos becomes the
                                        // buffer position of the first caption character. For "1.
                                        // Add" at the row's first region column with delimiter
                                        // ".", cindex becomes 2 and captionStartPos becomes
                                        // position + 2.
                                        cindex += delimiter.length();
                                        captionStartPos = position + offSet + cindex;
                                        eureka = true;
                                    }

                                }
                                // No delimiter matched, so the token is dropped and scanning
                                // resumes one character further.
                                if (!eureka) {
                                    status = LOOKING_FOR_ACTION_NUMBER;
                                    startPos = -1;
                                    actionNumber = new StringBuffer();
                                    caption = new StringBuffer();
                                    cindex++;
                                }

                            }
                        }

                        break;

                    case IN_CAPTION:
                        // start seeking for next subfileActionCallout
                        index_next_action = -1;

                        // On the first visit for this action, its state is saved and the scanner
                        // looks ahead for the next action, whose start may end this caption early.
                        if (save_cindex == -1) {
                            // remember this action and look for the next one
                            // before its caption is cut
                            save_cindex = cindex;
                            save_line = line;
                            save_offSet = offSet;
                            save_startPos = startPos;
                            save_captionStartPos = captionStartPos;
                            save_captionEndPos = captionEndPos;
                            save_actionNumber = actionNumber;
                            save_Delimiter = delimiterWinner;
                            status = LOOKING_FOR_ACTION_NUMBER;
                            // jump back into the loop
                            break;
                        } else {
                            // in here we know this is the end of second
                            // action
                            // we have to get back to the start of the first
                            // callout
                            if (line.length() < save_line.length()) {
                                // The line was cut only at blank runs while looking ahead, so the
                                // length difference is the index in save_line where the current,
                                // shorter line begins. That is the start of the next action when
                                // blanks precede it.
                                index_next_action = save_line.length() - line.length();
                            }

                            // Restores the first action completely. Its caption is cut now, and
                            // the scan later resumes after that caption, so the next action is
                            // found again from its start.
                            cindex = save_cindex;
                            offSet = save_offSet;
                            line = save_line;
                            startPos = save_startPos;
                            captionStartPos = save_captionStartPos;
                            captionEndPos = save_captionEndPos;
                            actionNumber = save_actionNumber;
                            delimiterWinner = save_Delimiter;

                            save_cindex = -1;
                            status = IN_CAPTION;
                        }

                        // looking for the end of the caption
                        String lineTmp = line.substring(cindex);

                        // By default the caption ends at the first double blank in the rest of the
                        // line; -1 means there is none.
                        int posNextFocusChar = lineTmp.indexOf("  ");

                        // the caption ends at a double blank; if the next
                        // action starts before that, the caption ends there
                        if (index_next_action != -1) {
                            // index_next_action now contains the location
                            // of the beginning of the next focus char relative
                            // to the longer line from which it was cut.
                            // We want it to be relative to the shorter line,
                            // therefore we adjust its value.
                            index_next_action = index_next_action - 1 - cindex;

                            if (posNextFocusChar == -1) {
                                // if no such occurrence was found, we
                                // set it to the length of the line.
                                posNextFocusChar = save_line.length();
                            }
                            // For save_line "1. Add  2. Chg" with the caption starting at index 2,
                            // the next action begins at 8, so index_next_action is 8 - 1 - 2 = 5
                            // within " Add  2. Chg". The double blank at 4 comes first, so the
                            // caption stays " Add". Only a positive index earlier than the double
                            // blank shortens the caption.
                            if ((index_next_action > 0) && (posNextFocusChar > index_next_action)) {
                                // truncate the caption at the next action
                                posNextFocusChar = index_next_action;
                            }

                        }

                        // captionEndPos is the buffer position of the last character taken: with
                        // captionStartPos 102 and caption " Add", it is 102 + 4 - 1 = 105.
                        if (posNextFocusChar != -1) {
                            caption.append(lineTmp.substring(0, posNextFocusChar));
                            captionEndPos = captionStartPos + caption.toString().length() - 1;
                        } else {
                            caption.append(lineTmp);
                            posNextFocusChar = lineTmp.length();
                            captionEndPos = captionStartPos + caption.toString().length() - 1;
                        }

                        // Still untrimmed here, so character i of trimmedCaption lies at
                        // captionStartPos + i, which truncateAtHiddenOrInput relies on.
                        trimmedCaption = caption.toString();

                        // Only protected, displayed fields hold actions
                        if (startPos != -1 && status == IN_CAPTION) {
                            // The field is looked up at a screen position derived from the row,
                            // the region's start column and the caption start within the line.
                            // status is always IN_CAPTION on this path, because the save branch
                            // leaves the switch before reaching it.
                            IScreenFieldList fieldList = hostScreen.getFieldList();
                            HsrScreenField field = fieldList
                                    .findField((rindex - 1) * hostScreen.getSizeCols() + cindex + offSet - 1
                                            + (startCol - 1));

                            // Actions in input fields are ignored; the field must also be
                            // displayed, which is tested below.
                            if (field.isProtected() == true) {
                                // A caption that equals the action string followed by a period is
                                // rejected, since it carries no text of its own.
                                String actionAndDelim = new String(actionNumber + ".");
                                boolean keepLine = (true != subfilePass2FieldSeparated)
                                        || (fieldnumber != fieldList.getIndex(field));

                                if (keepLine == true && trimmedCaption.equals(actionAndDelim) == false
                                        && field.isDisplay()) {
                                    // Record the rows spanned by the found actions.
                                    if (actualStartRow == -1) {
                                        // Stores rindex - 1, one less than the scanned row number.
                                        // The first accepted action fixes the start row and each
                                        // later one moves the end row; this happens before the
                                        // color and intensity filters run.
                                        actualStartRow = rindex - 1;
                                    }
                                    actualEndRow = rindex - 1;

                                    // Truncate the caption based on inputs and hidden fields.
                                    trimmedCaption = truncateAtHiddenOrInput(fieldList, field, trimmedCaption,
                                            captionStartPos, captionEndPos);
                                    // Trimmed only after truncation, because truncation measures
                                    // from captionStartPos in the untrimmed text.
                                    trimmedCaption = trimmedCaption.trim();

                                    // Create a new Actionelement data struct based on the
                                    // collected data...
                                    SubfileActionComponentElement eComponentElement = new SubfileActionComponentElement(
                                            "", "", "");
                                    // The vector built by getFieldVector is indexed by the field's
                                    // index in the screen field list, which gives the field's
                                    // color digits and intensity.
                                    SubfileComponent.CField targetField = (SubfileComponent.CField) fields
                                            .elementAt(fieldList.getIndex(field));

                                    boolean eurekaColor = false;
                                    boolean eurekaHighIntensity = false;
                                    String colorsMustBe = subfilePass2MustBeColors;

                                    StringTokenizer st = new StringTokenizer(colorsMustBe, "|");

                                    // Make sure the color of this field matches subfilePass2MustBeColors
                                    if (subfilePass2MustCheckColor == true) {
                                        // Compares the color name that GetColor returns for the
                                        // field's first color digit with each listed name. For
                                        // example, a field whose first digit is '2' is GREEN and
                                        // passes the list "GREEN|WHITE".
                                        while ((st.hasMoreTokens()) && (eurekaColor == false)) {
                                            String currentToken = st.nextToken();
                                            if (GetColor(targetField.TextColorInfo).equals(currentToken)) {
                                                eurekaColor = true;
                                            }
                                        }
                                    }
                                    else {
                                        eurekaColor = true;
                                    }

                                    // Make sure the intensity of this field matches
                                    // subfilePass2MustBeHighIntensity
                                    if (subfilePass2MustCheckHighIntensity == true) {
                                        // With the intensity check on, the field's high-intensity
                                        // flag must equal subfilePass2MustBeHighIntensity; with it
                                        // off, every field passes.
                                        if (subfilePass2MustBeHighIntensity == true) {
                                            if (targetField.IsHighIntensity == true) {
                                                eurekaHighIntensity = true;
                                            }
                                        }
                                        else {
                                            if (targetField.IsHighIntensity == false) {
                                                eurekaHighIntensity = true;
                                            }
                                        }
                                    }
                                    else {
                                        eurekaHighIntensity = true;
                                    }

                                    // Only actions that pass both filters become elements; DBCS
                                    // duplicates in the action, caption and delimiter are
                                    // collapsed first.
                                    if (eurekaColor == true && eurekaHighIntensity == true) {
                                        // remove DBCS dupes in the three important strings.
                                        eComponentElement.setActionString(removeDupDBCS(actionNumber.toString()));
                                        trimmedCaption = removeDupDBCS(trimmedCaption);
                                        eComponentElement.setCaption(trimmedCaption);
                                        eComponentElement.setDelimiter(removeDupDBCS(delimiterWinner));
                                        // Length and start position describe the whole protected
                                        // field that holds the action, not just the caption.
                                        eComponentElement.setFieldLength(field.getLength());
                                        eComponentElement.setFieldStartPos(field.getStartPosition());
                                        componentElements.add(eComponentElement);

                                        // when we found the whole thing, we also have the component CR
                                        // region
                                        LinearScreenRegion lsr = new LinearScreenRegion(field.getStartRow(), field
                                                .getStartCol(), field.getEndRow(), field.getEndCol(),
                                                hostScreen.getSizeCols());
                                        // The consumed region is the whole field's span, from its
                                        // start row and column to its end row and column.
                                        eComponentElement.setConsumedRegion(lsr);
                                    }

                                    if (ContextAttributes.anyLogging) {
                                        try {
                                            ((Logger) contextAttributes.get("hsrLogger"))
                                                    .logp(Level.FINEST, "com.ibm.hats.transform.Components.Component",
                                                    "matchPattern", " compElem = " + eComponentElement.toString());
                                        } catch (Exception e1) {
                                        }
                                    }
                                }

                            }
                        }

                        // Continues after the caption. offSet grows by the caption start plus the
                        // caption length, which keeps cindex + offSet aligned with the untrimmed
                        // row.
                        line = lineTmp.substring(posNextFocusChar);
                        offSet += cindex + posNextFocusChar;
                        cindex = 0;
                        lineSize = line.length();
                        // A blank remainder ends this row's loop; save_cindex is already -1 here,
                        // so the loop condition fails.
                        if (line.trim().equals("")) {
                            // in case the caption extends to the end we also
                            // exit the search loop here
                            offSet = 0;
                            cindex = lineSize;
                        } else {
                            // Otherwise leading blanks are dropped and scanning starts again at
                            // the next token.
                            cindex = line.indexOf(line.trim());
                            line = line.substring(cindex);
                            lineSize = line.length();
                            offSet += cindex;
                            cindex = 0;

                            status = LOOKING_FOR_ACTION_NUMBER;
                        }

                        break;
                    default:
                        break;

                    } // end switch

                } // end while

                if (ContextAttributes.anyLogging) {
                    try {
                        ((Logger) contextAttributes.get("hsrLogger"))
                                .logp(Level.FINEST, "com.ibm.hats.transform.Components.Component", "matchPattern",
                                "...finished while loop for case of current state of for loop ");
                        ((Logger) contextAttributes.get("hsrLogger"))
                                .logp(Level.FINEST, "com.ibm.hats.transform.Components.Component", "matchPattern",
                                "done for loop cycling for row:" + rindex + " of:" + endRow);
                    } catch (Exception e1) {
                    }
                }

            } // end for loop for each row

            // An empty result still gives a zero-length array, not null; recognize then applies
            // the minimum count.
            int numActualSize = componentElements.size();
            // Resets the start row, so getActualStartRow reports -1 after a scan that finds no
            // action.
            if (numActualSize == 0) {
                actualStartRow = -1;
            }
            hostComponentData = new SubfileActionComponentElement[numActualSize];

            for (int i = 0; i < numActualSize; i++) {
                hostComponentData[i] = (SubfileActionComponentElement) componentElements.elementAt(i);
            }
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger"))
                            .logp(Level.FINEST, "com.ibm.hats.transform.Components.Component", "matchPattern",
                            "end of pattern matching");
                } catch (Exception e1) {
                }
            }

        } catch (Exception e) {
            // The exception is only logged; hostComponentData keeps the null that recognize set.
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger"))
                            .throwing("com.ibm.hats.transform.Components.Component", "matchPattern", e);
                } catch (Exception e1) {
                }
            }
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger"))
                            .exiting("com.ibm.hats.transform.Components.Component", "matchPattern");
                } catch (Exception e1) {
                }
            } // end if
            return;
        }

        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger"))
                        .exiting("com.ibm.hats.transform.Components.Component", "matchPattern");
            } catch (Exception e1) {
            }
        }

    }

    /**
     * From the startingField passed in, truncate the caption until we see an input field or hidden field.
     * 
     * @param list The list of all screen fields
     * @param startingField The screen field from which we will start process
     * @param caption A temp caption for the action.
     * @param captionStartPos The start position of the caption
     * @param captionEndPos The last possible position of the caption
     * @return The new caption string.
     */
    private String truncateAtHiddenOrInput(IScreenFieldList list, HsrScreenField startingField, String caption,
            int captionStartPos, int captionEndPos) {
        // Quick null and sanity checks...
        if ((null == list) || (null == startingField) || (null == caption) || (captionStartPos >= captionEndPos)) {
            // Returns the caption unchanged when any input is null or when the caption spans at
            // most one position.
            return caption;
        }

        // Walks the fields that follow startingField in list order until one starts after the
        // caption's last position.
        HsrScreenField nextField = list.getNextField(startingField);
        int fieldStartPos = 0;
        while (null != nextField) {
            fieldStartPos = nextField.getStartPosition();
            if (fieldStartPos > captionEndPos) {
                break;
            }
            else {
                // Is the field an input field or is it hidden...if either, we
                // are done.
                if ((!nextField.isDisplay()) || !nextField.isProtected()) {
                    // Cuts at the first hidden or unprotected field inside the caption span. With
                    // captionStartPos 100, captionEndPos 120 and an input field starting at 110,
                    // the caption keeps its first 10 characters.
                    caption = caption.substring(0, (fieldStartPos - captionStartPos));
                    break;
                }
            }
            nextField = list.getNextField(nextField);
        }
        return caption;
    }

    /**
     * add any custom properties that are specific to this component... return x number of property pages by returning
     * an integer N. return 1 property page by default
     * 
     * @return int The number of property pages to return for this component. Each property page is customizable by the
     *         component and is specified by its index.
     */
    public int getPropertyPageCount() {
        // Only one page exists; getCustomProperties builds the same page whatever index it
        // receives.
        return 1;
    }

    /**
     * Return a Vector of HCustomProperties
     * 
     * @param iPageNumber The integer index for the property page. Note the index starts at 0.
     * @param properties A Properties object that contains the properties currently applied to this component. It can
     *            contain a mixture of common properties (valid for this component) and properties that are not supported
     * @param bundle A Resource Bundle for customizing the component. This is optional.
     * @return Vector Vector containing HCustomProperties. This is a property page.
     */
    public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {

        // Builds the page from the resource bundle, so bundle must not be null. Only the first
        // five settings are offered; the color and intensity checks are read by recognize from the
        // settings Properties.
        Vector v = new Vector();
        HCustomProperty p;

        // Leading token choice. The labels come from the bundle, the stored values are the
        // LEADINGTOKEN constants, and DIGIT is the page default.
        p = new HCustomProperty(
                PROPERTY_SUBFILE_PASS2_LEADING_TOKEN_TYPE,
                4,
                bundle.getString("LEADING_TOKEN_TYPE"),
                true,
                new String[] { bundle.getString("TOKEN_DIGIT"), bundle.getString("TOKEN_LETTER"),
                        bundle.getString("CAPTION_SHOW_BOTH") }, new String[] { LEADINGTOKEN_DIGIT,
                        LEADINGTOKEN_LETTER, LEADINGTOKEN_EITHER }, LEADINGTOKEN_DIGIT, null,
                "com.ibm.hats.doc.hats1166");
        v.add(p);

        // Delimiter choices. Several delimiters can be stored together, separated by | or ^, since
        // processTokens accepts both.
        p = new HCustomProperty(PROPERTY_SUBFILE_PASS2_TOKENS_FOR_DELIMITER,
                0, bundle.getString("DELIMITER"), true,
                new String[] { ".", " - ", ":", " " }, null, ".", null, "com.ibm.hats.doc.hats1167");
        v.add(p);

        // Text required immediately before the action token, such as "PF", so that only tokens
        // written like "PF3" count. An empty value means there is no requirement.
        p = new HCustomProperty(PROPERTY_SUBFILE_PASS2_VALUE_BEFORE_LEADING_TOKEN,
                0, bundle.getString("STRING_BEFORE_LEADING_TOKEN"),
                false, new String[] { "", "PF", "F" }, null, "", null, "com.ibm.hats.doc.hats1168");
        v.add(p);

        // Minimum number of actions below which recognize returns null; the page default is 1.
        p = new HCustomProperty(PROPERTY_SUBFILE_PASS2_MINIMUM_REQ_OPTIONS,
                8, bundle.getString("MINIMUM_REQ_OPTIONS"), true, null,
                null, "1", null, "com.ibm.hats.doc.hats1169");
        v.add(p);

        p = new HCustomProperty(PROPERTY_SUBFILE_PASS2_FIELD_SEPARATED,
                3, bundle.getString("MUST_BE_FIELD_SEPARATED"), true,
                null, null, "false", null, "com.ibm.hats.doc.hats1170");
        v.add(p);

        return v;
    }

    /**
     * Builds one CField per screen field in field-list order, copying length, attributes,
     * position, intensity, text and protection, plus a string of hex color digits per position.
     */
    public Vector getFieldVector() {

        // assume we have scanned the entire screen
        // start at origin 1:1

        char[] fg = null;
        char[] bg = null;
        Vector fieldVector = new Vector();
        HsrScreenField targetField = fieldList.getFirstField();
        SubfileComponent.CField unitField = new SubfileComponent.CField();
        // Maps a 4-bit color value to a lowercase hex digit, for example 12 to 'c', which GetColor
        // reads back.
        char[] temp = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        for (int f = 0; f < fieldList.getFieldCount(); f++) {
            // add fields to the vector
            unitField = new SubfileComponent.CField();
            if (f == 0) {
                targetField = fieldList.getFirstField();
            } else {
                targetField = fieldList.getNextField(targetField);
            }
            unitField.Length = targetField.getLength();
            unitField.Attribute = targetField.getFieldAttributes();
            unitField.Position = targetField.getStartPosition();
            unitField.IsHighIntensity = targetField.isHighIntensity();
            unitField.UnpFieldNumber = -1;
            unitField.TextContent = targetField.getFieldString();
            unitField.IsProtected = targetField.isProtected();

            int fieldLength = targetField.getLength();
            char[] colorInfoBuffer = new char[fieldLength + 1];

            bg = new char[fieldLength];
            fg = new char[fieldLength];

            // now get color info
            try {
                int i;
                // fg holds one digit per position from foregroundColor, with positions counted
                // from 1, while every bg entry takes the value at position 1. A failure leaves the
                // remaining slots as char 0.
                for (i = 0; i < fieldLength; i++) {
                    // The & 0x000f mask keeps the index within the 16 entries of temp.
                    fg[i] = (char) temp[(targetField.foregroundColor(i + 1) & 0x000f)];
                    bg[i] = (char) temp[(targetField.foregroundColor(0 + 1) & 0x000f)];
                }
            } catch (Exception e) {
            }

            // A zero-length field gets the single digit '0' in both strings, so GetColor always
            // has a first character to read.
            if (fieldLength == 0) {
                bg = new char[1];
                fg = new char[1];
                bg[0] = '0';
                fg[0] = '0';
            }

            unitField.TextColorInfo = new String(fg);
            unitField.BackColorInfo = new String(bg);

            fieldVector.addElement(unitField);
        }
        return fieldVector;
    }

    /**
     * Maps the first character of a color string to a name. '0' to '9' parse directly, 'a' to 'f'
     * map to 10 to 15, and any other character leaves the default 8, which is GRAY. For "c3" only
     * "c" is read, giving 12 and LRED.
     */
    public static String GetColor(String colormap) {
        if (colormap != null) {
            // sometimes there are
            // more than one color in the colormap string
            // so just get the first one
            colormap = colormap.substring(0, 1);
        }
        String colorString = "GRAY";

        int colorint = 8;

        try {
            // Integer.decode throws NumberFormatException for a hex letter, and the catch turns
            // that letter into its value.
            Integer colorI = Integer.decode(colormap);
            colorint = colorI.intValue();
        } catch (Exception e) {
            // this happens when the color is more than 9
            if (colormap.equals("a")) {
                colorint = 10;
            }
            if (colormap.equals("b")) {
                colorint = 11;
            }
            if (colormap.equals("c")) {
                colorint = 12;
            }
            if (colormap.equals("d")) {
                colorint = 13;
            }
            if (colormap.equals("e")) {
                colorint = 14;
            }
            if (colormap.equals("f")) {
                colorint = 15;
            }
        }

        switch (colorint) {
        case 0: {
            colorString = "BLANK";
            break;
        }
        case 1: {
            colorString = "BLUE";
            break;
        }
        case 2: {
            colorString = "GREEN";
            break;
        }
        case 3: {
            colorString = "CYAN";
            break;
        }
        case 4: {
            colorString = "RED";
            break;
        }
        case 5: {
            colorString = "MAGENTA";
            break;
        }
        case 6: {
            colorString = "BROWN";
            break;
        }
        case 7: {
            colorString = "WHITE";
            break;
        }
        case 8: {
            colorString = "GRAY";
            break;
        }
        case 9: {
            colorString = "LBLUE";
            break;
        }
        case 10: {
            colorString = "LGREEN";
            break;
        }
        case 11: {
            colorString = "LCYAN";
            break;
        }
        case 12: {
            colorString = "LRED";
            break;
        }
        case 13: {
            colorString = "LMAGENTA";
            break;
        }
        case 14: {
            colorString = "YELLOW";
            break;
        }
        case 15: {
            colorString = "HWHITE";
            break;
        }
        default: {
            colorString = "GRAY";
        }

        }

        return colorString;
    }

    /**
     * Turns every ^ into | so both act as separators; for example ".^:" becomes ".|:". On DBCS
     * screens it also doubles each DBCS character and puts a blank between a DBCS character and an
     * SBCS neighbour, unless that neighbour is |.
     */
    public String processTokens(String tokenString) {
        String currentTokens = tokenString;
        String tmpCurrentTokens;

        // first weed out any ^ and replace with a | symbol
        if (currentTokens.indexOf("^") != -1) {
            tmpCurrentTokens = tokenString;

            while (tmpCurrentTokens.indexOf("^") != -1) {
                int delimiterIndex = tmpCurrentTokens.indexOf("^");
                tmpCurrentTokens = new StringBuffer().append(tmpCurrentTokens.substring(0, delimiterIndex)).append("|")
                        .append(tmpCurrentTokens.substring(delimiterIndex + 1)).toString();
            }

            currentTokens = tmpCurrentTokens;
        }

        // Non-DBCS screens use the tokens as they are after the ^ replacement.
        if (!hostScreen.isDbcsScreen()) {
            return currentTokens;
        }

        // dbcs case now
        StringBuffer result = new StringBuffer();

        char[] source = currentTokens.toCharArray();
        result.append(source[0]);
        if (IsDBCSChar(source[0]))
            result.append(source[0]);

        // Example, with D a DBCS character: "a|Db" becomes "a|DD b", since no blank goes next to |
        // but one separates D from b.
        for (int ix = 1; ix < source.length; ix++) {
            char c1 = source[ix - 1];
            char c2 = source[ix];

            if (IsDBCSChar(c2)) {
                if (!(IsDBCSChar(c1)) && (c1 != '|')) {
                    result.append(" ");
                }
                result.append(c2);
                result.append(c2);
            } else {
                if (IsDBCSChar(c1) && (c2 != '|')) {
                    result.append(" ");
                }
                result.append(c2);
            }
        }
        return result.toString();

    }

    /**
     * When true, matchPattern reverses each row before scanning; the default is false.
     */
    private boolean bComponentOrient = false;

    public void setComponentOrientation(boolean value) {
        bComponentOrient = value;
    }

    public boolean getComponentOrientation() {
        return bComponentOrient;
    }

    /**
     * Rewrites the buffer in place and keeps its length, so positions in the row stay aligned with
     * screen columns. 0x0e and 0x0f become blanks, 0x1c becomes '*', and 0x1e becomes ';'.
     */
    public void processShifts(char[] buffer) {
        int size = buffer.length;

        for (int i = 0; i < size; i++) {
            if ((buffer[i] == 0x0e) || (buffer[i] == 0x0f)) { // we need to filter out
                buffer[i] = ' ';
                // the starting and ending si's for dbcs text.
            } else {
                if (buffer[i] == 0x1c) {
                    buffer[i] = '*';
                } else {
                    if (buffer[i] == 0x1e) {
                        buffer[i] = ';';
                    }

                }
            }

        }

    }

    /**
     * On DBCS screens, each DBCS character is kept once and the character after it is dropped, so
     * "DDx" becomes "Dx". Other screens get the text unchanged.
     */
    public String removeDupDBCS(String caption) {
        if (!hostScreen.isDbcsScreen()) {
            return caption;
        }
        // filter out dupe characters on mixed fields

        StringBuffer caption2 = new StringBuffer();

        char focusChar;

        for (int i = 0; i < caption.length(); i++) {
            focusChar = caption.charAt(i);
            caption2.append(focusChar);

            if (IsDBCSChar(focusChar)) {
                // skip over the next dupe DBCS character...
                i++;
            }
        }

        return new String(caption2);
    }

    /**
     * Returns false when no DBCS settings are available. Otherwise it asks those settings about
     * charInput, passing the code page as a string and the useAccentedCharacters flag, which
     * defaults to false when unset.
     */
    public boolean IsDBCSChar(char charInput) {

        IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
        if (dbcsObj == null)
            return false;

        // the setting is stored as a Boolean object
        boolean useAccentedCharacters = false;
        Boolean uac = (Boolean) contextAttributes.get("useAccentedCharacters");
        if (uac != null)
            useAccentedCharacters = uac.booleanValue();

        return dbcsObj.isDBCSChar(charInput, Integer.toString(contextAttributes.getCodePage()),
                false, useAccentedCharacters);
    }

}
