package com.ibm.hats.transform.components;

/**
 * Helpers for comparing the row patterns found on a screen.
 */
public class PatternUtil {

	/**
	 * Returns true when the two strings are equivalent.
	 * @param first the first string
	 * @param second the second string
	 * @param ignoreCase compare without regard to case
	 * @param trim remove leading and trailing white space from both strings before comparing
	 */
	public static boolean isEquivalent(String first, String second, boolean ignoreCase, boolean trim) {
		if (trim) {
			first = first.trim();
			second = second.trim();
		}
		if (ignoreCase) {
			return first.equalsIgnoreCase(second);
		}
		return first.equals(second);
	}
}
