package com.ibm.hsr.screen;

/**
 * The Hsr5250Attributes interface names the attributes specific to 5250 fields and the methods used to query them.
 */

public interface Hsr5250Attributes {
	// Primary field attribute codes
	public final static String ATTR_ALPHA = "alpha"; // 1 = Data Entry Alpha Field
	/**
	 * Attribute names are Hashtable keys stored as strings. Two constants with the same text name
	 * the same attribute.
	 */
	public final static String ATTR_ALPHA_NUMERIC_SHIFT = "alphaNumericShift"; // 1 = Alphanumeric Shift Field
	/**
	 * Same text as HsrAttributes.ATTR_ALPHA_NUMERIC, so both constants read and write one entry.
	 */
	public final static String ATTR_ALPHANUMERIC = "alphaNumeric"; // alphanumeric
	public final static String ATTR_AUTO_ENTER = "autoEnter";
	public final static String ATTR_DIGITS_ONLY = "digitsOnly";
	public final static String ATTR_FIELD_EXIT_REQUIRED = "fieldExitRequired";
	public final static String ATTR_FILL_REQUIRED = "fillRequired";
	public final static String ATTR_KATAKANA_SHIFT = "katakanaShift"; // 1 = Katakana Shift Field
	public final static String ATTR_KEYBOARD_INHIBITED = "keyboardInhibited";
	public final static String ATTR_MOD10 = "mod10";
	public final static String ATTR_MOD11 = "mod11";
	public final static String ATTR_MONOCASE = "monocase"; // monocase
	public final static String ATTR_NUMERIC_SHIFT = "numericShift"; // 1 = Numeric Shift Field
	public final static String ATTR_REQUIRED = "required"; // Mandatory Fill Field --the cursor will not be able to leave the field unless there is data there
	public final static String ATTR_RIGHT_FILL_BLANK = "rightFillBlank"; // right fill blank
	public final static String ATTR_RIGHT_FILL_ZERO = "rightFillZero"; // right fill zero
	public final static String ATTR_SIGNED_NUMERIC = "signedNumeric";
	/**
	 * A key separate from ATTR_COLUMN_SEPARATOR below. Setting one does not set the other.
	 */
	public final static String ATTR_TRANSPARENT = "transparent"; // Transparent or Column separator
	public final static String ATTR_COLUMN_SEPARATOR = "columnSeparator";
	public final static String ATTR_DBCS_PURE = "dbcsPure";
	public final static String ATTR_DBCS_EITHER = "dbcsEither";

	/**
	 * Not the same key as ATTR_DIGITS_ONLY or HsrAttributes.ATTR_NUMERIC. Each is stored and
	 * queried on its own.
	 */
	public final static String ATTR_NUMERIC_ONLY = "numericOnly";

	/** Field Format Attributes **/

	/**
	 * This method returns the method's <code>ATTR_ALPHA</code> attribute which is set to <code>true</code> or <code>false</code>.
	 * 
	 * @return <code>Boolean true</code> if the method's ATTR_ALPHA attribute is true. Otherwise, <code>false</code> is returned.
	 */
	public boolean isAlpha();

	/**
	 * This method returns the method's <code>ATTR_ALPHA_NUMERIC_SHIFT</code> attribute which is set to <code>true</code> or <code>false</code>.
	 * 
	 * @return true if the method's AlphaNumericShift attribute is true. Otherwise, <code>false</code> is returned.
	 */
	public boolean isAlphaNumericShift();

	/**
	 * This method returns the method's <code>ATTR_AUTO_ENTER</code> attribute which is set to <code>true</code> or <code>false</code>.
	 * 
	 * @return true if the method's isAutoEnter attribute is true. Otherwise, false is returned.
	 */
	public boolean isAutoEnter();

	/**
	 * This method returns the method's <code>ATTR_COLUMN_SEPARATOR</code> attribute which is set to <code>true</code> or <code>false</code>.
	 * 
	 * @return true if the method's isColumnSeparator attribute is true. Otherwise, false is returned.
	 */
	public boolean isColumnSeparator();

	/**
	 * This method returns the method's <code>ATTR_DIGITS_ONLY</code> attribute which is set to <code>true</code> or <code>false</code>.
	 * 
	 * @return true if the method's DigitsOnly attribute is true. Otherwise, false is returned.
	 */
	public boolean isDigitsOnly();

	/**
	 * This method returns the method's <code>ATTR_FIELD_EXIT_REQUIRED</code> attribute which is set to <code>true</code> or <code>false</code>.
	 * 
	 * @return true if the method's isFieldExitRequired attribute is true. Otherwise, false is returned.
	 */
	public boolean isFieldExitRequired();

	/**
	 * This method returns the method's <code>ATTR_FILL_REQUIRED</code> attribute which is set to <code>true</code> or <code>false</code>.
	 * 
	 * @return true if the method's isFillRequired attribute is true. Otherwise, false is returned.
	 */
	public boolean isFillRequired();

	/**
	 * This method returns the method's <code>ATTR_KATAKANA_SHIFT</code> attribute which is set to <code>true</code> or <code>false</code>.
	 * 
	 * @return true if the method's isKatakanaShift attribute is true. Otherwise, false is returned.
	 */
	public boolean isKatakanaShift();

	/**
	 * This method returns the method's <code>ATTR_KEYBOARD_INHIBITED</code> attribute which is set to <code>true</code> or <code>false</code>.
	 * 
	 * @return true if the method's KeyboardEntryInhibited attribute is true. Otherwise, false is returned.
	 */
	public boolean isKeyboardEntryInhibited();

	/**
	 * This method returns the method's MOD10 attribute which is set to true or false.
	 * 
	 * @return true if the method's MOD10 attribute is true. Otherwise, false is returned.
	 */
	public boolean isMod10();

	/**
	 * This method returns the method's MOD11 attribute which is set to true or false.
	 * 
	 * @return true if the method's MOD11 attribute is true. Otherwise, false is returned.
	 */
	public boolean isMod11();

	/**
	 * This method returns the method's monocase attribute which is set to true or false.
	 * 
	 * @return true if the method's monocase attribute is true. Otherwise, false is returned.
	 */
	public boolean isMonocase();

	/**
	 * This method returns the method's NumericShift attribute which is set to true or false.
	 * 
	 * @return true if the method's NumericShift attribute is true. Otherwise, false is returned.
	 */
	public boolean isNumericShift();

	/**
	 * This method returns the method's isRequired attribute which is set to true or false.
	 * 
	 * @return true if the method's isRequired attribute is true. Otherwise, false is returned.
	 */
	public boolean isRequired();

	/**
	 * This method returns the method's isRightFillBlank attribute which is set to true or false.
	 * 
	 * @return true if the method's isRightFillBlank attribute is true. Otherwise, false is returned.
	 */
	public boolean isRightFillBlank();

	/**
	 * This method returns the method's isRightFillZero attribute which is set to true or false.
	 * 
	 * @return true if the method's isRightFillZero attribute is true. Otherwise, false is returned.
	 */
	public boolean isRightFillZero();

	/**
	 * This method returns the method's isSignedNumeric attribute which is set to true or false.
	 * 
	 * @return true if the method's isSignedNumeric attribute is true. Otherwise, false is returned.
	 */
	public boolean isSignedNumeric();

	/**
	 * This method returns the method's isTransparent attribute which is set to true or false.
	 * 
	 * @return true if the method's isTransparent attribute is true. Otherwise, false is returned.
	 */
	public boolean isTransparent();

	/**
	 * Queries the ATTR_DBCS_EITHER attribute.
	 */
	public boolean isDbcsEither();

	/**
	 * Queries the ATTR_DBCS_PURE attribute.
	 */
	public boolean isDbcsPure();

	/**
	 * Queries the ATTR_NUMERIC_ONLY attribute.
	 */
	public boolean isNumericOnly();

	/**
	 * No attribute name is declared for this query in this interface.
	 */
	public boolean isUnicodeField();
}
