/*
 * Recognizes input fields that have a list of allowed values ("hints") printed on the same screen
 * row, and attaches those values to each field as list items. recognize lets the parent input
 * recognition find the fields, then calls getHints for each one. getHints reads the row text after
 * the field, or before it for reversed components, and finds a hint-start delimiter. It then
 * splits the text itself on separators, or hands the region to a selection-list recognizer when
 * labeled hints with leading tokens are expected. Fields with fewer hints than the configured
 * minimum are dropped from the result, and the hint equal to the field's current text is marked as
 * the default. When BIDIInputFieldwithHints is set, bracket characters are swapped so that
 * delimiters still match on right-to-left screens.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.transform.components.BIDI.InputWithHintsComponentBIDI;
import com.ibm.hats.transform.components.BIDI.SelectionListComponentBIDI;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.BIDI.InputComponentElementBIDI;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

public class InputWithHintsComponent extends
		com.ibm.hats.transform.components.InputComponent {

	/**
	 * Passed as the source class to every logger entering and exiting call in this class.
	 */
	public static final String CLASS_NAME = "com.ibm.hats.transform.components.InputWithHintsComponent";

	/**
	 * Read only in recognize: when true on the BIDI path, each element is flagged as on an RTL
	 * screen, and brackets are mirrored unless the host already swaps them symmetrically.
	 */
	protected boolean rtlScreen = false;

	/**
	 * Keys of the settings read by recognize; their default values list several alternatives
	 * separated by a vertical bar.
	 */
	public static final String PROPERTY_HINTS_START = "hintsStart";

	public static final String PROPERTY_HINTS_END = "hintsEnd";

	public static final String PROPERTY_HINTS_SEPARATOR = "hintsSeparator";

	public static final String PROPERTY_HINTS_LEADING_TOKEN_TYPE = "hintsLeadingTokenType";

	public static final String PROPERTY_HINTS_DELIMITER = "hintsDelimiter";

	public static final String PROPERTY_MINIMUM_REQ_HINTS = "minimumReqHints";

	/**
	 * getHints compares the leading token type to this value case-sensitively; on a match it
	 * splits plain hints itself instead of using a selection list.
	 */
	public static final String LEADINGTOKEN_NONE = "NONE";

	/**
	 * Cloned so that adding the hint keys below leaves the parent's defaults table unchanged.
	 */
	public static Properties defaults = (Properties) InputComponent.defaults
			.clone();

	static {
		defaults.put(PROPERTY_HINTS_START, "(|[|{|<| "); // a space also
		// counts as a hints start
		defaults.put(PROPERTY_HINTS_END, ")|]|}|>| "); // a space also counts
		// as a hints end
		defaults.put(PROPERTY_HINTS_SEPARATOR, ",| or ");
		// Because the default is not NONE, hints are parsed through SelectionListComponent unless
		// the settings say otherwise.
		defaults.put(PROPERTY_HINTS_LEADING_TOKEN_TYPE, "EITHER");
		defaults.put(PROPERTY_HINTS_DELIMITER, "=|-");
		defaults.put(PROPERTY_MINIMUM_REQ_HINTS, "1");
	}

	public InputWithHintsComponent(HsrScreen hostScreen) {
		super(hostScreen);
	}

	/**
	 * Returns the parent's result unchanged when it is null or empty; otherwise it returns only
	 * the fields that got enough hints, which can be an empty array.
	 */
	public ComponentElement[] recognize(BlockScreenRegion region,
			Properties settings) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger"))
						.entering(
								CLASS_NAME,
								"recognize",
								new Object[] { region,
										settings });
			} catch (Exception e) {
			}
		}
		// first get the hint properties
		String hintsStart = settings.getProperty(PROPERTY_HINTS_START);
		String hintsEnd = settings.getProperty(PROPERTY_HINTS_END);

		// Swap characters are added first; the RTL mirroring further down then works on these
		// widened strings.
		if (BIDIInputFieldwithHints) { // add reverse swap characters to
			// hints begin/end
			hintsStart = InputWithHintsComponentBIDI.addSwapChars(hintsStart);
			hintsEnd = InputWithHintsComponentBIDI.addSwapChars(hintsEnd);
		}
		String hintsSeparators = settings.getProperty(
				PROPERTY_HINTS_SEPARATOR, defaults
						.getProperty(PROPERTY_HINTS_SEPARATOR));
		String hintsLeadingTokenType = settings
				.getProperty(PROPERTY_HINTS_LEADING_TOKEN_TYPE);
		String hintsDelimiters = settings.getProperty(PROPERTY_HINTS_DELIMITER,
				defaults.getProperty(PROPERTY_HINTS_DELIMITER));
		// Falls back to 1 when the setting is absent.
		int minRequiredHints = CommonScreenFunctions.getSettingProperty_int(
				settings, PROPERTY_MINIMUM_REQ_HINTS, 1);
		ComponentElement[] cea = super.recognize(region, settings);
		List inputElementsWithHints = null;
		// Stays false unless the host screen's BIDI services report symmetric swapping.
		boolean symSwap = false;

		if (BIDIInputFieldwithHints) {
			HsrBidiServices hsrBidi = null;
			if (hostScreen != null) {
				hsrBidi = hostScreen.getHsrBidiServices();
			}
			if (hsrBidi != null) {
				symSwap = hsrBidi.isSymmetricSwap();
			}
			// Example: mirroring "(|[|{|<| " yields ")|[|}|>| ", because setSymSwap leaves square
			// brackets unchanged.
			if (rtlScreen == true && symSwap == false) {
				hintsStart = setSymSwap(hintsStart);
				hintsEnd = setSymSwap(hintsEnd);
			}

		}
		if (cea != null && cea.length > 0) {
			// Sized to the number of recognized fields, the most that can qualify.
			inputElementsWithHints = new ArrayList(cea.length);
			for (int i = 0; i < cea.length; i++) {
				if (BIDIInputFieldwithHints) {

					// On this path each element from the parent is cast to the BIDI element type.
					InputComponentElementBIDI iceBIDI = (InputComponentElementBIDI) cea[i];
					iceBIDI.setRTLComponent(reverseComponent); // this boolean
					// value is set
					// in
					// InputComponent.java
					iceBIDI.setBIDIHints(true);
					if (rtlScreen) {
						iceBIDI.setRTLScreen(true);
					}
					iceBIDI.setSymSwap(symSwap);
					ComponentElementList cel = getHints(iceBIDI.getStartPos(),
							iceBIDI.getLength(), hintsStart,
							hintsEnd, hintsSeparators, hintsLeadingTokenType,
							hintsDelimiters);
					// A null list or too few hints drops the field from the output entirely,
					// rather than keeping it without hints.
					if (cel != null
							&& cel.getElementCount() >= minRequiredHints) {
						// now compare against the screen field contents
						ListIterator it = cel.getIterator();
						while (it.hasNext()) {
							ListItemComponentElement lice = (ListItemComponentElement) it
									.next();
							// Matching trims both sides and ignores case, so field text " y "
							// marks hint "Y"; only the first match becomes the default.
							if (lice.getDescription() != null
									&& iceBIDI.getText() != null
									&& lice
											.getDescription()
											.trim()
											.equalsIgnoreCase(
													iceBIDI.getText().trim())) {
								lice.setIsDefault(true);
								break;
							}
						}
						iceBIDI.setHints(cel);
						inputElementsWithHints.add(iceBIDI);
					}
				} else {
					// Same filtering and default marking as the BIDI branch, without the BIDI
					// flags.
					InputComponentElement ice = (InputComponentElement) cea[i];
					ComponentElementList cel = getHints(ice.getStartPos(),
							ice.getLength(), hintsStart, hintsEnd,
							hintsSeparators, hintsLeadingTokenType,
							hintsDelimiters);
					if (cel != null
							&& cel.getElementCount() >= minRequiredHints) {
						// now compare against the screen field contents
						ListIterator it = cel.getIterator();
						while (it.hasNext()) {
							ListItemComponentElement lice = (ListItemComponentElement) it
									.next();
							if (lice.getDescription() != null
									&& ice.getText() != null
									&& lice.getDescription().trim()
											.equalsIgnoreCase(
													ice.getText().trim())) {
								lice.setIsDefault(true);
								break;
							}
						}
						ice.setHints(cel);
						inputElementsWithHints.add(ice);
					}
				}
			}
			// The output keeps the order of the parent's fields.
			cea = (ComponentElement[]) inputElementsWithHints
					.toArray(new ComponentElement[inputElementsWithHints.size()]);
		}
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
						"recognize", cea);
			} catch (Exception e) {
			}
		}
		return cea;
	}

	/**
	 * Returns null when no hint start is found on the row or no items are produced; otherwise it
	 * returns the hint items for the field at this position.
	 */
	public ComponentElementList getHints(int inputFieldStart,
			int inputFieldLength, String hintsStart, String hintsEnd,
			String hintsSeparators, String hintsLeadingTokenType,
			String hintsDelimiters) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) this.contextAttributes.get("hsrLogger"))
						.entering(
								CLASS_NAME,
								"getHints",
								new Object[] { new Integer(inputFieldStart),
										new Integer(inputFieldLength),
										hintsStart, hintsEnd, hintsSeparators,
										hintsLeadingTokenType, hintsDelimiters });
			} catch (Exception e) {
			}
		}
		ComponentElementList ret = null;
		// add hints end to hints separator so we can end separators on the
		// hints end (e.g., )), ], }, >)
		hintsSeparators = hintsSeparators + "|" + hintsEnd;
		String[] hintsStartArray = CommonScreenFunctions
				.getMultipleValues(hintsStart);
		String[] hintsEndArray = CommonScreenFunctions
				.getMultipleValues(hintsEnd);
		int fieldRow = Component.convertPosToRow(inputFieldStart, hostScreen
				.getSizeCols());
		int fieldCol = Component.convertPosToCol(inputFieldStart, hostScreen
				.getSizeCols());
		char[] buffer = null;
		if (reverseComponent) {// reverseComponent is a member of InputComponent
			// of this class
			// Look from in front of inputField to the begin of line.
			buffer = new char[inputFieldStart
					- (Component.convertRowColToPos(fieldRow - 1, hostScreen
							.getSizeCols(), hostScreen.getSizeCols()) + 1)];
			hostScreen.getScreenText(buffer, buffer.length, inputFieldStart
					- buffer.length, buffer.length,
					com.ibm.hsr.screen.HsrScreen.VISIBLE_TEXT_ONLY);
		} else {
			// Look from just past inputField to end of line
			buffer = new char[Component.convertRowColToPos(fieldRow, hostScreen
					.getSizeCols(), hostScreen.getSizeCols())
					- (inputFieldStart + inputFieldLength - 1)];
			hostScreen.getScreenText(buffer, buffer.length, inputFieldStart
					+ inputFieldLength, buffer.length,
					com.ibm.hsr.screen.HsrScreen.VISIBLE_TEXT_ONLY);
		}
		// Index 0 of line is the first character read into the buffer, so later indexes are
		// relative to that point.
		String line = new String(buffer);
		// get hints start
		int hintsStartInfo[] = Component.findFirstDelimiterIndex(line,
				hintsStartArray, 0);

		// with swapped characters the hints end may come first
		if (BIDIInputFieldwithHints) {
			// If an end delimiter appears before the start delimiter, its index is used instead,
			// while the length added below still comes from the start delimiter entry.
			int hintsEndInfo[] = Component.findFirstDelimiterIndex(line,
					hintsEndArray, 0);
			if (hintsStartInfo[0] != -1 && hintsEndInfo[0] != -1) {
				if (hintsStartInfo[0] > hintsEndInfo[0]) {
					hintsStartInfo[0] = hintsEndInfo[0];
				}
			}
		}
		if (hintsStartInfo[0] != -1) {
			// Skips the delimiter itself; for example, "(" found at index 2 gives startIndex 3.
			int startIndex = hintsStartInfo[0]
					+ hintsStartArray[hintsStartInfo[1]].length();
			BlockScreenRegion region = null;
			// Forward fields scan from the column after the hint start to the row end; reversed
			// fields use columns 1 through the field's column.
			if (this.reverseComponent != true) {
				region = new BlockScreenRegion(fieldRow, Component.convertPosToCol((startIndex + inputFieldStart+inputFieldLength), hostScreen.getSizeCols()),	 
						fieldRow, hostScreen.getSizeCols());
			} else {
				region = new BlockScreenRegion(fieldRow, 1, fieldRow, fieldCol);
			}

			if (hintsLeadingTokenType.equals(LEADINGTOKEN_NONE)) {
				String[] hintsSeparatorsArray = CommonScreenFunctions
						.getMultipleValues(hintsSeparators);
				// no leading tokens - handle simple hints here
				ComponentElementList cel = new ComponentElementList();
				// Each separator found closes one item, taken from startOfHint up to it and
				// trimmed; text after the last separator is never added. For example, "A,B)" gives
				// A and B.
				for (int startOfHint = startIndex; startOfHint < buffer.length; startOfHint++) {
					int[] hintInfo = Component.findFirstIndexOf(line,
							hintsSeparatorsArray, startOfHint);
					if (hintInfo[0] != -1) {
						int separatorLength = hintsSeparatorsArray[hintInfo[1]]
								.length();
						String item = line.substring(startOfHint, hintInfo[0])
								.trim();
						if (!item.equals("")) { // try to handle trailing
							// separator that doesn't have
							// a description
							ListItemComponentElement lice = new ListItemComponentElement(
									item, item, item);
							cel.addElement(lice);
						}
						// The -1 offsets the loop's increment, so the next scan begins right after
						// the separator.
						startOfHint = hintInfo[0] + separatorLength - 1;
					}
				}
				if (cel.getElementCount() > 0) {
					// For reversed components the collected items are put in reverse order.
					if (this.reverseComponent) {
						ComponentElementList temp = new ComponentElementList();
						for (int k = cel.getElementCount() - 1; k >= 0; k--) {
							temp.addElement(cel.getElement(k));
						}
						ret = temp;
					} else {
						ret = cel;
					}
				}
			} else {
				// handle grammar with leading token (labeled hints)
				SelectionListComponent slc = null;
				// The BIDI recognizer gets a clone of the context attributes with default
				// rendering turned off, so this component's own attributes are not changed.
				if (BIDIInputFieldwithHints) {
					slc = new SelectionListComponentBIDI(hostScreen);
					ContextAttributes contextAttributes = (ContextAttributes) getContextAttributes()
							.clone();
					contextAttributes.setIsInDefaultRendering(false);
					slc.setContextAttributes(contextAttributes);

				} else {
					slc = new SelectionListComponent(hostScreen);
					slc.setContextAttributes(getContextAttributes());
				}

				// Starts from the selection list defaults and overrides them so that captions end
				// at any hint separator or end, and the target is this input field's row and
				// column.
				Properties settings = (Properties) SelectionListComponent.defaults
						.clone();
				settings
						.put(
								"reqValueBeforeLeadingToken",
								"");
				settings.put("delimiter",
						hintsDelimiters);
				settings.put("leadingTokenType",
						hintsLeadingTokenType);
				settings.put(
						"stringAfterCaption",
						hintsSeparators);
				settings
						.put("minimumReqOptions",
								"1"); // need 1 selection for
				// valid
				settings
						.put("target",
								"SPECIFIED");
				settings
						.put(
								"targetFieldRow",
								Component.convertPosToRow(inputFieldStart,
										hostScreen.getSizeCols())
										+ "");
				settings
						.put(
								"targetFieldCol",
								Component.convertPosToCol(inputFieldStart,
										hostScreen.getSizeCols())
										+ "");
				// Only reversed components set this direction value.
				if (this.reverseComponent) {
					settings.put("dir", "1");
				}
				// Only the list items of the first recognized selection are returned.
				ComponentElement[] ces = slc.recognize(region, settings);
				if (ces != null && ces.length > 0) {
					SelectionComponentElement sce = (SelectionComponentElement) ces[0];
					ret = sce.getListItems();
					// will return this below
				}
			}
		}
		// This logs the result on exit.
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) this.contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
						"getHints", ret);
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * All hint settings appear on one property page after the parent's entries.
	 */
	public int getPropertyPageCount() {
		return 1;
	}

	/**
	 * Appends the hint editors after the parent's properties, with the string editors defaulting
	 * to the static defaults.
	 */
	public java.util.Vector getCustomProperties(int iPageNumber,
			Properties properties, ResourceBundle bundle) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger"))
						.entering(
								CLASS_NAME,
								"getCustomProperties",
								new Object[] { new Integer(iPageNumber),
										properties, bundle });
			} catch (Exception e) {
			}
		}
		Vector v = super.getCustomProperties(iPageNumber, properties, bundle);
		v.add(HCustomProperty.new_Separator());
		HCustomProperty c = HCustomProperty.new_String(PROPERTY_HINTS_START,
				bundle.getString("Start_of_hints"), false, null,
				defaults.getProperty(PROPERTY_HINTS_START), null,
				"com.ibm.hats.doc.hats1190");
		v.add(c);
		c = HCustomProperty.new_String(PROPERTY_HINTS_END, bundle
				.getString("End_of_hints"), false, null, defaults
				.getProperty(PROPERTY_HINTS_END), null,
				"com.ibm.hats.doc.hats1191");
		v.add(c);
		c = HCustomProperty.new_String(PROPERTY_HINTS_SEPARATOR, bundle
				.getString("Separator"), false, null, defaults
				.getProperty(PROPERTY_HINTS_SEPARATOR), null,
				"com.ibm.hats.doc.hats1192");
		v.add(c);
		// Display labels pair by index with the stored values DIGIT, LETTER, EITHER and NONE.
		v.add(new HCustomProperty(PROPERTY_HINTS_LEADING_TOKEN_TYPE,
				4, bundle
						.getString("LEADING_TOKEN_TYPE"), true, new String[] {
						bundle.getString("TOKEN_DIGIT"),
						bundle.getString("TOKEN_LETTER"),
						bundle.getString("TOKEN_LETTER_OR_DIGIT"),
						bundle.getString("TOKEN_NONE") }, new String[] {
						"DIGIT",
						"LETTER",
						"EITHER",
						LEADINGTOKEN_NONE },
				defaults.getProperty(PROPERTY_HINTS_LEADING_TOKEN_TYPE), null,
				"com.ibm.hats.doc.hats1193"));
		c = HCustomProperty.new_String(PROPERTY_HINTS_DELIMITER, bundle
				.getString("Delimiter"), false, null, defaults
				.getProperty(PROPERTY_HINTS_DELIMITER), null,
				"com.ibm.hats.doc.hats1194");
		// The delimiter editor is enabled only when the leading token type is DIGIT, LETTER or
		// EITHER, so it is disabled for NONE.
		c.setParent(PROPERTY_HINTS_LEADING_TOKEN_TYPE);
		c
				.setChildEnablementValues(new String[] {
						"DIGIT",
						"LETTER",
						"EITHER" });
		v.add(c);
		v.add(HCustomProperty.new_Separator());
		c = HCustomProperty.new_IntGreaterZero(PROPERTY_MINIMUM_REQ_HINTS,
				bundle.getString("MINIMUM_REQ_HINTS"), false, 1, null,
				"com.ibm.hats.doc.hats1195");
		v.add(c);
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
						"getCustomProperties", v);
			} catch (Exception e) {
			}
		}
		return v;
	}

	/**
	 * Returns a copy, so callers cannot change the shared static defaults; the page number is
	 * ignored.
	 */
	public Properties getDefaultValues(int iPageNumber) {
		return (Properties) defaults.clone();
	}

	/**
	 * Swaps parentheses, angle brackets and curly braces in a copy; square brackets and all other
	 * characters are left as they are.
	 */
	private static String setSymSwap(String hints) {

		char[] buffer = new char[hints.length()];
		hints.getChars(0, hints.length(), buffer, 0);
		for (int i = 0; i < buffer.length; i++) {

			if (buffer[i] == ')') {
				buffer[i] = '(';
			} else if (buffer[i] == '(') {
				buffer[i] = ')';
			} else if (buffer[i] == '>') {
				buffer[i] = '<';
			} else if (buffer[i] == '<') {
				buffer[i] = '>';
			} else if (buffer[i] == '{') {
				buffer[i] = '}';
			} else if (buffer[i] == '}') {
				buffer[i] = '{';
			}

		}
		hints = new String(buffer);

		return hints;
	}

}
