package com.ibm.hats.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * <p>
 * Takes the raw HTML text (such as a label) and parses out any embedded HTML
 * tags. For example, the string
 * "<I>foo <B>bar <A TITLE="foo">baz</A></B></I>" would generate an array where
 * each element represents "<I>", "foo ", "<B>", "bar ", '<A TITLE="foo">',
 * "baz", "</A>", "</B>", "</I>".
 * </p>
 */
public class EmbeddedTagParser {

	/**
	 * Names are stored in upper case and lookups upper-case the tag name, so matching ignores
	 * case.
	 */
	private static HashSet recognizedTags = new HashSet(); // (<String.toUpperCase()>)

	/**
	 * Base segments represented by the raw input string.
	 */
	private String[] segments;

	/**
	 * If the i'th element of this array is true then the i'th element of the
	 * <code>segments</code> array represents an HTML tag.
	 */
	private boolean[] tagSegment;

	/**
	 * Index of the segment returned by the last call to
	 * <code>nextSegment</code>.
	 */
	private int currentIndex;

	static {
		/*
		 * HTML tags.
		 */
		recognizedTags.add("A");
		recognizedTags.add("ABBR");
		recognizedTags.add("ACRONYM");
		recognizedTags.add("ADDRESS");
		recognizedTags.add("APPLET");
		recognizedTags.add("AREA");
		recognizedTags.add("B");
		recognizedTags.add("BASE");
		recognizedTags.add("BASEFONT");
		recognizedTags.add("BDO");
		recognizedTags.add("BIG");
		recognizedTags.add("BLOCKQUOTE");
		recognizedTags.add("BODY");
		recognizedTags.add("BR");
		recognizedTags.add("BUTTON");
		recognizedTags.add("CAPTION");
		recognizedTags.add("CENTER");
		recognizedTags.add("CITE");
		recognizedTags.add("CODE");
		recognizedTags.add("COL");
		recognizedTags.add("COLGROUP");
		recognizedTags.add("DD");
		recognizedTags.add("DEL");
		recognizedTags.add("DFN");
		recognizedTags.add("DIR");
		recognizedTags.add("DIV");
		recognizedTags.add("DL");
		recognizedTags.add("DT");
		recognizedTags.add("EM");
		recognizedTags.add("FIELDSET");
		recognizedTags.add("FONT");
		recognizedTags.add("FORM");
		recognizedTags.add("FRAME");
		recognizedTags.add("FRAMESET");
		recognizedTags.add("H1");
		recognizedTags.add("H2");
		recognizedTags.add("H3");
		recognizedTags.add("H4");
		recognizedTags.add("H5");
		recognizedTags.add("H6");
		recognizedTags.add("HEAD");
		recognizedTags.add("HR");
		recognizedTags.add("HTML");
		recognizedTags.add("I");
		recognizedTags.add("IFRAME");
		recognizedTags.add("IMG");
		recognizedTags.add("INPUT");
		recognizedTags.add("INS");
		recognizedTags.add("ISINDEX");
		recognizedTags.add("KBD");
		recognizedTags.add("LABEL");
		recognizedTags.add("LEGEND");
		recognizedTags.add("LI");
		recognizedTags.add("LINK");
		recognizedTags.add("MAP");
		recognizedTags.add("MENU");
		recognizedTags.add("META");
		recognizedTags.add("NOFRAMES");
		recognizedTags.add("NOSCRIPT");
		recognizedTags.add("OBJECT");
		recognizedTags.add("OL");
		recognizedTags.add("OPTGROUP");
		recognizedTags.add("OPTION");
		recognizedTags.add("P");
		recognizedTags.add("PARAM");
		recognizedTags.add("PRE");
		recognizedTags.add("Q");
		recognizedTags.add("S");
		recognizedTags.add("SAMP");
		recognizedTags.add("SCRIPT");
		recognizedTags.add("SELECT");
		recognizedTags.add("SMALL");
		recognizedTags.add("SPAN");
		recognizedTags.add("STRIKE");
		recognizedTags.add("STRONG");
		recognizedTags.add("STYLE");
		recognizedTags.add("SUB");
		recognizedTags.add("SUP");
		recognizedTags.add("TABLE");
		recognizedTags.add("TBODY");
		recognizedTags.add("TD");
		recognizedTags.add("TEXTAREA");
		recognizedTags.add("TFOOT");
		recognizedTags.add("TH");
		recognizedTags.add("THEAD");
		recognizedTags.add("TITLE");
		recognizedTags.add("TR");
		recognizedTags.add("TT");
		recognizedTags.add("U");
		recognizedTags.add("UL");
		recognizedTags.add("VAR");

	} // End static{}.

	/**
	 * Constructs an <code>EmbeddedTagParser</code> that will parse the text
	 * <code>text</code>.
	 * 
	 * @param text
	 *            the raw text.
	 */
	public EmbeddedTagParser(String text) {
		// A null text is rejected up front. An empty text yields one empty, non-tag segment.
		if (text == null) {
			throw new NullPointerException();
		} else if (!potentiallyContainsTag(text)) {
			segments = new String[1];
			segments[0] = text;
			tagSegment = new boolean[] { false };
		} else {
			List tempSegments = new ArrayList();
			List isTagSegment = new ArrayList();
			int lastSegmentEndPos = -1;
			int strLength = text.length();
			int searchPos = text.indexOf('<');
			// A '<' needs at least two characters after it to form a tag such as "<b>", so a '<'
			// in the last two positions ends the scan.
			while (searchPos != -1 && searchPos < strLength - 2) {
				int nextBlankPos = text.indexOf(' ', searchPos + 1);
				// Ensure valid HTML tag by making sure
				// the '>' will not be in a quotation
				int tagEndPos = searchPos;
				// Each '>' whose preceding tag text leaves a quote unclosed is skipped, so a '>'
				// inside an attribute value does not end the tag.
				tagEndPos = text.indexOf('>', tagEndPos + 1);
				while (tagEndPos != -1
						&& !hasValidQuotation(text.substring(searchPos + 1,
								tagEndPos))) {
					tagEndPos = text.indexOf('>', tagEndPos + 1);
				}
				// Without an acceptable '>', this '<' stays part of the text and the scan moves on
				// to the next '<'.
				if (tagEndPos == -1) {
					// Nothing to extract for this '<'.
				} else if (tagEndPos != searchPos + 1
						&& nextBlankPos != searchPos + 1) {
					// This branch needs a '<' followed directly by neither '>' nor a space, so
					// "<>" and "< A>" stay plain text.
					int tagTypeStart = searchPos + 1;
					// Beginning of tag type (ex. "B" for " <B> ")
					int tagTypeEnd = tagEndPos;
					// End of tag type (ex. "B" for " <B> ")
					if (nextBlankPos != -1 && nextBlankPos < tagEndPos) {
						// Tag also contains title or other attribute info
						// following a space character.
						tagTypeEnd = nextBlankPos;
					}
					// Skip over '/'. (Ex. if the tag is '</B>' then want to
					// skip
					// over '/' prior to extraction so that 'B' is pulled out.)
					if (text.charAt(tagTypeStart) == '/') {
						tagTypeStart++;
					}
					// Only a letter may start the name, so "</>" and "<1>" remain part of the
					// text.
					if (Character.isLetter(text.charAt(tagTypeStart))) {
						String tagType = text.substring(tagTypeStart,
								tagTypeEnd).toUpperCase(Locale.ENGLISH);
						// Unrecognized names such as "AAAFDSKFDS:JF" stay inside the surrounding
						// text segment.
						if (recognizedTags.contains(tagType)) {
							// Text between the previous tag and this one becomes its own segment.
							// Adjacent tags produce no empty segment.
							if (searchPos != (lastSegmentEndPos + 1)) {
								// "(lastSegmentEndPos + 1" represents the start
								// of the next segment.
								tempSegments.add(text.substring(
										lastSegmentEndPos + 1, searchPos));
								isTagSegment.add(Boolean.valueOf(false));
							}
							String tagSegment = text.substring(searchPos,
									tagEndPos + 1); // Extract the
							// tag. Note: tagEndPos is Zero Based.
							tempSegments.add(tagSegment); // Add tag
							isTagSegment.add(Boolean.valueOf(true));
							lastSegmentEndPos = tagEndPos;
							// Continue searching for the next '<' after the
							// end of this tag.
							searchPos = lastSegmentEndPos;
						} // tagType is valid HTML tag.
					} // First tag character is a lower or upper case letter.

				} // tagEndPos is not equal to searchPos + 1 and nextBlankPos is
				// not equal to searchPos + 1

				searchPos = text.indexOf('<', searchPos + 1);

			} // At least one '<' is in the string. And there is at least
			// 3 characters in the string to constitute a potentially valid
			// HTML tag structure.

			if (lastSegmentEndPos + 1 != strLength) {
				tempSegments.add(text.substring(lastSegmentEndPos + 1, strLength));
				isTagSegment.add(Boolean.valueOf(false));
			}

			// segments and tagSegment always have the same length.
			segments = (String[]) tempSegments
					.toArray(new String[tempSegments.size()]);

			int numSegments = segments.length;
			tagSegment = new boolean[numSegments];
			for (int i = 0; i < numSegments; i++) {
				tagSegment[i] = ((Boolean) isTagSegment.get(i)).booleanValue();
			}
		}

		// -1 means nothing has been returned yet, because nextSegment increments before reading.
		currentIndex = -1;

	} // end of constructor

	/**
	 * Ensure that if there is a quotation mark within a tagType then there is
	 * not a superfluous '>' or '<', i.e.:
	 * "SomewhatControversialStringStartingWithASingleQuote'' with
	 * embeddedDoubleQuote"> will not be parsed. Returns false if it detects
	 * inconsistent quotation marks
	 */
	public static boolean hasValidQuotation(String text) {
		// Each opening quote is matched with the next quote of the same kind, so the other kind
		// may appear inside. For example, title="a'b" is valid and title='a is not. Empty text is
		// valid.
		int strLen = text.length();
		int currStrPos = 0;
		int startQuotPos;
		String quotChar;
		while (currStrPos < strLen) {
			int startSQuotPos, startDQuotPos, endQuotPos;
			startSQuotPos = text.indexOf("'", currStrPos);
			startDQuotPos = text.indexOf("\"", currStrPos);
			if (startSQuotPos == -1 && startDQuotPos == -1) {
				// Quotations in Text are consistent.
				currStrPos = strLen;
			} else {
				startQuotPos = startSQuotPos;
				quotChar = "'";
				// Whichever quote kind appears first opens the next pair.
				if (startDQuotPos != -1
						&& (startSQuotPos > startDQuotPos || startSQuotPos < 0)) {
					startQuotPos = startDQuotPos;
					quotChar = "\"";
				}
				endQuotPos = text.indexOf(quotChar, startQuotPos + 1);
				if (endQuotPos < 0)
					return false;
				currStrPos = endQuotPos + 1;
			}
		}
		return true;
	}

	/**
	 * Returns <code>true</code> if there is another segment; otherwise,
	 * returns <code>false</code>.
	 */
	public boolean hasMoreSegments() {
		return segments != null ? currentIndex + 1 < segments.length : false;
	}

	/**
	 * Returns the number of segments that make up the raw String that this
	 * parser was initially constructed with; returns -1 if there is an internal
	 * error.
	 */
	public int getSegmentCount() {
		return segments != null ? segments.length : -1;
	}

	/**
	 * Returns the next segment.
	 * <P>
	 * 
	 * @exception NoSuchElementException
	 *                if there is no further segment that has not been returned.
	 * @see #isTagSegment(int)
	 */
	public String nextSegment() {
		if (hasMoreSegments()) {
			currentIndex++;
			return segments[currentIndex];
		} else {
			throw new NoSuchElementException();
		}
	}

	/**
	 * Returns an array of all the segments that make up the raw input string
	 * <code>text</code> supplied when this parser was constructed.
	 */
	public String[] getSegments() {
		// The internal array is returned, so changes to it are seen by nextSegment.
		return segments;
	}

	/**
	 * Returns the index of the segment returned by the last call to
	 * <code>nextSegment</code>; returns -1 if next segment has not been called.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Returns <code>true</code> if the <code>index</code>'th segment is a
	 * raw HTML tag; otherwise, returns <code>false</code>.
	 */
	public boolean isTagSegment(int index) {
		// An index outside 0..getSegmentCount()-1 throws ArrayIndexOutOfBoundsException.
		return tagSegment[index];
	}

	/**
	 * Check whether this text contains HTML tag.
	 */
	public boolean containsTag() {
		boolean ret = false;

		for (int i = 0; i < tagSegment.length; i++) {
			if (tagSegment[i] == true) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Check whether this text contains HTML tag.
	 */
	public static boolean containsTag(String text) {
		// The cheap check runs first, so no parser is built when no '<' is followed by a '>'.
		if (!potentiallyContainsTag(text)) {
			return false;
		}
		EmbeddedTagParser etp = new EmbeddedTagParser(text);
		return etp.containsTag();
	}

	/**
	 * If returned value is false then text definitely does not contain a tag.
	 * If returned value is true then text might contain a tag.
	 */
	public static boolean potentiallyContainsTag(String text) {
		if (text == null) {
			throw new NullPointerException();
		}
		// Make sure there is a '<' and a '>' both
		boolean ret = false;
		// Only a '>' after the first '<' counts, so ">a<" is rejected.
		int lessThanIndex = text.indexOf("<");
		if (lessThanIndex != -1) {
			int greaterThanIndex = text.indexOf(">", lessThanIndex);
			ret = (greaterThanIndex != -1);
		}
		return ret;
	}

	/**
	 * Test method.
	 */
	private static void test() {
		String[] t = { "<img src=\"myfile.gif\">how are you!!",
				"</ AAAFDSKFDS:JF></ A><A>A< A>", "<<< replace this",
				"<> and <br>", "<hr>", "<hr><br>f</br><p>" };
		for (int i = 0; i < t.length; i++) {
			EmbeddedTagParser etp = new EmbeddedTagParser(t[i]);
			System.out.println(t[i] + " " + etp.getSegmentCount());
			System.out.println("=================");

			while (etp.hasMoreSegments()) {
				System.out.println(etp.nextSegment());
			}
			System.out.println("");
		}
	}

}
