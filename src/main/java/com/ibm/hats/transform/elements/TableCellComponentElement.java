/*
 * Represents one table cell, built either from explicit text, position, length and flags, or from
 * a run of field elements. In the field-based form the field texts are joined and the cell runs
 * from the first field's start to the last field's end. Such a cell is protected only if every
 * field is, and hidden if any field is. Text replacement changes only protected text, both in the
 * cell and in each protected source field. Column span defaults to 1, getSpan and setSpan forward
 * to the column span methods, and screen ids are passed on to the source fields.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.ContextAttributes;

/**
 * Class for storing Cell Component information
 */
public class TableCellComponentElement extends ComponentElement
{
    public static final String CLASS_NAME = "com.ibm.hats.transform.elements.TableCellComponentElement"; //$NON-NLS-1$

    private String text; // Contains the data

    private int startPos = 0; // Start position of this Table Cell in the Screen

    private int length = 0; // length of this Table Cell

    private boolean isProtected = true; // Indicates if the Text is Protected

    private boolean isHidden = false; // Indicates if the text is hidden

    /**
     * Null when the text-based constructor was used; every method that uses it checks for null
     * first.
     */
    private FieldComponentElement[] fields;

    /**
     * Constructor
     */
    public TableCellComponentElement(String text, int startPos, int length, boolean isProtected,
            boolean isHidden)
    {
        super();
        this.text = text;
        this.startPos = startPos;
        this.length = length;
        this.isProtected = isProtected;
        this.isHidden = isHidden;
    }

    /**
     * fields must not be null, since its length is read at once. An empty array gives empty text,
     * length 0, start position 0, protected true and hidden false, with no screen id set.
     */
    public TableCellComponentElement(FieldComponentElement[] fields)
    {
        super();
        this.fields = fields;
        if (fields.length == 0)
        {
            text = "";
            length = 0;
            return;
        }
        StringBuffer text = new StringBuffer();
        startPos = fields[0].getStartPos(); // first field start pos
        // last field start pos + length - indicates the last char pos
        length = (fields[fields.length - 1].getStartPos() + fields[fields.length - 1].getLength()) - startPos;
        // The screen id is copied only when the first field's id is not -1. The overridden
        // setScreenId then also writes it back to every field.
        if (fields[0].getScreenId() != -1)
        {
            setScreenId(fields[0].getScreenId());
        }
        for (int i = 0; i < fields.length; i++)
        {
            // Texts are joined with nothing added for the gaps that length counts, so the text can
            // be shorter than length.
            text.append(fields[i].getText());
            // isProtected starts true and any unprotected field clears it; isHidden starts false
            // and any hidden field sets it.
            if (!fields[i].isProtected())
            {
                isProtected = false;
            }
            if (fields[i].isHidden())
            {
                isHidden = true;
            }
        }
        this.text = text.toString();
    }

    /**
     * Gets the Text for this element
     * 
     * @return String
     */
    public String getPreviewText()
    {
        // Returns the cell text as it is, even when the cell is hidden.
        return text;
    }

    /**
     * Gets the protected nature of this Table Cell
     * 
     * @return boolean
     */
    public boolean isProtected()
    {
        return isProtected;
    }

    /**
     * Gets the length of this element
     * 
     * @return int
     */
    public int getLength()
    {
        return length;
    }

    /**
     * Gets the start position of the Table Cell in a screen
     * 
     * @return int
     */
    public int getStartPos()
    {
        return startPos;
    }

    /**
     * Gets the text of this element
     * 
     * @return String
     */
    public String getText()
    {
        return text;
    }

    /**
     * Sets the Protected value of this Element.
     * 
     * @param isProtected
     */
    public void setIsProtected(boolean isProtected)
    {
        this.isProtected = isProtected;
    }

    /**
     * Sets the length of this Element.
     * 
     * @param length
     */
    public void setLength(int length)
    {
        this.length = length;
    }

    /**
     * Sets the Start Position of the Element in the Screen.
     * 
     * @param startPos
     */
    public void setStartPos(int startPos)
    {
        this.startPos = startPos;
    }

    /**
     * Sets the text of this Element.
     * 
     * @param text
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Gets the hidden nature of this Table Cell
     * 
     * @return boolean
     */
    public boolean isHidden()
    {
        return isHidden;
    }

    /**
     * Sets the hidden nature of this element Table Cell.
     * 
     * @param b
     */
    public void setIsHidden(boolean b)
    {
        isHidden = b;
    }

    /**
     * Override this to handle any recognized text replacement within this component
     * element or its child elements. 
     */
    public void doTextReplacement(TextReplacementPair pair, ContextAttributes contextAttributes)
    {
        // Only protected text is rewritten, so a cell holding input keeps its value.
        if (isProtected())
        {
            text = TextReplacementEngine.replaceText(text, pair, false, contextAttributes);
        }
        // Source fields are checked one by one. Their texts and the cell text are replaced
        // separately, so the cell text is not rebuilt from the fields.
        if (fields != null)
        {
            for (int i = 0; i < fields.length; i++)
            {
                if (fields[i].isProtected())
                {
                    String txt = fields[i].getText();
                    txt = TextReplacementEngine.replaceText(txt, pair, false, contextAttributes);
                    fields[i].setText(txt);
                }
            }
        }
    }

    public FieldComponentElement[] getFields()
    {
        return fields;
    }

    /**
     * Starts at 1 and is shared by the span and column span methods, which are aliases of each
     * other.
     */
    private int colspan = 1;

    public int getSpan()
    {
        return getColSpan();
    }

    public int getColSpan()
    {
        return colspan;
    }

    public void setSpan(int cols)
    {
        setColSpan(cols);
    }

    public void setColSpan(int cols)
    {
        colspan = cols;
    }

    /**
     * Passes the id on to every non-null source field, so the fields match the cell.
     */
    public void setScreenId(int id)
    {
        super.setScreenId(id);
        if (fields != null)
        {
            for (int i=0; i<fields.length; i++)
            {
                if (fields[i] != null)
                {
                    fields[i].setScreenId(id);
                }
            }
        }
    }
}
