/*
 * Stand-in for the runtime's per-session DBCS settings (IDBCSSettings): the settings themselves are
 * empty Properties (so every setting keeps its default), and a character is double-byte when it lies
 * in a CJK, Hangul, kana or full-width Unicode range, whatever the DBCS code page.
 */
package standin;

import com.ibm.hats.common.IDBCSSettings;

public class DBCSSettings extends IDBCSSettings {

	private String codePage;

	public DBCSSettings(int codePage) {
		this.codePage = String.valueOf(codePage);
	}

	public String getDBCSDoubledString(String s, String codePage, boolean useAccentedCharacters) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; s != null && i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append(c);
			if (isDBCSChar(c, codePage, false, useAccentedCharacters)) {
				sb.append(c);
			}
		}
		return s == null ? null : sb.toString();
	}

	public String getDBCSShrunkString(String s, String codePage, boolean useAccentedCharacters) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; s != null && i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append(c);
			if (isDBCSChar(c, codePage, false, useAccentedCharacters) && i + 1 < s.length() && s.charAt(i + 1) == c) {
				i++;
			}
		}
		return s == null ? null : sb.toString();
	}

	public String getDBCSShrunkString(String s) {
		return getDBCSShrunkString(s, codePage, false);
	}

	/**
	 * CJK symbols, kana, ideographs, Hangul, compatibility forms and the full-width forms; the
	 * half-width katakana (U+FF61-FF9F) are single-byte.
	 */
	public boolean isDBCSChar(char c, String codePage, boolean b, boolean useAccentedCharacters) {
		return (c >= '\u1100' && c <= '\u11FF') || (c >= '\u2E80' && c <= '\uA4CF') || (c >= '\uAC00' && c <= '\uD7AF')
				|| (c >= '\uF900' && c <= '\uFAFF') || (c >= '\uFE30' && c <= '\uFE4F') || (c >= '\uFF01' && c <= '\uFF60')
				|| (c >= '\uFFE0' && c <= '\uFFE6');
	}

	public boolean isDBCSChar(char c) {
		return isDBCSChar(c, codePage, false, false);
	}

	public int getDBCSCharacterCount(String s, String codePage, boolean useAccentedCharacters) {
		int n = 0;
		for (int i = 0; s != null && i < s.length(); i++) {
			if (isDBCSChar(s.charAt(i), codePage, false, useAccentedCharacters)) {
				n++;
			}
		}
		return n;
	}

	public int getDBCSCharacterCount(String s) {
		return getDBCSCharacterCount(s, codePage, false);
	}
}
