package com.ibm.hsr.screen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class CommonScreenFunctions {
	// Used to define the separators for the settings properties keys
	public final static String SETTING_KEY_VALUE_SEPARATOR = ":";
	/**
	 * StringTokenizer treats every character of its delimiter string as a separator, so this must
	 * stay one character for the "&vl." escape in getMultipleValues to hold.
	 */
	public final static String SETTING_KEY_KEY_SEPARATOR = "|";
	/**
	 * Placeholder used by getMultipleValues while the list is split. A value that already contains
	 * this exact text is turned into "|" on the way out.
	 */
	public final static String SETTING_KEY_TEMPORARY_REPLACED_STRING = "%%__TEMPORARY_REPLACED_STRING__%%";
	/**
	 * Written in place of a literal "|" inside a value, so that the value is not split there.
	 */
	public final static String SETTING_KEY_KEY_SEPARATOR_AS_CHARACTER = "&vl.";

	/**
	 * This method creates a string list from a string array, separated by the default separator, Char('|')
	 * 
	 * @param values
	 *            a string array that contains the string to be built.
	 * @return the resulting string from the separated list
	 */
	public static String buildMuliValueString(String[] values) {
		// Null in gives null out, and an empty array gives "". A single-element array gives that
		// element with no separator.
		if (values == null) {
			return null;
		} else if (values.length == 0) {
			return "";
		}

		final StringBuffer ret = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			// A "|" inside a value is written as "&vl.", so getMultipleValues reads it back as a
			// literal "|" and not as a separator.
			ret.append(replaceString(values[i], SETTING_KEY_KEY_SEPARATOR, SETTING_KEY_KEY_SEPARATOR_AS_CHARACTER));

			if (i < values.length - 1) {
				ret.append('|');
			}
		}

		return ret.toString();
	}

	/**
	 * @return the settings files combined into one property object
	 */
	public static Properties combineProperties(Properties a, Properties b) {
		// Returns null when a is null, even if b has entries. When only b is null, a comes back
		// unchanged.
		if (a == null || b == null) {
			return a;
		}

		// Modifies a in place and returns that same object. Where a key is in both, the entry from
		// b wins.
		a.putAll(b);
		return a;
	}

	public static int convertPosToCol(int pos, int sizecols) {
		// For positions numbered from 1, row by row. Example: with 80 columns, pos 81 gives col 1
		// and pos 80 gives col 80. A sizecols of 0 throws ArithmeticException.
		return ((pos - 1) % (sizecols)) + 1;
	}

	/**
	 * This method takes a screen position on the screen and converts it to a screen row It is similar to divide and remainder. For Example, getting the row from a position returns the quotient of
	 * the position divided by the number of columns. All values are 1 based.
	 * 
	 * @param pos
	 *            the position needing to be converted
	 * @return the screen row
	 */
	public static int convertPosToRow(int pos, int sizecols) {
		// Example: with 80 columns, pos 80 gives row 1 and pos 81 gives row 2.
		return ((pos - 1) / (sizecols)) + 1;
	}

	/**
	 * This method takes a screen row and column on the screen and converts it to a screen position It is similar to multiplication and addition. All values are 1 based.
	 * 
	 * @param row
	 *            the row to be converted
	 * @param col
	 *            the column to be converted
	 * @return the screen position
	 */
	public static int convertRowColToPos(int row, int col, int sizecols) {
		// Inverse of convertPosToRow and convertPosToCol. Example: row 2, col 1 with 80 columns
		// gives 81. Rows and columns are not checked against the screen size.
		return (row - 1) * sizecols + col;
	}

	// This method will return a string array from a separated list
	// If the passed in string is a list separated by "|", then a string array will be returned.
	// If the input string does not have any separators, then the array returned will only have one specified value.
	public static String[] getMultipleValues(String value) {
		if (value == null) {
			return null;
		} else if (value.equals("")) {
			return new String[] { "" };
		}

		// "&vl." stands for a literal "|" inside a value. It is swapped for a temporary string before the list is broken up at the "|" separators,
		// so that it does not split the value, and is turned back into "|" afterwards.

		final String tempString = SETTING_KEY_TEMPORARY_REPLACED_STRING;
		// Must run before tokenizing. Otherwise the "|" produced by unescaping could not be told
		// apart from a real separator.
		value = replaceString(value, SETTING_KEY_KEY_SEPARATOR_AS_CHARACTER, tempString);

		// StringTokenizer skips empty tokens. "a||b" gives two values, leading and trailing "|"
		// are dropped, and "|" alone gives an empty array, unlike "" which gives one empty value.
		final StringTokenizer st = new StringTokenizer(value, SETTING_KEY_KEY_SEPARATOR);
		int index = 0;
		// Sized before any token is read, so the loop below fills every slot exactly once.
		final String[] ret = new String[st.countTokens()];

		while (st.hasMoreTokens()) {
			// This will replace any tempStrings back into the original separator string
			ret[index] = replaceString(st.nextToken(), tempString, SETTING_KEY_KEY_SEPARATOR);
			++index;
		}

		return ret;
	}

	/**
	 * Gets a boolean property by accessing the settings key and checking the value. If it is a valid boolean, return true
	 * 
	 * @return the value of the key "true" or "false". If the key does not exist, then return the passed in default.
	 */
	public static final boolean getSettingProperty_boolean(Properties settings, String const_str, boolean const_default) {
		boolean val = const_default;
		final String booltemp = String.valueOf(const_default);

		try {
			final String strtemp = getSettingProperty_String(settings, const_str, booltemp, false);
			// Only "true", in any case and with surrounding spaces ignored, gives true. Any other
			// present value gives false, not the default. An empty value falls back to the default
			// because allowEmpty is false.
			val = strtemp.trim().equalsIgnoreCase("true");
		} catch (Exception e) {
			e.printStackTrace();
			val = const_default;
		}
		return val;
	}

	/**
	 * Gets an int property by accessing the settings key and checking the value. If it is a valid int, return the int value
	 * 
	 * @return the value of the field
	 */
	public static final int getSettingProperty_int(Properties settings, String const_str, int const_default) {
		int val = const_default;
		final String inttemp = String.valueOf(const_default);
		try {
			final String strtemp = CommonScreenFunctions.getSettingProperty_String(settings, const_str, inttemp, false);
			// The value is not trimmed, so " 5" fails to parse. Any failure prints the stack trace
			// and returns the default.
			val = Integer.parseInt(strtemp);
		} catch (Exception e) {
			e.printStackTrace();
			val = const_default;
		}

		return val;
	}

	/**
	 * Gets a String property by accessing the settings key and checking the value. If it is a valid string, return the string
	 * 
	 * @return the value of the key
	 */
	public static final String getSettingProperty_String(Properties settings, String const_str, String const_default) {
		String strtemp = const_default;
		if (settings != null) {
			// when determining the value, if the one provided from the properties is null, then we should get the default
			if (settings.containsKey(const_str)) {
				// A non-String value stored under the key throws ClassCastException here. The
				// typed getters catch it and use their default.
				strtemp = (String) settings.get(const_str);
			}
			// A null settings object leaves the default untouched. A key that is present but
			// mapped to null also falls back to the default.
			if (strtemp == null) {
				strtemp = const_default;
			}
		}
		return strtemp;
	}

	/**
	 * Gets a String property by accessing the settings key and checking the value. If the value is empty and empty strings are not allowed, then the default value is returned instead
	 * 
	 * @return the value of the key
	 */
	public static final String getSettingProperty_String(Properties settings, String const_str, String const_default, boolean allowEmpty) {
		String strtemp = getSettingProperty_String(settings, const_str, const_default);
		// Only the empty string is replaced. A value of spaces is kept even when allowEmpty is
		// false.
		if ((strtemp != null) && (strtemp.equals("")) && (!allowEmpty)) {
			strtemp = const_default;
		}
		return strtemp;
	}

	/**
	 * This method converts a set of properties to a separated list of key value pairs
	 * 
	 * @return the string list of key value pairs separated by key separators and value separators
	 */
	public static String propertiesToString(Properties props) {
		// Starts from an empty prefix. The two-argument form appends the pairs to the text passed
		// in.
		return propertiesToString(props, new String());
	}

	public static String propertiesToString(Properties props, String strProps) {
		if (props != null) {
			Enumeration ekey = props.keys();
			while (ekey.hasMoreElements()) {
				String key = (String) ekey.nextElement();
				// Pairs come out in Hashtable enumeration order, which is not fixed. Each pair
				// ends with "|", so the result carries a trailing separator. Keys and values are
				// not escaped, so a ":" or "|" inside them breaks the format.
				strProps += key + SETTING_KEY_VALUE_SEPARATOR + props.getProperty(key) + SETTING_KEY_KEY_SEPARATOR;
			}
		}
		return strProps;
	}

	/**
	 * This method replaces shifts with the ASCII blank space (' ').
	 */
	public static void replaceShifts(char[] buffer) {
		final int size = buffer.length;
		for (int i = 0; i < size; i++) {
			// Characters 14 and 15 are the ASCII shift-out and shift-in control codes. The array
			// is changed in place and its length is kept.
			if (buffer[i] == (char) 14 || buffer[i] == (char) 15)
				buffer[i] = ' ';
		}
	}

	public static String replaceString(String baseString, String oldString, String newString) {
		// Any null argument returns baseString as it is, with no replacement made.
		if ((baseString == null) || (oldString == null) || (newString == null)) {
			return baseString;
		}

		int pos = baseString.indexOf(oldString);
		if (pos == -1) {
			return baseString;
		}

		final int len = oldString.length();
		final char[] baseChars = baseString.toCharArray();
		final StringBuffer buffer = new StringBuffer();

		int pos2 = 0;
		while (pos != -1) {
			buffer.append(baseChars, pos2, pos - pos2);
			buffer.append(newString);
			pos2 = pos + len;

			// The search resumes after the replaced text, so matches never overlap and the new
			// text is not rescanned. Example: replacing "aa" in "aaa" gives one replacement.
			pos = baseString.indexOf(oldString, pos2);
		}

		buffer.append(baseChars, pos2, baseChars.length - pos2);
		return buffer.toString();
	}

	//This method will return a Hashtable of name value pairs from a string list passed in as a key value separated list
	public static final Hashtable separatedList_StringtoHashtable(String value, String separator, String pairseparator) {
		final Hashtable ht = new Hashtable();
		final StringTokenizer st = new StringTokenizer(value, separator);
		String pair = null, name = null, val = null;
		StringTokenizer stpair = null;

		while (st.hasMoreElements()) {
			pair = (String) st.nextElement();
			// Guards against empty pairs; StringTokenizer itself does not return empty tokens.
			if (pair == null || pair.equals("")) {
				continue;
			}

			stpair = new StringTokenizer(pair, pairseparator);
			name = null;
			val = null;
			// Only the first two tokens of a pair are used, so "a=b=c" maps a to b. A pair with no
			// value is dropped. For a duplicate name, the last pair wins.
			if (stpair.hasMoreElements())
				name = (String) stpair.nextElement();
			if (stpair.hasMoreElements())
				val = (String) stpair.nextElement();

			if (name != null && !name.equals("") && val != null) {
				ht.put(name, val);
			}
		}

		return ht;
	}

	//This method will return an int array from a separated list of strings.
	public static final int[] separatedList_StringtoIntArray(String value, String separator) {
		final Vector v = new Vector();
		final StringTokenizer st = new StringTokenizer(value, separator);
		String holdstr = null;
		Integer holdint = null;
		while (st.hasMoreElements()) {
			holdstr = (String) st.nextElement();
			if (holdstr == null || holdstr.equals("")) {
				continue;
			}
			try {
				holdint = new Integer(holdstr);
				v.addElement(holdint);
			} catch (NumberFormatException nfe) {
				// Stops at the first token that is not an integer and keeps only the values before
				// it. Example: "1,2,x,4" gives [1, 2].
				break;
			}
		}
		final int len = v.size();

		int retval[] = new int[len];
		for (int i = 0; i < len; i++) {
			retval[i] = ((Integer) v.elementAt(i)).intValue();
		}
		return retval;

	}

}
