/*
 * Renders a table as plain preview text, one line per row. Each row starts with the Unicode
 * right-to-left override (U+202E) or left-to-right override (U+202D), chosen by the direction flag
 * given at construction. The header's preview text, if there is a header, comes first with no mark
 * or line break of its own.
 */
package com.ibm.hats.transform.elements.BIDI;

import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;

public class TableComponentElementBIDI
    extends TableComponentElement
{

    public static final String CLASS_NAME =
        "com.ibm.hats.transform.elements.BIDI.TableComponentElementBIDI";
    private boolean isrtl = false;
    /**
     * Written after every cell, the last one included. The two-argument constructor keeps this
     * single space, while the three-argument one copies the delimiter it is given.
     */
    private String bidicolumnDelimiter = " ";

    public TableComponentElementBIDI(
        TableCellComponentElement[][] cells,
        String columnDelimiter,
        boolean dir)
    {
        super(cells, columnDelimiter);
        bidicolumnDelimiter = columnDelimiter;
        isrtl = dir;
    }

    public TableComponentElementBIDI(TableCellComponentElement[][] cells, boolean dir)
    {
        super(cells);
        isrtl = dir;
    }

    public String getPreviewText()
    {
        StringBuffer buffer = new StringBuffer(256);

        if (getHeader() != null)
            buffer.append(getHeader().getPreviewText());
        // Rows and columns are 1-based. For two right-to-left cells a and b with a space
        // delimiter, a row becomes U+202E, a, space, b, space, newline.
        for (int row = 1; row <= getRowCount(); row++)
        {
            if (isrtl)
                buffer.append((char) 0x202e);
            else
                buffer.append((char) 0x202d);
            for (int col = 1; col <= getColumnCount(); col++)
            {
                TableCellComponentElement tcce = null;
                tcce = getCell(row, col);
                buffer.append(tcce.getPreviewText());
                buffer.append(bidicolumnDelimiter);
            }
            buffer.append("\n");
        }
        return buffer.toString();
    }
}
