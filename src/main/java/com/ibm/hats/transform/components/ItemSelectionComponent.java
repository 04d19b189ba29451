package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class is a proxy class that can be called and extended by subclasses.
 *
 */

public class ItemSelectionComponent extends Component implements IContextDependent {
    /**
     * Class name, primarily used for debugging.
     */
    final static public String CLASS_NAME = "com.ibm.hats.transform.widgets.ItemSelectionComponent"; //$NON-NLS-1$

    final static public String PROPERTY_CLIP_INPUT_FIELDS = "clipInputFields"; //$NON-NLS-1$

    final static public String PROPERTY_EXTRACT_CAPTIONS = "extractCaptions"; //$NON-NLS-1$
    final static public String PROPERTY_STRIP_CAPTIONS = "stripCaptions"; //$NON-NLS-1$
    final static public String PROPERTY_STRIP_AFTER_DELIMITERS = "stripAfterDelimiters"; //$NON-NLS-1$
    final static public String PROPERTY_STRIP_REPLACE_WITH = "stripReplaceWith"; //$NON-NLS-1$
    final static public String PROPERTY_TRIM_CAPTIONS = "trimCaptions"; //$NON-NLS-1$

    final static public String PROPERTY_CAPTIONS_LAST = "captionsLast"; //$NON-NLS-1$
    final static public String PROPERTY_MUST_HAVE_CAPTION = "mustHaveCaption"; //$NON-NLS-1$
    private BlockScreenRegion bsr;

    /**
     * Constructor for the ItemSelectionComponent object
     */
    public ItemSelectionComponent(HsrScreen hostScreen) {
        super(hostScreen);
    }

    /**
     * Recognizes input fields as selectable items.
     *
     *
     * @param region The rectangular area on the screen within which input fields are to be recognized
     *
     * @param settings The properties corresponding to the current properties page number
     *
     * @return the list of recognized items, or NULL if none
     */
    public ComponentElement[] recognize(BlockScreenRegion region,
                                        Properties settings) {
        // We use the currently applicable properties with this call. Parse them to obtain settings.
        //
        // clipInputFields - whether to strip saved input to clicked area

        boolean clip = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_CLIP_INPUT_FIELDS, true);

        //caption attributes
        boolean extractCaptions = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_EXTRACT_CAPTIONS, true); //$NON-NLS-1$

        boolean stripCaptions = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_STRIP_CAPTIONS, false); //$NON-NLS-1$

        boolean captionLast = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_CAPTIONS_LAST,  true); //$NON-NLS-1$
        String[] stripAfterDelimiters = CommonScreenFunctions.getMultipleValues(settings.getProperty(PROPERTY_STRIP_AFTER_DELIMITERS));

        boolean trimCaptions = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_TRIM_CAPTIONS, true); //$NON-NLS-1$

        String stripReplaceWith = settings.getProperty(PROPERTY_STRIP_REPLACE_WITH);

        boolean mustHaveCaption = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_MUST_HAVE_CAPTION, false);

        // Limit caption text based on the left and right bounds of the selection area
        int startcol = region.startCol;
        int endcol = region.endCol;

        List elements = new ArrayList();

        HashSet consumedFields = null;

        if (clip == false) {
            consumedFields = new HashSet();
        }
        int numColumns = hostScreen.getSizeCols();
        // Loop through everything in the selected area, looking for input fields.
        for (int row = region.startRow; row <= region.endRow; ++row) {
            for (int col = region.startCol; col <= region.endCol; ++col) {
                // The field list is fetched so a field can be identified by its list index for
                // consumedFields.
                IScreenFieldList fList = hostScreen.getFieldList();
                HsrScreenField field = hostScreen.getFieldAtPos(row, col);

                if ((field != null) && (field.isProtected() == false)) {

                    // With clipping off, a field spanning several rows of the region is emitted
                    // once; its field-list index is remembered so later rows skip it.
                    // consumedFields is only non-null when clip is false, and the short-circuit on
                    // clip keeps it from being read otherwise.
                    if ((clip == true) || (consumedFields.contains(new Integer(fList.getIndex(field))) == false)) {
                        String text = field.getFieldText();

                        int startPos = field.getStartPosition();
                        int length = field.getLength();

                        //get end position of the input field
                        int endPos = startPos + length - 1;

                        if (clip == true) { // trim off leading portion of input field
                            // Clipping starts the item at the current cell and ends it at the
                            // earlier of the field end and the region's right edge on this row.
                            // The substring then drops the leading and trailing characters outside
                            // that span.
                            int newStartPos = convertRowColToPos(row, col, numColumns);
                            endPos = Math.min(startPos + length - 1, convertRowColToPos(row, region.endCol, numColumns));

                            // it is possible the row we are now on is beyond end of the field
                            // if so, we're outside the field

                            // trim off leading portion of input field
                            // also trim off the trailing part as well if end of field is beyond the
                            // selected column
                            text = text.substring(newStartPos - startPos, text.length() - (startPos + length - endPos - 1));

                            // if this string was clipped, reset the start position which indicates where the
                            // item will be displayed in the final host view
                            startPos = newStartPos;
                        } else {
                            // Only reached when clip is false, so consumedFields is non-null here.
                            consumedFields.add(new Integer(fList.getIndex(field))); // mark this field consumed so we don't do it again
                        }

                        // The element length is the possibly clipped text length, not the full
                        // field length.
                        InputComponentElement ice = new InputComponentElement(text, startPos, text.length(), !field.isDisplay());
                        ice.setExtendedAttributes(field.getFieldAttributes());
                        ice.set3270(hostScreen.is3270Screen());
                        ice.set5250(hostScreen.is5250Screen());

                        boolean createInputItem = true;

                        if (extractCaptions == true) {
                            // Get the caption if there is one.

                            //	field caption
                            String captionText = getFieldCaption(startPos, startcol, endcol, clip, stripCaptions, stripAfterDelimiters, stripReplaceWith, captionLast, trimCaptions, region);
                            // An empty or all-blank caption counts as no caption; the item is then
                            // kept only when mustHaveCaption is false.
                            if ((captionText == null) || ("".equals(captionText)) || (captionText.trim()).equals(""))
                                createInputItem = !mustHaveCaption;

                            //	save the caption with the attribute
                            ice.setCaption(captionText);

                        } else {
                            // Even when captions are not extracted, the caption text is still
                            // computed here so mustHaveCaption can reject fields with no nearby
                            // text; the caption itself is then discarded.
                            if (mustHaveCaption) {
                                // there might not be any caption following the input field
                                //	field caption
                                String captionText = getFieldCaption(startPos, startcol, endcol, clip, stripCaptions, stripAfterDelimiters, stripReplaceWith, captionLast, trimCaptions, region);
                                if ((captionText == null) || ("".equals(captionText)) || (captionText.trim()).equals(""))
                                    createInputItem = !mustHaveCaption;
                            }
                            // With captions off, getFieldCaption may not have run, so the consumed
                            // region is set here from the field's own start and end positions. For
                            // example, on an 80-column screen, positions 81 to 90 give row 2,
                            // columns 1 to 10.
                            bsr = new BlockScreenRegion(CommonScreenFunctions.convertPosToRow(startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(startPos, hostScreen.getSizeCols()),
                                    CommonScreenFunctions.convertPosToRow(endPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(endPos, hostScreen.getSizeCols()));

                            ice.setCaption(null);
                        }

                        // the region this item consumed
                        ice.setConsumedRegion(bsr);

                        // Skipped items still advance the column below, so a rejected field is
                        // never examined again on this row.
                        if( createInputItem )
                            elements.add(ice);

                        // Get off the end of this field.
                        col += text.length();

                    } // end this field not consumed
                } // end we're on a nonprotected field
            } // end for column
        } // end for row

        // An empty result is reported as null rather than as an empty array.
        if (elements.size() > 0)
            return (ComponentElement[]) elements.toArray(new ComponentElement[elements.size()]);
        else
            return null;
    }

    /**
     * Recognizes items in a region that has been mapped as a linear region; since we are limiting our region to
     * a somewhat arbitrary rectangular box, we have no special work to do here.
     */
    public ComponentElement[] recognize(LinearScreenRegion region,
                                        Properties properties) {

        return null;
    }

    /**
     * This method is called by the HostExplorer UI to determine how many panels of custom properties must be displayed
     * for this widget.
     *
     * @return <code>0</code> if no custom properties are provided, <code>1</code> otherwise
     */
    public int getPropertyPageCount() {
        return 1;
    }

    /**
     * This method is for getting access to the caption.
     *
     * @param fieldStartPos The start position of input field
     * @param startCol Starting column of region of interest
     * @param endCol Ending column of region of interest
     * @param clip Whether we're interested only in data in the region of interest, or all data outside
     * the region of interest.
     * @param strip If true, the caption will be cut at the first of the stripAfterDelimiters
     * @param stripAfterDelimiters Array of strings to strip at
     * @param stripReplaceWith replace the stripAfterDelimiters detected string with this
     * @param captionlast If true, the caption is taken from the text after the field, otherwise before it
     * @param trim If true, the caption will be trimmed before being returned
     * @param region The region being recognized
     * @return String
     */
    public String getFieldCaption(int fieldStartPos, int startCol, int endCol, boolean clip, boolean strip, String[] stripAfterDelimiters, String stripReplaceWith, boolean captionlast, boolean trim,
                                  BlockScreenRegion region) {

        String caption = null;
        // fieldRow and fieldCol come from fieldStartPos, which for a clipped item is the clicked
        // cell, not necessarily the field start.
        int fieldRow = Component.convertPosToRow(fieldStartPos, hostScreen.getSizeCols());
        int fieldCol = Component.convertPosToCol(fieldStartPos, hostScreen.getSizeCols());

        int fieldStartCol = startCol;
        int fieldStartRow = fieldRow;
        int fieldEndCol = endCol;
        int fieldEndRow = fieldRow;

        HsrScreenField inputField = hostScreen.getFieldAtPos(fieldRow, fieldCol);
        int fieldLength = inputField.getLength();

        if (captionlast == false) {
            HsrScreenField prevField = inputField;
            IScreenFieldList fieldList = hostScreen.getFieldList();
            int listSize = 0;
            int counter = 0;
            if (fieldList != null)
                listSize = fieldList.getFieldCount();
            boolean done = false;
            // Walks backward to the nearest unprotected field, stepping at most once per field in
            // the list. An exception from the list ends the search and keeps the last field
            // reached.
            while ((done == false) && (counter < listSize)) {
                try {
                    prevField = fieldList.getPreviousField(prevField);
                    if (prevField.isProtected() == false) {
                        //okay we found an unprotected field
                        done = true;
                        counter = listSize; // to end this loop
                    } else
                        ++counter;
                } catch (Exception e) {
                    done = true;
                }
            }

            int prevFieldRow = region.startRow;

            // If the previous input field ends above the region, the caption search starts at the
            // region's top row instead.
            if ((prevField != null) && (prevField.getEndRow() >= prevFieldRow)) {

                prevFieldRow = prevField.getEndRow();

                // On a different row the caption starts on the row after the previous field. On
                // the same row it starts just past that field's end column.
                if (fieldRow != prevFieldRow)
                    fieldStartRow = prevFieldRow + 1;
                else if (prevField != null && fieldRow == prevField.getEndRow())
                    fieldStartCol = prevField.getEndCol() + 1;
            } else
                fieldStartRow = prevFieldRow;

            // we want to get the text between the previous field and this one.
            fieldEndCol = fieldCol - 1;

            BlockScreenRegion bsrText = new BlockScreenRegion(fieldStartRow, fieldStartCol, fieldEndRow, fieldEndCol);

            // Each row of the block is followed by "<br>"; the final one is dropped below. Text of
            // four characters or fewer is left as is.
            String textbefore = getBlockScreenRegionString(bsrText, hostScreen, "<br>");

            //trim trailing <br> by default
            if (textbefore.length() > 4)
                textbefore = textbefore.substring(0, textbefore.length() - 4);

            //restore the end
            fieldEndCol = fieldCol + fieldLength;

            //this is the caption 
            caption = textbefore;
        }

        if (captionlast == true) {
            HsrScreenField nextField = inputField;

            IScreenFieldList fieldList = hostScreen.getFieldList();

            int listSize = 0;
            int counter = 0;

            if (fieldList != null)
                listSize = fieldList.getFieldCount();
            boolean done = false;

            // Mirrors the backward search above: finds the next unprotected field, or stops on an
            // exception.
            while ((done == false) && (counter < listSize)) {
                try {
                    nextField = fieldList.getNextField(nextField);

                    if (nextField.isProtected() == false) {
                        //okay we found an unprotected field
                        done = true;
                        counter = listSize; // to end this loop
                    } else
                        ++counter;
                } catch (Exception e) {
                    done = true;
                }
            }

            int nextFieldRow = region.endRow;

            // calculate text portion of the row from the end of this field to the end of the row of this field's end or the bottom of the region
            //
            // some host systems have input field lengths that are longer than a screen row.
            if ((nextField != null) && (nextField.getStartRow() <= nextFieldRow)) {
                nextFieldRow = nextField.getStartRow();

                if (fieldRow != nextFieldRow)
                    fieldEndRow = nextFieldRow - 1;
                else if (nextField != null && fieldRow == nextField.getStartRow())
                    fieldEndCol = nextField.getStartCol() - 1;
            } else
                fieldEndRow = nextFieldRow;

            int tempFieldStartCol = fieldStartCol;
            int tempFieldStartRow = fieldStartRow;

            // A field longer than one screen row wraps, so the trailing text is read from column 1
            // of the following row. Otherwise it starts just after the field on its own row.
            if (fieldLength > hostScreen.getSizeCols()) {
                tempFieldStartCol = 1;
                ++tempFieldStartRow;
            } else
                tempFieldStartCol = fieldStartCol = fieldCol + fieldLength;

            BlockScreenRegion bsrText = new BlockScreenRegion(tempFieldStartRow, tempFieldStartCol, fieldEndRow, fieldEndCol);

            String textafter = getBlockScreenRegionString(bsrText, hostScreen, "<br>");

            //trim trailing <br> by default
            if (textafter.length() > 4)
                textafter = textafter.substring(0, textafter.length() - 4);

            //return the start to what it was beginning with
            fieldStartCol = fieldCol;

            //this is the caption 
            caption = textafter;

        }

        // okay do we have a caption to worry about?
        if (caption != null) {

            boolean performedStrip = false;
            if (strip == true) {
                if ((stripAfterDelimiters != null) && (stripAfterDelimiters.length > 0)) {
                    // Delimiters are searched in the deshaped text, but the cut is applied to the
                    // original caption. Subclasses overriding deshape must keep character
                    // positions aligned.
                    int[] firstIndexOf = Component.findFirstDelimiterIndex(deshape(caption), stripAfterDelimiters, 0);
                    if (firstIndexOf[0] != -1) {
                        caption = caption.substring(0, firstIndexOf[0]);
                        performedStrip = true;
                    }
                }
            }
            // Trimming also removes any trailing "<br>" row breaks left after whitespace,
            // repeating until none remain.
            if (trim == true) {

                caption = caption.trim();
                while (caption.endsWith("<br>")) {
                    caption = caption.substring(0, caption.length() - 4);
                    caption = caption.trim();
                }

            }
            // The replacement text is appended only when a delimiter was actually found and cut.
            // With the defaults, "Name: x" becomes "Name:".
            if (performedStrip == true) {
                if (stripReplaceWith != null) {
                    caption = caption + stripReplaceWith;
                }
            }

        }

        // Side effect: every call overwrites the shared bsr field, and recognize() reads it
        // afterwards as the consumed region of the current item. This makes the component unsafe
        // to share between threads and makes call order matter.
        bsr = new BlockScreenRegion(fieldStartRow, fieldStartCol, fieldEndRow, fieldEndCol);

        return caption;
    }

    /**
     * Hook for subclasses to normalize text before delimiter matching; the default returns the
     * text unchanged.
     */
    protected String deshape(String s) {
        return s;
    }

    /**
     * Properties are returned in display order. setParent links each option to the option it
     * depends on in the settings UI.
     */
    public Vector getCustomProperties(int iPageNumber,
                                      Properties properties, ResourceBundle resourceBundle) {
        Vector v = new Vector();
        HCustomProperty c = null;

        // Caption extraction options
        c = HCustomProperty.new_Boolean(PROPERTY_EXTRACT_CAPTIONS, resourceBundle.getString("Extract_field_caption"), new Boolean(defaults.getProperty(PROPERTY_EXTRACT_CAPTIONS)), null,
                "com.ibm.hats.doc.hats1152"); //$NON-NLS-1$

        v.add(c);

        c = HCustomProperty.new_Boolean(PROPERTY_STRIP_CAPTIONS, resourceBundle.getString("Strip_end_of_caption"), new Boolean(defaults.getProperty(PROPERTY_STRIP_CAPTIONS)), null,
                "com.ibm.hats.doc.hats1153"); //$NON-NLS-1$
        c.setParent(PROPERTY_EXTRACT_CAPTIONS);
        v.add(c);
        c = HCustomProperty.new_String(PROPERTY_STRIP_AFTER_DELIMITERS, resourceBundle.getString("Strip_after"), false, null, defaults.getProperty(PROPERTY_STRIP_AFTER_DELIMITERS), null,
                "com.ibm.hats.doc.hats1154"); //$NON-NLS-1$
        c.setParent(PROPERTY_STRIP_CAPTIONS);
        v.add(c);
        c = HCustomProperty.new_String(PROPERTY_STRIP_REPLACE_WITH, resourceBundle.getString("Replace_with"), false, null, defaults.getProperty(PROPERTY_STRIP_REPLACE_WITH), null,
                "com.ibm.hats.doc.hats1155"); //$NON-NLS-1$
        c.setParent(PROPERTY_STRIP_CAPTIONS);
        v.add(c);

        c = HCustomProperty.new_Boolean(PROPERTY_TRIM_CAPTIONS, resourceBundle.getString("Trim_caption"), new Boolean(defaults.getProperty(PROPERTY_TRIM_CAPTIONS)), null,
                "com.ibm.hats.doc.hats1156"); //$NON-NLS-1$
        c.setParent(PROPERTY_EXTRACT_CAPTIONS);
        v.add(c);

        c = HCustomProperty.new_Boolean(PROPERTY_CAPTIONS_LAST, resourceBundle.getString("CAPTION_AFTER_INPUT"), new Boolean(defaults.getProperty(PROPERTY_CAPTIONS_LAST)), null,
                "com.ibm.hats.doc.hats2838"); //$NON-NLS-1$
        c.setParent(PROPERTY_EXTRACT_CAPTIONS);
        v.add(c);

        c = HCustomProperty.new_Boolean(PROPERTY_MUST_HAVE_CAPTION, resourceBundle.getString("MUST_HAVE_CAPTION"), new Boolean(defaults.getProperty(PROPERTY_MUST_HAVE_CAPTION)), null,
                "com.ibm.hats.doc.hats2701"); //$NON-NLS-1$
        v.add(c);

        // Separator
        v.add(HCustomProperty.new_Separator());

        // clipInputFields
        c = HCustomProperty.new_Boolean(PROPERTY_CLIP_INPUT_FIELDS, resourceBundle.getString("Clip_to_selected_region"), new Boolean(defaults.getProperty(PROPERTY_CLIP_INPUT_FIELDS)), null,
                "com.ibm.hats.doc.hats1157"); //$NON-NLS-1$
        v.add(c);

        return v;
    }

    /**
     * This method returns the default values for all the custom properties returned by <code>getCustomProperties</code>.
     * This method is called by the HostExplorer UI when it needs to display default values or when the user presses the RESET
     * button
     *
     * @return a <code>Properties</code> object containing the default values for all properties
     */
    public Properties getDefaultValues(int iPageNumber) {
        // A clone is returned so callers cannot change the shared static defaults.
        return (Properties) defaults.clone();
    }

    /** Default values for all properties */
    static public Properties defaults = new Properties();

    static {
        defaults.put(PROPERTY_CLIP_INPUT_FIELDS, "true"); //$NON-NLS-1$
        defaults.put(PROPERTY_EXTRACT_CAPTIONS, "true"); //$NON-NLS-1$
        defaults.put(PROPERTY_STRIP_CAPTIONS, "false");//$NON-NLS-1$
        // Delimiter lists are given as values separated by "|", and are split by
        // getMultipleValues.
        defaults.put(PROPERTY_STRIP_AFTER_DELIMITERS, ":|-|."); //$NON-NLS-1$
        defaults.put(PROPERTY_STRIP_REPLACE_WITH, ":"); //$NON-NLS-1$
        defaults.put(PROPERTY_TRIM_CAPTIONS, "true");//$NON-NLS-1$
        defaults.put(PROPERTY_CAPTIONS_LAST, "true");//$NON-NLS-1$	
        defaults.put(PROPERTY_MUST_HAVE_CAPTION, "false");	//$NON-NLS-1$	
    }

    /**
     * Convert block region to string 
     * 
     *
     * @return  String
     */
    public static String getBlockScreenRegionString(BlockScreenRegion bsr, HsrScreen hs, String strbreak) {
        StringBuffer s = new StringBuffer();

        // Each row reads width() characters into one reused buffer. The full buffer is appended
        // each time, so every row contributes exactly len characters.
        int len = Math.abs(bsr.width());
        char[] tempdata = new char[len];
        for (int i = 0; i < bsr.height(); ++i) {
            int start = CommonScreenFunctions.convertRowColToPos(bsr.startRow() + i, bsr.startCol(), hs.getSizeCols());
            hs.getScreenText(tempdata, len, start, len, HsrScreen.VISIBLE_TEXT_ONLY);
            s.append(tempdata);
            s.append(strbreak);
        }
        return s.toString();
    }

    /**
     * Returns false if the component to be recognized (using <code>recognize()</code>)
     * is within a combination of screens, where it is not allowed.
     * Recognition of such combinations of screens are not allowed in an authorable environment.
     * Subclasses should override this method (calling super.isAllowed() to bypass the 
     * screen combination check) if they have additional constraints to this method, such 
     * as a specific attribute being true.
     * 
     * @param	contextAttributes The values of the context attributes
     * @return	boolean true if the component is allowed, false else. 
     */
    public boolean isAllowed(ContextAttributes contextAttributes) {
        // A null context counts as not being in a screen combination, so the component is allowed.
        boolean isInScreenCombination = false;
        if (contextAttributes != null)
            isInScreenCombination = contextAttributes.isInScreenCombination();
        return (!isInScreenCombination);
    }

    /**
     * To control dynamically whether a some property is relevant, e.g. when it depends on another property
     * 
     * @param 	name A String that specifies the name of a property
     * @param 	contextAttributes  A ContextAttributes that includes all other contextOptions
     * @return  boolean true if applicable in the list to be selectable.
     */
    public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {
        // Every property follows the component's own screen-combination rule; no property is
        // treated individually.
        return isAllowed(contextAttributes);
    }
}
