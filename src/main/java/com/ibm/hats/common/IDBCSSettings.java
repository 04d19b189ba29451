package com.ibm.hats.common;

import java.util.Properties;

/**
 * DBCS settings of a session: its settings as Properties (such as showUnprotectedSISOSpace),
 * and the string helpers that know which characters of a code page are double-byte. A
 * double-byte character covers two screen columns: a doubled string holds each such character
 * twice, so string offsets match screen columns; shrinking undoes that.
 */
public abstract class IDBCSSettings extends Properties {

	/**
	 * s with each double-byte character written twice.
	 */
	public abstract String getDBCSDoubledString(String s, String codePage, boolean useAccentedCharacters);

	/**
	 * The reverse of getDBCSDoubledString: each doubled double-byte character written once.
	 */
	public abstract String getDBCSShrunkString(String s, String codePage, boolean useAccentedCharacters);

	/**
	 * getDBCSShrunkString for the session's own code page.
	 */
	public abstract String getDBCSShrunkString(String s);

	/**
	 * Whether c is a double-byte character of the code page.
	 */
	public abstract boolean isDBCSChar(char c, String codePage, boolean b, boolean useAccentedCharacters);

	/**
	 * isDBCSChar for the session's own code page.
	 */
	public abstract boolean isDBCSChar(char c);

	/**
	 * Number of double-byte characters in s.
	 */
	public abstract int getDBCSCharacterCount(String s, String codePage, boolean useAccentedCharacters);

	/**
	 * getDBCSCharacterCount for the session's own code page.
	 */
	public abstract int getDBCSCharacterCount(String s);
}
