/*
 * Stand-in for a field of the host terminal session (see TextScreen): one field of a screen file,
 * with its attributes (Hsr5250Attributes for 5250 screens) set from the flags of its "field" line.
 */
package standin;

import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hsr.screen.Hsr5250Attributes;
import com.ibm.hsr.screen.HsrAttributes;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;

public class TextScreenField extends HsrScreenField {

	private TextScreen screen;
	private int start;
	private int length;
	private short color = 2;

	TextScreenField(TextScreen screen, int start, int length, boolean is5250) {
		this.screen = screen;
		this.start = start;
		this.length = length;
		// 3270 fields have the plain attributes, so the 3270 branches (numeric, ...) of the callers apply
		fieldAttributes = is5250 ? new Attributes() : new HsrAttributes() {
			public int getForegroundColor(int fieldPosition) {
				return color;
			}
		};
		fieldAttributes.setProtected(true);
		fieldAttributes.setDisplay(true);
		fieldAttributes.set5250Field(is5250);
		fieldAttributes.set3270Field(!is5250);
	}

	/**
	 * Sets one flag of a "field" line: input, hidden, hi, rv, ul, color=NAME or number, or the name
	 * of any boolean field attribute (numeric, digitsOnly, signedNumeric, monocase, ...).
	 */
	void setFlag(String flag) {
		if (flag.equals("input")) {
			fieldAttributes.setProtected(false);
		} else if (flag.equals("hidden")) {
			fieldAttributes.setHidden(true);
			fieldAttributes.setDisplay(false);
		} else if (flag.equals("hi")) {
			fieldAttributes.setHighIntensity(true);
			color = 7;
		} else if (flag.equals("rv")) {
			fieldAttributes.setReverseVideo(true);
		} else if (flag.equals("ul")) {
			fieldAttributes.setUnderline(true);
		} else if (flag.startsWith("color=")) {
			String c = flag.substring(6);
			for (short i = 0; i < 16; i++) {
				if (ContextAttributes.getColor(i).equalsIgnoreCase(c) || c.equals(String.valueOf(i))) {
					color = i;
				}
			}
		} else {
			fieldAttributes.setAttribute(flag, "true");
		}
	}

	/**
	 * Whether the field has the limiting attribute (none: always).
	 */
	boolean hasAttribute(String limitingAttrib) {
		if (limitingAttrib == null || limitingAttrib.length() == 0) {
			return true;
		} else if (limitingAttrib.equals(HsrScreen.PROTECTED_TEXT_ONLY)) {
			return isProtected();
		} else if (limitingAttrib.equals(HsrScreen.VISIBLE_TEXT_ONLY) || limitingAttrib.equals(HsrScreen.VISIBLE_SHIFTLESS_TEXT)) {
			return isDisplay();
		}
		return fieldAttributes.getBooleanAttribute(limitingAttrib);
	}

	public int getStartPosition() {
		return start;
	}

	public int getEndPosition() {
		return start + length - 1;
	}

	public int getStartRow() {
		return (start - 1) / screen.getSizeCols() + 1;
	}

	public int getStartCol() {
		return (start - 1) % screen.getSizeCols() + 1;
	}

	public int getEndRow() {
		return (getEndPosition() - 1) / screen.getSizeCols() + 1;
	}

	public int getEndCol() {
		return (getEndPosition() - 1) % screen.getSizeCols() + 1;
	}

	public int getLength() {
		return length;
	}

	public void setStartPosition(int start) {
		this.start = start;
	}

	public void setEndPosition(int endPos) {
		length = endPos - start + 1;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setStartRow(int startRow) {
		start = (startRow - 1) * screen.getSizeCols() + getStartCol();
	}

	public void setStartColumn(int startCol) {
		start = (getStartRow() - 1) * screen.getSizeCols() + startCol;
	}

	public void setEndRow(int endRow) {
		setEndPosition((endRow - 1) * screen.getSizeCols() + getEndCol());
	}

	public void setEndCol(int endCol) {
		setEndPosition((getEndRow() - 1) * screen.getSizeCols() + endCol);
	}

	public int getFieldString(char[] buffer, int bufferLength) {
		return getFieldString(buffer, bufferLength, 0);
	}

	public int getFieldString(char[] buffer, int bufferLength, int offset) {
		int n = Math.min(Math.min(bufferLength, buffer.length), length - offset);
		for (int i = 0; i < n; i++) {
			buffer[i] = screen.textAt(start + offset + i);
		}
		return Math.max(n, 0);
	}

	public String getFieldString(int start, int length) {
		StringBuffer sb = new StringBuffer();
		for (int i = start; i < start + length && i <= this.length; i++) {
			sb.append(screen.textAt(this.start + i - 1));
		}
		return sb.toString();
	}

	public String getFieldString(int start, int length, String limitingAttrib) {
		return hasAttribute(limitingAttrib) ? getFieldString(start, length) : "";
	}

	public String getFieldString(int start, int length, boolean showInvisibleCharacters) {
		return getFieldString(start, length);
	}

	public String getFieldText() {
		return getFieldString(1, length);
	}

	public boolean isProtected() {
		return fieldAttributes.isProtected();
	}

	public boolean isDisplay() {
		return !fieldAttributes.isHidden();
	}

	public boolean isModified() {
		return fieldAttributes.isModified();
	}

	public boolean isNumeric() {
		return fieldAttributes.isNumeric();
	}

	public boolean isHighIntensity() {
		return fieldAttributes.isHighIntensity();
	}

	public boolean isPenDetectable() {
		return fieldAttributes.isPenDetectable();
	}

	public short backgroundColor(int index) {
		return 0;
	}

	public short foregroundColor(int index) {
		return color;
	}

	public boolean is3270() {
		return fieldAttributes.is3270Field();
	}

	public boolean is5250() {
		return fieldAttributes.is5250Field();
	}

	/**
	 * The field's attributes, read from its attribute list.
	 */
	class Attributes extends HsrAttributes implements Hsr5250Attributes {
		public int getForegroundColor(int fieldPosition) {
			return color;
		}

		public boolean isAlpha() {
			return getBooleanAttribute(ATTR_ALPHA);
		}

		public boolean isAlphaNumericShift() {
			return getBooleanAttribute(ATTR_ALPHA_NUMERIC_SHIFT);
		}

		public boolean isAutoEnter() {
			return getBooleanAttribute(ATTR_AUTO_ENTER);
		}

		public boolean isColumnSeparator() {
			return getBooleanAttribute(ATTR_COLUMN_SEPARATOR);
		}

		public boolean isDigitsOnly() {
			return getBooleanAttribute(ATTR_DIGITS_ONLY);
		}

		public boolean isFieldExitRequired() {
			return getBooleanAttribute(ATTR_FIELD_EXIT_REQUIRED);
		}

		public boolean isFillRequired() {
			return getBooleanAttribute(ATTR_FILL_REQUIRED);
		}

		public boolean isKatakanaShift() {
			return getBooleanAttribute(ATTR_KATAKANA_SHIFT);
		}

		public boolean isKeyboardEntryInhibited() {
			return getBooleanAttribute(ATTR_KEYBOARD_INHIBITED);
		}

		public boolean isMod10() {
			return getBooleanAttribute(ATTR_MOD10);
		}

		public boolean isMod11() {
			return getBooleanAttribute(ATTR_MOD11);
		}

		public boolean isMonocase() {
			return getBooleanAttribute(ATTR_MONOCASE);
		}

		public boolean isNumericShift() {
			return getBooleanAttribute(ATTR_NUMERIC_SHIFT);
		}

		public boolean isRequired() {
			return getBooleanAttribute(ATTR_REQUIRED);
		}

		public boolean isRightFillBlank() {
			return getBooleanAttribute(ATTR_RIGHT_FILL_BLANK);
		}

		public boolean isRightFillZero() {
			return getBooleanAttribute(ATTR_RIGHT_FILL_ZERO);
		}

		public boolean isSignedNumeric() {
			return getBooleanAttribute(ATTR_SIGNED_NUMERIC);
		}

		public boolean isTransparent() {
			return getBooleanAttribute(ATTR_TRANSPARENT);
		}

		public boolean isDbcsEither() {
			return getBooleanAttribute(ATTR_DBCS_EITHER);
		}

		public boolean isDbcsPure() {
			return getBooleanAttribute(ATTR_DBCS_PURE);
		}

		public boolean isNumericOnly() {
			return getBooleanAttribute(ATTR_NUMERIC_ONLY);
		}

		public boolean isUnicodeField() {
			return isUnicode();
		}
	}
}
