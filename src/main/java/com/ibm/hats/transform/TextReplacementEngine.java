/*
 * Applies text replacement pairs to screen text, either across an array of component elements or
 * to a single string. processComponentElements runs each pair of the TextReplacementList past the
 * optional filters and, when the pair is allowed, asks each element to do the replacement. The
 * static replaceText handles plain and regular-expression pairs itself, and sends three code pages
 * to replaceTextBIDI or replaceTextBIDIUsingRegularExpression. Those routines reorder, mirror and
 * mark the text before matching; the regular-expression one reuses the plain regex routine on the
 * prepared strings. newInstance can build a configured subclass by reflection, and
 * setTextReplacementFilters supplies the filters read on every pass.
 */
package com.ibm.hats.transform;

import com.ibm.hats.common.TextReplacementList;
import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.components.Component;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.util.EmbeddedTagParser;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Performs the work of the text replacement operation.
 * 
 * There is no need to sub-class this class unless you want to change how a
 * component is processed in the text replacement operation.
 */

public class TextReplacementEngine {
    /**
     * The name of the class
     */
    public static final String CLASS_NAME = "com.ibm.hats.transform.TextReplacementEngine";

    public static final String PROPERTY_ENGINE_CLASS_NAME = "textReplacementEngineClass";

    /**
     * The construct that collects all of the text replacement pairs to apply.
     */

    protected TextReplacementList trl;
    /**
     * Optional filters consulted for every pair. Null or an empty array lets every pair through.
     * The same array is also passed to ComponentElementList.doTextReplacement.
     */
    protected ITextReplacementFilter[] filters;


    /**
     * Marker strings placed around BIDI HTML replacement text. The Start and End pair wraps the
     * whole value when the dirText attribute is "1". The literals wrapped around right-to-left and
     * left-to-right HTML targets are the same characters as the RTL and LTR constants.
     */
    public static final String BIDITextReplacementStart = "\u25cb\u25e6";
    public static final String BIDITextReplacementEnd = "\u25cc\u25e6";
    public static final String BIDITextReplacementRevStart = "\u25e6\u25cb";
    public static final String BIDITextReplacementRevEnd = "\u25e6\u25cc";
    public static final String BIDITextReplLTRStart = "\u25cd";
    public static final String BIDITextReplLTREnd = "\u25dce";
    public static final String BIDITextReplRTLStart = "\u25e0";
    public static final String BIDITextReplRTLEnd = "\u25e1";

    /**
     * Creates an instance of the <code>TextReplacementEngine</code> class.
     * 
     * @param trl
     *            a construct containing all the text replacement pairs.
     */
    public TextReplacementEngine(TextReplacementList trl) {

        super();
        // Goes through the setter, so a subclass that overrides setTextReplacementList also
        // receives the list given at construction.
        setTextReplacementList(trl);
    }

    public void setTextReplacementList(TextReplacementList trl) {
        this.trl = trl;
    }

    public TextReplacementList getTextReplacementList() {
        return trl;
    }

    public boolean processHostScreen(HsrScreen hostScreen) {
        // Not used: text replacement is done on the component elements
        // through processComponentElements instead of the host screen.

        return false;

    }

    public boolean processComponentElements(ComponentElement[] cea,
            ContextAttributes contextAttributes) {

        // With no elements or no pairs there is nothing to do, and this returns before any filter
        // is called.
        if (cea == null || cea.length == 0 || trl == null || trl.size() == 0)
            return false;

        boolean ret = false;
        // Pairs are taken in list order, and each allowed pair is handed to all elements before
        // the next pair is considered.
        for (Iterator it = trl.iterator(); it.hasNext();) {
            TextReplacementPair pair = (TextReplacementPair) it.next();
            boolean allow = true;
            if (filters != null && filters.length > 0) {
                for (int i = 0; i < filters.length && allow; i++) {
                    // Every filter is checked against every element.
                    // Any single refusal skips the pair for all elements.
                    for (int j = 0; j < cea.length && allow; j++) {
                        allow = allow && filters[i].allowReplacement(pair, contextAttributes, cea[j]);
                    }
                }
            }
            if (allow) {
                for (int i = 0; i < cea.length; i++) {
                    // Compares exact class names, so only an instance of ComponentElementList
                    // itself takes the branch that also passes the filters; a subclass takes the
                    // plain call. The Class object is looked up on first use and cached in
                    // componentElementListClass.
                    if (cea[i].getClass().getName().equals((componentElementListClass == null
                            ? (componentElementListClass = classForName("com.ibm.hats.transform.elements.ComponentElementList"))
                                    : componentElementListClass).getName())) {
                        ((ComponentElementList) cea[i]).doTextReplacement(pair, contextAttributes, filters);
                    } else {
                        cea[i].doTextReplacement(pair, contextAttributes);
                    }
                }
            }
        }

        return ret;

    }

    /**
     * Applies a text replacement pair to the given string.
     * 
     * @return the string after replacement, or the original string if nothing
     *         was replaced
     */
    public static String replaceText(String originalString,
            TextReplacementPair pair, boolean fixedLength,
            ContextAttributes contextAttributes) {

        // if originalString == "" or null, no work to do
        if (originalString == null || originalString.equals("")) {
            // Null or empty input is returned as the same reference, before contextAttributes is
            // touched.
            return originalString;
        }
        // From here on contextAttributes must not be null, since its code page and numericSwapping
        // value are read before branching.
        int codepage = contextAttributes.getCodePage();
        Boolean current_NumericSwapping = (Boolean) contextAttributes.get("numericSwapping");
        // bidirectional code pages are handled by the BIDI routines below
        if (codepage != 420 && codepage != 424 && codepage != 803) {
            // if the current pair is a regular expression pair, its processed
            // by a different code segment.
            if (pair.isRegularExpression()) {
                return replaceTextUsingRegularExpression(originalString, pair,
                        fixedLength, contextAttributes);

            }

            String to = pair.getTo();
            String toImage = pair.getImageName();

            // Get From string
            String from = pair.getFrom();
            // An empty from, or a from exactly equal to to, leaves the text unchanged. This check
            // runs before case folding, so a case-insensitive pair such as ab to AB still goes
            // ahead.
            if (from == null || from.equals("") || from.equals(to)) {
                return originalString;
            }

            String compareString = originalString;

            if (!pair.isCaseSensitive()) {
                // Only the comparison copy is upper-cased. Indexes found in it are used to cut
                // originalString, so each character is upper-cased on its own, which keeps the
                // string length the same.
                compareString = upperCaseSameLength(compareString);
                from = upperCaseSameLength(from);
            }

            // A pair needs either a to string or an image name to have anything to insert.
            if (to == null && toImage == null)
                return originalString;

            boolean containsHTML = pair.containsHTML();

            // An image-only pair becomes an IMG tag and is marked as HTML, which turns off the
            // fixed-length adjustment below.
            if (to == null && toImage != null) {
                String tempToImage = toImage;

                String encodedUrl = getEncodedUrl(contextAttributes);

                // replace encodeURL tag with actual encoded url
                tempToImage = replaceEncodeUrl(toImage, encodedUrl);

                to = "<IMG SRC=\"" + tempToImage + "\" >";

                containsHTML = true;
            }

            // Matches are found in the unchanging compareString and do not overlap, because each
            // search starts just past the previous match.
            int index = compareString.indexOf(from);
            if (index == -1)
                return originalString;

            String replacedString = originalString;
            int offset = 0;

            while (index != -1) {
                String startSegment = "";
                // index refers to a position in the original string. offset is the
                // total length change from earlier replacements, so index + offset is the same
                // position in replacedString. For example, with "ab ab", "ab" replaced by "xyz":
                // the first pass gives "xyz ab" and offset 1. The second match is at 3, so the
                // start is replacedString.substring(0, 4) = "xyz ", and the result is "xyz xyz".
                if (index > 0)
                    startSegment = replacedString.substring(0, index + offset);
                String endSegment = "";

                // When the match reaches the end of the current result, there is no tail to keep.
                if (index + offset + from.length() < replacedString.length()) {
                    endSegment = replacedString.substring(index + offset + from.length(), replacedString.length());
                }

                String tempTo = to;
                // Example: replacedString "ab c  " (length 6, two trailing spaces), from ab, to
                // wxyz. The growth of 2 fits, so two characters are cut from the end of
                // endSegment, giving "wxyz c", still 6 long. With one trailing space, "ab c "
                // gives tempTo "wxy" and the result "wxy c", still 5 long.
                if (fixedLength && !containsHTML) {
                    if (to.length() > from.length()) {
                        int numTrailingSpaces;
                        // Counted on the current result, so spaces already used up by growth from
                        // earlier matches in this string are no longer available.
                        numTrailingSpaces = Component.getTrailingSpaceCount(replacedString);
                        if (numTrailingSpaces >= to.length() - from.length()) {
                            endSegment = endSegment.substring(0, endSegment.length() - (to.length() - from.length()));
                        } else {
                            tempTo = tempTo.substring(0, from.length() + numTrailingSpaces);
                            endSegment = endSegment.substring(0, endSegment.length() - numTrailingSpaces);
                        }
                    } else if (to.length() < from.length()) {
                        // Shorter targets are padded to the length of from, so later columns keep
                        // their positions.
                        tempTo = tempTo + BaseTransformationFunctions.createEmptyString(from.length() - to.length());
                    }
                }

                replacedString = startSegment + tempTo + endSegment;

                // The next search runs in compareString, so its index is an original position; the
                // offset update that follows covers this pass's length change, including any
                // truncation or padding of tempTo.
                index = compareString.indexOf(from, index + from.length());

                offset += tempTo.length() - from.length();

            }

            return replacedString;
        } else
					{
            // Stores back the numericSwapping value read at entry before the BIDI routines run.
            contextAttributes.put("numericSwapping", current_NumericSwapping);
            // if the current pair is a regular expression pair, its processed
            // by a different code segment.
            if (pair.isRegularExpression()) {
                return replaceTextBIDIUsingRegularExpression(originalString,
                        pair, fixedLength, contextAttributes);
            } else
                return replaceTextBIDI(originalString, pair, fixedLength,
                        contextAttributes);

        }

    }

    private static String replaceTextUsingRegularExpression(
            String originalString, TextReplacementPair pair,
            boolean fixedLength, ContextAttributes contextAttributes) {

        // These values equal Pattern.UNICODE_CASE, Pattern.CANON_EQ and Pattern.CASE_INSENSITIVE.
        // The first two are always set, so case-insensitive matching also folds non-ASCII letters.
        final int UNICODE_CASE = 0x00000040;
        final int CANON_EQ = 0x00000080;
        final int CASE_INSENSITIVE = 0x00000002;
        StringBuffer sb = new StringBuffer();
        String returnString = originalString;
        String toPattern = pair.getTo();// takes care of the to pattern
        String toImage = pair.getImageName();

        // Get From string, match on pairs from element or src attribute
        String fromPattern = pair.getFrom();
        if (fromPattern == null || fromPattern.equals("")) {
            return returnString;
        }

        int flags = UNICODE_CASE | CANON_EQ;

        if (!pair.isCaseSensitive())
            flags |= CASE_INSENSITIVE;

        // With neither a to pattern nor an image there is nothing to insert, and the input comes
        // back unchanged.
        if (toPattern != null || toImage != null) {
            boolean containsHTML = pair.containsHTML();
            if (toPattern == null && toImage != null) {
                String tempToImage = toImage;

                String encodedUrl = getEncodedUrl(contextAttributes);
                // replace encodeURL tag with actual encoded url
                tempToImage = replaceEncodeUrl(toImage, encodedUrl);

                toPattern = "<IMG SRC=\"" + tempToImage + "\" >";
                containsHTML = true;
            }

            Pattern p;
            try {
                // A pattern that fails to compile is printed to standard output and the input is
                // returned unchanged.
                p = Pattern.compile(pair.getFrom(), flags);
            } catch (Exception ex) {
                System.out.println("Text replacement failure: " + ex);
                return returnString;
            }
            Matcher m = p.matcher(originalString);
            String stringToBeReplaced = null;
            // Counted once on the input and spent across all matches, so each growing replacement
            // can only use the spaces that earlier ones left.
            int numTrailingSpaces = Component.getTrailingSpaceCount(originalString);
            boolean found = false;

            while (m.find()) {
                String replacedString = null;
                found = true;

                stringToBeReplaced = m.group();
                try {

                    // replaceFirst on the matched text alone lets group references in the target
                    // resolve against this match. It uses the pattern compiled with the flags above.
                    // Any pattern or replacement error stops processing and returns the input
                    // unchanged.
                    replacedString = p.matcher(stringToBeReplaced).replaceFirst(toPattern);
                    // wrap exceptions(++ firstchar, /\, invalid regular exp)
                } catch (Exception ex) {
                    System.out.println("Text replacement failure: " + ex);

                    return returnString;
                }
                // keep the length fixed: growth uses up trailing spaces and is
                // cut off beyond them, shorter replacements are padded with
                // spaces.

                if (fixedLength && !containsHTML) {
                    // Example: input "ab  " with two trailing spaces, pattern ab, target abcd. The
                    // growth of 2 fits in the 2 spaces, so the count drops to 0 and abcd is kept.
                    // The tail then gives "abcd  ", which the final cut trims to "abcd", length 4.
                    if (replacedString.length() > stringToBeReplaced.length()) {

                        if (numTrailingSpaces >= replacedString.length()
                                - stringToBeReplaced.length()) {
                            numTrailingSpaces -= (replacedString.length() - stringToBeReplaced
                                    .length());
                        } else {
                            // Without enough spaces the replacement is cut to the match length
                            // plus the remaining spaces, and the count then drops to zero.
                            replacedString = replacedString.substring(0,
                                    stringToBeReplaced.length()
                                            + numTrailingSpaces);
                            // if to string is longer than the size of the from
                            // string, substract off extra offset, only
                            // subtracting off trailing space offset.
                            numTrailingSpaces = 0;
                        }

                    } else if (replacedString.length() < stringToBeReplaced
                            .length()) {
                        replacedString = replacedString
                                + BaseTransformationFunctions
                                        .createEmptyString(stringToBeReplaced
                                                .length()
                                                - replacedString.length());
                    }
                }

                // quoteReplacement makes any $ and backslash in the already-expanded text literal,
                // so group references are not expanded a second time.
                m.appendReplacement(sb, Matcher.quoteReplacement(replacedString));
            }// end while

            // If a match was found, write the new string out
            if (found) {
                // appendReplacement only runs inside the loop, so sb is only used when at least
                // one match exists; otherwise the input reference is returned.
                m.appendTail(sb);
                returnString = sb.toString();
                // truncate string it is too long
                if (fixedLength && !containsHTML)
                    returnString = returnString.substring(0, originalString
                            .length());
            }

        }

        return returnString;
    }


    public static String replaceTextBIDI(String originalString,
            TextReplacementPair pair, boolean fixedLength,
            ContextAttributes contextAttributes) {
        TextReplacementPair trp = pair;
        String str = new String(originalString);
        boolean flag_changed = false;
        boolean isrtlscreen = false;
        boolean isSymmetricSwapping = false;
        HsrBidiServices hsrBidi = contextAttributes.getHsrBidiServices();

        // Without BIDI services the screen is treated as left to right with no symmetric swapping.
        if (hsrBidi != null) {
            isrtlscreen = hsrBidi.isRTLScreen();
            isSymmetricSwapping = hsrBidi.isSymmetricSwap();
        }

        int codepage = contextAttributes.getCodePage();
        // When neither direction is set, the pair defaults to the screen's direction. trp is the
        // same object as pair, so this setting stays on the caller's pair for later calls.
        if (!trp.isMatchLTR() && !trp.isMatchRTL()) {
            if (isrtlscreen)
                trp.setMatchRTL(true);
            else
                trp.setMatchLTR(true);
        }

        String key = trp.getFrom();
        String val = trp.getTo();
        if (key == null || key.equals("")) {
            return originalString;
        }

        // In fixed-length mode a longer target is cut to the key length only when trailing spaces
        // cannot absorb the growth, and a shorter one is padded to the key length. Outside
        // fixed-length mode a non-HTML target is reversed when dirText is "1".
        if (fixedLength && !pair.containsHTML()) {
            if (val.length() > key.length()
                    && Component.getTrailingSpaceCount(originalString) < (val
                            .length() - key.length())) {
                val = val.substring(0, key.length());
            } else if (val.length() < key.length()) {
                val = val
                        + BaseTransformationFunctions
                                .createEmptyString(key.length()
                                        - val.length());
            }
        } else if (!pair.containsHTML()
                && contextAttributes.containsKey("dirText")
                && ((String) contextAttributes.get("dirText")).equals("1")) {
            val = new StringBuffer(val).reverse().toString();
        }

        // needsConversion is cleared for empty or image-only targets and for HTML, so those values
        // skip the visual-to-logical conversion and the reversal of valreverse below.
        boolean needsConversion = true;
        String toImage = pair.getImageName();

        if (val == null) {
            val = "";
            needsConversion = false;

            if (toImage != null) {
                val = "<IMG SRC=\"" + toImage + "\" >";
            }
                    } else if (pair.containsHTML()) {
            needsConversion = false;
        }

        // Matching runs on a lower-cased copy, while unmatched characters are later copied from
        // str, so text outside the matches keeps its case.
        String key_case;
        String str_case;
        if (!trp.isCaseSensitive()) {
            key_case = key.toLowerCase();
            str_case = str.toLowerCase();
        } else {
            key_case = key;
            str_case = str;
        }

        char[] buffer = str_case.toCharArray();
        char[] comparebuffer = str_case.toCharArray();

        // For this code page, tail attribute characters become spaces in both buffers, but
        // expandLamAlef is applied only to buffer. The loops below compare buffer with
        // comparebuffer to track how much longer str_case has become than str.
        if (codepage == 420) {
            for (int n = 0; n < buffer.length; n++) {
                if (buffer[n] == hsrBidi.getBidiTailAttribute())
                    buffer[n] = ' ';
                if (comparebuffer[n] == hsrBidi.getBidiTailAttribute())
                    comparebuffer[n] = ' ';
            }
            buffer = hsrBidi.expandLamAlef(buffer, buffer.length, !isrtlscreen);

            hsrBidi.handleFEData(buffer);
            hsrBidi.handleFEData(comparebuffer);
            str_case = new String(buffer);
        }

        // The key is turned into logical order. key_casereverse is its reversed form, used for
        // matches in the opposite direction, and it is mirrored with symSwap when symmetric
        // swapping applies to an RTL match.
        key_case = hsrBidi.convertVisualToLogical(key_case, true, true, true);
        String key_casereverse = new StringBuffer(key_case).reverse()
                .toString();
        if (isSymmetricSwapping
                && ((!isrtlscreen && trp.isMatchRTL() && trp.isMatchReverse()) || (isrtlscreen && trp
                        .isMatchRTL()))) {
            key_casereverse = symSwap(key_casereverse);
        }

        // flag_changed only records whether some enabled direction finds the key. On an LTR
        // screen, forward matching needs isMatchLTR and reversed matching needs isMatchRTL plus
        // isMatchReverse; an RTL screen swaps those roles.
        if (!(isrtlscreen)) {
            if ((trp.isMatchLTR() && str_case.indexOf(key_case) != -1))
                flag_changed = true;

            if (trp.isMatchRTL() && trp.isMatchReverse()
                    && str_case.indexOf(key_casereverse) != -1)
                flag_changed = true;
        } else {

            if ((trp.isMatchRTL() && str_case.indexOf(key_casereverse) != -1))
                flag_changed = true;

            if (trp.isMatchLTR() && trp.isMatchReverse()
                    && str_case.indexOf(key_case) != -1)
                flag_changed = true;

        }

        if (flag_changed) {
            // On this code page a Linux runtime converts the target logical-to-visual and other
            // runtimes convert it visual-to-logical; other code pages always go visual-to-logical.
            // An RTL screen converts even when needsConversion is false, which includes HTML
            // targets.
            if ((needsConversion || isrtlscreen)) {
                if (codepage == 420) {
                    boolean islinuxRuntime = contextAttributes.isInLinuxOS();
                    String runtimeOrientation = contextAttributes.getRuntimeTextOrientation();
                    if (!islinuxRuntime) {
                        val = hsrBidi.convertVisualToLogical(val, true, true,
                                true);
                    } else {
                        val = hsrBidi.convertLogicalToVisual(val, true, true,
                                true);
                    }
                } else
                    val = hsrBidi
                            .convertVisualToLogical(val, true, true, true);
            }

            // For HTML on an RTL screen, text segments are reversed while tags keep their order;
            // symSwap is applied to tags on other code pages and to reversed text on this one. The
            // result is wrapped in the same characters as BIDITextReplRTLStart and
            // BIDITextReplRTLEnd, or in the LTR pair on an LTR screen.
            if (pair.containsHTML()) {
                if (isrtlscreen) {
                    StringBuffer buf = new StringBuffer("");
                    EmbeddedTagParser tagParser = new EmbeddedTagParser(val);
                    String segments[] = tagParser.getSegments();
                    int numSegments = segments.length;
                    for (int i = 0; i < numSegments; i++) {
                        if (tagParser.isTagSegment(i)) {
                            if (codepage != 420)
                                segments[i] = symSwap(segments[i]);
                            buf.append(segments[i]);
                        } else {
                            String bidiStr = new StringBuffer(segments[i])
                                    .reverse().toString();
                            if (codepage == 420)
                                bidiStr = symSwap(bidiStr);
                            buf.append(bidiStr);
                        }
                    }
                    val = buf.toString();
                    val = ("\u25e0") + val + ("\u25e1");
                } else {
                    val = ("\u25cd") + val + ("\u25dce");
                }

                // dirText "1" adds BIDITextReplacementStart and BIDITextReplacementEnd outside the
                // direction markers already added.
                if (contextAttributes.containsKey("dirText")
                        && ((String) contextAttributes.get("dirText"))
                                .equals("1")) {
                    val = BIDITextReplacementStart + val
                            + BIDITextReplacementEnd;
                }
            }

            // valreverse is the target used for reversed-direction matches. It differs from val
            // only when needsConversion is true.
            String valreverse = val;

            if (needsConversion) {
                valreverse = new StringBuffer(val).reverse().toString();
            }

            if (isSymmetricSwapping
                    && ((!isrtlscreen && trp.isMatchRTL() && trp
                            .isMatchReverse()) || (isrtlscreen && trp
                            .isMatchRTL())) && needsConversion) {
                valreverse = symSwap(valreverse);
            }

            StringBuffer sb = new StringBuffer();

            // k walks str while k + diff walks str_case. diff stays 0 except on the expanded code
            // page, where it grows by the extra characters found inside each match.
            int len = str.length();
            int diff = 0;
            for (int k = 0; k < len; k++) {
                boolean matched = false;
                // Forward matches are taken when LTR matching is on for an LTR screen, or LTR plus
                // reverse for an RTL screen. The reversed key is only tried when the forward key
                // did not match at this position.
                if (str_case.startsWith(key_case, k + diff)
                        && ((trp.isMatchLTR() & !isrtlscreen) || (trp
                                .isMatchLTR()
                                && isrtlscreen && trp.isMatchReverse()))) {
                    if (!needsConversion && isrtlscreen) {
                        sb.append(valreverse);
                    } else {
                        sb.append(val);
                    }
                    if (codepage == 420) {
                        int j = 0;
                        int increment = 0;
                        // Each position where the expanded buffer and comparebuffer differ counts
                        // as one extra character, and the next key position is skipped. k then
                        // advances by the key length less those extras, landing after the match in
                        // str.
                        for (j = 0; j < key.length(); j++) {
                            if (buffer[k + diff + j] != comparebuffer[k + j
                                    - increment]) {
                                j++;
                                increment++;
                            }
                        }
                        diff += (increment);
                        k += (key.length() - 1 - increment);
                    } else {
                        // The for loop's own k++ adds the last step, so k moves past the whole
                        // key.
                        k += (key.length() - 1);
                    }
                    matched = true;
                } else if (str_case.startsWith(key_casereverse, k + diff)
                        && ((trp.isMatchRTL() & isrtlscreen) || (trp
                                .isMatchRTL()
                                && !isrtlscreen && trp.isMatchReverse()))) {
                    sb.append(valreverse);
                    if (codepage == 420) {
                        int j = 0;
                        int increment = 0;
                        for (j = 0; j < key.length(); j++) {
                            if (buffer[k + diff + j] != comparebuffer[k + j
                                    - increment]) {
                                j++;
                                increment++;
                            }
                        }
                        diff += (increment);
                        k += (key.length() - 1 - increment);
                    } else {
                        k += (key.length() - 1);
                    }
                    matched = true;
                }
                // Unmatched positions copy the original character from str, not from the folded
                // copy.
                if (!matched)
                    sb.append(str.charAt(k));
            }
            str = sb.toString();
        }

        // If detection found no match, the original reference is returned even though the loop
        // above never ran.
        if (flag_changed)
            return str;
        return originalString;
    }

    /**
     * Prepares both patterns for bidirectional text, then reuses replaceTextUsingRegularExpression
     * once per enabled direction. A reversed-direction pass reverses the input, replaces, and
     * reverses the result back. Changes are made on a copy of the pair and on a working string,
     * and an unchanged result returns originalString itself.
     */
    private static String replaceTextBIDIUsingRegularExpression(
            String originalString, TextReplacementPair mypair,
            boolean fixedLength, ContextAttributes contextAttributes) {
        int index = 0;
        int startindex = 0;
        int endindex = 0;
        int codepage = contextAttributes.getCodePage();
        boolean isrtlscreen = false;
        boolean isSymmetricSwapping = false;
        boolean isIE = true;

        HsrBidiServices hsrBidi = contextAttributes.getHsrBidiServices();
        if (hsrBidi != null) {
            isrtlscreen = hsrBidi.isRTLScreen();
            isSymmetricSwapping = hsrBidi.isSymmetricSwap();
        }

        String workingString = originalString;

        String returnString = new String(workingString);

        // For this code page, the characters handled by saveLamAlef are swapped for substitutes
        // and tail attribute characters become spaces, so the regex runs on a working form.
        // restoreLamAlef undoes the substitution at the end.
        if (codepage == 420) {
            workingString = saveLamAlef(originalString);
            char[] buffar = workingString.toCharArray();
            for (int n = 0; n < buffar.length; n++) {
                if (buffar[n] == hsrBidi.getBidiTailAttribute())
                    buffar[n] = ' ';
            }
            hsrBidi.handleFEData(buffar);
            workingString = new String(buffar);
            returnString = new String(workingString);
        }

        // A fresh pair built from mypair's values. setFrom and setTo below act on this copy, not
        // on the caller's pair.
        TextReplacementPair pair = new TextReplacementPair(mypair.getFrom(),
                mypair.getTo(), mypair.getImageName(), mypair.isCaseSensitive(),
                true, true, mypair.isMatchLTR(), mypair.isMatchRTL(), mypair
                        .isMatchReverse());

        String originalPattern = pair.getFrom();
        String originaltoPattern = pair.getTo();

        String toPattern = pair.getTo();// takes care of the to pattern
        String toImage = pair.getImageName();

        String fromPattern = pair.getFrom();
        // The target is converted to logical order unless it is HTML on an LTR screen. This and
        // the steps below call hsrBidi, so BIDI services must be present.
        if (toPattern != null && (isrtlscreen || !pair.containsHTML())) {
            toPattern = hsrBidi.convertVisualToLogical(toPattern, true, true,
                    true);
        }

        if (!pair.containsHTML()
                && contextAttributes.containsKey("dirText")
                && ((String) contextAttributes.get("dirText")).equals("1")) {
            toPattern = new StringBuffer(toPattern).reverse().toString();
            }

        // The source pattern is converted in the opposite direction from the target, using the
        // overload with three arguments.
        fromPattern = hsrBidi.convertLogicalToVisual(fromPattern, true, true);

        if (codepage == 420) {
            fromPattern = saveLamAlef(fromPattern);
            char[] buffar2 = fromPattern.toCharArray();
            for (int n = 0; n < buffar2.length; n++) {
                if (buffar2[n] == hsrBidi.getBidiTailAttribute())
                    buffar2[n] = ' ';
            }
            hsrBidi.handleFEData(buffar2);
            fromPattern = new String(buffar2);
        }

        if (toPattern != null) {
            // The check compares references, so it runs whenever a conversion returned a new
            // String. Example: a converted target "x0$" becomes "x$0"; each swap keeps the length,
            // so searching again from toindex + 1 moves past it.
            if (toPattern != originaltoPattern) {
                // restore group references that the conversion reversed
                int toindex = toPattern.indexOf("0$");
                while (toindex != -1) {
                    String myString = new String("$0");
                    if (toindex == 0) {
                        toPattern = myString
                                + toPattern.substring(2, toPattern.length());
                    } else if (toindex != -1) {
                        toPattern = toPattern.substring(0, toindex) + myString
                                + toPattern.substring(toindex + 2, toPattern
                                        .length());
                    }
                    toindex = toPattern.indexOf("0$", toindex + 1);
                }
            }
        }

        // Here needsConversion is true for image and HTML targets. In the reversed passes it makes
        // the target reversed as well and turns off fixed length.
        boolean needsConversion = false;
        if (toPattern == null && toImage != null) {
            toPattern = "<IMG SRC=\"" + toImage + "\" >";
            needsConversion = true;
        } else if (pair.containsHTML()) {
            needsConversion = true;
        }

        index = 0;
        startindex = 0;
        endindex = 0;
        isIE = true;
        if (contextAttributes instanceof WebContextAttributes) {
            isIE = ((WebContextAttributes) contextAttributes).isInIEViewer();
        }
        if (pair.containsHTML()) {
            // On an RTL screen the HTML target is rebuilt as in replaceTextBIDI: text segments
            // reversed, tags kept in order, symSwap on tags or on text depending on the code page,
            // then wrapped in the same characters as BIDITextReplRTLStart and BIDITextReplRTLEnd.
            if (isrtlscreen) {
                StringBuffer buf = new StringBuffer("");
                EmbeddedTagParser tagParser = new EmbeddedTagParser(toPattern);
                String segments[] = tagParser.getSegments();
                int numSegments = segments.length;

                for (int i = 0; i < numSegments; i++) {
                    if (tagParser.isTagSegment(i)) {
                        if (codepage != 420)
                            segments[i] = symSwap(segments[i]);
                        buf.append(segments[i]);
                    } else {
                        String bidiStr = new StringBuffer(segments[i])
                                .reverse().toString();
                        if (codepage == 420)
                            bidiStr = symSwap(bidiStr);
                        buf.append(bidiStr);
                    }
                }
                toPattern = buf.toString();
                toPattern = ("\u25e0") + toPattern + ("\u25e1");

            } else {
                StringBuffer buf = new StringBuffer(toPattern);
                String strBuf = buf.toString();
                // A target with an img tag but no image name gets no extra control characters
                // around $0.
                boolean toDynImgHTML = (strBuf.toLowerCase().indexOf("<img") != -1 && toImage == null);
                int i = 0;

                i = buf.indexOf("$0");
                while (i != -1 && !toDynImgHTML) {
                    // Each $0 gets two control characters on each side. The inserted run is six
                    // characters long, so the next search from i + 6 skips this $0 and finds the
                    // following one.
                    buf.replace(i, i + 2, "\u202c\u202d$0\u202c\u202a");
                    i = buf.indexOf("$0", i + 6);
                }
                toPattern = buf.toString();
                // Same characters as BIDITextReplLTRStart and BIDITextReplLTREnd.
                toPattern = ("\u25cd") + toPattern + ("\u25dce");
            }

            if (contextAttributes.containsKey("dirText")
                    && ((String) contextAttributes.get("dirText")).equals("1")) {
                toPattern = BIDITextReplacementStart + toPattern
                        + BIDITextReplacementEnd;
            }
        }

        // convert bracketed character classes of the fromPattern
        while (index != -1) {
            String transformedString = null;

            // Each bracketed class in the source pattern is converted visual-to-logical and
            // spliced back. A '*' right before the '[' is moved after the class, so "a*[xy]"
            // becomes "a", the converted class, then "*"; at index 1 the '*' stays put. A '[' with
            // no later ']' ends the loop, because index takes endindex, which is -1.
            index = fromPattern.indexOf('[', index);
            if (index != -1) {
                startindex = index;
                endindex = fromPattern.indexOf(']', index + 1);
                if (endindex != -1) {
                    transformedString = fromPattern.substring(index,
                            endindex + 1);
                    transformedString = hsrBidi.convertVisualToLogical(
                            transformedString, true, true);

                    if (index > 1 && fromPattern.charAt(index - 1) == '*') {
                        fromPattern = fromPattern.substring(0, index - 1)
                                + transformedString + "*"
                                + fromPattern.substring(endindex + 1,
                                        fromPattern.length());
                    } else {
                        fromPattern = fromPattern.substring(0, index)
                                + transformedString
                                + fromPattern.substring(endindex + 1,
                                        fromPattern.length());
                    }
                }
                index = endindex;
            }
        }

        // The prepared patterns are set on the copy only for the passes below and are reset
        // afterwards.
        pair.setFrom(fromPattern);
        if (toPattern != null)
            pair.setTo(toPattern);
        // On an LTR screen, forward matching runs on the text as it is, and a reversed RTL match
        // runs on the reversed text before reversing it back. An RTL screen swaps which direction
        // needs isMatchReverse.
        if (!isrtlscreen) {
            if (pair.isMatchLTR()) {
                returnString = replaceTextUsingRegularExpression(returnString,
                        pair, fixedLength, contextAttributes);
            }
            if (pair.isMatchRTL() && pair.isMatchReverse()) {
                if (needsConversion) {
                    // For image or HTML targets the target is reversed, so that once the result is
                    // reversed back the target appears in its given order. Fixed length is off for
                    // this pass.
                    fixedLength = false;
                    if (toPattern != null)
                        pair.setTo(new StringBuffer(toPattern).reverse()
                                .toString());
                }
                returnString = new StringBuffer(returnString).reverse()
                        .toString();
                returnString = replaceTextUsingRegularExpression(returnString,
                        pair, fixedLength, contextAttributes);
                returnString = new StringBuffer(returnString).reverse()
                        .toString();
            }
        } else {
            if (pair.isMatchLTR() && pair.isMatchReverse()) {
                returnString = replaceTextUsingRegularExpression(returnString,
                        pair, fixedLength, contextAttributes);
            }
            if (pair.isMatchRTL()) {
                if (needsConversion) {
                    fixedLength = false;
                    if (toPattern != null)
                        pair.setTo(new StringBuffer(toPattern).reverse()
                                .toString());
                }
                returnString = new StringBuffer(returnString).reverse()
                        .toString();
                returnString = replaceTextUsingRegularExpression(returnString,
                        pair, fixedLength, contextAttributes);
                returnString = new StringBuffer(returnString).reverse()
                        .toString();
            }
        }

        pair.setFrom(originalPattern);
        pair.setTo(originaltoPattern);

        // Only a changed result gets restoreLamAlef and, on a Linux runtime with this code page, a
        // visual-to-logical then logical-to-visual round trip. Otherwise originalString is
        // returned rather than the working form.
        if (!returnString.equals(workingString)) {
            returnString = restoreLamAlef(returnString);
            if (codepage == 420) {
                boolean islinuxRuntime = contextAttributes.isInLinuxOS();
                if (islinuxRuntime) {
                    returnString = hsrBidi.convertVisualToLogical(returnString,
                            true, true, true);
                    returnString = hsrBidi.convertLogicalToVisual(returnString,
                            true, true, true);
                }
            }
        } else
            returnString = originalString;

        return returnString;
    }

    /**
     * Character.toUpperCase(char) maps each char to exactly one char, unlike String.toUpperCase,
     * which can expand a character such as ß into SS. This keeps positions in the folded copy
     * equal to positions in the original.
     */
    private static String upperCaseSameLength(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = Character.toUpperCase(chars[i]);
        return new String(chars);
    }

    /**
     * Swaps each of six characters for one of five substitutes; the first two cases share a
     * substitute. All other characters are kept, and the length never changes.
     */
    private static String saveLamAlef(String str) {
        char[] buffer = str.toCharArray();

        for (int i = 0; i < buffer.length; i++) {
            switch (buffer[i]) {
            case '\ufef5':
            case '\ufef6':
                buffer[i] = '\u063b';
                break;
            case '\ufef7':
                buffer[i] = '\u063c';
                break;
            case '\ufef8':
                buffer[i] = '\u063d';
                break;
            case '\ufefb':
                buffer[i] = '\u063e';
                break;
            case '\ufefc':
                buffer[i] = '\u063f';
                break;
            default:
                break;
            }
        }

        return new String(buffer);
    }

    /**
     * Maps the five substitutes back. A shared substitute always comes back as the second of the
     * two characters that shared it.
     */
    private static String restoreLamAlef(String str) {
        char[] buffer = str.toCharArray();

        for (int i = 0; i < buffer.length; i++) {
            switch (buffer[i]) {
            case '\u063b':
                buffer[i] = '\ufef6';
                break;
            case '\u063c':
                buffer[i] = '\ufef7';
                break;
            case '\u063d':
                buffer[i] = '\ufef8';
                break;
            case '\u063e':
                buffer[i] = '\ufefb';
                break;
            case '\u063f':
                buffer[i] = '\ufefc';
                break;
            default:
                break;
            }
        }

        return new String(buffer);
    }

    /*
     * Symmetric swapping: brackets are mirrored in a right-to-left context, so
     * each opening bracket is exchanged with its closing counterpart and vice
     * versa.
     */
    public static String symSwap(String str) {
        char[] buffer = str.toCharArray();

        // Each character is swapped at most once and all others are kept, so applying symSwap
        // twice returns the original string.
        for (int i = 0; i < buffer.length; i++)
            if (buffer[i] == ')')
                buffer[i] = '(';
            else if (buffer[i] == '(')
                buffer[i] = ')';
            else if (buffer[i] == '}')
                buffer[i] = '{';
            else if (buffer[i] == '{')
                buffer[i] = '}';
            else if (buffer[i] == '[')
                buffer[i] = ']';
            else if (buffer[i] == ']')
                buffer[i] = '[';
            else if (buffer[i] == '>')
                buffer[i] = '<';
            else if (buffer[i] == '<')
                buffer[i] = '>';

        return new String(buffer);
    }
    

    /**
     * Same as passing a null class name and loader, so this always returns the base engine.
     */
    public static TextReplacementEngine newInstance(TextReplacementList trl) {
        return newInstance(null, null, trl);
    }
    
    /**
     * A null class name gives the base engine. Otherwise the class is loaded, through the given
     * loader if there is one, and must have a public constructor taking a TextReplacementList and
     * be a TextReplacementEngine. Any Exception along the way is printed and null is returned, so
     * callers must check for null.
     */
    public static TextReplacementEngine newInstance(String className, ClassLoader classLoader, TextReplacementList trl) {
        if (className == null) {
            return new TextReplacementEngine(trl);
        }
        
        try {
            Class engineClass = null;
            if (classLoader == null) {
                engineClass = Class.forName(className);
            } else {
                engineClass = Class.forName(className, true, classLoader);
            }
            
            Constructor constructor = engineClass.getConstructor(
                    (textReplacementListClass == null
                        ?(textReplacementListClass = classForName("com.ibm.hats.common.TextReplacementList"))
                        : textReplacementListClass));
            TextReplacementEngine engine 
                    = (TextReplacementEngine) constructor.newInstance(trl);
            return engine;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return null;
    }

    /**
     * Null attributes give null, which makes replaceEncodeUrl return the image name unchanged.
     * Inside the studio the link is "..", and without path info it is an empty string.
     */
    private static String getEncodedUrl(ContextAttributes contextAttributes) {
        if (contextAttributes == null) {
            return null;
        }
        
        if (contextAttributes instanceof StudioContextAttributes) {
            StudioContextAttributes studioContextAttributes = (StudioContextAttributes) contextAttributes;
            if (studioContextAttributes.isInStudio()) {
                return "..";
            }
        }
        
        IPathInfo pathInfo = contextAttributes.getPathInfo();
        if (pathInfo == null) {
            return "";
        } else {
            return pathInfo.getResourceFolderLink();
        }
    }

    /**
     * Replaces the first scriptlet of the form <%= response.encodeURL ... %> with encodedUrl,
     * keeping the text before and after it; only whitespace may sit between <%= and
     * response.encodeURL. Example: "<%=response.encodeURL(r)%>/img/a.gif" with ".." gives
     * "../img/a.gif". Any other shape, or any exception, returns the input unchanged.
     */
    private static String replaceEncodeUrl(String toImage, String encodedUrl) {
        String tempToImage = toImage;
        // replace encodeURL tag with actual encoded url
        if (tempToImage != null && encodedUrl != null) {
            try {
                int index1 = tempToImage.indexOf("<%=");
                if (index1 == -1) {
                    return tempToImage;
                }
                int index2 = tempToImage.indexOf("response.encodeURL", index1);
                if (index2 == -1) {
                    return tempToImage;
                }
                String temp = tempToImage.substring(index1 + 3, index2).trim();
                if (temp.length() > 0) {
                    return tempToImage;
                }
                int index3 = tempToImage.indexOf("%>", index2);
                if (index3 == -1) {
                    return tempToImage;
                }
                String prefix = tempToImage.substring(0, index1);
                String suffix = tempToImage.substring(index3+2);
                return prefix + encodedUrl + suffix;
            }
            catch (Exception e) {
            }
        }
        return toImage;
    }

    /**
     * Stores the array as given, without copying it. It is read on every processComponentElements
     * call.
     */
    public void setTextReplacementFilters(
            ITextReplacementFilter[] filters) {
        this.filters = filters;
   }

    /**
     * Class objects looked up by classForName on first use and reused afterwards.
     */
    static Class componentElementListClass;
    static Class textReplacementListClass;

    /**
     * Turns a missing class into NoClassDefFoundError, so callers do not need a checked-exception
     * handler.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
