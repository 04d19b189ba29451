package com.ibm.hats.transform.widgets;

import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.TransformationConstants;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.html.AccessibilityLabelElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.util.EmbeddedTagParser;
import com.ibm.hsr.screen.HsrBidiServices;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Static helpers shared by the widgets and the HTML element factories: style class settings,
 * HTML escaping, captions and accessibility labels, colour classes and the BIDI text handling.
 *
 */
public class HTMLWidgetUtilities {

	public static final String CLASSNAME = "com.ibm.hats.transform.widgets.HTMLWidgetUtilities";

	/**
	 * The default style class of each element key (the *_CLASS keys of HTMLElementFactory).
	 */
	private static Hashtable defaultElementStyles = new Hashtable();
	static {
		defaultElementStyles.put(HTMLElementFactory.TABLE_CLASS, "HATSTABLE");
		defaultElementStyles.put(HTMLElementFactory.TABLEROW_CLASS, "HATSTABLEROW");
		defaultElementStyles.put(HTMLElementFactory.TABLECELL_CLASS, "HATSTABLECELL");
		defaultElementStyles.put(HTMLElementFactory.TABLECAPTIONCELL_CLASS, "HATSTABLECELL");
		defaultElementStyles.put(HTMLElementFactory.TABLEHEADERROW_CLASS, "HATSTABLEHEADER");
		defaultElementStyles.put(HTMLElementFactory.TABLEODDROW_CLASS, "HATSTABLEODDROW");
		defaultElementStyles.put(HTMLElementFactory.TABLEEVENROW_CLASS, "HATSTABLEEVENROW");
		defaultElementStyles.put(HTMLElementFactory.BUTTON_CLASS, "HATSBUTTON");
		defaultElementStyles.put(HTMLElementFactory.CHECKBOX_CLASS, "HATSCHECKBOX");
		defaultElementStyles.put(HTMLElementFactory.DESCRIPTION_CLASS, "HATSTEXT");
		defaultElementStyles.put(HTMLElementFactory.SELECT_CLASS, "HATSDROPDOWN");
		defaultElementStyles.put(HTMLElementFactory.OPTION_CLASS, "HATSOPTION");
		defaultElementStyles.put(HTMLElementFactory.INPUT_CLASS, "HATSINPUT");
		defaultElementStyles.put(HTMLElementFactory.LINK_CLASS, "HATSLINK");
		defaultElementStyles.put(HTMLElementFactory.ITEMLINK_CLASS, "HATSPOPUPITEMLINK");
		defaultElementStyles.put(HTMLElementFactory.IMGLINK_CLASS, "");
		defaultElementStyles.put(HTMLElementFactory.LABEL_CLASS, "HATSCAPTION");
		defaultElementStyles.put(HTMLElementFactory.RADIOBUTTON_CLASS, "HATSRADIOBUTTON");
		defaultElementStyles.put(HTMLElementFactory.POPUP_CLASS, "HATSPOPUP");
		defaultElementStyles.put(HTMLElementFactory.POPUP_TABLE_CLASS, "HATSPOPUPTABLE");
		defaultElementStyles.put(HTMLElementFactory.POPUP_TR_CLASS, "HATSPOPUPTR");
		defaultElementStyles.put(HTMLElementFactory.POPUP_TH_CLASS, "HATSPOPUPTH");
		defaultElementStyles.put(HTMLElementFactory.POPUP_TD_CLASS, "HATSPOPUPTD");
	}

	/**
	 * One style class per host colour index (0 to 15): "H" and the colour's name from
	 * ContextAttributes.getColor, so HBLANK, HBLUE, ... HHWHITE.
	 */
	private static final String[] foregroundColorStyleClasses = new String[16];
	static {
		for (int i = 0; i < foregroundColorStyleClasses.length; i++)
			foregroundColorStyleClasses[i] = "H" + ContextAttributes.getColor(i);
	}

	/**
	 * Prefix of the reverse-video variant of a style class: HBLUE becomes RHBLUE.
	 */
	private static final String REVERSED_VIDEO_PREFIX = "R";

	/**
	 * Context key counting the ids given out by makeAccessible, so each id is unique on the page.
	 */
	private static final String ACCESSIBILITY_ID_COUNT = "accessibilityIdCount";

	/**
	 * Returns the settings key holding the style class of an element key, for example
	 * "button" gives "buttonStyleClass".
	 */
	public static String getStyleClassPropertyName(String key) {
		return key + TransformationConstants.CSS_SUFFIX;
	}

	/**
	 * Returns the default style class of an element key, for example "button" gives
	 * "HATSBUTTON". An unknown key gives "".
	 */
	public static String getDefaultElementStyle(String key) {
		String style = (String) defaultElementStyles.get(key);
		if (style == null)
			return "";
		return style;
	}

	/**
	 * Maps each element key to the style class the settings give it: every setting named
	 * key + "StyleClass" maps key to its value. Used as the CSS mapping of an element factory.
	 */
	public static Map processCSSOverrides(Properties settings) {
		Hashtable mapping = new Hashtable();
		Enumeration names = settings.propertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			if (name.endsWith(TransformationConstants.CSS_SUFFIX) && name.length() > TransformationConstants.CSS_SUFFIX.length()) {
				String key = name.substring(0, name.length() - TransformationConstants.CSS_SUFFIX.length());
				mapping.put(key, settings.getProperty(name));
			}
		}
		return mapping;
	}

	/**
	 * HTML-escapes text, keeping any embedded HTML tags (such as those a text replacement
	 * inserts); see htmlEscape(String, StringBuffer, boolean).
	 */
	public static String htmlEscape(String text) {
		return htmlEscape(text, true);
	}

	/**
	 * HTML-escapes text; see htmlEscape(String, StringBuffer, boolean).
	 */
	public static String htmlEscape(String text, boolean keepTag) {
		StringBuffer buf = new StringBuffer(text.length() + 16);
		htmlEscape(text, buf, keepTag);
		return buf.toString();
	}

	/**
	 * Appends the HTML-escaped text to buf, keeping any embedded HTML tags.
	 */
	public static void htmlEscape(String text, StringBuffer buf) {
		htmlEscape(text, buf, true);
	}

	/**
	 * Appends the text to buf with &amp; &lt; &gt; &quot; and ' escaped. When keepTag is true,
	 * the HTML tags found in the text by EmbeddedTagParser are written as they are and only the
	 * text between them is escaped; when false, everything is escaped (for attribute values).
	 */
	public static void htmlEscape(String text, StringBuffer buf, boolean keepTag) {
		if (keepTag) {
			EmbeddedTagParser parser = new EmbeddedTagParser(text);
			String[] segments = parser.getSegments();
			for (int i = 0; i < segments.length; i++) {
				if (parser.isTagSegment(i))
					buf.append(segments[i]);
				else
					escape(segments[i], buf);
			}
		}
		else {
			escape(text, buf);
		}
	}

	private static void escape(String text, StringBuffer buf) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
	}

	/**
	 * Removes the blanks before and after a caption, the non-breaking and ideographic spaces
	 * included.
	 */
	public static String trimAllSpace(String text) {
		if (text == null)
			return null;
		int start = 0;
		int end = text.length();
		while (start < end && isSpace(text.charAt(start)))
			start++;
		while (end > start && isSpace(text.charAt(end - 1)))
			end--;
		return text.substring(start, end);
	}

	private static boolean isSpace(char c) {
		return c <= ' ' || c == '\u00a0' || Character.isWhitespace(c);
	}

	/**
	 * Writes a widget caption as a SPAN with the factory's label style class. Nothing is written
	 * for a null or empty caption.
	 */
	public static void renderCaption(String caption, HTMLElementFactory factory, StringBuffer buffer) {
		if (caption == null || caption.equals(""))
			return;
		HTMLElement label = factory.createGenericElement("span", HTMLElementFactory.LABEL_CLASS);
		label.render(buffer);
		htmlEscape(caption, buffer);
		label.renderEndTag(buffer);
	}

	/**
	 * Writes a hidden LABEL holding the caption for the element, to be read by screen readers.
	 * It is written before the element itself. An element without an id is given one first,
	 * unique within the context (the form id, "_acc_" and a count). Nothing is written for a
	 * null or blank caption.
	 */
	public static void makeAccessible(HTMLElement element, String caption, HTMLElementFactory factory,
			ContextAttributes contextAttributes, StringBuffer buffer) {
		if (caption == null || caption.trim().equals(""))
			return;
		if (element.getId() == null) {
			Integer count = (Integer) contextAttributes.get(ACCESSIBILITY_ID_COUNT);
			int next = (count == null) ? 0 : count.intValue();
			contextAttributes.put(ACCESSIBILITY_ID_COUNT, new Integer(next + 1));
			element.setId(contextAttributes.getFormID() + "_acc_" + next);
		}
		AccessibilityLabelElement label = factory.createAccessibilityLabel(element, htmlEscape(caption));
		label.render(buffer);
		label.renderEndTag(buffer);
	}

	/**
	 * Returns the style classes of the host colours, indexed by colour number.
	 */
	public static String[] getForegroundColorStyleClasses() {
		return foregroundColorStyleClasses;
	}

	/**
	 * Returns the reverse-video variant of a style class, for example RHBLUE for HBLUE.
	 */
	public static String getReversedVideoClass(String colorClass) {
		return REVERSED_VIDEO_PREFIX + colorClass;
	}

	/**
	 * True unless the context is a web context whose client is not an Internet Explorer viewer.
	 */
	public static boolean isIE(ContextAttributes contextAttributes) {
		boolean isIE = true;
		if (contextAttributes instanceof WebContextAttributes)
			isIE = ((WebContextAttributes) contextAttributes).isInIEViewer();
		return isIE;
	}

	/* begin BIDI support */

	/**
	 * Mirrors the symmetric characters ( ) [ ] { } and &lt; &gt; in place, so "(a&lt;b)" becomes
	 * ")a&gt;b(".
	 */
	public static void doSymSwap(StringBuffer buf) {
		for (int i = 0; i < buf.length(); i++) {
			char c = buf.charAt(i);
			if (c == '(')
				buf.setCharAt(i, ')');
			else if (c == ')')
				buf.setCharAt(i, '(');
			else if (c == '[')
				buf.setCharAt(i, ']');
			else if (c == ']')
				buf.setCharAt(i, '[');
			else if (c == '{')
				buf.setCharAt(i, '}');
			else if (c == '}')
				buf.setCharAt(i, '{');
			else if (c == '<')
				buf.setCharAt(i, '>');
			else if (c == '>')
				buf.setCharAt(i, '<');
		}
	}

	/**
	 * Returns the text reversed, for the dirText setting. The text-replacement HTML segments
	 * marked by the TextReplacementEngine are turned back the right way round, so their HTML
	 * stays readable. The input buffer is not changed.
	 */
	public static StringBuffer reverseWidget(StringBuffer in, boolean flag) {
		String reversed = new StringBuffer(in.toString()).reverse().toString();
		return new StringBuffer(fixReversedSegments(reversed));
	}

	/**
	 * Returns the text reversed; see reverseWidget(StringBuffer, boolean).
	 */
	public static StringBuffer reverseWidget(String in, boolean flag) {
		return reverseWidget(new StringBuffer(in), flag);
	}

	/**
	 * Turns back the text-replacement HTML segments that come out written backwards, for
	 * example after reordering, so each segment again reads start marker, HTML, end marker.
	 */
	public static StringBuffer fixReversedHTMLSegment(StringBuffer in, boolean flag1, boolean flag2) {
		return new StringBuffer(fixReversedSegments(in.toString()));
	}

	/**
	 * Applies the text replacements made on a BIDI screen: segments written backwards are
	 * turned back, then the markers the TextReplacementEngine put around replacement values are
	 * removed, leaving the replacement HTML in place.
	 */
	public static String HandleRTLReplacement(String text, boolean table) {
		String out = fixReversedSegments(text);
		out = out.replace(TextReplacementEngine.BIDITextReplacementStart, "");
		out = out.replace(TextReplacementEngine.BIDITextReplacementEnd, "");
		out = out.replace(TextReplacementEngine.BIDITextReplRTLStart, "");
		out = out.replace(TextReplacementEngine.BIDITextReplRTLEnd, "");
		out = out.replace(TextReplacementEngine.BIDITextReplLTRStart, "");
		out = out.replace(TextReplacementEngine.BIDITextReplLTREnd, "");
		return out;
	}

	/**
	 * Applies the text replacements made on a BIDI screen; see HandleRTLReplacement(String, boolean).
	 */
	public static StringBuffer HandleRTLReplacement(StringBuffer text, boolean table) {
		return new StringBuffer(HandleRTLReplacement(text.toString(), table));
	}

	/**
	 * Fixes backwards segments for each marker pair, the outer pair first.
	 */
	private static String fixReversedSegments(String text) {
		text = fixReversedSegments(text, TextReplacementEngine.BIDITextReplacementStart, TextReplacementEngine.BIDITextReplacementEnd);
		text = fixReversedSegments(text, TextReplacementEngine.BIDITextReplRTLStart, TextReplacementEngine.BIDITextReplRTLEnd);
		text = fixReversedSegments(text, TextReplacementEngine.BIDITextReplLTRStart, TextReplacementEngine.BIDITextReplLTREnd);
		return text;
	}

	/**
	 * A segment written the right way reads start ... end; written backwards it reads
	 * reverse(end) ... reverse(start). Each backwards segment is reversed as a whole; segments
	 * the right way round are copied as they are.
	 */
	private static String fixReversedSegments(String text, String start, String end) {
		String revOpen = new StringBuffer(end).reverse().toString();
		String revClose = new StringBuffer(start).reverse().toString();
		StringBuffer out = new StringBuffer(text.length());
		int pos = 0;
		while (pos < text.length()) {
			int s = text.indexOf(start, pos);
			int r = text.indexOf(revOpen, pos);
			if (r != -1 && (s == -1 || r < s)) {
				int c = text.indexOf(revClose, r + revOpen.length());
				if (c == -1)
					break;
				out.append(text.substring(pos, r));
				out.append(new StringBuffer(text.substring(r, c + revClose.length())).reverse());
				pos = c + revClose.length();
			}
			else if (s != -1) {
				int e = text.indexOf(end, s + start.length());
				if (e == -1)
					break;
				out.append(text.substring(pos, e + end.length()));
				pos = e + end.length();
			}
			else {
				break;
			}
		}
		out.append(text.substring(pos));
		return out.toString();
	}

	/**
	 * The BIDI conversion of a widget caption, after the Arabic data exchange the caller does for
	 * code page 420: on an rtl screen outside 420 the symmetric characters are mirrored; with the
	 * dirText setting the text is reversed; then, with reordering disabled, the direction marker
	 * is put in front, otherwise the text is converted to logical order behind a left-to-right
	 * override. The text replacements are applied last.
	 */
	public static String convertBidi(String in, ContextAttributes contextAttributes, boolean disableReordering,
			String dirMarker, Properties settings, String screenOrientation, int codepage) {
		HsrBidiServices hsrBidi = contextAttributes.getHsrBidiServices();
		StringBuffer out = new StringBuffer(in);
		if (codepage != 420 && screenOrientation.equals("rtl"))
			doSymSwap(out);
		if (settings.containsKey("dirText"))
			out = reverseWidget(out, false);

		if (disableReordering) {
			in = dirMarker + out.toString();
		}
		else if (hsrBidi != null) {
			in = "\u202d" + hsrBidi.convertVisualToLogical(out.toString(), true, true);
		}
		else {
			in = out.toString();
		}
		return HandleRTLReplacement(in, false);
	}

	/* end BIDI support */
}
