/*
 * Holds one text-replacement rule: the text to find, either replacement text or an image name, and
 * flags for case, regular expressions and directional matching. A pair is built from explicit
 * values or by parsing a settings string. toSettingsString writes that string back with special
 * characters escaped, and the parsing constructor reverses the escaping. The static
 * characterMappings table drives both directions. containsHTML caches whether the replacement text
 * holds tags, and setTo clears that cache.
 */
package com.ibm.hats.common;

import com.ibm.hats.util.EmbeddedTagParser;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Enumeration;
import java.util.Hashtable;

public class TextReplacementPair implements Cloneable {

	public static final String CLASSNAME = "com.ibm.hats.common.TextReplacementPair";

	private String from;
	private String to;
	/**
	 * Image name used instead of replacement text; when the settings-string constructor sees the
	 * image flag it stores the text after '=' here and leaves to null.
	 */
	private String toImage;
	private boolean caseSensitive;
	private boolean regularExpression = false;
	private boolean replaceWithImage = false;
	private boolean matchLTR;
	private boolean matchRTL;
	private boolean matchReverse;
	/**
	 * Not set by the settings-string constructor and not written by toSettingsString; in this
	 * class it only decides whether toString prints the three directional flags.
	 */
	private boolean isbidisession = false;
	/**
	 * caching for containsHTML, 0 is not determined yet, 1 is true, -1 is false
	 */
	private int htmlDetected = 0;

	public static final String ATTR_MATCH_CASE = "matchCase";
	public static final String ATTR_REGEX = "regularExpression";
	public static final String ATTR_IMAGE = "toImage";
	public static final String ATTR_MATCH_LTR = "matchLTR";
	public static final String ATTR_MATCH_RTL = "matchRTL";
	public static final String ATTR_MATCH_REVERSE = "matchReverse";
	public static final String VALUES_SEPARATOR = "=";
	public static final String ATTR_SEPARATOR = ",";

	/**
	 * Escape tokens for the characters that would clash with the settings syntax ('=' and ',') or
	 * with markup. Hashtable key enumeration order is unspecified, so the two translation methods
	 * apply the mappings in no fixed order.
	 */
	public static Hashtable characterMappings = new Hashtable();
	static {
		// key is what would be in the settings string and the value is the
		// actual character
		characterMappings.put("@vb.", "|");
		characterMappings.put("@cm.", ",");
		characterMappings.put("@dq.", "\"");
		characterMappings.put("@lt.", "<");
		characterMappings.put("@gt.", ">");
		characterMappings.put("@eq.", "=");
	}

	/**
	 * Convenience Constructor
	 */
	public TextReplacementPair(String from, String to, String toImage, boolean caseSensitive) {

		// Goes through the setters so that setTo also clears the cached HTML detection.
		setFrom(from);
		setTo(to);
		setToImage(toImage);
		// The image flag comes only from toImage being non-null; a non-null to is still stored
		// alongside it.
		if (toImage != null) {
			replaceWithImage = true;
		}
		setCaseSensitive(caseSensitive);
	}

	/**
	 * Convenience Constructor (Regular Expressions)
	 */
	public TextReplacementPair(String from, String to, String toImage,
			boolean caseSensitive, boolean regularExpression) {

		this(from, to, toImage, caseSensitive);
		setRegularExpression(regularExpression);
	}

	/**
	 * Convenience Constructor (directional match)
	 */
	public TextReplacementPair(String from, String to, String toImage,
			boolean caseSensitive, boolean isBidi, boolean matchLTRVal,
			boolean matchRTLVal, boolean matchReverseVal) {
		this(from, to, toImage, caseSensitive);
		setBIDI(isBidi);
		setMatchLTR(matchLTRVal);
		setMatchRTL(matchRTLVal);
		setMatchReverse(matchReverseVal);
	}

	/**
	 * Convenience Constructor (regular Expression and directional match)
	 */
	public TextReplacementPair(String from, String to, String toImage,
			boolean caseSensitive, boolean regularExpression, boolean isBidi,
			boolean matchLTRVal, boolean matchRTLVal, boolean matchReverseVal) {
		this(from, to, toImage, caseSensitive, isBidi, matchLTRVal, matchRTLVal,
				matchReverseVal);
		setRegularExpression(regularExpression);
	}

	/**
	 * Constructor taking a string formatted as a settings string.
	 * 
	 * String Format:
	 * [matchString=replacementText],[matchCase],[regularExpression],[toImage],[matchLTR]
	 * [matchRTL],[matchReverse]
	 * 
	 */
	public TextReplacementPair(String settingsString) {

		// A null or empty string leaves every field at its default, so from and to stay null and
		// toSettingsString later returns null.
		if (settingsString == null || settingsString.equals(""))
			return;

		// The first '=' separates match text from replacement, so an '=' inside the match text
		// must arrive escaped as "@eq.".
		int index = settingsString.indexOf(VALUES_SEPARATOR);
		if (index != -1) {
			from = settingsString.substring(0, index);

			// The first ',' after the '=' ends the replacement text; everything after it is
			// searched for flag names.
			index = settingsString.indexOf(ATTR_SEPARATOR, index);
			if (index != -1) {

				if (index < settingsString.length()) {

					// See if case sensitivity shows up
					caseSensitive = settingsString
							.indexOf(ATTR_MATCH_CASE, index) != -1;

					// See if regular expression shows up
					regularExpression = settingsString.indexOf(ATTR_REGEX,
							index) != -1;

					// See if text should be replaced with an image
					replaceWithImage = settingsString.indexOf(ATTR_IMAGE,
							index) != -1;

					// See if directional bidi string matching is chosen
					matchLTR = settingsString
							.indexOf(ATTR_MATCH_LTR, index) != -1;

					matchRTL = settingsString
							.indexOf(ATTR_MATCH_RTL, index) != -1;

					matchReverse = settingsString.indexOf(ATTR_MATCH_REVERSE,
							index) != -1;

				}

				// If it's supposed to be replaced with an image then nullify
				// the "to" and store the image name
				if (replaceWithImage) {
					to = null;
					toImage = settingsString.substring(from.length() + 1, index);
				}
				// Otherwise store the replacement text
				else {
					to = settingsString.substring(from.length() + 1, index);
					toImage = null;
				}

			} else {
				// With no comma, the whole remainder is the replacement text and every flag keeps
				// its default.
				to = settingsString.substring(from.length() + 1,
						settingsString.length());
			}
			// Unescaping runs only after splitting, so an escaped "@cm." in the text cannot be
			// taken for the attribute separator.
			if (from != null) {
				from = replaceMapCharacters(from);
			}
			if (to != null) {
				to = replaceMapCharacters(to);
			}

		}

	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getImageName() {
		return toImage;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean isRegularExpression() {
		return regularExpression;
	}

	public boolean isBIDI() {
		return isbidisession;
	}

	public boolean isMatchLTR() {
		return matchLTR;
	}

	public boolean isMatchRTL() {
		return matchRTL;
	}

	public boolean isMatchReverse() {
		return matchReverse;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		// A new replacement text may differ in markup, so the cached containsHTML answer is reset
		// to undetermined.
		this.htmlDetected = 0;
		this.to = to;
	}

	public void setToImage(String toImage) {
		this.toImage = toImage;
	}

	/**
	 * If replacement text has html or supports image.
	 * 
	 * @return boolean
	 */
	public boolean containsHTML() {
		if (to == null && toImage == null)
			return false;

		// An image replacement always counts as HTML, whatever the text in to.
		if (toImage != null) {
			return true;
		}

		// The tag scan runs at most once per value of to; later calls read the cached 1 or -1.
		if (htmlDetected == 0) {
			if (EmbeddedTagParser.containsTag(to)) {
				htmlDetected = 1;
			} else {
				htmlDetected = -1;
			}
		}
		return htmlDetected > 0;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public void setRegularExpression(boolean regularExpression) {
		this.regularExpression = regularExpression;
	}

	public void setBIDI(boolean isbidi) {
		this.isbidisession = isbidi;
	}

	public void setMatchLTR(boolean matchLTRval) {
		this.matchLTR = matchLTRval;
	}

	public void setMatchRTL(boolean matchRTLval) {
		this.matchRTL = matchRTLval;
	}

	public void setMatchReverse(boolean matchReverseval) {
		this.matchReverse = matchReverseval;
	}

	public String toString() {

		StringBuffer output = new StringBuffer();

		if (toImage != null) {
			output.append(from + " ==> " + toImage);
		} else {
			output.append(from + " ==> " + to);
		}
		output.append("(" + ATTR_MATCH_CASE + "=" + caseSensitive + ")");
		output.append("(replaceWithImage=" + replaceWithImage + ")");
		output.append("(" + ATTR_REGEX + "=" + regularExpression + ")");
		if (isbidisession) {
			output.append("(" + ATTR_MATCH_LTR + "=" + matchLTR + ")");
			output.append("(" + ATTR_MATCH_RTL + "=" + matchRTL + ")");
			output.append("(" + ATTR_MATCH_REVERSE + "=" + matchReverse + ")");
		}

		return output.toString();
	}

	/**
	 * Shallow copy; every field is a String or a primitive, and the htmlDetected cache is copied
	 * along with them.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toSettingsString() {

		// Returns null when the pair has no match text or nothing to replace it with.
		if (from == null || (to == null && toImage == null)) {
			return null;
		}

		// Encode Special Characters (like ',') into the settings string format
		// When reading the values, special chars will be replaced back
		String replacementFrom = from;
		if (from != null) {
			replacementFrom = replaceSpecialCharacters(from);
		}
		String replacementText;
		if (to != null) {
			replacementText = replaceSpecialCharacters(to);
			// Writes replaceWithImage as a side effect, so the flag afterwards matches what was
			// serialized: text wins over an image when both are set.
			replaceWithImage = false;
		} else {
			// The image name is appended without escaping.
			replacementText = toImage;
			replaceWithImage = true;
		}

		StringBuffer buffer = new StringBuffer(replacementFrom.length()
				+ replacementText.length() + 10);

		buffer.append(replacementFrom);
		buffer.append(VALUES_SEPARATOR);
		buffer.append(replacementText);
		if (caseSensitive) {
			buffer.append(ATTR_SEPARATOR);
			buffer.append(ATTR_MATCH_CASE);
		}
		if (replaceWithImage) {
			buffer.append(ATTR_SEPARATOR);
			buffer.append(ATTR_IMAGE);
		}
		if (regularExpression) {
			buffer.append(ATTR_SEPARATOR);
			buffer.append(ATTR_REGEX);
		}
		if (matchLTR) {
			buffer.append(ATTR_SEPARATOR);
			buffer.append(ATTR_MATCH_LTR);
		}
		if (matchRTL) {
			buffer.append(ATTR_SEPARATOR);
			buffer.append(ATTR_MATCH_RTL);
		}
		if (matchReverse) {
			buffer.append(ATTR_SEPARATOR);
			buffer.append(ATTR_MATCH_REVERSE);
		}

		return buffer.toString();
	}

	/*
	 * Replace the map keys in a text replacement pair with the special
	 * characters they stand for
	 */
	public static String replaceMapCharacters(String theString) {

		String tempString = theString;

		for (Enumeration e = characterMappings.keys(); e.hasMoreElements();) {

			String map = (String) e.nextElement();
			String character = (String) characterMappings.get(map);

			tempString = CommonScreenFunctions.replaceString(tempString, map,
					character);
		}

		return tempString;
	}

	/*
	 * Replace special characters in a text replacement pair with the map key
	 * values
	 */
	public static String replaceSpecialCharacters(String theString) {

		String tempString = theString;

		for (Enumeration e = characterMappings.keys(); e.hasMoreElements();) {

			String map = (String) e.nextElement();
			String character = (String) characterMappings.get(map);

			tempString = CommonScreenFunctions.replaceString(tempString,
					character, map);
		}

		return tempString;
	}

}
