package com.ibm.hats.transform;

import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hsr.screen.Hsr5250Attributes;
import com.ibm.hsr.screen.HsrAttributes;
import com.ibm.hsr.screen.HsrScreen;

import java.util.StringTokenizer;

/**
 * Static string helpers shared by the components, widgets and HTML elements, and the test of a
 * screen position against a delimiter or a field attribute expression.
 */
public class BaseTransformationFunctions {

	/**
	 * The DBCS (ideographic) blank.
	 */
	public static final char DBCS_SPACE = '\u3000';

	/**
	 * Returns a string of n blanks; n of 0 or less gives "".
	 */
	public static String createEmptyString(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Removes trailing blanks and control characters (everything up to ' ', as String.trim does).
	 */
	public static String rightTrimString(String s) {
		if (s == null)
			return null;
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) <= ' ') {
			end--;
		}
		return s.substring(0, end);
	}

	/**
	 * Removes leading blanks and control characters (everything up to ' ', as String.trim does).
	 */
	public static String leftTrimString(String s) {
		if (s == null)
			return null;
		int start = 0;
		while (start < s.length() && s.charAt(start) <= ' ') {
			start++;
		}
		return s.substring(start);
	}

	/**
	 * Like rightTrimString, but DBCS blanks are trimmed too.
	 */
	public static String rightTrimStringDBCS(String s) {
		if (s == null)
			return null;
		int end = s.length();
		while (end > 0 && (s.charAt(end - 1) <= ' ' || s.charAt(end - 1) == DBCS_SPACE)) {
			end--;
		}
		return s.substring(0, end);
	}

	/**
	 * Tests the screen at pos against a delimiter.
	 * <P>
	 * A delimiter written between FA_ATTRSTART and FA_ATTREND, such as "{p rv}", is a list of field
	 * attributes separated by FA_ATTRSEPARATOR; the position matches when every one of them holds
	 * there. An attribute preceded by FA_ATTRREV ('!') must not hold. The attributes are
	 * <ul>
	 * <li>p protected, h hidden, no numeric only, hi high intensity, rv reverse video, ul underline;</li>
	 * <li>b_&lt;n&gt; background colour n, f_&lt;n&gt; foreground colour n;</li>
	 * <li>b&lt;name&gt; background colour, c&lt;name&gt; foreground colour, by the colour name of
	 * ContextAttributes.getColor (for example bBLUE, cRED).</li>
	 * </ul>
	 * Any other delimiter is literal text, which matches when the screen text starting at pos is
	 * the same text.
	 * 
	 * @param hs
	 *            the host screen
	 * @param delimiter
	 *            the literal text or field attribute expression
	 * @param pos
	 *            the 1-based screen position
	 * @return true when the screen at pos matches
	 */
	public static boolean evaluateMatchOfFieldAttributes(HsrScreen hs, String delimiter, int pos) {
		if (delimiter.length() > 1 && delimiter.startsWith(TransformationConstants.FA_ATTRSTART)
			&& delimiter.endsWith(TransformationConstants.FA_ATTREND)) {
			String expression = delimiter.substring(TransformationConstants.FA_ATTRSTART.length(), delimiter.length() - TransformationConstants.FA_ATTREND.length());
			StringTokenizer st = new StringTokenizer(expression, TransformationConstants.FA_ATTRSEPARATOR);
			while (st.hasMoreTokens()) {
				String attribute = st.nextToken();
				boolean negate = false;
				if (attribute.charAt(0) == TransformationConstants.FA_ATTRREV) {
					negate = true;
					attribute = attribute.substring(1);
				}
				if (matchFieldAttribute(hs, attribute, pos) == negate)
					return false;
			}
			return true;
		}

		for (int i = 0; i < delimiter.length(); i++) {
			if (hs.charAt(pos + i) != delimiter.charAt(i))
				return false;
		}
		return true;
	}

	/**
	 * Tests one field attribute (without its negation mark) at pos.
	 */
	private static boolean matchFieldAttribute(HsrScreen hs, String attribute, int pos) {
		// the longer colour prefixes are checked before the one-letter colour-name prefixes
		if (attribute.startsWith(TransformationConstants.FA_BGC)) {
			return matchColorNumber(hs.getBackgroundColor(pos), attribute.substring(TransformationConstants.FA_BGC.length()));
		}
		if (attribute.startsWith(TransformationConstants.FA_FGC)) {
			return matchColorNumber(hs.getForegroundColor(pos), attribute.substring(TransformationConstants.FA_FGC.length()));
		}

		HsrAttributes attrs = hs.getFieldAttributes(pos);
		if (attribute.equals(TransformationConstants.FA_P))
			return attrs != null && attrs.isProtected();
		if (attribute.equals(TransformationConstants.FA_H))
			return attrs != null && attrs.isHidden();
		if (attribute.equals(TransformationConstants.FA_NO)) {
			if (attrs instanceof Hsr5250Attributes)
				return ((Hsr5250Attributes) attrs).isNumericOnly();
			return attrs != null && attrs.isNumeric();
		}
		if (attribute.equals(TransformationConstants.FA_HI))
			return attrs != null && attrs.isHighIntensity();
		if (attribute.equals(TransformationConstants.FA_RV))
			return attrs != null && attrs.isReverseVideo();
		if (attribute.equals(TransformationConstants.FA_UL))
			return attrs != null && attrs.isUnderline();

		if (attribute.startsWith(TransformationConstants.FA_B)) {
			return matchColorName(hs.getBackgroundColor(pos), attribute.substring(TransformationConstants.FA_B.length()));
		}
		if (attribute.startsWith(TransformationConstants.FA_C)) {
			return matchColorName(hs.getForegroundColor(pos), attribute.substring(TransformationConstants.FA_C.length()));
		}
		// an unknown attribute never holds
		return false;
	}

	private static boolean matchColorNumber(int color, String number) {
		try {
			return color == Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean matchColorName(int color, String name) {
		// ContextAttributes.getColor names the colours 0 to 15
		if (color < 0 || color > 15)
			return false;
		return ContextAttributes.getColor(color).equalsIgnoreCase(name);
	}
}
