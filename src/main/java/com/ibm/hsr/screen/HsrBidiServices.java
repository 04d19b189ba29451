package com.ibm.hsr.screen;

import java.text.Bidi;
import java.text.Normalizer;

/**
 * Bidirectional text services of a host screen: the screen and runtime orientation, the
 * symmetric and numeric swap options, visual and logical reordering, and the Arabic helpers that
 * turn shaped screen text back into base characters.
 * <P>
 * Reordering uses the JDK's java.text.Bidi. A visual string is the screen text in cell order:
 * left to right for an LTR screen, right to left (the first cell at the right edge) for an RTL
 * screen.
 */
public class HsrBidiServices {

	/**
	 * The ARABIC TAIL FRAGMENT character, which an Arabic host screen places in the cell after the
	 * final form of the seen family of letters.
	 */
	public static final char BIDI_TAIL = '\uFE73';

	protected boolean rtlScreen = false;
	protected boolean runtimeRtl = false;
	protected boolean symmetricSwap = false;
	protected boolean numericSwap = false;

	/**
	 * @param rtlScreen
	 *            true when the screen is right to left
	 * @param runtimeRtl
	 *            true when the runtime (the page) is right to left
	 * @param symmetricSwap
	 *            true when symmetric characters such as ( and ) are swapped
	 * @param numericSwap
	 *            true when digits are swapped
	 */
	public HsrBidiServices(boolean rtlScreen, boolean runtimeRtl, boolean symmetricSwap, boolean numericSwap) {
		this.rtlScreen = rtlScreen;
		this.runtimeRtl = runtimeRtl;
		this.symmetricSwap = symmetricSwap;
		this.numericSwap = numericSwap;
	}

	public boolean isRTLScreen() {
		return rtlScreen;
	}

	public boolean getRuntimeRtl() {
		return runtimeRtl;
	}

	public boolean isSymmetricSwap() {
		return symmetricSwap;
	}

	public boolean isNumericSwap() {
		return numericSwap;
	}

	/**
	 * Returns the character an Arabic host screen uses as the tail of the seen family of letters.
	 */
	public char getBidiTailAttribute() {
		return BIDI_TAIL;
	}

	/**
	 * Replaces each tail character with a blank, so that the text keeps its length and every other
	 * character keeps its column.
	 */
	public String removeTail(String text) {
		if (text == null)
			return null;
		return text.replace(BIDI_TAIL, ' ');
	}

	/**
	 * Turns Arabic presentation forms (the shaped initial, medial, final and isolated forms) into
	 * their base characters, in place. Characters whose base form is more than one character, such
	 * as the Lam-Alef ligatures (see expandLamAlef), and the tail character are left as they are.
	 * 
	 * @param buf
	 *            the text, changed in place
	 */
	public void handleFEData(char[] buf) {
		if (buf == null)
			return;
		for (int i = 0; i < buf.length; i++) {
			char c = buf[i];
			if (c != BIDI_TAIL && isPresentationForm(c)) {
				String base = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFKC);
				if (base.length() == 1)
					buf[i] = base.charAt(0);
			}
		}
	}

	/**
	 * Expands each Lam-Alef ligature of the first len characters into its two base characters, Lam
	 * and the Alef. In a left-to-right visual buffer the Alef comes first, because right-to-left
	 * text is stored reversed there; otherwise the Lam comes first.
	 * 
	 * @param buf
	 *            the text
	 * @param len
	 *            the number of characters of buf to use
	 * @param ltr
	 *            true when buf is a left-to-right visual buffer
	 * @return a new array, one character longer for each ligature
	 */
	public char[] expandLamAlef(char[] buf, int len, boolean ltr) {
		StringBuffer sb = new StringBuffer(len + 8);
		for (int i = 0; i < len; i++) {
			char c = buf[i];
			if (c >= '\uFEF5' && c <= '\uFEFC') {
				// Lam followed by the Alef variant
				String pair = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFKC);
				if (ltr) {
					sb.append(pair.charAt(1)).append(pair.charAt(0));
				} else {
					sb.append(pair.charAt(0)).append(pair.charAt(1));
				}
			} else {
				sb.append(c);
			}
		}
		char[] result = new char[sb.length()];
		sb.getChars(0, sb.length(), result, 0);
		return result;
	}

	/**
	 * Same as the four-argument form, with this screen's symmetric swap option.
	 */
	public String convertVisualToLogical(String text, boolean visualLTR, boolean logicalLTR) {
		return convertVisualToLogical(text, visualLTR, logicalLTR, symmetricSwap);
	}

	/**
	 * Converts visual (screen ordered) text to logical order.
	 * 
	 * @param text
	 *            the visual text
	 * @param visualLTR
	 *            true when the text is stored left to right, false when it is stored right to left
	 * @param logicalLTR
	 *            the base direction of the logical text: true for left to right
	 * @param symSwap
	 *            true to swap the symmetric characters ()<>[]{} of right-to-left runs
	 * @return the logical text
	 */
	public String convertVisualToLogical(String text, boolean visualLTR, boolean logicalLTR, boolean symSwap) {
		if (text == null || text.length() == 0)
			return text;
		String display = visualLTR ? text : new StringBuffer(text).reverse().toString();
		return reorder(display, logicalLTR, symSwap);
	}

	/**
	 * Same as the four-argument form, with this screen's symmetric swap option.
	 */
	public String convertLogicalToVisual(String text, boolean logicalLTR, boolean visualLTR) {
		return convertLogicalToVisual(text, logicalLTR, visualLTR, symmetricSwap);
	}

	/**
	 * Converts logical text to visual (screen ordered) text.
	 * 
	 * @param text
	 *            the logical text
	 * @param logicalLTR
	 *            the base direction of the logical text: true for left to right
	 * @param visualLTR
	 *            true to store the result left to right, false to store it right to left
	 * @param symSwap
	 *            true to swap the symmetric characters ()<>[]{} of right-to-left runs
	 * @return the visual text
	 */
	public String convertLogicalToVisual(String text, boolean logicalLTR, boolean visualLTR, boolean symSwap) {
		if (text == null || text.length() == 0)
			return text;
		String display = reorder(text, logicalLTR, symSwap);
		return visualLTR ? display : new StringBuffer(display).reverse().toString();
	}

	/**
	 * Runs the bidi algorithm over text with the given base direction and returns its characters in
	 * left-to-right display order. The same reordering takes left-to-right display order back to
	 * logical order.
	 */
	protected String reorder(String text, boolean baseLTR, boolean symSwap) {
		char[] chars = text.toCharArray();
		Bidi bidi = new Bidi(chars, 0, null, 0, chars.length, baseLTR ? Bidi.DIRECTION_LEFT_TO_RIGHT : Bidi.DIRECTION_RIGHT_TO_LEFT);
		byte[] levels = new byte[chars.length];
		Character[] objects = new Character[chars.length];
		for (int i = 0; i < chars.length; i++) {
			levels[i] = (byte) bidi.getLevelAt(i);
			char c = chars[i];
			// odd levels are right to left
			if (symSwap && (levels[i] & 1) != 0)
				c = mirror(c);
			objects[i] = Character.valueOf(c);
		}
		Bidi.reorderVisually(levels, 0, objects, 0, chars.length);
		StringBuffer sb = new StringBuffer(chars.length);
		for (int i = 0; i < objects.length; i++) {
			sb.append(objects[i].charValue());
		}
		return sb.toString();
	}

	/**
	 * Returns the mirror of a symmetric character, or the character itself.
	 */
	protected static char mirror(char c) {
		switch (c) {
			case '(' :
				return ')';
			case ')' :
				return '(';
			case '<' :
				return '>';
			case '>' :
				return '<';
			case '[' :
				return ']';
			case ']' :
				return '[';
			case '{' :
				return '}';
			case '}' :
				return '{';
			default :
				return c;
		}
	}

	/**
	 * True for the Arabic Presentation Forms-A and -B blocks.
	 */
	protected static boolean isPresentationForm(char c) {
		return (c >= '\uFB50' && c <= '\uFDFF') || (c >= '\uFE70' && c <= '\uFEFF');
	}
}
