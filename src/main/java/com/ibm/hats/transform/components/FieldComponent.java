/*
 * Turns the host screen's fields inside a block region into rendering elements, one list per row.
 * The block form of recognize reads the settings into instance fields and then calls
 * getFieldElementsInRow for each row, so those fields must be set before any row is scanned. Each
 * row scan finds fields with hostScreen.getFieldAtPos, clips them to the column range and fills
 * the gaps with blank, protected placeholder elements. When character-level attributes are on,
 * protected fields are cut into pieces wherever colour or attributes change, using
 * calculateAttributeChangeIndices and splitAtIndices. isAllowed keeps the component out of screen
 * combinations.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.FieldRowComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This component finds the fields components.
 * 
 * @see com.ibm.hats.transform.components.Component
 */
public class FieldComponent extends Component implements IContextDependent {
    private boolean is3270;

    private boolean is5250;

    /**
     * Assigned only when the screen is Arabic, so on other screens it keeps its earlier value; it
     * is read only together with another isArabic check.
     */
    private boolean disableArabicShaping = false;

    /**
     * Reset on every block recognize call from the settings. When true, protected fields are split
     * at attribute changes in getFieldElementsInRow.
     */
    private boolean enableCharacterLevelAttributes = false;

    public final static String CLASS_NAME = "com.ibm.hats.transform.components.FieldComponent"; //$NON-NLS-1$

    /**
     * Settings key read in recognize; the same name is used for the boolean custom property in
     * getCustomProperties.
     */
    public final static String PROPERTY_ENABLE_CHARACTER_LEVEL_ATTRIBUTES = "enableCharacterLevelAttributes"; //$NON-NLS-1$

    /**
     * Default property values.
     */
    private static final Properties defaults = new Properties();

    static {
        // The default is off, which matches the false fallback used in recognize and
        // getCustomProperties.
        defaults.put(PROPERTY_ENABLE_CHARACTER_LEVEL_ATTRIBUTES, "false"); //$NON-NLS-1$
    }

    /**
     * Constructor for FieldComponent.
     * 
     * @param hostScreen
     */
    public FieldComponent(HsrScreen hostScreen) {
        super(hostScreen);
    }

    /**
     * Recognize fields within a particular region.
     * 
     * @param region
     *            Region to recognize.
     * @param settings
     *            User properties to specify how elements should be recognized.
     */
    public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {
        // Logging is best effort: any exception from fetching or casting the logger is swallowed,
        // so a missing logger never stops recognition.
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "recognize", //$NON-NLS-1$
                        new Object[] { region, settings });
            } catch (Exception e) {
                //do nothing
            }
        }
        //Should we should disable Arabic Shaping of the input and send the data
        //on the screen as is.
        Vector ces = new Vector();
        if (hostScreen != null && hostScreen.isArabic()) {
            // Only the presence of the key counts, not its value, so even "false" turns shaping
            // off.
            disableArabicShaping = settings.containsKey("disFldShape"); //$NON-NLS-1$
        }
        // Read on every call, so a settings object without the key turns splitting back off.
        enableCharacterLevelAttributes = CommonScreenFunctions.getSettingProperty_boolean(settings,
                PROPERTY_ENABLE_CHARACTER_LEVEL_ATTRIBUTES, false);

        // Both row bounds are inclusive, and each row is scanned over the same startCol..endCol
        // range.
        for (int row = region.startRow; row <= region.endRow; row++) {
            ComponentElementList cel = getFieldElementsInRow(row, region.startCol, region.endCol);
            // In a studio context that outputs tags in default rendering, each row's elements are
            // flattened into the result. Otherwise each row adds one row element. For example,
            // three rows of two elements give six results in the first case and three in the
            // second.
            if (contextAttributes instanceof StudioContextAttributes) {
                if (((StudioContextAttributes) contextAttributes).isOutputTagInDefaultRendering()) {
                    for (int i = 0; i < cel.getElementCount(); i++) {
                        ces.add(cel.getElement(i));
                    }
                } else {
                    ces.add(cel);
                }
            } else
                ces.add(cel);
        }
        // Passing a presized typed array makes toArray return a ComponentElement[] rather than an
        // Object[].
        ComponentElement[] cels = new ComponentElement[ces.size()];
        ComponentElement[] result = (ComponentElement[]) ces.toArray(cels);
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "recognize", result); //$NON-NLS-1$
            } catch (Exception e) {
                //do nothing
            }
        }
        return result;
    }

    /**
     * Recognize field components within a particular string.
     * 
     * @param region
     * @param settings
     * @return
     */
    public ComponentElement[] recognize(LinearScreenRegion region, Properties settings) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "recognize", //$NON-NLS-1$
                        new Object[] { region, settings });
            } catch (Exception e) {
                //do nothing
            }
        }
        Vector ces = new Vector();
        int numColumns = hostScreen.getSizeCols();
        IScreenFieldList fieldList = hostScreen.getFieldList();
        // Scanning starts at the first field in the screen's field list, and positions are
        // compared with the region's exclusive end, start plus length.
        HsrScreenField field = fieldList.getFirstField();
        int startPos = field.getStartPosition();
        field.getLength();
        CommonScreenFunctions.convertPosToCol(startPos, numColumns);
        while (startPos < (region.start() + region.length())) {

        }
        ComponentElement[] result = (ComponentElement[]) ces.toArray(new ComponentElement[ces.size()]);
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "recognize", result); //$NON-NLS-1$
            } catch (Exception e) {
                //do nothing
            }
        }
        return result;
    }

    /**
     * Obtains the field elements occurring within the given row and column range. Gaps that are not covered by a
     * field are returned as empty, protected placeholder elements.
     * 
     * @param row
     *            The row number to search over.
     * @param startCol
     *            The inclusive beginning of the column range to search.
     * @param endCol
     *            The inclusive end of the column range to search.
     * @return A list of field component elements.
     */
    protected ComponentElementList getFieldElementsInRow(int row, int startCol, int endCol) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "getFieldElementsInRow", //$NON-NLS-1$
                        new Object[] { new Integer(row), new Integer(startCol), new Integer(endCol) });
            } catch (Exception e) {
                //do nothing
            }
        }
        // Collects this row's elements from left to right; together they cover every column from
        // startCol to endCol.
        FieldRowComponentElement frce = new FieldRowComponentElement();
        int numColumns = hostScreen.getSizeCols();
        hostScreen.getSizeRows();
        Component.convertRowColToPos(row, endCol, numColumns);
        // col is the scan cursor. Each pass emits the elements from fieldStartCol through the end
        // of the next field, clipped to the range.
        int col = startCol;
        while (col <= endCol) {
            //Find the field that exists there.
            HsrScreenField field = null;
            // Set a variable to indicate where the field starts.
            int fieldStartCol = col;
            // Steps one column at a time until a field is found or the range runs out; col then
            // holds the first field column or endCol + 1.
            do {
                field = hostScreen.getFieldAtPos(row, col);
                if (field == null)
                    col++;
            } while (field == null && col <= endCol);
            if (field != null) {
                int newFieldStartPos;
                int newFieldLength;
                //If we're not at the field start column yet, then add an element from that start pos to the field's start
                // pos
                if (col > fieldStartCol) {
                    // Fills the uncovered gap before the field. For example, with fieldStartCol 1
                    // and a field found at col 5, the placeholder covers columns 1 to 4, a length
                    // of 4.
                    frce.addElement(createEmptyFieldComponentElement(Component.convertRowColToPos(row, fieldStartCol, numColumns),
                                                                     col - fieldStartCol));
                }
                //Do the field startPos and length need adjustment?
                newFieldStartPos = convertRowColToPos(row, col, numColumns);
                // If col falls inside a field that began earlier, such as before startCol or on a
                // previous row, the length drops by that offset. For example, a field at position
                // 100 of length 20, reached at position 105, gives 15.
                newFieldLength = field.getLength() - (newFieldStartPos - field.getStartPosition());
                //Make sure the field length is within this range
                if ((col + newFieldLength) > (endCol + 1)) {
                    // Clips the field at the range end. For example, col 70, length 15 and endCol
                    // 79 give 85 > 80, so the length becomes 10.
                    newFieldLength = (endCol - col + 1);
                }
                // Built from the clipped start and length, not from the field's own bounds.
                FieldComponentElement fce = new FieldComponentElement(field, newFieldStartPos, newFieldLength, flag);
                // Extended attributes are read at the clipped start position, not at the field's
                // original start.
                fce.setExtendedAttributes(hostScreen.getFieldAttributes(fce.getStartPos()));
                fce.set3270(field.is3270());
                fce.set5250(field.is5250());
                // The consumed region records exactly the screen positions this element covers.
                LinearScreenRegion lsr = new LinearScreenRegion(newFieldStartPos, newFieldLength, hostScreen.getSizeCols());
                fce.setConsumedRegion(lsr);
                // With shaping disabled, only unprotected input fields register a shaping region
                // at the element's start row and column.
                if (hostScreen != null && hostScreen.isArabic() && disableArabicShaping) {
                    //set that this region is disabledShaping..
                    int scol = CommonScreenFunctions.convertPosToCol(newFieldStartPos, numColumns);
                    int srow = CommonScreenFunctions.convertPosToRow(newFieldStartPos, numColumns);
                    //the is the field... display it as is..
                    if (!field.isProtected()) {
                        hostScreen.getFieldList().addShapingRegion(scol, srow);
                    }
                }
                // Only protected fields are split; input fields stay whole. With no attribute
                // changes, splitAtIndices returns the element unchanged in a one-item list.
                if (fce.isProtected() && enableCharacterLevelAttributes) {
                    frce.addElements(splitAtIndices(fce, calculateAttributeChangeIndices(fce.getStartPos(), fce.getLength())));
                } else {
                    frce.addElement(fce);
                }
                // Moves the cursor just past the clipped field, so the next pass begins at the
                // next column.
                col += newFieldLength;
            }
            //All the rest of the stuff is NOT part of a field..
            else {
                // No field remains in the row, so one placeholder covers fieldStartCol through
                // endCol. The search loop has already left col at endCol + 1, so the outer loop
                // ends.
                frce.addElement(createEmptyFieldComponentElement(Component.convertRowColToPos(row, fieldStartCol, numColumns), col
                        - fieldStartCol));
                col += (col - fieldStartCol);
            }
        }
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "getFieldElementsInRow", //$NON-NLS-1$
                        frce);
            } catch (Exception e) {
                //do nothing
            }
        }
        return frce;
    }

    /**
     * Creates an empty FieldComponentElement of the specified length at the specified start position.
     */
    protected FieldComponentElement createEmptyFieldComponentElement(int startPos, int length) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "createEmptyFieldComponentElement", //$NON-NLS-1$
                        new Object[] { new Integer(startPos), new Integer(length) });
            } catch (Exception e) {
                //do nothing
            }
        }
        // Placeholders are visible, protected and holder-only, and hold blank text of the given
        // length. Their 3270/5250 flags come from the screen, because there is no field to ask.
        FieldComponentElement fce = new FieldComponentElement();
        fce.set3270(hostScreen.is3270Screen());
        fce.set5250(hostScreen.is5250Screen());
        fce.setHidden(false);
        fce.setProtected(true);
        fce.setStartPos(startPos);
        fce.setLength(length);
        fce.setText(BaseTransformationFunctions.createEmptyString(length));
        fce.setHolderOnly(true);
        LinearScreenRegion lsr = new LinearScreenRegion(startPos, length, hostScreen.getSizeCols());
        fce.setConsumedRegion(lsr);
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "createEmptyFieldComponentElement", //$NON-NLS-1$
                        fce);
            } catch (Exception e) {
                //do nothing
            }
        }
        return fce;
    }

    /**
     * Finds the offsets within the given screen range where the background color, foreground color or field
     * attributes change from the previous position.
     *
     * @param startPos start position on the host screen
     * @param length number of positions to examine
     *
     * @return the change offsets, or null if there are none
     */
    private int[] calculateAttributeChangeIndices(int startPos, int length) {
        // The array is allocated only on the first change. The method returns null, not an empty
        // array, when nothing changes.
        int[] ret = null;
        int retIndex = -1;
        // Starts at 1 and compares each position with the one before it, so offsets are ascending
        // and lie in 1..length-1. For example, with length 6 and changes at start+2 and start+4
        // the result is {2,4}. A length of 0 or 1 returns null.
        for (int i = 1; i < length; i++) {
            if ((hostScreen.getBackgroundColor(startPos + i) != hostScreen.getBackgroundColor(startPos + i - 1))
                    || (hostScreen.getForegroundColor(startPos + i) != hostScreen.getForegroundColor(startPos + i - 1))
                    || !hostScreen.getFieldAttributes(startPos + i).equals(hostScreen.getFieldAttributes(startPos + i - 1))) {
                // attribute change here
                if (ret == null) {
                    // At most length-1 changes can occur, so length slots are always enough.
                    ret = new int[length]; // at most, the array needs to be as large as the length of the field
                }
                retIndex++;
                ret[retIndex] = i;
            }
        }
        if (retIndex != -1) {
            // make the ret array the right size
            int[] t = new int[retIndex + 1];
            // Copies only the recorded offsets into an array trimmed to their count.
            System.arraycopy(ret, 0, t, 0, t.length);
            return t;
        }
        return null;
    }

    /**
     * Splits a FieldComponentElement into the right number of chunks at the right points, and returns a List of
     * the FieldComponentElements created
     *
     * @param fce the element to split
     * @param changeIndices offsets within the element at which to split
     *
     * @return the resulting elements
     */
    protected List splitAtIndices(FieldComponentElement fce,
                                  int[] changeIndices) {
        List ret = new ArrayList();
        if ((fce.getLength() == 1) || (changeIndices == null) || (changeIndices.length == 0)) {
            // With a single character, null or no offsets, the original element is returned as is
            // and is not marked as split.
            ret.add(fce);
            return ret;
        }

        // things look right - break the field up at the specified indices
        int lastStartIndex = 0;

        // Each chunk runs from the previous offset up to the current one. For example, length 6
        // with {2,4} gives chunks (0,2) and (2,2), and then the tail (4,2).
        for (int i = 0; i < changeIndices.length; i++) {
            ret.add(createPartialFieldComponentElement(fce, lastStartIndex, changeIndices[i] - lastStartIndex));
            lastStartIndex = changeIndices[i];
        }

        if (lastStartIndex < fce.getLength()) {
            // Adds the final chunk from the last offset to the element's end; offsets from
            // calculateAttributeChangeIndices are always below the length, so this runs for them.
            ret.add(createPartialFieldComponentElement(fce, lastStartIndex, fce.getLength() - lastStartIndex));
        }

        return ret;
    }

    /**
     * Creates a split element covering part of the given element.
     *
     * @param fce
     * @param startIndex
     * @param length
     *
     * @return
     */
    protected FieldComponentElement createPartialFieldComponentElement(FieldComponentElement fce,
                                                                       int startIndex,
                                                                       int length) {

        // The buffer is sized to the whole screen, and text is read from the element's start plus
        // startIndex. Only the first length characters are used for the new element.
        char[] tempbuffer = new char[hostScreen.getScreenSize()];
        hostScreen.getScreenText(tempbuffer, length, fce.getStartPos() + startIndex, length);

        // Each piece takes its hidden and protected flags from the parent, and its start is
        // shifted by startIndex.
        FieldComponentElement newFce = new FieldComponentElement(String.valueOf(tempbuffer, 0,
                                                                                length),
                                                                 (fce.getStartPos() + startIndex), length, fce
                                                                         .isHidden(), fce.isProtected());
        hostScreen.getFieldAtPos(fce.getStartPos());
        // Each piece reads its own attributes at its start, so pieces split at attribute changes
        // differ here.
        newFce.setExtendedAttributes(hostScreen.getFieldAttributes(newFce.getStartPos()));

        newFce.set3270(hostScreen.is3270Screen());
        newFce.set5250(hostScreen.is5250Screen());

        newFce.setConsumedRegion(new LinearScreenRegion(newFce.getStartPos(),
                length, hostScreen.getSizeCols()));

        // Marks the element as a piece of a larger field, unlike elements returned whole by
        // splitAtIndices.
        newFce.setSplit(true);
        return newFce;
    }

    /**
     * Returns the custom properties of this component.
     */
    public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
        Vector v = new Vector();

        // A single boolean property, default off, whose label comes from the bundle key.
        v.add(HCustomProperty.new_Boolean(PROPERTY_ENABLE_CHARACTER_LEVEL_ATTRIBUTES,
                                          bundle.getString("FIELD_ENABLE_CHARACTER_LEVEL_ATTRIBUTES"), false, null,
                                          "com.ibm.hats.doc.hats2727"));

        return v;
    }

    /**
     * @see com.ibm.hats.transform.components.Component#getPropertyPageCount()
     */
    public int getPropertyPageCount() {
        // All custom properties fit on one page.
        return 1;
    }

    /**
     * @see com.ibm.hats.common.IContextDependent#isAllowed(ContextAttributes)
     */
    public boolean isAllowed(ContextAttributes contextAttributes) {
        boolean isInScreenCombination = false;
        // A null context counts as not being in a screen combination, so the component is allowed.
        if (contextAttributes != null) {
            isInScreenCombination = contextAttributes.isInScreenCombination();
        }

        return !isInScreenCombination;
    }

    /**
     * @see com.ibm.hats.common.IContextDependent#isPropertyAllowed(String, ContextAttributes)
     */
    public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {
        // Every property follows the same rule as the component, so none is allowed inside a
        // screen combination.
        return isAllowed(contextAttributes);
    }

}
