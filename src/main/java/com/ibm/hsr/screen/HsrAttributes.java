package com.ibm.hsr.screen;

import java.util.Hashtable;

/**
 * The HsrAttributes class provides the methods needed to identify and retrieve field attributes for a 3270 or 5250 field. These attributes (such as Intensity and Modified) are common to
 * both 3270 and 5250.
 */
public class HsrAttributes {
	// Fields and Values used to identify Field attribute and Field protocol types

	// Field Protocol Type and specialty types
	public final static String ATTR_3270_FIELD = "3270Field";
	/**
	 * The 3270 and 5250 flags are separate keys. Both, or neither, may be set to true.
	 */
	public final static String ATTR_5250_FIELD = "5250Field";

	// Additional Reusable Field Attributes
	public final static String ATTR_ALPHA_NUMERIC = "alphaNumeric";

	public final static String ATTR_BLINK = "blink";

	/**
	 * Stored, like every other flag here, as a "true" or "false" string.
	 */
	public final static String ATTR_DBCS_ONLY = "dbcsOnly"; //SBCS or MIXED

	public final static String ATTR_DBCS_OPEN = "dbcsOpen";

	public final static String ATTR_DISPLAY = "display"; //Non_Display or Display

	public final static String ATTR_HIDDEN = "hidden"; //Not Hidden or Hidden

	public final static String ATTR_HIGH_INTENSITY = "highIntensity"; //Intensity

	public final static String ATTR_MODIFIED = "modified"; //MDT
	public final static String ATTR_NUMERIC = "numeric"; //Alphanumeric or Numeric

	public final static String ATTR_PEN_DETECTABLE = "penDetectable"; //Pen detectable or Not

	public final static String ATTR_PROTECTED = "protected"; //Protection   
	public final static String ATTR_REVERSE_VIDEO = "reverseVideo";
	public final static String ATTR_RIGHT_TO_LEFT = "rightToLeft";
	public final static String ATTR_UNDERLINE = "underline";
	public final static String ATTR_UNICODE = "unicode";

	/**
	 * Holds every attribute of the field. Values are normally the strings written by the setters,
	 * but setAttribute accepts any object.
	 */
	protected Hashtable attributeList = new Hashtable();
	//****************************************************************************
	// Getters and Setters for Field Attributes are built on top of this 
	// attribute list; boolean attributes are stored as "true" / "false" strings.
	//****************************************************************************	
	public Object getAttribute(Object attributeName)
	{
		// Hashtable rejects null keys, so a null name returns null instead of throwing.
		if (attributeName != null)
			return attributeList.get(attributeName);
		else
			return null;
	}

	public Hashtable getAttributes()
	{
		// Returns the live table, not a copy. Changes made through it change this object.
		return attributeList;
	}

	/**
	 * This method returns the background color of the field.
	 * <p>
	 * Note: This is the default implementation.
	 * </p>
	 * 
	 * @return the background color value
	 */
	public int getBackgroundColor() {
		// Both no-position forms delegate to position 0, so subclasses need only override the
		// one-argument form.
		return getBackgroundColor(0);
	}

	// Default implementation returns 0 (black).
	public int getBackgroundColor(int fieldPosition) {
		return 0;
	}

	public int getBackgroundColor(int fieldPosition, int screenPosition) {
		// screenPosition is ignored here and only fieldPosition is used.
		return getBackgroundColor(fieldPosition);
	}

	//****************************************************************************
	// Reads a boolean attribute; a missing or empty value is false.
	//****************************************************************************
	public boolean getBooleanAttribute(String attribName)
	{
		boolean tempBool = false;
		// A stored value that is not a String throws ClassCastException.
		String tempVal = (String) getAttribute((Object) attribName);

		// Missing or empty gives false. Otherwise only "true", in any case, gives true, and any
		// other text reads as false.
		if ((tempVal == null) || (tempVal.length() == 0))
			return tempBool;
		else
			return Boolean.valueOf(tempVal).booleanValue();
	}

	/**
	 * This method returns the foreground color of the field.
	 * 
	 * @return int
	 */
	public int getForegroundColor() {
		return getForegroundColor(0);
	}

	// Default implementation returns 2.
	public int getForegroundColor(int fieldPosition) {
		return 2;
	}

	public int getForegroundColor(int fieldPosition, int screenPosition) {
		return getForegroundColor(fieldPosition);
	}

	/**
	 * This method indicates whether the field is a 3270 field
	 */
	public boolean is3270Field() {
		return getBooleanAttribute(ATTR_3270_FIELD);
	}

	/**
	 * This method indicates whether the field is a 5250 field
	 */
	public boolean is5250Field() {
		return getBooleanAttribute(ATTR_5250_FIELD);
	}

	/**
	 * A boolean method that indicates whether the field is an AlphaNumeric field.
	 * 
	 * @return boolean
	 */
	public boolean isAlphaNumeric() {
		return getBooleanAttribute(ATTR_ALPHA_NUMERIC);
	}

	/**
	 * This boolean method indicates whether the field is a Blink field.
	 *
	 * @return boolean
	 */
	public boolean isBlink() {
		return getBooleanAttribute(ATTR_BLINK);
	}

	/**
	 * This method indicates whether the field is dbcsOnly field.
	 *
	 * @return boolean
	 */
	public boolean isDbcsOnly() {
		return getBooleanAttribute(ATTR_DBCS_ONLY);
	}

	/**
	 * This method indicates whether the field is dbcsOpen field.
	 *
	 * @return boolean
	 */
	public boolean isDbcsOpen() {
		return getBooleanAttribute(ATTR_DBCS_OPEN);
	}

	/**
	 * This method indicates whether the field is a Display field (or Non-display).
	 *
	 * @return boolean
	 */
	public boolean isDisplay() {
		return getBooleanAttribute(ATTR_DISPLAY);
	}

	public boolean isEmpty() {
		// getAttributes may be overridden, hence the null check. A table of only "false" values
		// still counts as not empty.
		return (getAttributes() == null || getAttributes().isEmpty()) ? true : false;
	}

	/**
	 * This method indicates whether the field is a Hidden field (or unhidden).
	 *
	 * @return boolean
	 */
	public boolean isHidden() {
		return getBooleanAttribute(ATTR_HIDDEN);
	}

	/**
	 * This method indicates whether the field is a High Intensity field.
	 *
	 * @return boolean
	 */
	public boolean isHighIntensity() {
		return getBooleanAttribute(ATTR_HIGH_INTENSITY);
	}

	/**
	 * This method indicates whether the field is a Modified field.
	 *
	 * @return boolean
	 */
	public boolean isModified() {
		return getBooleanAttribute(ATTR_MODIFIED);
	}

	/**
	 * This method indicates if the field is Numeric or NonNumeric
	 *
	 * @return boolean
	 */
	public boolean isNumeric() {
		return getBooleanAttribute(ATTR_NUMERIC);
	}

	/**
	 * This method indicates whether the field is a PenDetectable field.
	 *
	 * @return boolean
	 */
	public boolean isPenDetectable() {
		return getBooleanAttribute(ATTR_PEN_DETECTABLE);
	}

	/**
	 * This method indicates whether the field is a Protected field.
	 *
	 * @return boolean
	 */
	public boolean isProtected() {
		return getBooleanAttribute(ATTR_PROTECTED);
	}

	/**
	 * This method indicates whether the field is a reverse video field.
	 *
	 * @return boolean
	 */
	public boolean isReverseVideo() {
		return getBooleanAttribute(ATTR_REVERSE_VIDEO);
	}

	/**
	 * This boolean method indicates whether the field is a Right to Left field.
	 *
	 * @return boolean
	 */
	public boolean isRightToLeftField() {
		return getBooleanAttribute(ATTR_RIGHT_TO_LEFT);
	}

	/**
	 * This method indicates whether the field is a Underline field.
	 *
	 * @return boolean
	 */
	public boolean isUnderline() {
		return getBooleanAttribute(ATTR_UNDERLINE);
	}

	/**
	 * This boolean method indicates whether the field is a Unicode field.
	 *
	 * @return boolean
	 */
	public boolean isUnicode() {
		return getBooleanAttribute(ATTR_UNICODE);
	}

	/** Field Protocol Type **/
	/**
	 * This method can be used to specify that the field is a 3270 field.
	 * 
	 * @param is3270Field
	 *            boolean
	 */
	public void set3270Field(boolean is3270Field) {
		// Stored as "true" or "false" so that getBooleanAttribute reads the flag back. A false
		// flag still adds a key, so isEmpty becomes false.
		setAttribute(ATTR_3270_FIELD, String.valueOf(is3270Field));
	}

	/**
	 * This method can be used to specify that the field is a 5250 field.
	 * 
	 * @param is5250Field
	 *            boolean
	 */
	public void set5250Field(boolean is5250Field) {
		setAttribute(ATTR_5250_FIELD, String.valueOf(is5250Field));
	}

	/**
	 * This method sets the AlphaNumeric field format attribute for an HsrScreen Object Field.
	 * 
	 * @param isAlphaNumeric
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for AlphaNumeric.
	 */
	public void setAlphaNumeric(boolean isAlphaNumeric) {
		setAttribute(ATTR_ALPHA_NUMERIC, String.valueOf(isAlphaNumeric));
	}

	/**
	 * This is a generic attribute setter used to maintain attribute settings in a Hashtable
	 * 
	 * @param attrName
	 *            the name of the attribute
	 * @param attrValue
	 *            the value of the attribute
	 */
	public void setAttribute(Object attrName, Object attrValue) {
		// Hashtable.put throws NullPointerException for a null name or value. A later put for the
		// same name replaces the earlier value.
		attributeList.put(attrName, attrValue);
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The blink attribute defines whether the field is blinking.
	 * 
	 * @param isBlink
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for Blink.
	 */
	public void setBlink(boolean isBlink) {
		setAttribute(ATTR_BLINK, String.valueOf(isBlink));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The dbcsOnly attribute defines whether the field is dbcsOnly.
	 * 
	 * @param isDBCSonly
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for dbcsOnly.
	 */
	public void setDbcsOnly(boolean isDBCSonly) {
		setAttribute(ATTR_DBCS_ONLY, String.valueOf(isDBCSonly));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The dbcsOpen attribute defines whether the field is dbcsOpen.
	 * 
	 * @param isDBCSopen
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for dbcsOpen.
	 */
	public void setDbcsOpen(boolean isDBCSopen) {
		setAttribute(ATTR_DBCS_OPEN, String.valueOf(isDBCSopen));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The display attribute defines whether the field is a display field (or a non-display field).
	 * 
	 * @param display
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for Display.
	 */
	public void setDisplay(boolean display) {
		setAttribute(ATTR_DISPLAY, String.valueOf(display));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The hidden attribute defines whether the field is a hidden field (or an un-hidden field).
	 * 
	 * @param isHidden
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for Hidden.
	 */
	public void setHidden(boolean isHidden) {
		setAttribute(ATTR_HIDDEN, String.valueOf(isHidden));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The high intensity attribute defines whether the field is a high intensity field.
	 * 
	 * @param highIntensity
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for HighIntensity.
	 */
	public void setHighIntensity(boolean highIntensity) {
		setAttribute(ATTR_HIGH_INTENSITY, String.valueOf(highIntensity));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The modified attribute defines whether the field is a modified field.
	 * 
	 * @param modified
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for the modified flag.
	 */
	public void setModified(boolean modified) {
		setAttribute(ATTR_MODIFIED, String.valueOf(modified));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The numeric field attribute defines whether the field is numeric.
	 * 
	 * @param numeric
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for numeric.
	 */
	public void setNumeric(boolean numeric) {
		setAttribute(ATTR_NUMERIC, String.valueOf(numeric));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The pen detectable attribute defines whether the field is a pen detectable field.
	 * 
	 * @param penDetectable
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for PenDetectable.
	 */
	public void setPenDetectable(boolean penDetectable) {
		setAttribute(ATTR_PEN_DETECTABLE, String.valueOf(penDetectable));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The protected field attribute defines whether the field is a protected field.
	 * 
	 * @param protectedField
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for protected.
	 */
	public void setProtected(boolean protectedField) {
		setAttribute(ATTR_PROTECTED, String.valueOf(protectedField));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The reverse video attribute defines whether the field is a reverse video field or not.
	 * 
	 * @param isReverseVideo
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for ReverseVideo.
	 */
	public void setReverseVideo(boolean isReverseVideo) {
		setAttribute(ATTR_REVERSE_VIDEO, String.valueOf(isReverseVideo));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The RightToLeft attribute defines whether the field is a rightToLeft field.
	 * 
	 * @param isRightToLeft
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for RightToLeft.
	 */
	public void setRightToLeft(boolean isRightToLeft) {
		setAttribute(ATTR_RIGHT_TO_LEFT, String.valueOf(isRightToLeft));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The underline field attribute defines whether the field is underlined.
	 * 
	 * @param isUnderline
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for Underline.
	 */
	public void setUnderline(boolean isUnderline) {
		setAttribute(ATTR_UNDERLINE, String.valueOf(isUnderline));
	}

	/**
	 * This method sets the field format attribute for an HsrScreen Object Field. The unicode field attribute defines whether the field is unicode field.
	 * 
	 * @param unicode
	 *            <code>true</code> or <code>false</code> to determine the attribute setting for Unicode.
	 */
	public void setUnicode(boolean unicode) {
		setAttribute(ATTR_UNICODE, String.valueOf(unicode));
	}

}
