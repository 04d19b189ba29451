package com.ibm.hsr.screen;

/**  
 * The HsrScreenField class represents a field or protected text portion of the screen.
 */

public abstract class HsrScreenField {
    
    
    /** Field Attributes **/
    protected HsrAttributes fieldAttributes;
       
    /**
     *
     * This method returns an integer indicating the end column of the field.
     *
     * @return int The column in the screen where the field terminates.
     */
    public abstract int getEndCol();
    
    /**
     *
     * This method returns an integer indicating the end position of the field.
     *
     * @return int The position in the screen where the field terminates.
     */
    public abstract int getEndPosition();
    
    /**
     *
     * This method returns an integer indicating the row position of the field.
     *
     * @return int The row in the screen where the field terminates.
     */
    public abstract int getEndRow();    
    
    /**
     * Returns the object held by this field, not a copy. It is null until setFieldAttributes is
     * called.
     */
    public HsrAttributes getFieldAttributes() {
        // Changes made through the returned object change this field's attributes.
        return fieldAttributes;
    }
    
    /**
     *
     * This method returns <b>all</b> of the characters belonging to this field.
     *
     * @return String The field data.
     */
    public String getFieldString() {
		// Start offsets into the field begin at 1, so (1, getLength()) covers the whole field.
		return getFieldString(1, getLength());   
		}

    /**
     *
     * This method copies the characters belonging to this field into the buffer.
     *
     * @return int The number of characters copied.
     *
     * @param buffer
     *            char[] - the character array buffer
     * @param bufferLength
     *            int - the length of the character array buffer
     */
   
    public abstract int getFieldString(char[] buffer, int bufferLength) ;
    
    /**
     *
     * This method copies the characters belonging to this field into the buffer, starting at the given offset.
     *
     * @return int The number of characters copied.
     */
    public abstract int getFieldString(char[] buffer, int bufferLength, int offset);

    /**
     * This method will return the subset of data for this field. You specify how far in to get and how long to go for...
     *
     * @return String The data in the field
     *
     * @param start
     *            int - the start position in the field
     * @param length
     *            int - the length
     */
    public abstract String getFieldString(int start, int length);

    /**
     * This method will return the subset of data for this field. You specify how far in to get and how long to go for based on the field attribute wanted. If the attribute does not match the limiting
     * attribute, then the empty string is returned.
     *
     * @return String The data in the field
     *
     * @param start
     *            int - the start position in the field
     * @param length
     *            int - the length
     * @param limitingAttrib
     *            String - the limiting attribute
     */
    public abstract String getFieldString(int start, int length, String limitingAttrib);

    /**
     * This method will return the subset of data for this field. You specify how far in to get and how long to go for, and whether invisible characters such as shifts are to be shown.
     *
     * @return String The data in the field
     *
     * @param start
     *            int - the start position in the field
     * @param length
     *            int - the length
     * @param showInvisibleCharacters
     *            boolean - whether to return the invisible characters or not
     */
    public abstract String getFieldString(int start, int length, boolean showInvisibleCharacters);
    
    /**
     * This method will return the data of this field. You specify limiting attributes to return if the field
     * has those limiting attributes...
     *
     * @return String The data in the field
     * @param limitingAttrib
     *            String - the limiting field attribute to base return data on
     */
    public String getFieldString(String limitingAttrib) {
        // Covers the whole field, 1 through getLength(). Whether the limiting attribute matches is
        // left to the three-argument form.
        return getFieldString(1, getLength(), limitingAttrib);
        }

    /**
     * This method can be used to return the entire field text string.
     *
     * @return java.lang.String
     */
    public abstract String getFieldText();
    
    /**
    *
    * This method returns an integer indicating the number of characters that are contained in the field buffer.
    *
    * @return int The number of characters in this field buffer.
    */
   public abstract int getLength();
    
    /**
     *
     * This method returns an integer indicating the starting column position of the field.
     *
     * @return int The column in the screen where the field begins.
     */
    public abstract int getStartCol();
    
    /**
     *
     * This method returns an integer indicating the starting position of the field.
     *
     * @return int The position in the screen where the field begins.
     */
    public abstract int getStartPosition(); 
    
    /**
     *
     * This method returns an integer indicating the row position of the field.
     *
     * @return int The row in the screen where the field begins.
     */
    public abstract int getStartRow();

	/**
     *
     * This method sets an integer indicating the ending screen column position for the field.
     *
     *  @param endCol int The column in the screen where the field terminates.
     */
    public abstract void setEndCol(int endCol);
   
    /**
     *
     * This method sets an integer indicating the ending screen position for the field.
     *
     *  @param endPos int The position in the screen where the field terminates.
     */
    public abstract void setEndPosition(int endPos);
   
    /**
     *
     * This method sets an integer indicating the ending screen row position for the field.
     *
     *  @param endRow int The row position in the screen where the field terminates.
     */
    public abstract void setEndRow(int endRow);
    
    /**
     *
     * This method overwrites the field format attributes for an HsrScreen Object Field.
     *
     */
    public void setFieldAttributes(HsrAttributes fieldAttributes) {
        // Keeps the reference passed in, so later changes to that object show through this field.
        // Passing null clears it.
        this.fieldAttributes = fieldAttributes;
        }

    /**
     *
     * This method sets an integer indicating the number of characters in the field buffer.
     *
     *  @param length int the length of the field buffer.
     */
    public abstract void setLength(int length);

    /**
    *
    * This method sets an integer indicating the starting screen column position for the field.
    *
    *  @param startCol int The starting column position in the screen where the field begins.
    */
	public abstract void setStartColumn(int startCol);
   
    /**
     *
     * This method sets an integer indicating the starting screen position for the field.
     *
     *  @param start int The starting screen position where the field begins.
     */
    public abstract void setStartPosition(int start);
   
    /**
     *
     * This method sets an integer indicating the starting screen row position for the field.
     *
     *  @param startRow int The starting row position in the screen where the field begins.
     */
    public abstract void setStartRow(int startRow);
    
    /**
     * This boolean method indicates whether the field is a protected field.
     *
     * @return boolean
     */
    public abstract boolean isProtected();
   
    /**
     * This method indicates whether the field is a Display field (or Non-display).
     *
     * @return boolean
     */
    public abstract boolean isDisplay();
    
    /**
     * This method indicates whether the field has been modified.
     *
     * @return boolean
     */
    public abstract boolean isModified();
    
    /**
     * This method indicates whether the field is numeric or does it contain numeric data.
     *
     * @return boolean
     */    
    public abstract boolean isNumeric();

    /**
     * This method indicates whether the field is Intense (highlighted).
     *
     * @return boolean
     */    
    public abstract boolean isHighIntensity();

    /**
    * This method indicates whether the field is PenDetectable field.
    *
    * @return boolean
    */    
   public abstract boolean isPenDetectable();
   
    /**
     * This method indicates the background color of the Screen Text associated with this field.
     *
     * @return short
     */
    public abstract short backgroundColor(int index) ;

	/**
     * This method indicates the foreground color of the Screen Text associated with this field.
     *
     * @return short
     */
    public abstract short foregroundColor(int index) ;
    
    /**
     * This method indicates whether the field is a 3270 field
     * @return boolean
     */
    public abstract boolean is3270();
    
    /**
     * This method indicates whether the field is a 5250 field
     * @return boolean
     */
    public abstract boolean is5250();
}
