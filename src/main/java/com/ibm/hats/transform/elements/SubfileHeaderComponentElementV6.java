/*
 * Models the header row of a subfile screen pattern and carries layout data for the whole subfile
 * region. That data covers the consumed region's column bounds, the header row range, the action
 * input field column and length, the data column left edges, the marker position, the column
 * count, whether empty rows are included, and the table component elements. Only the source field
 * row and the action list arrive through the constructor; every other value comes through setters.
 * Preview text leaves out hidden fields and fields that match an action caption. Text replacement
 * reaches the table elements, and screen ids reach the field row, the action list and the table
 * elements.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.context.ContextAttributes;

import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.TreeSet;

public class SubfileHeaderComponentElementV6 extends FieldRowComponentElement
{
    public static final String CLASS_NAME = "com.ibm.hats.transform.elements.SubfileHeaderComponentElementV6"; //$NON-NLS-1$

    private int startPos; // The start position of the first field in this
                          // header row

    private int startRow; // The start row of the first field in this header row

    private int startCol; // The start column of the first field in this header
                          // row

    private int endRow; // The end row of the last field in this header row

    private FieldRowComponentElement frce; // The field row this header row was
                                           // built from

    private int regionStartCol; // Start column of the region consumed by the
                                // subfile component

    private int regionEndCol; // End column of the region consumed by the
                              // subfile component

    private int headerStartRow; // Start row of subfile header area

    private int headerEndRow; // End row of subfile header area

    private int actionInputFieldStartCol; // Action input field start column

    private int actionInputFieldLength; // Action input field length

    /**
     * Held in a TreeSet, so the left edges iterate in ascending order. The setter stores the
     * caller's set itself.
     */
    private TreeSet dataSplitIndex; // The x-coordinates of each data column's
                                    // left edge

    private boolean isTableComponent;

    /**
     * Stored and returned exactly as given; nothing in this class reads it.
     */
    private String recognitionOption;

    // Table component elements of this header
    private TableComponentElement[] tceArray;

    /**
     * Set only by the five-argument constructor and never replaced. getPreviewText and setScreenId
     * both read it and both accept null.
     */
    private ComponentElementList actionList;

    /**
     * Column indices of the action input fields, stored by reference.
     */
    private HashSet actionInputFieldIndex;

    /**
     * Kept for callers through its getter and setter. getPreviewText in this class does not
     * consult it.
     */
    private int markerStartPos; // This will hold the start position of marker.

    private int columnCount;

    /**
     * Defaults to false and is read and written only through getIncludeEmptyRows and
     * setIncludeEmptyRows.
     */
    private boolean subfileIncludeEmptyRows;

    /**
     * Leaves frce, actionList and tceArray null. In that state getPreviewText appends every
     * visible field, and setScreenId updates only this element until table elements are set.
     */
    public SubfileHeaderComponentElementV6()
    {
        super();
    }

    /**
     * Constructor
     */
    public SubfileHeaderComponentElementV6(int startPos, int startRow, int endRow,
            FieldRowComponentElement frce, ComponentElementList actionList)
    {
        // This constructor does not copy a screen id from frce; callers assign one through
        // setScreenId, which then also reaches frce and actionList.
        super();
        this.startPos = startPos;
        this.startRow = startRow;
        this.endRow = endRow;
        this.frce = frce;
        this.actionList = actionList;
    }

    /**
     * Method for getting Preview text of this element
     * 
     * @return Preview text after removing Subfile action
     */
    public String getPreviewText()
    {
        StringBuffer buffer = new StringBuffer(256);
        FieldComponentElement fce;
        // elements is inherited from the field row superclass, and every entry is cast to
        // FieldComponentElement.
        for (Iterator i = elements.iterator(); i.hasNext();)
        {
            fce = (FieldComponentElement)i.next();
            if (!fce.isHidden())
            {
                // When there is an action list, a visible field is left out if its text equals one
                // of the listed action captions.
                if (actionList != null)
                {
                    boolean isSubfileAction = false;
                    ListIterator it = actionList.getIterator();
                    ListItemComponentElement lice = null;
                    // List items are scanned in order, and the scan ends at the first item without
                    // a consumed region. Captions of items after that one are never compared.
                    while (it.hasNext())
                    {
                        lice = (ListItemComponentElement)it.next();
                        if (lice.getConsumedRegion() == null) // Stop at the
                                                              // first list item
                                                              // without a
                                                              // consumed region
                        {
                            break;
                        }
                        else if (!fce.isHidden()
                                && fce.getText().equalsIgnoreCase(lice.getFullCaption()))
                        {
                            // The comparison ignores case, so a field reading "2=CHANGE" matches
                            // the caption "2=Change". The scan goes on after a match, but nothing
                            // can reset the flag.
                            isSubfileAction = true;
                        }
                    }
                    // Example: with captions "2=Change" and "4=Delete", the visible fields "Opt",
                    // "2=change" and "Name" yield "OptName".
                    if (isSubfileAction == false)
                    {
                        buffer.append(fce.getText());
                    }

                }
                else
                {
                    // Without an action list, every visible field is appended.
                    buffer.append(fce.getText());
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Gets Header start position
     * 
     * @return int
     */
    public int getStartPos()
    {
        return startPos;
    }

    /**
     * Gets Header start row
     * 
     * @return int
     */
    public int getStartRow()
    {
        return startRow;
    }

    /**
     * Gets Header end row
     * 
     * @return int
     */
    public int getEndRow()
    {
        return endRow;
    }

    /**
     * Gets FieldRowComponentElement
     * 
     * @return FieldRowComponentElement
     */
    public FieldRowComponentElement getHeaderRowComponentElement()
    {
        return frce;
    }

    /**
     * Gets Subfile Action Input Field Start Column
     * 
     * @return int
     */
    public int getActionInputFieldStartCol()
    {
        return actionInputFieldStartCol;
    }

    /**
     * Sets Subfile Action Input Field Start Column
     * 
     * @param int
     * @return int
     */
    public int setActionInputFieldStartCol(int actionInputFieldStartCol)
    {
        // Returns the value just stored; the same holds for the other int setters here.
        this.actionInputFieldStartCol = actionInputFieldStartCol;
        return actionInputFieldStartCol;
    }

    /**
     * Gets Subfile Action Input Field Length
     * 
     * @return int
     */
    public int getActionInputFieldLength()
    {
        return actionInputFieldLength;
    }

    /**
     * Sets Subfile Action Input Field Length
     * 
     * @param int
     * @return int
     */
    public int setActionInputFieldLength(int actionInputFieldLength)
    {
        this.actionInputFieldLength = actionInputFieldLength;
        return actionInputFieldLength;
    }

    /**
     * Gets Start Column value of the region consumed by the subfile component
     * 
     * @return int
     */
    public int getRegionStartCol()
    {
        return regionStartCol;
    }

    /**
     * Sets Start Column value of the region consumed by the subfile component
     * 
     * @param int
     * @return int
     */
    public int setRegionStartCol(int regionStartCol)
    {
        this.regionStartCol = regionStartCol;
        return regionStartCol;
    }

    /**
     * Gets End Column value of the region consumed by the subfile component
     * 
     * @return int
     */
    public int getRegionEndCol()
    {
        return regionEndCol;
    }

    /**
     * Sets End Column value of the region consumed by the subfile component
     * 
     * @param int
     * @return int
     */
    public int setRegionEndCol(int regionEndCol)
    {
        this.regionEndCol = regionEndCol;
        return regionEndCol;
    }

    /**
     * Gets the set of x-coordinates of each data column's left edge
     * 
     * @return TreeSet
     */
    public TreeSet getDataSplitIndex()
    {
        return dataSplitIndex;
    }

    /**
     * Sets the set of x-coordinates of each data column's left edge
     * 
     * @param TreeSet
     * @return none
     */
    public void setDataSplitIndex(TreeSet dataSplitIndex)
    {
        this.dataSplitIndex = dataSplitIndex;
    }

    /**
     * Gets whether the subfile component is a Tablecomponent or not.
     * 
     * @return boolean
     */
    public boolean getIsTableComponent()
    {
        return isTableComponent;
    }

    /**
     * Sets whether the subfile component is a Tablecomponent or not.
     * 
     * @param boolean
     * @return none
     */
    public void setIsTableComponent(boolean isTableComponent)
    {
        this.isTableComponent = isTableComponent;
    }

    /**
     * Gets the recognitionOption value for this component
     * 
     * @return String
     */
    public String getRecognitionOption()
    {
        return recognitionOption;
    }

    /**
     * Sets the recognitionOption value for this component
     * 
     * @param String
     * @return none
     */
    public void setRecognitionOption(String recognitionOption)
    {
        this.recognitionOption = recognitionOption;
    }

    /**
     * Gets Header begin row
     * 
     * @return int
     */
    public int getHeaderStartRow()
    {
        return headerStartRow;
    }

    /**
     * Sets Header begin row
     * 
     * @param int
     */
    public void setHeaderStartRow(int headerStartRow)
    {
        this.headerStartRow = headerStartRow;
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
     * Gets Table Component Elements of this subfile component
     * 
     * @return TableComponentElement[]
     */
    public TableComponentElement[] getTableComponentElelments()
    {
        // Returns the stored array itself. Entries may be null, and setScreenId skips those.
        return tceArray;
    }

    /**
     * Sets Table Component Elements of this subfile component
     * 
     * @param TableComponentElement[]
     * 
     */
    public void setTableComponentElements(TableComponentElement[] tceArray)
    {
        this.tceArray = tceArray;
    }

    /**
     * No setter exists for this list, so it can only come from the constructor.
     */
    public ComponentElementList getSubfileActionList()
    {
        return actionList;
    }

    public void setActionInputFieldIndex(HashSet actionInputFieldIndex)
    {
        this.actionInputFieldIndex = actionInputFieldIndex;
    }

    public HashSet getActionInputFieldIndex()
    {
        return actionInputFieldIndex;
    }

    public int getMarkerStartPos()
    {
        return markerStartPos;
    }

    public void setMarkerStartPos(int markerStartPos)
    {
        this.markerStartPos = markerStartPos;
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public void setColumnCount(int columnCount)
    {
        this.columnCount = columnCount;
    }

    public void setIncludeEmptyRows(boolean subfileIncludeEmptyRows)
    {
        this.subfileIncludeEmptyRows = subfileIncludeEmptyRows;
    }

    public boolean getIncludeEmptyRows()
    {
        return subfileIncludeEmptyRows;
    }

    /**
     * Override this to handle any recognized text replacement within this
     * component element or its child elements.
     */
    public void doTextReplacement(TextReplacementPair pair, ContextAttributes contextAttributes)
    {
        // The superclass handles the header row's own fields first; the table elements are handled
        // after it.
        super.doTextReplacement(pair, contextAttributes);
        // handle tce array elements of subfile header component
        if (tceArray != null)
        {
            for (int i = 0; i < tceArray.length; i++)
            {
                // Null slots in the array are skipped.
                if (tceArray[i] != null)
                {
                    tceArray[i].doTextReplacement(pair, contextAttributes);
                }
            }
        }
    }

    /**
     * Passes the id to this element and then to each object it holds, so all parts of the header
     * report the same screen.
     */
    public void setScreenId(int id)
    {
        super.setScreenId(id);
        // frce and actionList are null when the no-argument constructor was used.
        if (frce != null)
        {
            frce.setScreenId(id);
        }
        if (actionList != null)
        {
            actionList.setScreenId(id);
        }
        if (tceArray != null)
        {
            for (int i = 0; i < tceArray.length; i++)
            {
                // Null slots in the array are skipped.
                if (tceArray[i] != null)
                {
                    tceArray[i].setScreenId(id);
                }
            }
        }
    }
}
