package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.transform.actions.SendKeyAction;
import com.ibm.hats.transform.actions.SetCursorPositionAction;
import com.ibm.hats.transform.actions.SetFormValue;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.PlaceholderListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * A simple list form of selection (for example a menu). Selections are
 * presented with a short leading token for selection at or near the
 * beginning of the row, followed by one or more characters of descriptive text
 * in the same row.
 */
public class SelectionListComponent extends Component implements IContextDependent {

	public static final String CLASS_NAME = "com.ibm.hats.transform.components.SelectionListComponent";

	/** Property key. */
	public final static String									PROPERTY_MAX_SPACE_AFTER_DELIMITER										= "maxSpaceAfterDelimiter";

	/** Property key. */
	public final static String									PROPERTY_VALUE_BEFORE_LEADING_TOKEN									= "reqValueBeforeLeadingToken";
	/** Property key. */
	public final static String									PROPERTY_LEADING_TOKEN_TYPE												= "leadingTokenType";
	/** Property key. */
	public final static String									PROPERTY_MAX_LEADING_TOKEN_LENGTH									= "maxLeadingTokenLength";
	/** Property key. */
	public final static String									PROPERTY_DELIMITER																= "delimiter";
	/** Property key. */
	public final static String									PROPERTY_END_DELIMITER														= "stringAfterCaption";
	/** Property key. */
	public final static String									PROPERTY_MINIMUM_REQ_OPTIONS													= "minimumReqOptions";
	/** Property key. */
	public final static String									PROPERTY_SORT_SELECTIONS													= "sortSelections";

	/** Property key. */
	public final static String									PROPERTY_SORT_BY																	= "sortBy";
	public final static String									PROPERTY_SORT_ORDER																= "sortOrder";

	/**
	 * Property key. Not used by this component.
	 */
	public final static String									PROPERTY_OPTIONS_TO_EXCLUDE												= "optionsToExclude";

	/** Property key. */
	public final static String									PROPERTY_CONVERT_ACTION_NUMBER										= "convertActionNumber";

	/** Property key. */
	public final static String									PROPERTY_PLACEHOLDERS															= "placeholders";

	/** Property key. */
	public final static String									PROPERTY_TARGET																		= "target";
	/** Property key. */
	public final static String									PROPERTY_TARGET_ROW																= "targetFieldRow";
	/** Property key. */
	public final static String									PROPERTY_TARGET_COL																= "targetFieldCol";
	/** Property key. */
	public final static String									PROPERTY_ACTION_KEY																= "actionKey";

	/** Property value. */
	public final static String									TARGET_FIRST_ON_SCREEN														= "FIRST";
	/** Property value. */
	public final static String									TARGET_LAST_ON_SCREEN															= "LAST";
	/** Property value. */
	public final static String									TARGET_PREVIOUS																		= "PREVIOUS";
	/** Property value. */
	public final static String									TARGET_NEXT																				= "NEXT";
	/** Property value. */
	public final static String									TARGET_FIELD																			= "SPECIFIED";
	/** Property value. */
	public final static String									TARGET_CURSOR_POSITION														= "CURSOR";
	/** Property value. */
	public final static String									TARGET_CLOSEST																		= "CLOSEST";

	/** Internal target value. */
	public final static int										INT_TARGET_FIRST_ON_SCREEN												= 1;
	/** Internal target value. */
	public final static int										INT_TARGET_LAST_ON_SCREEN													= 2;
	/** Internal target value. */
	public final static int										INT_TARGET_PREVIOUS																= 3;
	/** Internal target value. */
	public final static int										INT_TARGET_NEXT																		= 4;
	/** Internal target value. */
	public final static int										INT_TARGET_FIELD																	= 5;
	/** Internal target value. */
	public final static int										INT_TARGET_CURSOR_POSITION												= 6;
	/** Internal target value. */
	public final static int										INT_TARGET_CLOSEST																= 7;

	/** Property value. */
	public final static String									LEADINGTOKEN_DIGIT																= "DIGIT";
	/** Property value. */
	public final static String									LEADINGTOKEN_LETTER																= "LETTER";
	/** Property value. */
	public final static String									LEADINGTOKEN_EITHER																= "EITHER";
	/** Property value. */
	public final static String									SORT_BY_ITEM																			= "ITEM";
	public final static String									SORT_BY_DESCRIPTION																= "DESCRIPTION";
	public final static String									SORT_ORDER_ASCENDING															= "ASCENDING";
	public final static String									SORT_ORDER_DESCENDING															= "DESCENDING";
	/* placeholders in selection list */
	public final static String									PLACEHOLDER_NONE																	= "NONE";
	public final static String									PLACEHOLDER_SINGLE																= "SINGLE";
	public final static String									PLACEHOLDER_ACTUAL																= "ACTUAL";

	/**
	 * If true, each list item is placed in its own selection element instead
	 * of being grouped with the items that share the same input field. Default
	 * is false.
	 */
	public final static String									PROPERTY_GROUP_INDIVIDUALLY												= "groupIndividually";

	/**
	 * Default values.
	 */
	public static Properties										defaults																					= null;

	/** Create and define the default properties class only once. */
	static {
		defaults = new Properties();
		defaults.put(PROPERTY_VALUE_BEFORE_LEADING_TOKEN, "  ");
		defaults.put(PROPERTY_LEADING_TOKEN_TYPE, LEADINGTOKEN_EITHER);
		defaults.put(PROPERTY_MAX_LEADING_TOKEN_LENGTH, "4");
		defaults.put(PROPERTY_DELIMITER, ". |- ");
		defaults.put(PROPERTY_END_DELIMITER,"  ");
		defaults.put(PROPERTY_MINIMUM_REQ_OPTIONS, "2");
		defaults.put(PROPERTY_TARGET, TARGET_NEXT);
		defaults.put(PROPERTY_TARGET_ROW, "-1");
		defaults.put(PROPERTY_TARGET_COL, "-1");
		defaults.put(PROPERTY_ACTION_KEY, "[enter]");
		defaults.put(PROPERTY_SORT_SELECTIONS, "false");
		defaults.put(PROPERTY_SORT_BY, SORT_BY_ITEM);
		defaults.put(PROPERTY_SORT_ORDER, SORT_ORDER_ASCENDING);
		defaults.put(PROPERTY_CONVERT_ACTION_NUMBER, "true");
		defaults.put(PROPERTY_PLACEHOLDERS, PLACEHOLDER_ACTUAL);
		defaults.put(PROPERTY_MAX_SPACE_AFTER_DELIMITER, "5");
		defaults.put(PROPERTY_GROUP_INDIVIDUALLY, "false");
	}

	/**
	 * Construct a new component.
	 * 
	 * @param hostScreen
	 *            host screen
	 */
	public SelectionListComponent(HsrScreen hostScreen) {
		super(hostScreen);
	}

	/**
	 * Returns the values required before the leading token. Sub-classes may
	 * override this.
	 * 
	 * @return array of required values
	 */
	public String[] getValueBefore(Properties settings) {
		// A missing setting falls back to the default of two spaces. The value may hold several
		// alternatives that getMultipleValues splits.
		String[] valueBefore = CommonScreenFunctions.getMultipleValues(settings.getProperty(PROPERTY_VALUE_BEFORE_LEADING_TOKEN,
				(String) defaults.getProperty(PROPERTY_VALUE_BEFORE_LEADING_TOKEN)));
		return valueBefore;
	}

	/**
	 * Recognize SelectionListComponentElements in a BlockScreenRegion.
	 * 
	 * @param region
	 *            the region to recognize
	 * @param settings
	 *            custom properties defined by the component
	 * @return a list of recognized ComponentElements, null if no recognition
	 */
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
					"recognize", new Object[] { region, settings });
			} catch (Exception e) {
				// Logging failures are not important, so ignored.
			}
		}
		// the buffer built from the visible text on the screen region
		char[] buffer;
		// the index to the delimiters found on each row
		int delimiterStart;
		// the index in the buffer to the caption start
		int captionStart;
		// the index in the buffer to the caption end
		int captionEnd;
		// the index in the buffer to the leading token start
		int leadingTokenStart;
		// the length of the leading token
		int leadingTokenLength;
		// a boolean indicating if a list item is found
		boolean foundItem;
		// a boolean indicating if a valid value before
		boolean isValidValueBefore;
		// a boolean indicating if a valid leading token start
		boolean isValidLeadingTokenStart;
		// the list item component element
		ListItemComponentElement lice;
		// temporary buffer
		char[] tempBuffer;
		// temporary position
		int tempPosition;
		// temporary char buffer
		char[] tempCharBuf;

		if (settings == null)
			settings = new Properties();

		String[] valueBefore = getValueBefore(settings);
		String leadingTokenType = ((String) settings.getProperty(PROPERTY_LEADING_TOKEN_TYPE,
				(String) defaults.getProperty(PROPERTY_LEADING_TOKEN_TYPE))).toUpperCase();
		int maxLeadingTokenLength = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_MAX_LEADING_TOKEN_LENGTH, 4);
		String[] delimiter = CommonScreenFunctions.getMultipleValues((String) settings.getProperty(PROPERTY_DELIMITER,
				(String) defaults.getProperty(PROPERTY_DELIMITER)));
		String[] endDelimiter = CommonScreenFunctions.getMultipleValues((String) settings.getProperty(PROPERTY_END_DELIMITER,
				(String) defaults.getProperty(PROPERTY_END_DELIMITER)));
		int minRequiredOptions = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_MINIMUM_REQ_OPTIONS, 2);
		String strTarget = (String) settings.getProperty(PROPERTY_TARGET, defaults.getProperty(PROPERTY_TARGET));
		int targetRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_TARGET_ROW, -1);
		int targetCol = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_TARGET_COL, -1);
		String actionKey = settings.getProperty(PROPERTY_ACTION_KEY, defaults.getProperty(PROPERTY_ACTION_KEY));
		boolean sortSelections = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SORT_SELECTIONS, false);
		String sortBy = (String) settings.getProperty(PROPERTY_SORT_BY, (String) defaults.getProperty(PROPERTY_SORT_BY));
		String sortOrder = (String) settings.getProperty(PROPERTY_SORT_ORDER, (String) defaults.getProperty(PROPERTY_SORT_ORDER));
		boolean convertActionNumber = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_CONVERT_ACTION_NUMBER, true);

		int maxSpaceAfterDelimiter = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_MAX_SPACE_AFTER_DELIMITER, 5);

		int target = getTargetAsInt(strTarget);
		if (target == -1)
			target = INT_TARGET_NEXT;

		Hashtable groupingHints = null;

		ComponentElementList cel = null;

		String codePageString = null;
		// use accented characters.
		boolean useAccentedCharacters = false;

		Boolean uac = (Boolean) contextAttributes.get("useAccentedCharacters");
		if (uac != null) {
			useAccentedCharacters = uac.booleanValue();

		}

		IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
		int codePage = contextAttributes.getCodePage();
		codePageString = Integer.toString(codePage);

		// The buffer covers one row of the region. Its length is the region's width in columns, so
		// every index in it is an offset from region.startCol.
		buffer = new char[region.endCol - region.startCol + 1];
		boolean endDelimiterSwapped = false;
		for (int row = region.startRow; row <= region.endRow; row++) {
			tempPosition = CommonScreenFunctions.convertRowColToPos(row, region.startCol, hostScreen.getSizeCols());
			hostScreen.getScreenText(buffer, buffer.length, tempPosition, buffer.length, HsrScreen.VISIBLE_TEXT_ONLY);
			/* unshape Arabic text */
			char[] bufferArabic = null;
			HsrBidiServices hsrBidi = null;
			if (hostScreen != null)
				hsrBidi = hostScreen.getHsrBidiServices();
			// Arabic unshaping runs only when the screen is Arabic and bidi services exist.
			// bufferArabic stays null otherwise, and the Bidi branch below then reads from buffer.
			if ((hsrBidi != null) && (valueBefore.length > 0) && (hostScreen.isArabic())) {
				boolean isrtlscreen = hsrBidi.isRTLScreen() || hsrBidi.getRuntimeRtl();

				buffer = hsrBidi.expandLamAlef(buffer, buffer.length, !isrtlscreen);
				hsrBidi.handleFEData(buffer);

				bufferArabic = new char[buffer.length];
				if (settings.containsKey("dir")) {
					for (int i = 0; i < buffer.length; i++) {
						bufferArabic[i] = buffer[buffer.length - i - 1];
					}
				} else {
					System.arraycopy(buffer, 0, bufferArabic, 0, buffer.length);
				}
			}
			/* swap the brackets in the end delimiters to match the screen direction */


			if (hostScreen.isBidi() && !endDelimiterSwapped) {
				endDelimiterSwapped = true;
				boolean symSwap = hsrBidi.isSymmetricSwap();
				if (symSwap) {
					if (settings.containsKey("dir")) {
						swapBrackets(endDelimiter); // Bidi swap
					}
				} else {
					if (!hsrBidi.isRTLScreen() && !hsrBidi.getRuntimeRtl() && settings.containsKey("dir")) {
						swapBrackets(endDelimiter); // Bidi swap
					} else if ((hsrBidi.isRTLScreen() || hsrBidi.getRuntimeRtl()) && !settings.containsKey("dir")) {
						swapBrackets(endDelimiter); // Bidi swap
					}
				}
			}
			// With "dir" set the row is reversed in place. All later indexes refer to the reversed
			// text, which is why consumed regions are mirrored back further down.
			if (settings.containsKey("dir")) {
				int len = buffer.length / 2;
				char temp;
				for (int i = 0; i < len; i++) {
					temp = buffer[i];
					buffer[i] = buffer[buffer.length - i - 1];
					buffer[buffer.length - i - 1] = temp;
				}
			}
			String line = new String(buffer);

			if (line.trim().equals("")) {
				continue;
			}
			// The scan starts at the first non-blank character of the row. Blank rows are skipped
			// above, so the search always succeeds.
			leadingTokenStart = line.indexOf(line.trim());

			for (; leadingTokenStart < buffer.length; leadingTokenStart++) {
				// check if character is valid start of leading-token
				if (buffer[leadingTokenStart] == ' ')
					continue;

				isValidLeadingTokenStart = false;
				// try to determine if whole leading token is valid
				leadingTokenLength = 1;
				if (leadingTokenType.equals(LEADINGTOKEN_EITHER)) {
					if (Character.isDigit(buffer[leadingTokenStart]) || Character.isLetter(buffer[leadingTokenStart])) {
						isValidLeadingTokenStart = true;
						for (; (leadingTokenStart + leadingTokenLength < buffer.length)
								&& (Character.isDigit(buffer[leadingTokenStart + leadingTokenLength]) || Character
										.isLetter(buffer[leadingTokenStart + leadingTokenLength])); leadingTokenLength++)
							;
					}
				} else if (leadingTokenType.equals(LEADINGTOKEN_DIGIT)) {
					if (Character.isDigit(buffer[leadingTokenStart])) {
						isValidLeadingTokenStart = true;
						for (; (leadingTokenStart + leadingTokenLength < buffer.length)
								&& Character.isDigit(buffer[leadingTokenStart + leadingTokenLength]); leadingTokenLength++)
							;
					}
				} else if (leadingTokenType.equals(LEADINGTOKEN_LETTER)) {
					if (Character.isLetter(buffer[leadingTokenStart])) {
						isValidLeadingTokenStart = true;
						for (; (leadingTokenStart + leadingTokenLength < buffer.length)
								&& Character.isLetter(buffer[leadingTokenStart + leadingTokenLength]); leadingTokenLength++)
							;
					}
				}
				// Tokens longer than maxLeadingTokenLength are rejected. With the default 4,
				// "Enter" cannot be a token, but "1", "A1" or "ABCD" can.
				isValidLeadingTokenStart = isValidLeadingTokenStart && (leadingTokenLength <= maxLeadingTokenLength);

				if (isValidLeadingTokenStart) {
					foundItem = false;
					for (int i = 0; (i < valueBefore.length) && !foundItem; i++) {
						isValidValueBefore = false;
						// An empty required value always matches, so no text needs to come before
						// the token.
						if (valueBefore[i].equals("")) {
							isValidValueBefore = true;
						} else if (leadingTokenStart >= valueBefore[i].length()) {
							isValidValueBefore = valueBefore[i].equals(new String(buffer, leadingTokenStart - valueBefore[i].length(),
									valueBefore[i].length()));
						} else {
							// the value before starts left of the region, so
							// read it from the screen text before the region
							tempBuffer = new char[region.startCol];
							tempPosition = CommonScreenFunctions.convertRowColToPos(row, 1, hostScreen.getSizeCols());
							hostScreen.getScreenText(tempBuffer, tempBuffer.length, tempPosition, tempBuffer.length,
									HsrScreen.VISIBLE_TEXT_ONLY);

							int pos;
							tempCharBuf = new char[valueBefore[i].length()];
							for (int j = 0; j < valueBefore[i].length(); j++) {
								pos = region.startCol + leadingTokenStart - valueBefore[i].length() + j;
								// Positions outside the text read from the left of the row are
								// treated as spaces, so a required value of spaces still matches
								// at the screen edge.
								if (pos >= 1 && pos <= tempBuffer.length)
									tempCharBuf[j] = tempBuffer[pos - 1];
								else
									tempCharBuf[j] = ' ';
							}
							isValidValueBefore = valueBefore[i].equals(new String(tempCharBuf));
						}

						if (isValidValueBefore) {
							for (int j = 0; (j < delimiter.length) && !foundItem; j++) {
								delimiterStart = ((delimiter[j].equals("")) ? (leadingTokenStart + leadingTokenLength) : line
										.indexOf(delimiter[j], leadingTokenStart + leadingTokenLength));
								// A delimiter counts only when it starts right after the leading
								// token. For example, token "12" at index 2 with delimiter ". "
								// needs ". " at index 4; a match found further along the row is
								// rejected.
								if (delimiterStart != -1 && (delimiterStart == leadingTokenStart + leadingTokenLength)) {
									captionStart = delimiterStart + delimiter[j].length();
									// When maxSpaceAfterDelimiter is 0 or less, spaces after the
									// delimiter are not counted and become part of the caption.
									// Otherwise a run longer than the limit rejects this delimiter
									// and the next one is tried. For example, with the default 5,
									// "1.       Exit" with 7 spaces is rejected.
									if (maxSpaceAfterDelimiter > 0) {
										int spaceCount = 0;
										for (int k = captionStart; k < buffer.length && buffer[k] == ' '; k++)
											spaceCount++;
										if (spaceCount > maxSpaceAfterDelimiter)
											continue;
										captionStart += spaceCount;
									}
									captionEnd = captionStart;
									// The first end delimiter found after the caption start ends
									// the caption. An empty end delimiter runs the caption to the
									// end of the buffer. For example, with "  " and the caption
									// "Display" starting at index 4 and followed by two spaces at
									// index 11, captionEnd is 10.
									for (int k = 0; k < endDelimiter.length; k++) {
										if (endDelimiter[k].equals("")) {
											captionEnd = buffer.length - 1;
											break;
										} else {
											captionEnd = line.indexOf(endDelimiter[k], captionStart) - 1;
											if (captionEnd >= captionStart)
												break;
										}
									}
									// indexOf returned -1, so captionEnd is -1 - 1 = -2 when the
									// last end delimiter tried is absent from the rest of the row;
									// the caption then runs to the end of the buffer.
									if (captionEnd == -2)
										captionEnd = buffer.length - 1;

									if ((hostScreen != null) && (hostScreen.isBidi())) {
										StringBuffer item, description, full_caption; // For Bidi
										if (bufferArabic != null) {
											// Arabic text was processed by the unshaping
											// process; use the unshaped copy
											item = new StringBuffer(new String(bufferArabic, leadingTokenStart, leadingTokenLength));
											description = new StringBuffer(new String(bufferArabic, captionStart, captionEnd - captionStart
													+ 1));
											full_caption = new StringBuffer(new String(bufferArabic, leadingTokenStart, captionEnd
													- leadingTokenStart + 1));
										} else {
											item = new StringBuffer(new String(buffer, leadingTokenStart, leadingTokenLength));
											description = new StringBuffer(new String(buffer, captionStart, captionEnd - captionStart + 1));
											full_caption = new StringBuffer(new String(buffer, leadingTokenStart, captionEnd
													- leadingTokenStart + 1));
										}
										if (settings.containsKey("dir")) {
											description = description.reverse();
											full_caption = full_caption.reverse();
											item = item.reverse();
										}

										lice = new ListItemComponentElement(item.toString(), description.toString(), full_caption.toString());

									}

									else {
										lice = new ListItemComponentElement(new String(buffer, leadingTokenStart, leadingTokenLength),
												new String(buffer, captionStart, captionEnd - captionStart + 1), new String(buffer,
														leadingTokenStart, captionEnd - leadingTokenStart + 1));
									}

									BlockScreenRegion bsr;

									// Define consumed region from
									// ListItemComponentElements.
									if (hostScreen.isDbcsScreen()) {
										// On DBCS screens the row and caption are compared in
										// their doubled form, so the consumed region covers the
										// screen columns each double-width character takes. If the
										// caption is not found, the single-width indexes are used.
										String dbcsLine = line;
										String dbcsFullCaption = lice.getFullCaption();

										if (dbcsObj != null) {
											dbcsLine = dbcsObj.getDBCSDoubledString(line, codePageString, useAccentedCharacters);

											dbcsFullCaption = dbcsObj.getDBCSDoubledString(lice.getFullCaption(), codePageString,
													useAccentedCharacters);
										}

										// locate the full caption in the DBCS-doubled line
										int start = dbcsLine.indexOf(dbcsFullCaption, 0);
										int end = start + dbcsFullCaption.length() - 1;

										// This always equals start, since end was computed as
										// start plus the length minus 1.
										int dbcsLeadingTokenStart = end - dbcsFullCaption.length() + 1;

										if (start >= 0) {
											bsr = new BlockScreenRegion(row, region.startCol + dbcsLeadingTokenStart, row, region.startCol
													+ end);

											// leadingTokenStart is moved into doubled-column terms
											// so the target position and grouping hint use screen
											// columns.
											leadingTokenStart = dbcsLeadingTokenStart;
										} else {
											bsr = new BlockScreenRegion(row, region.startCol + leadingTokenStart, row, region.startCol
													+ captionEnd);
										}
									} else {
										// With "dir" set the buffer was reversed, so indexes are
										// mirrored back to screen columns. For example, on a line
										// of 80 with the token at 0 and captionEnd 9, the region
										// covers offsets 70 to 79.
										if (settings.containsKey("dir")) {
											bsr = new BlockScreenRegion(row, region.startCol + line.length() - 1 - captionEnd, row,
													region.startCol + line.length() - leadingTokenStart - 1);
										} else {
											bsr = new BlockScreenRegion(row, region.startCol + leadingTokenStart, row, region.startCol
													+ captionEnd);
										}
									}
									lice.setConsumedRegion(bsr);

									int targetStartPos = calculateTargetField(target, convertRowColToPos(row, region.startCol()
											+ leadingTokenStart, hostScreen.getSizeCols()), targetRow, targetCol);

									// An item is kept only when calculateTargetField returns a
									// field start; items with no target field are dropped.
									// groupingHints is created together with cel, so the two are
									// always both null or both set.
									if (targetStartPos != -1) {
										if (cel == null) {
											cel = new ComponentElementList();
											groupingHints = new Hashtable();
										}

										cel.addElement(lice);
										GroupingHint gh = new GroupingHint(lice, row, region.startCol + leadingTokenStart, targetStartPos);

										groupingHints.put(lice, gh);
									}

									foundItem = true;

									// After an item, the scan goes on at the next non-blank text
									// past the caption, so one row may hold several items. The
									// loop's own increment then adds one more.
									if (captionEnd < buffer.length) {
										String lineRemainder = line.substring(captionEnd + 1, line.length());
										if (lineRemainder.trim().equals("")) {
											leadingTokenStart = buffer.length;
										} else {
											// lineRemainder starts at captionEnd + 1, so this
											// lands one short of the next text. The loop's
											// increment then moves onto it.
											leadingTokenStart = captionEnd + lineRemainder.indexOf(lineRemainder.trim());
										}
									} else {
										leadingTokenStart = buffer.length;
									}
								}
							}
						}
					}
					if (!foundItem) {
						// When no item forms here, the scan skips the rest of this token; the
						// loop's increment then moves past it. Without this, "AB" would also be
						// tried as "B".
						leadingTokenStart = (leadingTokenStart + leadingTokenLength) - 1;
					}
				}
			}
		}
		// Fewer items than minRequiredOptions, including none at all, means no recognition and
		// null is returned.
		if (cel == null || cel.getElementCount() < minRequiredOptions) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
							"recognize", null);
				} catch (Exception e) {
					// Logging failures are not important, so ignored.
				}
			}
			return null;
		}

		SelectionComponentElement[] sces = groupListItems(cel, groupingHints, minRequiredOptions, contextAttributes
				.isInDefaultRendering(), CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_GROUP_INDIVIDUALLY, false));

		if (sces != null) {
			for (int i = 0; i < sces.length; i++) {
				SelectionComponentElement sce = sces[i];
				InputComponentElement ice = sce.getField();

				ice.setActionKey(actionKey);

				ComponentElementList celItems = sce.getListItems();

				// Sorting reorders items by caption or item. Placeholders are added only when
				// sorting is off, because after sorting the row order no longer holds.
				if (sortSelections) {
					ListItemComponentElement.ListItemComparator comp = new ListItemComponentElement.ListItemComparator(SORT_BY_ITEM
							.equals(sortBy) ? 0 : 1, SORT_ORDER_ASCENDING
							.equals(sortOrder));
						Collections.sort(celItems.getElements(), comp);
				}

				// List of actions to execute when an item is selected.
				Iterator it = celItems.getIterator();

				while (it.hasNext()) {
					lice = (ListItemComponentElement) it.next();
					String item = lice.getItem();
					if (convertActionNumber) {
						// Full-width digits in the item are changed to ASCII before they are sent
						// as the form value, so a field read as ASCII gets the choice it expects.
						item = convertNumber(item);
						lice.setItem(item);
					}

					List actions = new ArrayList(3);
					// Selecting an item places the cursor in the target field, writes the item
					// into it, and then sends the action key, in that order.
					actions.add(new SetCursorPositionAction(ice.getStartPos()));
					actions.add(new SetFormValue(item, ice.getStartPos(), ice.getLength()));
					actions.add(new SendKeyAction(actionKey));

					lice.setOnSelectActions(actions);
					lice.setTarget(ice);
					lice.setMnemonic(actionKey);

					// An item matching the field's current text, ignoring case and blanks, is
					// marked as the default choice.
					if (ice != null && lice.getItem() != null && ice.getText() != null && lice.getItem().trim().equalsIgnoreCase(ice.getText().trim())){
						lice.setIsDefault(true);
					}
				}

				if (!sortSelections) {
					sce = addPlaceholders(sce, groupingHints, settings.getProperty(PROPERTY_PLACEHOLDERS, defaults
							.getProperty(PROPERTY_PLACEHOLDERS)));
				}
			}
		}

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
						"recognize", sces);
			} catch (Exception e) {
				// Logging failures are not important, so ignored.
			}
		}


		return sces;
	}

	private String convertNumber(String source) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
					"convertNumber", new Object[] { source });
			} catch (Exception e) {
				// Logging failures are not important, so ignored.
			}
		}

		StringBuffer result = new StringBuffer();

		int size = source.length();
		for (int i = 0; i < size; i++) {
			char c = source.charAt(i);
			// Only U+FF10 to U+FF19 are converted. For example, U+FF13 becomes '0' + 3, which is
			// '3'. Other characters, including other non-ASCII digits, are kept as they are.
			if (Character.isDigit(c) && c >= 0xff10 && c <= 0xff19) {
				// Convert full-width digit to ASCII digit
				c = (char) ('0' + (c - 0xff10));
			}
			result.append(c);
		}

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
					"convertNumber", result.toString());
			} catch (Exception e) {
				// Logging failures are not important, so ignored.
			}
		}

		return result.toString();
	}

	/**
	 * Compute the begin position of the input field to associate with the
	 * user-selected list item.
	 * 
	 * @param listItemStartPos
	 *            begin position of the selection list item
	 * 
	 * @return -1 if no input field is associated, else begin position of the
	 *         field
	 */
	protected int calculateTargetField(int target, int listItemStartPos, int targetRow, int targetCol) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
					"calculateTargetField", new Object[] { new Integer(target), new Integer(listItemStartPos),
							new Integer(targetRow), new Integer(targetCol) });
			} catch (Exception e) {
				// Logging failures are not important, so ignored.
			}
		}

		int startPos = -1;
		if (target == INT_TARGET_FIRST_ON_SCREEN) {
			IScreenFieldList fieldList = hostScreen.getFieldList();
			for (int i = 0; i < fieldList.getFieldCount(); i++) {
				HsrScreenField field = fieldList.getField(i);
				if (!field.isProtected()) {
					startPos = field.getStartPosition();
					break;
				}
			}
		} else if (target == INT_TARGET_PREVIOUS) {
			// The search walks back from the item toward position 1. When it lands inside a
			// protected field it jumps to that field's start, and the loop's decrement then moves
			// past the field.
			for (int i = listItemStartPos; i >= 1; i--) {
				HsrScreenField field = hostScreen.getFieldAtPos(i);
				if (field != null && !(field.isProtected())) {
					startPos = field.getStartPosition();
					break;
				} else if (field != null) {
					i = field.getStartPosition();
				}
			}
		} else if (target == INT_TARGET_NEXT) {
			// The search walks forward to the end of the screen. When it lands inside a protected
			// field it jumps to that field's last position, and the loop's increment then moves
			// past the field.
			for (int i = listItemStartPos; i <= hostScreen.getScreenSize(); i++) {
				HsrScreenField field = hostScreen.getFieldAtPos(i);
				if (field != null && !(field.isProtected())) {
					startPos = field.getStartPosition();
					break;
				} else if (field != null) {
					i = field.getStartPosition() + field.getLength() - 1;
				}
			}
		} else if (target == INT_TARGET_CURSOR_POSITION) {
			HsrScreenField field = hostScreen.getFieldAtPos(hostScreen.getCursorPos());
			if (field != null && !(field.isProtected())) {
				startPos = field.getStartPosition();
			}
		} else if (target == INT_TARGET_FIELD) {
			HsrScreenField field = hostScreen.getFieldAtPos(convertRowColToPos(targetRow, targetCol, hostScreen.getSizeCols()));
			if (field != null && !(field.isProtected())) {
				startPos = field.getStartPosition();
			}
		}

		// When no field is found, NEXT falls back to the first unprotected field on the screen,
		// and every other target, including LAST and CLOSEST, falls back to the last one. The
		// result is -1 only when the screen has no unprotected field at all.
		if (startPos == -1) {
			IScreenFieldList fieldList = hostScreen.getFieldList();
			if (target == INT_TARGET_NEXT) {
				for (int i = 0; i < fieldList.getFieldCount(); i++) {
					HsrScreenField field = fieldList.getField(i);
					if (!field.isProtected()) {
						startPos = field.getStartPosition();
						break;
					}
				}
			} else {
				for (int i = fieldList.getFieldCount() - 1; i >= 0; i--) {
					HsrScreenField field = fieldList.getField(i);
					if (!field.isProtected()) {
						startPos = field.getStartPosition();
						break;
					}
				}
			}
		}

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
					"calculateTargetField", new Integer(startPos));
			} catch (Exception e) {
				// Logging failures are not important, so ignored.
			}
		}

		return startPos;
	}

	/**
	 * Converts the String supplied as a target determination mechanism into an
	 * int.
	 */
	private static int getTargetAsInt(String strTarget) {
		if (strTarget == null)
			return -1;

		strTarget = strTarget.toUpperCase();

		int target = -1;
		if (strTarget.equals(TARGET_FIRST_ON_SCREEN)) {
			target = INT_TARGET_FIRST_ON_SCREEN;
		} else if (strTarget.equals(TARGET_LAST_ON_SCREEN)) {
			target = INT_TARGET_LAST_ON_SCREEN;
		} else if (strTarget.equals(TARGET_PREVIOUS)) {
			target = INT_TARGET_PREVIOUS;
		} else if (strTarget.equals(TARGET_NEXT)) {
			target = INT_TARGET_NEXT;
		} else if (strTarget.equals(TARGET_FIELD)) {
			target = INT_TARGET_FIELD;
		} else if (strTarget.equals(TARGET_CURSOR_POSITION)) {
			target = INT_TARGET_CURSOR_POSITION;
		} else if (strTarget.equals(TARGET_CLOSEST)) {
			target = INT_TARGET_CLOSEST;
		}

		return target;
	}

	/**
	 * Group the ListItemComponentElements in the given ComponentElementList into
	 * SelectionComponentElements that contain the relevant items. The criterion
	 * for grouping is the target input field of the list item. The groups in the
	 * returned array are ordered. The position of each group correlates with the
	 * position of the first item of each group in the ComponentElementList
	 * passed as parameter.
	 * 
	 * If a ComponentElementList consists of ListItemComponentElements 'a', 'b',
	 * 'c', and 'd', which are associated with input fields in the following
	 * order:
	 * <ul>
	 * <li>a = 4
	 * <li>b = 5
	 * <li>c = 3
	 * <li>d = 4
	 * </ul>
	 * 
	 * This method will return three SelectionComponentElements, 'x', 'y' and
	 * 'z', where x will contain 'a' and 'd', y will contain 'b', and z will
	 * contain 'c'.
	 * 
	 * @param cel
	 *            the list of ListItemComponentElements to group
	 * @param groupingHints
	 *            a Hashtable that will provide information to be used for
	 *            grouping, i.e. target field position for each list item.
	 * @param minReqOptions
	 *            the minimum number of list items required to form a group
	 * @return an array of SelectionComponentElements that contain the grouped
	 *         items, or null if no groups are to be formed
	 */
	protected SelectionComponentElement[] groupListItems(ComponentElementList cel, Hashtable groupingHints, int minReqOptions,
			boolean inDefaultRendering) {
		return groupListItems(cel, groupingHints, minReqOptions, inDefaultRendering, false);
	}

	/**
	 * Group the ListItemComponentElements in the given ComponentElementList into
	 * SelectionComponentElements that contain the relevant items. The criterion
	 * for grouping is the target input field of the list item. The groups in the
	 * returned array are ordered. The position of each group correlates with the
	 * position of the first item of each group in the ComponentElementList
	 * passed as parameter.
	 * 
	 * If a ComponentElementList consists of ListItemComponentElements 'a', 'b',
	 * 'c', and 'd', which are associated with input fields in the following
	 * order:
	 * <ul>
	 * <li>a = 4
	 * <li>b = 5
	 * <li>c = 3
	 * <li>d = 4
	 * </ul>
	 * 
	 * This method will return three SelectionComponentElements, 'x', 'y' and
	 * 'z', where x will contain 'a' and 'd', y will contain 'b', and z will
	 * contain 'c'.
	 * 
	 * @param cel
	 *            the list of ListItemComponentElements to group
	 * @param groupingHints
	 *            a Hashtable that will provide information to be used for
	 *            grouping, i.e. target field position for each list item.
	 * @param minReqOptions
	 *            the minimum number of list items required to form a group
	 * @param groupIndividually
	 *            if true, each list item forms its own group
	 * @return an array of SelectionComponentElements that contain the grouped
	 *         items, or null if no groups are to be formed
	 */
	protected SelectionComponentElement[] groupListItems(ComponentElementList cel, Hashtable groupingHints, int minReqOptions,
			boolean inDefaultRendering, boolean groupIndividually) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
					"groupListItems", new Object[] { cel, groupingHints, new Integer(minReqOptions),
							new Boolean(inDefaultRendering) });
			} catch (Exception e) {
				// Logging failures are not important, so ignored.
			}
		}

		if (cel == null || groupingHints == null) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(
							CLASS_NAME, "groupListItems", null);
				} catch (Exception e) {
					// Logging failures are not important, so ignored.
				}
			}

			return null;
		}

		GroupingHint gh, gh2;
		List ret = new ArrayList();

		ListItemComponentElement lice1, lice2;
		Hashtable selectionLists = new Hashtable();
		// Outside default rendering, items are grouped only by their target field start, in order
		// of first appearance, with no check of layout.
		if (!inDefaultRendering) {
			for (int i = 0; i < cel.getElementCount(); i++) {
				lice1 = (ListItemComponentElement) cel.getElement(i);
				gh = (GroupingHint) groupingHints.get(lice1);
				if (gh.targetStartPos != -1) {
					SelectionComponentElement sce = null;
					if (selectionLists.containsKey(new Integer(gh.targetStartPos))) {
						sce = (SelectionComponentElement) selectionLists.get(new Integer(gh.targetStartPos));
					} else {
						HsrScreenField field = hostScreen.getFieldAtPos(gh.targetStartPos);
						InputComponentElement ice = new InputComponentElement(field.getFieldText(), field.getStartPosition(),
								field.getLength());
						sce = new SelectionComponentElement(ice);
						selectionLists.put(new Integer(gh.targetStartPos), sce);
						ret.add(sce);
					}
					sce.addElement(lice1);
				}
			}
		} else {
			// In default rendering an item is dropped unless another item shares its target field
			// and sits within 2 columns of it or on the same row. This happens before the grouping
			// pass, so lone items never start a group.
			if (minReqOptions > 1) {
				// filter items first, to reduce number of participating list
				// items
				boolean hasSibling;
				for (Iterator it = cel.getIterator(); it.hasNext();) {
					lice1 = (ListItemComponentElement) it.next();
					gh = (GroupingHint) groupingHints.get(lice1);
					hasSibling = false;
					for (int i = 0; i < cel.getElementCount() && !hasSibling; i++) {
						lice2 = (ListItemComponentElement) cel.getElement(i);
						gh2 = (GroupingHint) groupingHints.get(lice2);
						if (lice1 != lice2) {
							hasSibling = ((gh.targetStartPos == gh2.targetStartPos) && ((Math.abs(gh.col - gh2.col) <= 2) || (gh.row == gh2.row)));
						}
					}
					if (!hasSibling) {
						it.remove();
					}
				}
			}
			if (cel.getElementCount() >= minReqOptions) {
				if (groupIndividually) {
					for (int i = 0; i < cel.getElementCount(); i++) {
						lice1 = (ListItemComponentElement) cel.getElement(i);
						gh = (GroupingHint) groupingHints.get(lice1);
						HsrScreenField field = hostScreen.getFieldAtPos(gh.targetStartPos);
						InputComponentElement ice = new InputComponentElement(field.getFieldText(), field.getStartPosition(),
								field.getLength());
						SelectionComponentElement sce = new SelectionComponentElement(ice);
						sce.addElement(lice1);
						ret.add(sce);
					}
				} else {
					for (int i = 0; i < cel.getElementCount(); i++) {
						lice1 = (ListItemComponentElement) cel.getElement(i);
						gh = (GroupingHint) groupingHints.get(lice1);
						if (!gh.isConsumed) {
							SelectionComponentElement sce = null;
							if (!selectionLists.containsKey(lice1)) {
								HsrScreenField field = hostScreen.getFieldAtPos(gh.targetStartPos);
								InputComponentElement ice = new InputComponentElement(field.getFieldText(), field.getStartPosition(),
										field.getLength());
								sce = new SelectionComponentElement(ice);
								sce.addElement(lice1);
								selectionLists.put(lice1, sce);
								ret.add(sce);
							}
							boolean areSiblings;
							int currentRow = gh.row;
							for (int j = i + 1; j < cel.getElementCount(); j++) {
								lice2 = (ListItemComponentElement) cel.getElement(j);
								gh2 = (GroupingHint) groupingHints.get(lice2);
								// Items join a group when they share its target field and their
								// column is within 2 of the first item's column. The isConsumed
								// flag keeps each item in only one group.
								if (!gh2.isConsumed && (gh.targetStartPos == gh2.targetStartPos) && (Math.abs(gh.col - gh2.col) <= 2)) {
									areSiblings = true;
									// When rows are not adjacent, any non-blank text between them,
									// in the first item's column and as wide as the longer
									// caption, ends the group for that item.
									if (gh2.row != (currentRow + 1)) {
										// look for text in blank lines between
										// list items
										int maxRequiredSpace = Math.max(
												(gh.lice.getFullCaption() != null) ? gh.lice.getFullCaption().length()
														: 0,
												(gh2.lice.getFullCaption() != null) ? gh2.lice.getFullCaption().length()
														: 0);
										char[] buffer;
										int tempPosition;
										if (maxRequiredSpace > 0) {
											buffer = new char[maxRequiredSpace];
											for (int k = Math.min(gh2.row, currentRow) + 1; k < Math.max(gh2.row, currentRow); k++) {
												tempPosition = CommonScreenFunctions.convertRowColToPos(k, gh.col, hostScreen
														.getSizeCols());
												hostScreen.getScreenText(buffer, buffer.length, tempPosition, buffer.length,
														HsrScreen.VISIBLE_TEXT_ONLY);
												if (!new String(buffer).trim().equals("")) {
													// found text in blank line
													areSiblings = false;
													break;
												}
											}
										}
									}
									if (areSiblings) {
										selectionLists.put(lice2, sce);
										sce.addElement(lice2);
										currentRow = gh2.row;
										gh2.isConsumed = true;
									}
								}
							}
						}
					}
				}
			}
		}

		// check selectionComponentElements for minimum requirement
		ListIterator it = ret.listIterator();
		SelectionComponentElement sce2;
		SelectionComponentElement sce;
		while (it.hasNext()) {
			sce = (SelectionComponentElement) it.next();
			int count = sce.getElementCount();
			// A group smaller than minReqOptions still stays if groups with the same field start
			// together hold enough items.
			for (int j = 0; j < ret.size() && (count < minReqOptions); j++) {
				sce2 = (SelectionComponentElement) ret.get(j);
				if (sce != sce2 && sce2.getField().getStartPos() == sce.getField().getStartPos()) {
					count += sce2.getElementCount();
				}
			}
			if (count < minReqOptions) {
				it.remove();
			}
		}

		if (ret.size() > 0) {
			SelectionComponentElement[] result = (SelectionComponentElement[]) ret.toArray(new SelectionComponentElement[ret.size()]);

			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(
							CLASS_NAME, "groupListItems", result);
				} catch (Exception e) {
					// Logging failures are not important, so ignored.
				}
			}

			return result;
		} else {

			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(
							CLASS_NAME, "groupListItems", null);
				} catch (Exception e) {
					// Logging failures are not important, so ignored.
				}
			}

			return null;
		}
	}

	/**
	 * places an unselectable PlaceholderListItemComponentElement in between all
	 * non-contiguous ListItemComponentElement items present in a
	 * SelectionComponentElement
	 * 
	 * @param sce
	 *            the SelectionComponentElement object to apply the placeholders
	 *            to
	 * @param groupingHints
	 *            hashtable of grouping hint objects
	 * @param type
	 *            single OR actual: single = include a single placeholder to
	 *            indicated at least one item is not present, actual = include
	 *            placeholders for actual blank lines
	 * @return the SelectionComponentElement object with the placeholders
	 *         applied, or the original sce if an incorrect type is supplied
	 */
	protected SelectionComponentElement addPlaceholders(SelectionComponentElement sce, Hashtable groupingHints, String type) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
					"addPlaceholders", new Object[] { sce, groupingHints, type });
			} catch (Exception e) {
				// Logging failures are not important, so ignored.
			}
		}

		PlaceholderListItemComponentElement pli;
		ListItemComponentElement lice;
		GroupingHint gh;
		// Groups with fewer than two items cannot contain a gap, so they are returned unchanged.
		if (sce == null || sce.getElementCount() < 2) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(
							CLASS_NAME, "addPlaceholders", sce);
				} catch (Exception e) {
					// Logging failures are not important, so ignored.
				}
			}

			return sce;
		} // nothing to check for placeholder generation

		else if (type == null || type.equalsIgnoreCase(PLACEHOLDER_NONE)) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(
							CLASS_NAME, "addPlaceholders", sce);
				} catch (Exception e) {
					// Logging failures are not important, so ignored.
				}
			}

			return sce;
		} else {
			int lastRow = -1; // last known valid ListItemComponentElement row
			// for comparison
			for (int i = 0; i < sce.getElementCount(); i++) {
				lice = (ListItemComponentElement) sce.getElement(i);
				gh = (GroupingHint) groupingHints.get(lice);
				// Placeholders fill row gaps between consecutive items. SINGLE adds one
				// placeholder per gap. ACTUAL adds one per missing row, so rows 3 and 6 get two
				// placeholders, for rows 4 and 5. The index is moved past each insert so the item
				// is not checked again.
				if (lastRow != -1 && gh.row > lastRow + 1) { // found a break
					// between last
					// item and this
					// one
					if (type.equalsIgnoreCase(PLACEHOLDER_SINGLE)) { // add a
						// single
						// placeholder
						pli = new PlaceholderListItemComponentElement();
						sce.getElements().add(i, pli);
						i++;
					} else { // add all placeholders
						for (int j = lastRow; j < gh.row - 1; j++) {
							pli = new PlaceholderListItemComponentElement();
							sce.getElements().add(i, pli);
							i++;
						}
					}
				}
				lastRow = gh.row;
			}
		}

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(
						CLASS_NAME, "addPlaceholders", sce);
			} catch (Exception e) {
				// Logging failures are not important, so ignored.
			}
		}

		return sce;
	}

	/**
	 * Does nothing.
	 */
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings) {
		// Not applicable.
		return null;
	}

	/**
	 * Return the number of Property Pages that configure this component
	 * 
	 * @return the number of PropertyPages
	 */
	public int getPropertyPageCount() {
		return 1;
	}

	/**
	 * Return the Custom properties for the SelectionListComponent
	 * 
	 * @param iPageNumber
	 *            the page for which we want the custom properties
	 * @param properties
	 *            the values of the current custom properties
	 * @param bundle
	 *            the resource bundle. In case the customized object needs to
	 *            access resources from the resource bundle in creating the
	 *            custom properties present in the page.
	 * @return Vector of HCustomProperty objects describing the custom
	 *         properties for this component on that page number
	 */
	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
					"getCustomProperties", new Object[] { new Integer(iPageNumber), properties, bundle });
			} catch (Exception e) {
				// Logging failures are not important, so ignored.
			}
		}

		Vector v = new Vector();

		HCustomProperty c;

		// page 1
		v.add(new HCustomProperty(PROPERTY_VALUE_BEFORE_LEADING_TOKEN, 0, bundle
				.getString("STRING_BEFORE_LEADING_TOKEN"), false, new String[] { "", " " }, null, (String) defaults
				.getProperty(PROPERTY_VALUE_BEFORE_LEADING_TOKEN), null, "com.ibm.hats.doc.hats1168"));

		v.add(new HCustomProperty(PROPERTY_LEADING_TOKEN_TYPE, 4, bundle
				.getString("LEADING_TOKEN_TYPE"), true, new String[] { bundle.getString("TOKEN_DIGIT"),
				bundle.getString("TOKEN_LETTER"), bundle.getString("TOKEN_LETTER_OR_DIGIT") }, new String[] {
				LEADINGTOKEN_DIGIT, LEADINGTOKEN_LETTER, LEADINGTOKEN_EITHER }, (String) defaults
				.getProperty(PROPERTY_LEADING_TOKEN_TYPE), null, "com.ibm.hats.doc.hats1166"));

		v.add(new HCustomProperty(PROPERTY_MAX_LEADING_TOKEN_LENGTH, 8, bundle
				.getString("MAX_LEADING_TOKEN_LENGTH"), true, null, null, (String) defaults
				.getProperty(PROPERTY_MAX_LEADING_TOKEN_LENGTH), null, "com.ibm.hats.doc.hats1199"));

		v.add(new HCustomProperty(PROPERTY_DELIMITER, 0, bundle.getString("DELIMITER"), true, new String[] {
				".", " - ", ":", " " }, null, (String) defaults.getProperty(PROPERTY_DELIMITER), null, "com.ibm.hats.doc.hats1167"));

		v.add(new HCustomProperty(PROPERTY_END_DELIMITER, 0, bundle.getString("END_DELIMITER"), false,
				new String[] { " ", "  " }, null, (String) defaults.getProperty(PROPERTY_END_DELIMITER), null,
				"com.ibm.hats.doc.hats1330"));

	

		v.add(HCustomProperty.new_Separator());

		v.add(new HCustomProperty(PROPERTY_MINIMUM_REQ_OPTIONS, 8, bundle.getString("MINIMUM_REQ_OPTIONS"),
				true, null, null, (String) defaults.getProperty(PROPERTY_MINIMUM_REQ_OPTIONS), null, "com.ibm.hats.doc.hats1169"));

		/*
		 * Group each list item individually
		 */
		v.add(HCustomProperty.new_Boolean(PROPERTY_GROUP_INDIVIDUALLY, bundle.getString("GROUP_INDIVIDUALLY"), false, null,
				"com.ibm.hats.doc.hats2889"));

		String helpID = "com.ibm.hats.doc.hats1331";

		v.add(HCustomProperty.new_Enumeration(PROPERTY_TARGET, bundle.getString("SELECTION_TARGET"), false, new String[] {
				bundle.getString("SELECTION_FIRST_ON_SCREEN"), bundle.getString("SELECTION_LAST_ON_SCREEN"),
				bundle.getString("SELECTION_PREVIOUS_FIELD"), bundle.getString("SELECTION_NEXT_FIELD"),
				bundle.getString("SELECTION_CURSOR_POSITION"), bundle.getString("SELECTION_USER_DEFINED") }, new String[] {
				TARGET_FIRST_ON_SCREEN, TARGET_LAST_ON_SCREEN, TARGET_PREVIOUS, TARGET_NEXT, TARGET_CURSOR_POSITION,
				TARGET_FIELD }, (String) defaults.getProperty(PROPERTY_TARGET), null, helpID));

		helpID = "com.ibm.hats.doc.hats1332";
		c = HCustomProperty.new_Int(PROPERTY_TARGET_ROW, bundle.getString("GRAPH_WIDGET_ROW"), false, -1, null, helpID);
		c.setParent(PROPERTY_TARGET);
		c.setChildEnablementValues(new String[] { TARGET_FIELD });
		v.add(c);

		helpID = "com.ibm.hats.doc.hats1333";
		c = HCustomProperty.new_Int(PROPERTY_TARGET_COL, bundle.getString("GRAPH_WIDGET_COLUMN"), false, -1, null, helpID);
		c.setParent(PROPERTY_TARGET);
		c.setChildEnablementValues(new String[] { TARGET_FIELD });
		v.add(c);

		helpID = "com.ibm.hats.doc.hats1334";
		v.add(HCustomProperty.new_String(PROPERTY_ACTION_KEY, bundle.getString("ACTION_KEY2"), false, null, (String) defaults
				.getProperty(PROPERTY_ACTION_KEY), null, helpID));

		v.add(HCustomProperty.new_Separator());

		helpID = "com.ibm.hats.doc.hats1335";
		v.add(HCustomProperty.new_Boolean(PROPERTY_SORT_SELECTIONS, bundle.getString("SORT_LIST_OPTION"), false, null, helpID));

		helpID = "com.ibm.hats.doc.hats1336";
		c = HCustomProperty.new_Enumeration(PROPERTY_SORT_BY, bundle.getString("SORT_BY"), false, new String[] {
				bundle.getString("SORT_BY_ITEM"), bundle.getString("SORT_BY_DESCRIPTION") }, new String[] { SORT_BY_ITEM,
				SORT_BY_DESCRIPTION }, (String) defaults.getProperty(PROPERTY_SORT_BY), null, helpID);
		c.setParent(PROPERTY_SORT_SELECTIONS);
		v.add(c);

		helpID = "com.ibm.hats.doc.hats1337";
		c = HCustomProperty.new_Enumeration(PROPERTY_SORT_ORDER, bundle.getString("SORT_ORDER"), false, new String[] {
				bundle.getString("SORT_ORDER_ASCENDING"), bundle.getString("SORT_ORDER_DESCENDING") }, new String[] {
				SORT_ORDER_ASCENDING, SORT_ORDER_DESCENDING }, (String) defaults.getProperty(PROPERTY_SORT_ORDER), null, helpID);
		c.setParent(PROPERTY_SORT_SELECTIONS);
		v.add(c);

		helpID = "com.ibm.hats.doc.hats2785";
		c = HCustomProperty.new_Boolean(PROPERTY_CONVERT_ACTION_NUMBER, bundle.getString("CONVERT_ACTION_NUMBER"), true, null, helpID);
		v.add(c);

		v.add(HCustomProperty.new_Separator());

		helpID = "com.ibm.hats.doc.hats2799";
		c = HCustomProperty.new_Enumeration(PROPERTY_PLACEHOLDERS, bundle.getString("PLACEHOLDER_OPTIONS"), false, new String[] {
				bundle.getString("PLACEHOLDER_ACTUAL"), bundle.getString("PLACEHOLDER_NONE"),
				bundle.getString("PLACEHOLDER_SINGLE") }, new String[] { PLACEHOLDER_ACTUAL, PLACEHOLDER_NONE,
				PLACEHOLDER_SINGLE }, (String) defaults.getProperty(PROPERTY_PLACEHOLDERS), null, helpID);
		v.add(c);

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
					"getCustomProperties", v);
			} catch (Exception e) {
				// Logging failures are not important, so ignored.
			}
		}

		return v;
	}

	/**
	 * Return the default values for the custom properties of this component's
	 * property page.
	 * 
	 * @param iPageNumber
	 *            the page for which we want the default values
	 * @return A Properties object that has as keys the names of the properties
	 *         and as values the default values for that property
	 */
	public Properties getDefaultValues(int iPageNumber) {
		// Return a clone so the shared defaults are not modified by callers
		return (Properties) defaults.clone();
	}

	/**
	 * @param contextAttributes
	 *            the context attributes
	 * @return true, Component allowed in any context
	 */
	public boolean isAllowed(ContextAttributes contextAttributes) {
		return true;
	}

	/**
	 * @param contextAttributes
	 *            the context attributes
	 * @return true, Property allowed in any context
	 */
	public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {
		return true;
	}

	/*
	 * Grouping information for a recognized list item: the item, its row and
	 * column, and the start position of its target input field.
	 */
	public static class GroupingHint {
		public ListItemComponentElement lice = null;
		public int targetStartPos = -1;
		public int row = -1;
		public int col = -1;
		public boolean isConsumed = false;

		public GroupingHint(ListItemComponentElement lice, int row, int col, int targetStartPos) {
			this.lice = lice;
			this.row = row;
			this.col = col;
			this.targetStartPos = targetStartPos;
		}

		public String toString() {
			return new StringBuffer().append("{ ").append(lice).append(", ").append(row).append(", ").append(col).append(", ").append(
					targetStartPos).append(" }").toString();
		}
	}

	/**
	 * Swap opening and closing brackets in each string, i.e. [] <--> ][
	 */
	private void swapBrackets(String[] str) {
		// Each string in the array is replaced in place, so callers see the swap in their own
		// array. Characters other than (), [] and {} are left unchanged.
		for (int i = 0; i < str.length; i++) {
			char[] temp = str[i].toCharArray();
			for (int j = 0; j < temp.length; j++) {
				switch (temp[j]) {
				case '(':
					temp[j] = ')';
					break;
				case ')':
					temp[j] = '(';
					break;
				case '[':
					temp[j] = ']';
					break;
				case ']':
					temp[j] = '[';
					break;
				case '{':
					temp[j] = '}';
					break;
				case '}':
					temp[j] = '{';
					break;
				}
			}
			str[i] = new String(temp);
		}
	}
}
