package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.transform.ConsumableFieldList;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.PatternMatchComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hats.transform.regions.ScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;

import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Finds a text property's value existed from a pre-defined location (top, bottom,
 * left and right) of an input field.
 * 
 * The pre-defined location is relative to the input field, in relation to the input field.
 */
public class InputFieldByTextPatternComponent extends PatternComponent {

   public static final String CLASS_NAME = "com.ibm.hats.transform.components.InputFieldByTextPatternComponent";

   /**
    * The property key for the ComponentElement's "text" property. This indicates the text
    * string to search for in assorted InputFields. Type is String. This field is required.
    */
   public static final String PROPERTY_TEXT = "text";
   /**
    * The property key for the ComponentElement's "location" property. This indicates the relative
    * location an InputField must be from the corresponding text string to be accepted. See below
    * for valid values. Type is String (one of: LEFT, RIGHT, ABOVE, BELOW). Default is LEFT.
    */
   public static final String PROPERTY_LOCATION = "location";
   /**
    * The property key for the ComponentElement's "caseSensitive" property. Indicates whether the
    * search strategy requires searching the screen for both uppercase and lowercase if the text
    * is lowercase or mixed case. Type is boolean. Default is false.
    */
   public static final String PROPERTY_CASE_SENSITIVE = "caseSensitive";
   /**
    * The property key for the ComponentElement's "immediatelyNextTo" property. Indicates whether
    * to find the nearest location or try to find all locations. Type is boolean. Default is false.
    */
   public static final String PROPERTY_IMMEDIATELY_NEXT_TO = "immediatelyNextTo";
   /**
    * The property key for the ComponentElement's "enforceImmediacy" property. Indicates whether
    * the matching text must be immediately adjacent to the Input Field on screen (its left/right
    * edge and bottom/top edge must be immediately bordering the correct edge of the Input
    * Fields). Type is boolean. Default is false.
    */
   public static final String PROPERTY_ENFORCE_IMMEDIACY = "enforceImmediacy";
   // support for matching LTR text
   private static final String PROPERTY_PATTERN_SETTINGS_LTR = "matchLTR";
   // support for matching RTL text
   private static final String PROPERTY_PATTERN_SETTINGS_RTL = "matchRTL";
   // support for matching both LTR and RTL matching if the screen has different direction
   // from the logical text
   private static final String PROPERTY_PATTERN_SETTINGS_WITH_SCREEN_REV = "matchScrRev";

   /**
    * This indicates that the InputField this component is looking for is located ABOVE the Input
    * String specified in PROPERTY_TEXT
    */
   public static final String LOCATION_ABOVE = "ABOVE";
   /**
    * This indicates that the InputField this component is looking for is located BELOW the Input
    * String specified in PROPERTY_TEXT
    */
   public static final String LOCATION_BELOW = "BELOW";
   /**
    * This indicates that the InputField this component is looking for is located LEFT of the Input
    * String specified in PROPERTY_TEXT
    */
   public static final String LOCATION_LEFT = "LEFT";
   /**
    * This indicates that the InputField this component is looking for is located RIGHT of the Input
    * String specified in PROPERTY_TEXT
    */
   public static final String LOCATION_RIGHT = "RIGHT";

   /**
    * Private int values assigned to the constants above
    */
   private static final int INT_LOCATION_ABOVE = 1;
   private static final int INT_LOCATION_BELOW = 2;
   private static final int INT_LOCATION_LEFT = 3;
   private static final int INT_LOCATION_RIGHT = 4;

   /**
    * The wildcard which matches any number of characters
    */
   public static final char MULTI_CHAR_WILDCARD = '*';

   /**
    * The wildcard which means any char
    */
   public static final char SINGLE_CHAR_WILDCARD = '%';

   /**
    * Sets the defaults for properties required by this component.
    */
   public static final Properties defaults = new Properties();
   static {
      defaults.put(PROPERTY_TEXT, "");
      defaults.put(PROPERTY_LOCATION, LOCATION_LEFT);
      defaults.put(PROPERTY_CASE_SENSITIVE, "false");
      defaults.put(PROPERTY_IMMEDIATELY_NEXT_TO, "false");
      defaults.put(PROPERTY_ENFORCE_IMMEDIACY, "false");
      defaults.put(PROPERTY_PATTERN_SETTINGS_LTR, "false");
      defaults.put(PROPERTY_PATTERN_SETTINGS_RTL, "false");
      defaults.put(PROPERTY_PATTERN_SETTINGS_WITH_SCREEN_REV, "false");
   }

   /**
    * Constructor
    */
   public InputFieldByTextPatternComponent(com.ibm.hsr.screen.HsrScreen hostScreen) {
      this(hostScreen, null);
   }

   /**
    * Constructor; takes a ConsumableFieldList as parameter
    * 
    * @param consumableFieldList
    *           List of consumable fields on the screen; can be null for this component
    */
   public InputFieldByTextPatternComponent(com.ibm.hsr.screen.HsrScreen hostScreen,
         ConsumableFieldList consumableFieldList) {
      super(hostScreen, consumableFieldList);
   }

   /**
    * This pattern component does not recognize this type of screen region
    */
   public ComponentElement[] recognize(LinearScreenRegion region, Properties settings) {
      // Linear regions are never recognized; this method always returns null.
      return null;
   }

   /**
    * This function recognizes a pattern based on a given block screen region, and properties. It
    * returns null if no such pattern exists.
    * 
    * @param region
    *           The ScreenRegion to check for the existence of a pattern
    * @param settings
    *           a Properties object with the following accepted property keys: PROPERTY_TEXT,
    *           PROPERTY_LOCATION, PROPERTY_CASE_SENSITIVE, PROPERTY_IMMEDIATELY_NEXT_TO,
    *           PROPERTY_ENFORCE_IMMEDIACY
    * @return an array of the matching ComponentElements, or null
    */
   public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {

      // if the given properties/region/consumableFieldList are null/empty,
      // will search whole the screen for inputs, if so, just ignore
      if (region == null || settings == null || consumableFieldList == null
            || consumableFieldList.size() == 0) {
         // A null region, null settings, or an empty or missing field list gives null. Every match
         // has to come from the consumable list.
         return null;
      }

      // First get the value of the text property
      String text = settings.getProperty(PROPERTY_TEXT);

      // Now get the value of the location property
      int location = getLocationAsInt(settings.getProperty(PROPERTY_LOCATION, LOCATION_LEFT));

      // get the value of the case sensitive property
      boolean isCaseSensitive = CommonScreenFunctions.getSettingProperty_boolean(settings,
            PROPERTY_CASE_SENSITIVE, false);

      // check if the user wants to look for just the nearest input field (ie, the
      // text is just above/below/left/right of the input field)
      boolean isImmediateNext2 = CommonScreenFunctions.getSettingProperty_boolean(settings,
            PROPERTY_IMMEDIATELY_NEXT_TO, false);

      // check if the text must be immediately adjacent to the input field
      boolean enforceImmediacy = CommonScreenFunctions.getSettingProperty_boolean(settings,
            PROPERTY_ENFORCE_IMMEDIACY, false);

      // get the information of whether the pattern settings should match LTR text or not
      boolean matchLTR = CommonScreenFunctions.getSettingProperty_boolean(settings,
            PROPERTY_PATTERN_SETTINGS_LTR, false);

      // get the information of whether the pattern settings should match RTL text or not
      boolean matchRTL = CommonScreenFunctions.getSettingProperty_boolean(settings,
            PROPERTY_PATTERN_SETTINGS_RTL, false);

      // get the information of whether the pattern settings should match the text when
      // the screen has different directionality with the logical text
      boolean matchScrRev = CommonScreenFunctions.getSettingProperty_boolean(settings,
            PROPERTY_PATTERN_SETTINGS_WITH_SCREEN_REV, false);

      BidiSettings bidiSettings = new BidiSettings(matchLTR, matchRTL, matchScrRev);

      // The text is uppercased once here. Each screen line is uppercased in
      // findMatchingTextRegion, so the comparison ignores case.
      if (!isCaseSensitive)
         text = text.toUpperCase();

      // sanity check bidi options if bidi is on
      if (isBidiSession() && !validateBidiOptions(bidiSettings)) {
         return null;
      }

      // find component elements that matche the text location options
      ArrayList ceList = findAllInputFields(text, isCaseSensitive, location, bidiSettings,
            isImmediateNext2, enforceImmediacy);

      // An empty result is returned as null rather than as an empty array.
      if (ceList.size() > 0)
         return (ComponentElement[]) ceList
               .toArray((ComponentElement[]) new ComponentElement[ceList.size()]);
      else
         return null;
   }

   protected ArrayList findAllInputFields(String text, boolean isCaseSensitive, int location,
         BidiSettings bidiSettings, boolean isImmediateNext2, boolean enforceImmediacy) {
      // loop through all unconsumed fields looking for a text region
      // that matches the search text value and location.
      // When we find the first one, check if it is supposed to be on
      // the Right of the input field. If yes, get the other input fields
      // that are on the right of the first one and repeat the same
      // look for a text region that matches search text value and location
      // while we don't have a match, we advance one input field on the same row
      // when we get a match, then we add all the fields to the result

      // If it is supposed to be on the Left of the input field, handle it
      // the same way as right of the input field, but go backwards.

      // If it is supposed to be on Top/Bottom of the input field, handle it
      // the same way as left/right, but down columns.
      ArrayList ceList = new ArrayList();
      // Fields consumed here, including fields added by findTheRestOfComponentElements, are
      // skipped in later iterations. Earlier fields in the list therefore claim fields first.
      for (int i = 0; i < consumableFieldList.size(); i++) {
         if (!consumableFieldList.isFieldConsumed(i)) {
            HsrScreenField field = consumableFieldList.getField(i);
            // for a given location option, check for the search region for a matching text region
            BlockScreenRegion matchingTextRegion;
            // if it is a Bidirectional session
            if (isBidiSession()) {
               // When every bidi option is set, RTL matching is tried first and LTR matching only
               // if RTL finds nothing. Each try uses a clone, so the caller's settings are never
               // changed.
               if (bidiSettings.isAllBidiOptionsSelected()) {
                  // for the first shot, set to RTL - matching visual text,
                  // which is the most likely situation
                  // For the second shot, set to LTR - matching logical text,

                  // first shot
                  BidiSettings firstTrySettings = (BidiSettings) bidiSettings.clone();
                  firstTrySettings.matchRTL = true;
                  firstTrySettings.matchLTR = false;
                  // With RTL forced on, reverseLocationOptionIfNeeded swaps LEFT and RIGHT. The
                  // search region then lies on the mirrored side of the field.
                  matchingTextRegion = findMatchingTextRegion(text, location, field, isCaseSensitive,
                        firstTrySettings, enforceImmediacy);
                  // second shot
                  if (matchingTextRegion == null) {
                     BidiSettings secondTrySettings = (BidiSettings) bidiSettings.clone();
                     secondTrySettings.matchRTL = false;
                     secondTrySettings.matchLTR = true;
                     matchingTextRegion = findMatchingTextRegion(text, location, field, isCaseSensitive,
                           secondTrySettings, enforceImmediacy);
                  }
               }
               else {
                  matchingTextRegion = findMatchingTextRegion(text, location, field, isCaseSensitive, bidiSettings,
                        enforceImmediacy);
               }
            }
            // if it is not a bidi Session
            else {
               // Outside a bidi session, null settings are passed. findMatchingTextRegion does not
               // read them unless the session is bidi and enforceImmediacy is off, and isMatch
               // reads them only in bidi sessions.
               matchingTextRegion = findMatchingTextRegion(text, location, field, isCaseSensitive, null,
                     enforceImmediacy);
            }

            if (matchingTextRegion != null) {
               // found the input field and matching text, add it to result
               // ce is the first element in the set
               PatternMatchComponentElement initialElement = addFoundComponentElement(field, i, ceList);
               // We will continue to look for consecutive input fields to the right,
               // if it is not immediate next input field and location option has
               // changed correspondingly
               // We will continue to look for consecutive input fields to the left,
               // if it is not immediate next input field and location option has
               // changed correspondingly
               // We will continue to look for consecutive input fields to the bottom,
               // if it is not immediate next input field and location option has
               // changed correspondingly
               if (!isImmediateNext2) {
                  if (isBidiSession()) {
                     if (bidiSettings.isAllBidiOptionsSelected()) {
                        // for the first shot, set to RTL - matching visual text,
                        // which is the most likely situation
                        // For the second shot, set to LTR - matching logical text,

                        // first shot
                        BidiSettings firstTrySettings = (BidiSettings) bidiSettings.clone();
                        firstTrySettings.matchRTL = true;
                        firstTrySettings.matchLTR = false;
                        // Both the RTL and LTR passes always run here. The second pass can add
                        // only fields the first pass left unconsumed.
                        findTheRestOfComponentElements(location, matchingTextRegion, initialElement, ceList,
                              firstTrySettings);
                        // second shot
                        BidiSettings secondTrySettings = (BidiSettings) bidiSettings.clone();
                        secondTrySettings.matchRTL = false;
                        secondTrySettings.matchLTR = true;
                        findTheRestOfComponentElements(location, matchingTextRegion, initialElement, ceList,
                              secondTrySettings);
                     } else
                        findTheRestOfComponentElements(location, matchingTextRegion, initialElement, ceList,
                              bidiSettings);

                  }
                  // if it is not a bidi Session
                  else {
                     // With no bidi settings, the location is used without any LEFT/RIGHT swap.
                     findTheRestOfComponentElements(location, matchingTextRegion, initialElement, ceList);
                  }
               }
            }
         }
      }
      return ceList;
   }

   protected BlockScreenRegion findMatchingTextRegion(String text, int location, HsrScreenField field,
         boolean isCaseSensitive, BidiSettings bidiSettings, boolean enforceImmediacy) {
      // sanity check if it is a Bidi session
      if (isBidiSession()) {
         if (!validateBidiOptions(bidiSettings))
            return null;

         // Bidi settings are checked before the location is swapped. Invalid settings return null
         // with no search.
         location = reverseLocationOptionIfNeeded(bidiSettings, location);
      }

      // get valid search options based on text location option and check if valid
      BlockScreenRegion searchRegion = getSearchRegion(location, field);
      // No search area exists, for example for a field at column 1 with location LEFT, so nothing
      // can match.
      if (searchRegion == null) {
         return null;
      }

      // search the screen for a match in the given location relative to the field
      char[] buffer = new char[searchRegion.endCol - searchRegion.startCol + 2];
      // Rows are scanned top to bottom, and the first row with a match wins.
      for (int i = searchRegion.startRow; i <= searchRegion.endRow; i++) {
         hostScreen.getScreenRect(buffer, buffer.length, i, searchRegion.startCol, i, searchRegion.endCol,
               HsrScreen.VISIBLE_TEXT_ONLY);
         // The row buffer has one extra slot past the last column, which is set to character 0
         // and left out of the matched string. For example, columns 10..19 give a buffer of 11
         // chars, index 10 becomes 0, and indexes 0..9 are matched.
         buffer[buffer.length - 1] = 0;

         String strBuffer = new String(buffer, 0, buffer.length - 1);
         // The screen line is uppercased to match the text, which recognize uppercased when
         // matching is case-insensitive.
         if (!isCaseSensitive)
            strBuffer = strBuffer.toUpperCase();

         // search for the text in this line of the search column
         // if enforce immediacy option is checked, we need to do one more exact matching check
         // because, for enforce immediacy, the found text should be the deliminated by space
         // or Wildcard
         int index = (enforceImmediacy) ? isMatchWithImmediatelyBordering(text, strBuffer, location)
               : isMatch(text, strBuffer, bidiSettings);
         if (index != -1) {
            // we found the matching text, return the specific sreen region that
            // matches
            return new BlockScreenRegion(i, searchRegion.startCol + index, i, searchRegion.endCol);
         }
      }
      return null; // no text is matched in any row, return null
   }

   // based on which text location to use we will return the search area
   // on the screen for the text that is used in getting the matching region
   //
   // single column areas above or below the field expand if possible
   protected BlockScreenRegion getSearchRegion(int location, HsrScreenField field) {
      // check for LOCATION_ABOVE option
      if (location == INT_LOCATION_ABOVE) {
         // The vertical search area runs from the row after the nearest aligned field above down
         // to the row before this field. With no such field, it starts at row 1.
         int tempStartRow = getVerSearchStartRow(field);
         int tempEndRow = field.getStartRow() - 1;
         // A field on row 1, or one directly under an aligned field, leaves no rows to search.
         if (tempStartRow > tempEndRow) {
            // invalid search area
            return null;
         }

         int tempStartCol = getVerSearchStartCol(field);
         int tempEndCol = getVerSearchEndCol(field);
         // Columns run from just after the previous field to the next field's start column if that
         // field begins on this field's end row. Otherwise they run to the screen width.
         if (tempStartCol > tempEndCol || field.getStartCol() > field.getEndCol()) {
            // invalid search area
            return null;
         }
         // return valid search area
         return new BlockScreenRegion(tempStartRow, tempStartCol, tempEndRow, tempEndCol);
      }
      // check for LOCATION_BELOW option
      else if (location == INT_LOCATION_BELOW && field.getStartRow() < hostScreen.getSizeRows()) {
         // Rows run from just after the field to the row before the next aligned field below, or
         // to the last screen row.
         int tempStartRow = field.getEndRow() + 1;
         int tempEndRow = getVerSearchEndRow(field);
         if (tempStartRow > tempEndRow) {
            // invalid search area
            return null;
         }

         int tempStartCol = getVerSearchStartCol(field);
         int tempEndCol = getVerSearchEndCol(field);
         if (tempStartCol > tempEndCol || field.getStartCol() > field.getEndCol()) {
            // invalid search area
            return null;
         }
         // return valid search area
         return new BlockScreenRegion(tempStartRow, tempStartCol, tempEndRow, tempEndCol);
      }
      // check for LOCATION_RIGHT option
      else if (location == INT_LOCATION_RIGHT) {
         // check if the field is at the end in the same line already
         int temp = field.getEndCol();
         // RIGHT needs the field to end before the last column. Otherwise no area exists and the
         // method falls through to return null.
         if (temp < hostScreen.getSizeCols()) {
            int tempStartCol = field.getEndCol() + 1;
            // With no next field on the row, the end column is the screen width. For example, with
            // 80 columns, 81 - 1 gives 80.
            int tempEndCol = getNextInputFieldStartCol(field) - 1;
            if (tempStartCol > tempEndCol || field.getStartCol() > field.getEndCol()) {
               // invalid search area
               return null;
            }
            // return valid search area
            return new BlockScreenRegion(field.getStartRow(), tempStartCol, field.getStartRow(), tempEndCol);
         }
      }
      // check for LOCATION_LEFT option
      else if (location == INT_LOCATION_LEFT && field.getStartCol() > 1) {
         // With no previous field on the row, 0 + 1 gives column 1.
         int tempStartCol = getPrevInputFieldEndCol(field) + 1;
         int tempEndCol = field.getStartCol() - 1;
         if (tempStartCol > tempEndCol || field.getStartCol() > field.getEndCol()) {
            // invalid search area
            return null;
         }
         // return valid search area
         return new BlockScreenRegion(field.getStartRow(), tempStartCol, field.getStartRow(), tempEndCol);
      }

      // invalid location is set
      return null;
   }

   /**
    * Check to see if the given string matches the criteria, a wildcard is supported. That is
    * lookFor can be "the quick brown" and * is interpreted as a wildcard and not part of the text.
    * So, * means that we match the text even if the screen has more that we are searching for
    * (search for "hello * how are" will match "hello there how are you".
    * 
    * @param lookFor
    *           text searching for
    * @param lookIn
    *           text to search in
    * @return the index in lookIn where the match starts, or -1 if lookFor does not match
    */
   protected int isMatch(String lookFor, String lookIn, BidiSettings bidiSettings) {

      HsrBidiServices hsrBidi = null;
      if (hostScreen != null) {
         hsrBidi = hostScreen.getHsrBidiServices();
      }
      if (hsrBidi != null && hostScreen.isBidi()) {

         // First, understand if the screen is LTR or RTL
         boolean isrtlscreen = hsrBidi.isRTLScreen() || hsrBidi.getRuntimeRtl();

         // get the logical text to search the screen with
         // the logical text may match to the Bidi options
         lookFor = hsrBidi.convertVisualToLogical(lookFor, true, true, true);

         // if it is arabic session, need to convert string to Base shaped
         // to get rid of the shaping and LamAlef
         if (isArabicSession()) {
            char[] buffer = lookIn.toCharArray();
            // The Arabic screen line is expanded and reshaped so that the pattern compares against
            // base characters. The direction flag comes from the RTL setting.
            buffer = hsrBidi.expandLamAlef(buffer, buffer.length, !bidiSettings.matchRTL);
            hsrBidi.handleFEData(buffer);
            lookIn = new String(buffer);
         }

         // if the logical text find by converting the visual text is already matching to the
         // current Bidi matching
         // options, then there is no need to search again
         if ((isrtlscreen && bidiSettings.matchRTL)
               || (!isRTLScreen() && bidiSettings.matchRTL && bidiSettings.matchScrRev)) {
            // Now first reverse the pattern string
            // Need to check for * in the pattern string because
            // when it is converted to reverse/logical text, it needs
            // change the * location corresponding so it can still match
            // the reversed visual text
            if (lookFor.startsWith("*") && !lookFor.endsWith("*")) {
               // Before reversing, a lone leading wildcard is moved to the end so that after
               // reversal it is leading again. For example, "*abc" becomes "abc*", then reverses
               // to "*cba". A pattern with wildcards at both ends, or at neither, is left alone.
               lookFor = lookFor.substring(1, lookFor.length()) + '*' + "";
            } else if (lookFor.endsWith("*") && !lookFor.startsWith("*")) {
               // This mirrors the case above. For example, "abc*" becomes "*abc", then reverses to
               // "cba*", so a trailing wildcard stays trailing.
               lookFor = "*" + lookFor.substring(0, lookFor.length() - 1);
            }

            // The pattern is reversed to match visually ordered RTL screen text. This runs only
            // when the RTL option applies to this screen, or when RTL is wanted with screen
            // reversal on an LTR screen.
            lookFor = (new StringBuffer(lookFor)).reverse().toString();

            // support symmetric and numeric swap here
            if (isArabicSession()) {

               // handle the symmetric swap
               if (hsrBidi.isSymmetricSwap()) {
                  // After reversal, paired symbols must be mirrored to match what the screen
                  // shows. The swap is done only when the bidi services report symmetric swap.
                  lookFor = symSwap(lookFor);
               }

               // handle the numeric swap
               if (hsrBidi.isNumericSwap()) {
                  // Digits are swapped only when the bidi services report numeric swap.
                  lookFor = numSwap(lookFor);
               }

            }
         }
      }

      int foundIndex = 0;
      int lookInIndex = 0;
      int numSegmentsProcessed = 0;

      // Leading and trailing wildcards are recorded before tokenizing, because StringTokenizer
      // drops empty segments and the wildcard positions would be lost.
      boolean startsWithWildCard = lookFor.startsWith("*");
      boolean endsWithWildCard = lookFor.endsWith("*");

      StringTokenizer st = new StringTokenizer(lookFor, "*");
      while (st.hasMoreTokens()) {

         String token = st.nextToken();
         // first get the index of this token. If it does not exist in lookIn,
         // then the indexing method below will return -1, and isMatch will return -1.
         lookInIndex = lookIn.indexOf(token, lookInIndex);
         if (lookInIndex == -1) {
            return -1;
         }

         // First make sure that the string does not start with a matching substring.
         // The table below shows what each test case should pass and fail
         //
         // lookFor lookIn match
         // ------------------------------------
         // "ab" "bcdab" false
         // " ab" "bcdab" false
         // " ab" "bcd ab" true
         // "ab" "ab" true
         // " ab" " ab" true
         //
         // There is one exception to this rule which is if the whole string is
         // preceeded by a wildcard, then we do not check that, as the wildcard ensures that
         // we find a match - and that match just needs to be inside the string (similarly
         // if the whole string ends with a wildcard, we don't need to check the end)

         if (numSegmentsProcessed == 0 && !startsWithWildCard) // means this is the first token,
                                                               // and it does not start with a
                                                               // wildcard.
         {
            // if lookInIndex == 0, then lookIn must start with this text. The next check (the one
            // where we check for a space preceeding the character) is only made when
            // we know the text is NOT the first thing in lookIn (ie, it is not at 0)
            if (lookInIndex > 0) {
               // If lookFor starts with a space, we then automatically match, no matter what the
               // previous character in lookIn was, otherwise, we must have a space as the previous
               // character in lookIn, or we fail.
               if (!lookFor.startsWith(" ")) {
                  // if the previous character in lookIn is not a space, we
                  // do not have a match
                  if (!Character.isSpaceChar(lookIn.charAt(lookInIndex - 1))) {
                     return -1;
                  }
               }
            }
         }

         // Now after the loop, we have to check that the last character of the last token
         // also contains a space...

         // if this is the last token in the chain, then make sure
         // that the character that follows the matching token
         // is a space, or we fail to match.
         if (!st.hasMoreTokens() && !endsWithWildCard) {
            int temp = lookInIndex + token.length();
            // The space check after the last token is skipped only when the token reaches the
            // end of lookIn. For example, with lookIn of length 10, temp 10 skips the check,
            // while temp 9 requires lookIn[9] to be a space char.
            if ((temp < lookIn.length())) { // make sure we are not at the end
               if (!lookFor.endsWith(" ")) { // if ends with a space, we match automatically
                  // When the last token is not at the end, it must be followed by a space char.
                  // This keeps "ab" from matching inside "abc".
                  if (!Character.isSpaceChar(lookIn.charAt(temp))) {
                     return -1;
                  } // end of if the character after the match is a space
               } // end of if lookFor ends with a space
            } // end of making sure we have space/are not past the end of lookIn
         } // end of making sure only for last token (and when lookFor does not end with a wildcard)

         // Now we can update the lookInIndex, so that the next time
         // we look for another token, we look after the current token.
         // Also, if foundIndex is not already set, make sure that
         // we set it.

         if (numSegmentsProcessed == 0) {
            // The returned index is where the first matched token starts. The caller adds it to
            // the search region's start column.
            foundIndex = lookInIndex;
         }

         // This advances past the token, so the next token search begins after it.
         lookInIndex += token.length();

         // now increment the number of things processed - which helps us keep track
         // of whether or not the token we are checking is the first one we processed.
         numSegmentsProcessed++;
      }
      // The result is 0 when lookFor has no tokens, for example when it is empty or only "*". In
      // that case the match is at the region start.
      return foundIndex;
   }

   /**
    * Checks not only for an exact match, but also that the text is immediately bordering the
    * field at the given location.
    * 
    * @return 0 if the text matches, -1 otherwise
    */
   private int isMatchWithImmediatelyBordering(String text, String strBuffer, int location) {
      int ret = 0;
      // first remove all the unnecessary wildcards
      text = removeUnneededWildcards(text, location);
      // only do the matching part after removing unneeded wildcards
      // because once we remove the wildcards, the text can be empty
      if (text.length() != 0) {
         // once we remove the leading or trailing wildcard,
         // the text no longer knows whether it is from center or right
         // of the text field, we have to make them be in the same type
         text = adjustSearchText(text, location);

         // if the text is to the left of the input field then, in fact,
         // the first character is a wildcard. Otherwise, the last character is a wildcard
         if (location == INT_LOCATION_LEFT)
            ret = isExactMatch(MULTI_CHAR_WILDCARD + text, strBuffer) ? 0 : -1;
         else
            ret = isExactMatch(text + MULTI_CHAR_WILDCARD, strBuffer) ? 0 : -1;

      }
      // else, an empty text is treated as a match
      return ret;
   }

   /**
    * Check to see if the given strings match with all of the requirements of lookFor. The
    * difference between this method and "isMatch" is that this checks for if the strings are an
    * exact match when you take the wildcards into account.
    * 
    * @param lookFor
    *           text we are looking for
    * @param lookIn
    *           text to match against
    * @return true if the string lookIn is an exact match (taking lookFor's wildcards and
    *         whitespaces into account)
    */
   private boolean isExactMatch(String lookFor, String lookIn) {
      boolean ret = true;

      HsrBidiServices hsrBidi = null;
      if (hostScreen != null) {
         hsrBidi = hostScreen.getHsrBidiServices();
      }
      if (hsrBidi != null && hostScreen.isBidi()) {
         boolean isrtlscreen = hsrBidi.isRTLScreen() || hsrBidi.getRuntimeRtl();
         // get the logical text assuming it is RTL lookFor
         lookFor = hsrBidi.convertVisualToLogical(lookFor, true, true, true);

         if (hostScreen.isArabic()) {
            // Need to convert the lookIn to be visual in that case
            char[] buffer = lookIn.toCharArray();
            // need to expand the LamAlef in case the the lamalef is automatic
            // convert to shaped
            buffer = hsrBidi.expandLamAlef(buffer, buffer.length, !isrtlscreen);

            // convert this shaped data to visual form
            hsrBidi.handleFEData(buffer);

            lookIn = new String(buffer);
         }

         // Reversal here depends only on the screen being RTL, unlike isMatch, which also consults
         // the bidi settings.
         if (isrtlscreen) {
            // Now first reverse the pattern string
            // Need to check for * in the pattern string because
            // when it is converted to reverse/logical text, it needs
            // change the * location corresponding so it can still match
            // the reversed visual text
            if (lookFor.startsWith("*") && !lookFor.endsWith("*")) {
               lookFor = lookFor.substring(1, lookFor.length()) + '*' + "";
            } else if (lookFor.endsWith("*") && !lookFor.startsWith("*")) {
               lookFor = "*" + lookFor.substring(0, lookFor.length() - 1);
            }
            lookFor = (new StringBuffer(lookFor)).reverse().toString();

            // support symmetric and numeric swap here
            if (hostScreen.isArabic()) {

               // handle the symmetric swap
               if (hsrBidi.isSymmetricSwap()) {
                  lookFor = symSwap(lookFor);
               }

               // handle the numeric swap
               if (hsrBidi.isNumericSwap()) {
                  lookFor = numSwap(lookFor);
               }

            }
         }
      }

      // If there is no wildcard, then we just check to see if the beginning string matches
      // the searching string. For example, if lookFor is exactly the same as lookIn, this
      // method should return true. Or if lookFor is the beginning part of the lookIn string,
      // this method should still return true.
      if (lookFor.indexOf(MULTI_CHAR_WILDCARD) == -1) {
         // With no wildcard, lookIn only needs to begin with lookFor. Extra text after it still
         // matches.
         ret = lookIn.startsWith(lookFor);
      } else {
         // if we reach here, lookFor does have at least one wildcard. Then
         // the case where lookFor starts or ends with wildcard may already
         // be comparing lookFor and lookIn as exactly the same including white
         // spaces. However, the other calls will compare lookFor and lookIn
         // as being exactly the same except for characters/spaces between the
         // wildcards. So if it ends with wildcard, it is already endsWith,
         // and starts with wildcard, it is already startsWith
         boolean startsWithWildcard = lookFor.startsWith("*");
         boolean endsWithWildcard = lookFor.endsWith("*");

         int lookInIndex = 0;
         int numSegmentsProcessed = 0;
         // get all search text, search the look in, finding them in the order they appear
         StringTokenizer st = new StringTokenizer(lookFor, "*");
         // The loop stops on the first failed token.
         while (st.hasMoreTokens() && ret) {
            String token = st.nextToken();

            // only when two conditions are met (it is the first token and it is not wildcard)
            // we will compare it to the beginning of lookIn.
            if (numSegmentsProcessed == 0 && !startsWithWildcard) {
               // if lookFor has more tokens or it ends with wildcard
               // that means lookIn only needs to startsWith the first token
               // otherwise it needs to exactly match
               ret = lookIn.startsWith(token);
            }
            // If it is the last token, or it endsWithWildcard, then we only need to find a match
            // No need to compare the location.
            else if (!st.hasMoreTokens() && !endsWithWildcard) {
               // if the treated lookFor is not ending with wildcard,
               // the current token is the last token and it is not the first token,
               // case1: if the token is a single string (no wildcard before its end)
               // then the whole lookFor string is a single string,
               // case2: if it ends with a non-wildcard string and no other tokens
               // prior to it, method above should already return true.
               // then in both cases, the last token must match at the end.
               ret = lookIn.endsWith(token);
            } else {
               // still be middle place where improper white spaces may insert
               // but no harm to search since it started from the position of previous
               // exist tokens
               lookInIndex = lookIn.indexOf(token, lookInIndex);
               if (lookInIndex != -1) {
                  lookInIndex += token.length();
               } else {
                  ret = false;
               }
            }

            // now increment the number of things processed - which helps us keep track
            // of whether or not the token we are checking is the first one we processed.
            numSegmentsProcessed++;
         }
      }
      return ret;
   }

   /**
    * In order to exactly match, we need to treat the last or first character to be a wildcard,
    * only way to do this is to make the string end with a space
    * 
    * @param text
    * @return modified text
    */
   private String adjustSearchText(String text, int location) {
      // A trailing space for LEFT and a leading space for RIGHT force a word boundary on the side
      // away from the field. For example, RIGHT "Qty" becomes " Qty".
      if (location == INT_LOCATION_LEFT && !text.endsWith(" "))
         text = text + " ";

      if (location == INT_LOCATION_RIGHT && !text.startsWith(" "))
         text = " " + text;

      return text;
   }

   /**
    * With all the exact matching check, we can remove the extra wildcards and make the searching
    * more efficient
    * 
    * @param text
    * @param location
    * @return modified text
    */
   private String removeUnneededWildcards(String text, int location) {
      if (text.indexOf(MULTI_CHAR_WILDCARD) == -1)
         return text;

      // if the text is above, below or right of the input field and it ends with just wildcard
      // , then we can remove it
      if ((location == INT_LOCATION_ABOVE || location == INT_LOCATION_BELOW || location == INT_LOCATION_RIGHT)
            && text.endsWith("*")) {
         // Only one trailing "*" is removed here. Repeated ones collapse in the loop below and can
         // leave a single trailing wildcard.
         text = text.substring(0, text.length() - 1);
      }

      // if the text is on left of the input field and the text starts with * then we need to remove
      // that
      if (location == INT_LOCATION_LEFT && text.startsWith("*")) {
         // For LEFT "*abc**", this gives "abc**", and the loop then turns it into "abc*".
         text = text.substring(1, text.length());
      }

      // if there are two consecutive "*" then just make one
      // for example **abc becomes *abc
      if (text.indexOf(MULTI_CHAR_WILDCARD) != -1) {
         StringBuffer buffer = new StringBuffer(text.length());
         char[] textArray = text.toCharArray();
         boolean prevCharWildcard = false;
         // Runs of "*" shrink to one, and every other character is copied unchanged.
         for (int i = 0; i < textArray.length; i++)
            // if this character in the array is not "*" then reset the boolean
            // because we could have something like "*abc**" <-where prevCharWildcard is true
            // after "*abc" and we reset to false when we add 'a' , 'b' and 'c' to
            // the buffer and thus add ** in the end to the buffer
            if (textArray[i] != MULTI_CHAR_WILDCARD) {
               prevCharWildcard = false;
               buffer.append(textArray[i]);
            }
            // else the character is a '*', ie, this condition is to
            // match the case of two consecutive "*", we would check the prevCharWildcard
            // if we see the previous character is also a '*', then we just have one '*' is enough
            else if (!prevCharWildcard) {
               prevCharWildcard = true;
               buffer.append(textArray[i]);
            }
         // if the modified buffer isn't the same as the text that was passed in then
         // set text equal to the string buffer
         if (buffer.length() != text.length())
            text = buffer.toString();
      }
      return text;
   }

   /**
    * When we find the first input field that matches the search text, we add it to the result set.
    * 
    */
   protected PatternMatchComponentElement addFoundComponentElement(HsrScreenField field, int fieldIndex,
         ArrayList ceList) {
      // The element records the field text, its start position, its length, and a protected flag
      // (the negation of isDisplay). The region spans the field's start and end rows and columns.
      PatternMatchComponentElement pmce = new PatternMatchComponentElement(new InputComponentElement(
            field.getFieldText(), field.getStartPosition(), field.getLength(), !field.isDisplay()),
            new BlockScreenRegion(field.getStartRow(), field.getStartCol(), field.getEndRow(), field
                  .getEndCol()));
      ceList.add(pmce);
      // set the input field to be used
      consumableFieldList.setIsFieldConsumed(fieldIndex, true);
      return pmce;
   }

   /**
    * This function is called when the location option is selected and we find the first matching
    * element. In order to get all other matching elements based on this first one, we use similar
    * function from other pattern components.
    * 
    * @param initialElement
    *           : the element previously found
    * @param ceList
    *           : the ArrayList of ComponentElements we have currently assembled
    */
   protected void findTheRestOfComponentElements(int location, ScreenRegion textRegion,
         PatternMatchComponentElement initialElement, ArrayList ceList) {

      findTheRestOfComponentElements(location, textRegion, initialElement, ceList, null);
   }

   /**
    * This function is called when the location option is selected and we find the first matching
    * element. In order to get all other matching elements based on this first one, we use similar
    * function from other pattern components.
    * 
    * @param initialElement
    *           : the element previously found
    * @param ceList
    *           : the ArrayList of ComponentElements we have currently assembled
    * @param bidiSettings
    *           : user settings for Pattern component
    */
   protected void findTheRestOfComponentElements(int location, ScreenRegion textRegion,
         PatternMatchComponentElement initialElement, ArrayList ceList, BidiSettings bidiSettings) {

      // if it is a Bidi session
      if (isBidiSession() && bidiSettings != null) {
         // The swap applies only when the session is bidi and settings are given. The first-match
         // search swaps under the same rule.
         location = reverseLocationOptionIfNeeded(bidiSettings, location);
      }

      // LOCATION IS SET TO ABOVE
      if (location == INT_LOCATION_ABOVE) {
         findComponentElementsBelowText(textRegion, initialElement, ceList);
      }
      // LOCATION IS SET TO BELOW
      else if (location == INT_LOCATION_BELOW) {
         findComponentElementsAboveText(textRegion, initialElement, ceList);
      }
      // LOCATION IS SET TO RIGHT
      else if (location == INT_LOCATION_RIGHT) {
         findComponentElementsLeftOfText(textRegion, ceList);
      }
      // LOCATION IS SET TO LEFT(default)
      else {
         findComponentElementsRightOfText(textRegion, ceList);
      }
   }

   /**
    * Finds all other InputFields below the text that are aligned with the initial element
    * (meaning they have the same start column position and same end column position)
    * 
    * @param textRegion
    *           the region that is corresponded to the Text attribute
    * @param initialElement
    *           the PatternMatchComponentElement that has already been found and only its
    *           DynamicRegion is needed here.
    * @param ceList
    *           All the ComponentElements that needs to find the item
    */
   protected void findComponentElementsBelowText(ScreenRegion textRegion,
         PatternMatchComponentElement initialElement, ArrayList ceList) {

      HsrScreenField curField;
      // only its DynamicRegion is needed here
      ScreenRegion initialElementRegion = initialElement.getDynamicRegion();

      // start from the first input field
      for (int i = 0; i < consumableFieldList.size(); i++) {
         if (!consumableFieldList.isFieldConsumed(i)) {
            curField = consumableFieldList.getField(i);
            // if current field has the same columns with first one
            // if the startRow of current is lower then the TextRegion going to find,
            // add it into set
            if (curField.getStartCol() == initialElementRegion.startCol
                  && curField.getEndCol() == initialElementRegion.endCol
                  && curField.getStartRow() > textRegion.startRow) {
               addFoundComponentElement(curField, i, ceList);
            }
         }
      }
   }

   /**
    * Finds all other InputFields above the text that are aligned with the initial element
    * (meaning they have the same start column position and same end column position)
    * 
    * @param textRegion
    *           the region that is corresponded to the Text attribute
    * @param initialElement
    *           the PatternMatchComponentElement that has already been found and only its
    *           DynamicRegion is needed here.
    * @param ceList
    *           All the ComponentElements that needs to find the item
    */
   protected void findComponentElementsAboveText(ScreenRegion textRegion,
         PatternMatchComponentElement initialElement, ArrayList ceList) {

      HsrScreenField curField;
      // only its DynamicRegion is needed here
      ScreenRegion initialElementRegion = initialElement.getDynamicRegion();

      // start from the first input field
      for (int i = 0; i < consumableFieldList.size(); i++) {
         if (!consumableFieldList.isFieldConsumed(i)) {
            curField = consumableFieldList.getField(i);
            // if current field has the same columns with current input field
            // and the startRow is smaller then the search text,
            // add it into set
            if (curField.getStartCol() == initialElementRegion.startCol
                  && curField.getEndCol() == initialElementRegion.endCol
                  && curField.getStartRow() < textRegion.startRow) {

               addFoundComponentElement(curField, i, ceList);
            }
         }
      }
   }

   /**
    * Finds all other InputFields in the row of the text that start left of it
    * 
    * @param textRegion
    *           the region that is corresponded to the Text attribute
    * @param ceList
    *           All the ComponentElements that needs to find the item
    */
   protected void findComponentElementsLeftOfText(ScreenRegion textRegion, ArrayList ceList) {

      HsrScreenField curField;

      // start from the first input field
      for (int i = 0; i < consumableFieldList.size(); i++) {
         if (!consumableFieldList.isFieldConsumed(i)) {
            // if current field has the same rows with current input field
            // and the startCol is smaller then the search text,
            // add it into set
            curField = consumableFieldList.getField(i);
            // Only fields on the text's row are considered. A field is added when it starts left
            // of where the matched text begins.
            if (curField.getStartRow() == textRegion.startRow
                  && curField.getStartCol() < textRegion.startCol) {

               addFoundComponentElement(curField, i, ceList);
            }
         }
      }
   }

   /**
    * Finds all other InputFields in the row of the text that start right of it
    * 
    * @param textRegion
    *           the region that is corresponded to the Text attribute
    * @param ceList
    *           All the ComponentElements that needs to find the item
    */
   protected void findComponentElementsRightOfText(ScreenRegion textRegion, ArrayList ceList) {

      HsrScreenField curField;

      // start from the first input field
      for (int i = 0; i < consumableFieldList.size(); i++) {
         if (!consumableFieldList.isFieldConsumed(i)) {
            // if current field has the same rows with current input field
            // and the startCol is bigger than the search text,
            // add it into set
            curField = consumableFieldList.getField(i);
            // A field on the text's row is added when it starts right of where the matched text
            // begins.
            if (curField.getStartRow() == textRegion.startRow
                  && curField.getStartCol() > textRegion.startCol) {

               addFoundComponentElement(curField, i, ceList);
            }
         }
      }
   }

   /**
    * Takes the String location definition and returns its corresponding int definition.
    * 
    * @param strLocation
    *           the user-defined location String ("ABOVE", "BELOW", "LEFT", "RIGHT")
    * @return the int definition that this class prefers (using int is faster than String)
    */
   private int getLocationAsInt(String strLocation) {
      // Comparison is exact and case-sensitive, so "left" falls through to LEFT, as does any other
      // unmatched string.
      if (strLocation.equals(LOCATION_ABOVE)) {
         return INT_LOCATION_ABOVE;
      } else if (strLocation.equals(LOCATION_BELOW)) {
         return INT_LOCATION_BELOW;
      } else if (strLocation.equals(LOCATION_RIGHT)) {
         return INT_LOCATION_RIGHT;
      } else {
         return INT_LOCATION_LEFT;
      }
   }

   /**
    * Checks to see if two vertical segment are in line
    * 
    * @param field1
    *           first field we're checking
    * @param field2
    *           second field we're checking
    * @return true if field1 and field2 horizontally overlap before the wrap around of the screen
    */
   private boolean areFieldsVerticallyAligned(HsrScreenField field1, HsrScreenField field2) {
      // fields ending in the same row are not vertically aligned
      if (field1.getEndRow() == field2.getEndRow())
         return false;

      // The fields overlap in columns when each one starts no later than the other ends. For
      // example, columns 5..10 and 8..15 overlap, while 5..10 and 11..15 do not.
      return field1.getStartCol() <= field2.getEndCol()
            && field2.getStartCol() <= field1.getEndCol();
   }

   /**
    * Returns the int location of the given InputField in the CONSUMABLE FIELD LIST, as we are
    * searching through the ConsumableFieldList instead of the fieldList of the HsrScreen.
    * 
    * @param field
    *           the inputField you are looking for, in the inputFields table
    * @return int representation of field's location in the inputFields array list, or -1
    */
   private int getFieldIndex(HsrScreenField field) {
      int count = consumableFieldList.size();
      for (int i = 0; i < count; i++) {
         HsrScreenField nextField = consumableFieldList.getField(i);
         // The position is found by equals(), so it gives the first entry equal to the field. The
         // result is -1 if the field is absent.
         if (nextField.equals(field)) {
            return i;
         }
      }

      return -1;
   }

   /**
    * This function returns the previous field (in the entire field list) to the given field, or
    * null if the prev field does not exist
    * 
    * @param curField
    *           the current element we are looking for a previous field of
    * @return The previous field to curField in the entire fieldList of the HsrScreen
    */
   private HsrScreenField getPrevField(HsrScreenField curField) {
      return hostScreen.getFieldList().getPreviousField(curField);
   }

   /**
    * This function returns the next field (in the entire field list) to the given field, or null if
    * the next field does not exist
    * 
    * @param curField
    *           the current field we are looking for a next field of
    * @return The next field to curField in the entire fieldList of the HsrScreen
    */
   private HsrScreenField getNextField(HsrScreenField curField) {
      return hostScreen.getFieldList().getNextField(curField);
   }

   /**
    * This function returns, from the consumableFieldList, the previous field to curField if
    * such a field exists in the same row
    * 
    * @param curField
    *           the current field we are looking for a previous field of
    * @return The previous field to curField, or null if it does not exist
    */
   private HsrScreenField getPrevInputFieldInSameRow(HsrScreenField curField) {

      int index = getFieldIndex(curField);
      HsrScreenField prevField = consumableFieldList.getField(index - 1);
      // The neighbour counts only if it ends on the same row as this field.
      if (prevField != null && prevField.getEndRow() == curField.getEndRow()) {
         return prevField;
      }
      return null;
   }

   /**
    * This function returns, from the consumableFieldList, the next field to curField if such a
    * field exists in the same row
    * 
    * @param curField
    *           the current field we are looking for a next field of
    * @return The next field to curField, or null if it does not exist
    */
   private HsrScreenField getNextInputFieldInSameRow(HsrScreenField curField) {

      int index = getFieldIndex(curField);
      HsrScreenField nextField = consumableFieldList.getField(index + 1);
      if (nextField != null && nextField.getEndRow() == curField.getEndRow()) {
         return nextField;
      }
      return null;
   }

   /**
    * Returns the next element in the consumableFieldList below the given curField
    * 
    * @param curField
    *           the current inputfield in the table.
    * @return the input field below curField
    */
   private HsrScreenField getNextBelowInputField(HsrScreenField curField) {

      int index = getFieldIndex(curField);
      int count = consumableFieldList.size();
      // The scan moves forward through the list and returns the first column-overlapping field on
      // another row.
      for (int i = index + 1; i < count; i++) {
         HsrScreenField nextField = consumableFieldList.getField(i);
         if (areFieldsVerticallyAligned(nextField, curField)) {
            return nextField;
         }
      }

      return null;
   }

   /**
    * Returns the previous input field in the consumableFieldList above the given curField
    * 
    * @param curField
    *           the current input field in the table
    * @return the input field above curField
    */
   private HsrScreenField getPrevAboveInputField(HsrScreenField curField) {

      int index = getFieldIndex(curField);
      int count = consumableFieldList.size();

      // The scan moves backward through the list and returns the nearest earlier overlapping
      // field.
      for (int i = index - 1; i >= 0; i--) {
         HsrScreenField prevField = consumableFieldList.getField(i);
         if (areFieldsVerticallyAligned(prevField, curField)) {
            return prevField;
         }
      }

      return null;
   }

   /**
    * Gets the start col in entire consumable field list of the previous input field on the previous
    * row.
    * 
    * @param curField
    *           - the current Input field containing the perv below field
    * @return the int col location of the previous below input field
    */
   private int getVerSearchStartCol(HsrScreenField curField) {
      HsrScreenField prevField = getPrevField(curField);
      if (prevField == null) {
         return 1; // no prev input field
      } else {
         int endCol = prevField.getEndCol() + 1;
         // When the previous field ends at column 79 or later, the search starts at column 1
         // instead of just after it.
         if (endCol >= 80) {
            return 1;
         } else {
            return endCol;
         }
      }
   }

   /**
    * Gets the end col in entire consumable field list of the next input field on the next row
    * 
    * @param curField
    *           - the current Input field containing the perv below field
    * @return int col location of the next below input field
    */
   private int getVerSearchEndCol(HsrScreenField curField) {
      HsrScreenField nextField = getNextField(curField);
      // A next field that starts on a later row does not limit the search, so the end column
      // becomes the screen width.
      if (nextField == null || nextField.getStartRow() > curField.getEndRow()) {
         return hostScreen.getSizeCols();
      } else {
         return nextField.getStartCol();
      }
   }

   /**
    * Gets the end col of the prev input field to curField, only looking in same row
    * 
    * @param curField
    *           - the current input field
    * @return int col location of the previous input field;
    */
   private int getPrevInputFieldEndCol(HsrScreenField curField) {
      HsrScreenField prevInputField = getPrevInputFieldInSameRow(curField);
      if (prevInputField == null) {
         // A return of 0 makes the LEFT search area start at column 1.
         return 0;
      } else {
         return prevInputField.getEndCol();
      }
   }

   /**
    * Gets the next input field after curField only looking in same row
    * 
    * @param curField
    *           - the current input field containign start col
    * @return int col location of the next input field after curField
    */
   private int getNextInputFieldStartCol(HsrScreenField curField) {
      HsrScreenField nextInputField = getNextInputFieldInSameRow(curField);
      if (nextInputField == null) {
         // One past the last column makes the RIGHT search area reach the final column.
         return hostScreen.getSizeCols() + 1;
      } else {
         return nextInputField.getStartCol();
      }
   }

   /**
    * Gets the row location of the next input field below curField
    * 
    * @param curField
    *           - the current input field containing
    * @return int row position of the next below input field
    */
   private int getVerSearchEndRow(HsrScreenField curField) {
      HsrScreenField field = getNextBelowInputField(curField);
      // With nothing aligned below, the search runs to the last screen row.
      if (field == null)
         return hostScreen.getSizeRows();
      else
         return field.getStartRow() - 1;
   }

   /**
    * Gets the row location of the prev input field above curField
    * 
    * @param curField
    *           - the current inuput field containing
    * @return int row position of the prev above input field
    */
   private int getVerSearchStartRow(HsrScreenField curField) {
      HsrScreenField field = getPrevAboveInputField(curField);
      // With nothing aligned above, the search starts at row 1.
      if (field == null)
         return 1;
      else
         return field.getEndRow() + 1;
   }

   public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {

      Vector v = new Vector();
      HCustomProperty c;

      c = HCustomProperty.new_Label(bundle.getString("PATTERN_SETTINGS_LABEL"));
      v.add(c);

      // LOOK_FOR
      c = HCustomProperty.new_Enumeration(PROPERTY_IMMEDIATELY_NEXT_TO, bundle
            .getString("LOOK_FOR"), false, new String[] {
            bundle.getString("ALL_INPUT_FIELDS"), bundle.getString("NEAREST_FIELD") },
            new String[] { "false", "true" }, "true", null, "com.ibm.hats.doc.hats2800");
      v.add(c);

      // LOCATED_FIELD
      c = HCustomProperty.new_Enumeration(PROPERTY_LOCATION,
            bundle.getString("LOCATED_FIELD"), false, new String[] {
                  bundle.getString("TO_THE_LEFT"), bundle.getString("TO_THE_RIGHT"),
                  bundle.getString("ABOVE"), bundle.getString("BELOW") }, new String[] {
                  LOCATION_RIGHT, LOCATION_LEFT, LOCATION_BELOW, LOCATION_ABOVE }, LOCATION_LEFT,
            null, "com.ibm.hats.doc.hats2764");
      v.add(c);

      // SEARCH_FOR_FIELD
      c = HCustomProperty.new_String(PROPERTY_TEXT, bundle.getString("SEARCH_FOR_FIELD"), false,
            null, "", null, "com.ibm.hats.doc.hats2763");
      v.add(c);

      // CASE_SENSITIVE
      c = HCustomProperty.new_Boolean(PROPERTY_CASE_SENSITIVE, bundle
            .getString("CASE_SENSITIVE"), false, null, "com.ibm.hats.doc.hats2765");
      v.add(c);

      // bidi pattern settings are only offered when the properties mark a bidi session
      if (properties != null && properties.containsKey("isBidi")) {

         // pattern setting matching LTR
         c = HCustomProperty.new_Boolean(PROPERTY_PATTERN_SETTINGS_LTR, bundle
               .getString("PATTERN_SETTINGS_LTR"), true, null, "");
         v.add(c);

         // pattern setting matching RTL
         c = HCustomProperty.new_Boolean(PROPERTY_PATTERN_SETTINGS_RTL, bundle
               .getString("PATTERN_SETTINGS_RTL"), true, null, "");
         v.add(c);

         // pattern setting matching with screen reversal
         c = HCustomProperty.new_Boolean(PROPERTY_PATTERN_SETTINGS_WITH_SCREEN_REV, bundle
               .getString("PATTERN_SETTINGS_WITH_SCREEN_REV"), false, null, "");
         v.add(c);
      }

      return v;
   }

   /**
    * Checks to see if the current host screen is Bidi enabled.
    * 
    * @return true if the host screen is bidi, otherwise false
    */
   protected boolean isBidiSession() {
      return (hostScreen != null && hostScreen.isBidi());
   }

   /**
    * Checks to see if the current host screen is Arabic.
    * 
    * @return true if the host screen is Arabic, otherwise false
    */
   protected boolean isArabicSession() {
      return (hostScreen != null && hostScreen.isArabic());
   }

   /**
    * Checks to see if the host screen is an RTL screen
    * 
    * @return true if an RTL screen and false otherwise
    */
   protected boolean isRTLScreen() {
      HsrBidiServices hsrBidi = null;
      if (hostScreen != null) {
         hsrBidi = hostScreen.getHsrBidiServices();
         if (hsrBidi != null) {
            // determine if the host screen is RTL
            return hsrBidi.isRTLScreen() || hsrBidi.getRuntimeRtl();
         }
      } else {
         return false;
      }
      return false;
   }

   /**
    * reverse the text wildcard ,if the bidi settings need
    * 
    * @param testText
    *           - text to search with
    * @param location
    *           - original location
    * @param bidiSettings
    *           - current pattern settings
    * @return the response of reversing texts
    */
   private String reverseWildCardLocation(BidiSettings bidiSettings, String testText, int location) {
      String text = testText;

      boolean isrtlscreen = isRTLScreen();
      if ((isrtlscreen && bidiSettings.matchRTL)
            || (!isrtlscreen && bidiSettings.matchRTL && bidiSettings.matchScrRev)) {
         // Now first reverse the pattern string
         // Need to check for * in the pattern string because
         // when it is converted to reverse/logical text, it needs
         // change the * location corresponding so it can still match
         // the reversed visual text
         if (text.startsWith("*") && !text.endsWith("*")) {
            text = text.substring(1, text.length()) + '*' + "";
         } else if (text.endsWith("*") && !text.startsWith("*")) {
            text = "*" + text.substring(0, text.length() - 1);
         }
      }

      return text;
   }

   /**
    * reverse the location ,if the bidi settings need
    * 
    * @param bidiSettings
    *           pattern settings set by user
    * @param location
    *           - location of text field
    * 
    * @return location
    */
   private int reverseLocationOptionIfNeeded(BidiSettings bidiSettings, int location) {
      int newLocation = location;
      // LEFT and RIGHT are swapped only under the same condition that reverses the pattern. ABOVE
      // and BELOW never change.
      if ((isRTLScreen() && bidiSettings.matchRTL)
            || (!isRTLScreen() && bidiSettings.matchRTL && bidiSettings.matchScrRev)) {
         if (location == INT_LOCATION_RIGHT)
            newLocation = INT_LOCATION_LEFT;
         else if (location == INT_LOCATION_LEFT)
            newLocation = INT_LOCATION_RIGHT;
      }

      return newLocation;
   }

   /**
    * Sanity check bidi options
    * 
    * @param bidiSettings
    *           pattern settings set by user
    * 
    * @return true if user sets the options and the options are matched the screen
    */

   private boolean validateBidiOptions(BidiSettings bidiSettings) {
      boolean isrtlscreen;

      HsrBidiServices hsrBidi = null;
      if (hostScreen != null) {
         hsrBidi = hostScreen.getHsrBidiServices();
      }
      if (hsrBidi != null) {
         // First, understand if the screen is LTR or RTL
         isrtlscreen = hsrBidi.isRTLScreen() || hsrBidi.getRuntimeRtl();
      } else {
         isrtlscreen = false;
      }

      // if the user don't choose to match rtl or lrt, then it is a invalid
      if (bidiSettings.matchLTR == false && bidiSettings.matchRTL == false)
         return false;

      // if the user selects to match LTR screen with visual or logical text RTL
      // visual test.
      if (bidiSettings.matchScrRev == false && bidiSettings.matchLTR && !bidiSettings.matchRTL
            && isRTLScreen())
         return false;

      // if the user selects to match RTL screen with visual or logical text LTR
      // visual test.
      if (bidiSettings.matchScrRev == false && !bidiSettings.matchLTR && bidiSettings.matchRTL
            && !isRTLScreen())
         return false;

      // Other case
      return true;
   }

   private static String symSwap(String str) {

      char[] buffer = str.toCharArray();

      // symmetric swap table
      for (int i = 0; i < buffer.length; i++) {
         // Each parenthesis or angle bracket is replaced by its mirror. All other characters are
         // kept as they are.
         if (buffer[i] == 0x0029) { // ')'
            buffer[i] = 0x0028; // '('
         } else if (buffer[i] == 0x0028) {
            buffer[i] = 0x0029; // ')'
         } else if (buffer[i] == 0x003E) {
            buffer[i] = 0x003C; // '<'
         } else if (buffer[i] == 0x003C) {
            buffer[i] = 0x003E; // '>'
         }
      }

      return new String(buffer);

   }

   private static String numSwap(String str) {

      char[] buffer = str.toCharArray();

      for (int i = 0; i < buffer.length; i++) {
         if (buffer[i] >= 0x30 && buffer[i] <= 0x39) { // 0 to 9 ,increase by 0x630 (=1584)
            // This maps ASCII digits 0x30..0x39 onto 0x660..0x669 by adding 0x630. For example,
            // '5' (0x35) becomes 0x665. The next branch maps them back, so applying the method
            // twice restores the input.
            buffer[i] += 0x630;
         } else if (buffer[i] >= 0x660 && buffer[i] <= 0x669) {
            buffer[i] -= 0x630;
         }
      }

      return new String(buffer);
   }
}
