/*
 * Models one data row of a subfile screen pattern. The row holds its start position, its row
 * range, the field row it came from, and per-row action settings: the action list, the action
 * input field index set and the column split indices. Text replacement runs first over the
 * inherited fields and then over each action list item's item, description and full caption.
 * getPreviewText joins visible field text but skips the field at the marker position, so
 * setMarkerStartPos should be called before taking previews. Screen id changes are passed down to
 * the source field row and the action list, so all of them refer to the same screen.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.ContextAttributes;

import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.TreeSet;

/**
 *  This class describes subfile data rows in subfile display screen pattern
 * 
 */
public class SubfileDataComponentElementV6 extends FieldRowComponentElement
{
    public static final String CLASS_NAME = "com.ibm.hats.transform.elements.SubfileDataComponentElementV6"; //$NON-NLS-1$

    /**
     * The constructor copies this field row's screen id onto this element, and setScreenId later
     * keeps the two in step.
     */
    private FieldRowComponentElement frce; // The field row this data row was
                                           // built from

    private int startPos; // The start position of the first field in this data
                          // row

    private int startRow; // The start row of the first field in this data row

    private int endRow; // The end row of the last field in this data row

    private int headerEndRow; // The end row of header

    /**
     * Every entry is cast to ListItemComponentElement during text replacement, so only list items
     * may be stored here. Setting the list does not give it a screen id; the id reaches it only on
     * a later setScreenId call.
     */
    private ComponentElementList actionList; // The action list

    /**
     * Starts false from the constructor and changes only through its setter, which returns the
     * value it was given.
     */
    private boolean overrideActionInputFieldStartCol; // indicate whether to
                                                      // override the action
                                                      // input field start
                                                      // column

    private String actionInputFieldStartCol; // subfile action input field start
                                             // column

    private String actionInputFieldLength; // subfile action input field length

    private boolean overrideActionInputFieldLength; // indicate whether to
                                                    // override the action
                                                    // input field length

    private HashSet actionInputFieldIndex;

    /**
     * Sorted set of column split indices. The setter and getter share the same instance, so
     * changes a caller makes to it are seen here.
     */
    private TreeSet colSplitIndex;

    /**
     * Compared with each field's start position in getPreviewText. It stays 0 until
     * setMarkerStartPos is called, so before then a visible field starting at position 0 is the
     * one left out.
     */
    private int markerStartPos; // This will hold the start position of marker.

    /**
     * Constructor
     */
    public SubfileDataComponentElementV6(int startPos, int startRow, int endRow, FieldRowComponentElement frce)
    {
        super();
        this.overrideActionInputFieldStartCol = false;
        this.overrideActionInputFieldLength = false;
        this.startPos = startPos;
        this.startRow = startRow;
        this.endRow = endRow;
        this.frce = frce;
        // ScreenId should be set to be the same as the containing
        // fieldRowComponentElement
        if (this.frce != null)
        {
            // setScreenId is overridden, so this call also passes the id to frce. actionList is
            // still null at this point and is not touched.
            setScreenId(this.frce.getScreenId());
        }
    }

    /**
     * Returns FieldRowComponentElement
     * 
     * @return FieldRowComponentElement
     */
    public FieldRowComponentElement getDataRowComponentElement()
    {
        return frce;
    }

    /**
     * Override this to handle any recognized text replacement within this component
     * element or its child elements. 
     */
    public void doTextReplacement(TextReplacementPair pair, ContextAttributes contextAttributes)
    {
        // The superclass handles the row's own fields first. The action list items are not part of
        // that pass and are handled below.
        super.doTextReplacement(pair, contextAttributes);
        
        // handle list elements of subfile data component
        if (actionList != null && pair.getTo() != null)
        {
            ListItemComponentElement lice = null;
            String item = null;
            String description = null;
            String fullCaption = null;
            ListIterator it = actionList.getIterator();
            while (it.hasNext())
            {
                // An entry in actionList that is not a ListItemComponentElement would throw
                // ClassCastException here.
                lice = (ListItemComponentElement)it.next();
                item = lice.getItem();
                description = lice.getDescription();
                fullCaption = lice.getFullCaption();
                // Item, description and full caption are each run through the same pair on their
                // own, so a match in one does not affect the others. The false argument is passed
                // unchanged for all three.
                lice.setItem(TextReplacementEngine.replaceText(item, pair, false, contextAttributes));
                lice.setDescription(TextReplacementEngine.replaceText(description, pair, false, contextAttributes));
                lice.setFullCaption(TextReplacementEngine.replaceText(fullCaption, pair, false, contextAttributes));
            }
        }
    }

    /**
     * Method for getting preview text of this element
     * 
     * @return Preview text of the visible fields, without the marker field
     */
    public String getPreviewText()
    {
        // 256 is only the buffer's starting capacity; longer text makes it grow.
        StringBuffer buffer = new StringBuffer(256);
        FieldComponentElement fce;
        for (Iterator i = elements.iterator(); i.hasNext();)
        {
            fce = (FieldComponentElement)i.next();
            // Example: fields at 81 ("1") and 83 ("ABC") with markerStartPos 81 give "ABC". Texts
            // are joined with no separator, so hidden fields and the marker leave no gap.
            if (!fce.isHidden() && fce.getStartPos() != markerStartPos)
            {
                buffer.append(fce.getText());
            }
        }
        return buffer.toString();
    }

    /**
     * Gets the override value of the Subfile Action Input Field Start Column
     * 
     * @return boolean
     */
    public boolean getOverrideActionInputFieldStartCol()
    {
        return overrideActionInputFieldStartCol;
    }

    /**
     * Sets the override value of the Action Input Field Start Col
     * 
     * @param boolean
     * @return boolean
     */
    public boolean setOverrideActionInputFieldStartCol(boolean overrideActionInputFieldStartCol)
    {
        this.overrideActionInputFieldStartCol = overrideActionInputFieldStartCol;
        // Returns the argument, which is now also the stored value.
        return overrideActionInputFieldStartCol;
    }

    /**
     * Gets the override value of the Subfile Action Input Field Length
     * 
     * @return boolean
     */
    public boolean getOverrideActionInputFieldLength()
    {
        return overrideActionInputFieldLength;
    }

    /**
     * Sets the override value of the Action Input Field Length
     * 
     * @param boolean
     * @return boolean
     */
    public boolean setOverrideActionInputFieldLength(boolean overrideActionInputFieldLength)
    {
        this.overrideActionInputFieldLength = overrideActionInputFieldLength;
        return overrideActionInputFieldLength;
    }

    /**
     * Gets Subfile Action Input Field Start Column
     * 
     * @return String
     */
    public String getActionInputFieldStartCol()
    {
        return actionInputFieldStartCol;
    }

    /**
     * Sets Subfile Action Input Field Start Column
     * 
     * @param String
     * @return none
     */
    public void setActionInputFieldStartCol(String actionInputFieldStartCol)
    {
        this.actionInputFieldStartCol = actionInputFieldStartCol;
    }

    /**
     * Gets Subfile Action Input Field Length
     * 
     * @return String
     */
    public String getActionInputFieldLength()
    {
        return actionInputFieldLength;
    }

    /**
     * Sets Subfile Action Input Field Length
     * 
     * @param String
     * @return none
     */
    public void setActionInputFieldLength(String actionInputFieldLength)
    {
        this.actionInputFieldLength = actionInputFieldLength;
    }

    /**
     * Gets the set of subfile column indices corresponding to the action input
     * fields
     * 
     * @return HashSet
     */
    public HashSet getActionInputFieldIndex()
    {
        // Returns the stored set itself, not a copy, so a caller's changes alter this row's state.
        return actionInputFieldIndex;
    }

    /**
     * Set the set of subfile column indices corresponding to the Action Input
     * fields
     * 
     * @param HashSet
     * @return HashSet
     */
    public HashSet setActionInputFieldIndex(HashSet actionInputFieldIndex)
    {
        this.actionInputFieldIndex = actionInputFieldIndex;
        return actionInputFieldIndex;
    }

    /**
     * Gets Data start position
     * 
     * @return int
     */
    public int getStartPos()
    {
        return startPos;
    }

    /**
     * Gets Data start row
     * 
     * @return int
     */
    public int getStartRow()
    {
        return startRow;
    }

    /**
     * Gets Data end row
     * 
     * @return int
     */
    public int getEndRow()
    {
        return endRow;
    }

    /**
     * Gets Data action list
     * 
     * @return ComponentElementList
     */
    public ComponentElementList getSubfileActionList()
    {
        return actionList;
    }

    /**
     * Set Data action list
     * 
     * @param ComponentElementList
     * 
     */
    public void setSubfileActionList(ComponentElementList actionList)
    {
        this.actionList = actionList;
    }

    /**
     * Gets Header end row
     * 
     * @return int
     */
    public int getHeaderEndRow()
    {
        return headerEndRow;
    }

    /**
     * Sets Header end row
     * 
     * @param int
     */
    public void setHeaderEndRow(int headerEndRow)
    {
        this.headerEndRow = headerEndRow;
    }

    /**
     * Must be set before getPreviewText is called, or the marker field will not be left out of the
     * preview text.
     */
    public void setMarkerStartPos(int markerStartPos)
    {
        this.markerStartPos = markerStartPos;
    }

    /**
     * Gets column separator indices
     * 
     * @return TreeSet
     */
    public TreeSet getColSplitIndex()
    {
        return colSplitIndex;
    }

    /**
     * Set column separator indices
     * 
     * @param TreeSet
     * 
     */
    public void setColSplitIndex(TreeSet colSplitIndex)
    {
        this.colSplitIndex = colSplitIndex;
    }

    public void setScreenId(int id)
    {
        // Sets this element's own id first, then passes it to the objects it holds.
        super.setScreenId(id);

        // frce is null when the constructor received null.
        if (frce != null)
        {
            frce.setScreenId(id);
        }

        // actionList is null until setSubfileActionList is called, so the id is passed on only
        // once a list exists.
        if (actionList != null)
        {
            actionList.setScreenId(id);
        }
    }
}
