/*
 * Represents the marker field of a subfile row. It is either copied from a host screen field,
 * taking its position, row, column, intensity and field attributes, or built as a blank
 * placeholder for an empty row in a marked subfile pattern.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hsr.screen.HsrScreenField;

public class SubfileMarkerComponentElementV6 extends FieldComponentElement
{
    public static final String CLASS_NAME = "com.ibm.hats.transform.elements.SubfileMarkerComponentElementV6"; //$NON-NLS-1$

    private int markerStartPos;

    private int markerStartRow;

    private int markerStartCol;

    private boolean isHighIntensity = false;

    // Indicates an empty row in marked subfile screen patterns.
    private boolean isMarkerEmptyLine = false;

    public SubfileMarkerComponentElementV6()
    {
        super();
    }

    /**
     * Constructor
     */
    public SubfileMarkerComponentElementV6(HsrScreenField field)
    {
        super(field);

        // The marker coordinates are read from the field once, here; later changes to the field
        // are not reflected in them.
        markerStartPos = field.getStartPosition();
        markerStartRow = field.getStartRow();
        markerStartCol = field.getStartCol();
        isHighIntensity = field.isHighIntensity();
        setExtendedAttributes(field.getFieldAttributes());
    }

    /**
     * Placeholder for an empty row: only the row number is known. Start position and column stay
     * 0, intensity stays false, and the text is empty.
     */
    public SubfileMarkerComponentElementV6(boolean isMarkerEmptyLine, int emptyRowNum)
    {
        super();
        this.isMarkerEmptyLine = isMarkerEmptyLine;
        this.markerStartRow = emptyRowNum;
        this.setText("");
    }

    public int getMarkerStartPos()
    {
        return markerStartPos;
    }

    public int getMarkerStartRow()
    {
        return markerStartRow;
    }

    public int getMarkerStartCol()
    {
        return markerStartCol;
    }

    public boolean getIsHighIntensity()
    {
        return isHighIntensity;
    }

    public boolean getIsMarkerEmptyLine()
    {
        return isMarkerEmptyLine;
    }

    /**
     * Changes only the stored position; the row and column are not recomputed from it.
     */
    public void setMarkerStartPos(int startPos)
    {
        this.markerStartPos = startPos;
    }
}
