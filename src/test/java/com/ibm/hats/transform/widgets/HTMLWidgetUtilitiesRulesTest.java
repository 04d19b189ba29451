package com.ibm.hats.transform.widgets;

import static com.ibm.hats.transform.widgets.HTMLWidgetUtilities.HandleRTLReplacement;
import static com.ibm.hats.transform.widgets.HTMLWidgetUtilities.htmlEscape;
import static com.ibm.hats.transform.widgets.HTMLWidgetUtilities.reverseWidget;
import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hsr.screen.HsrBidiServices;

/**
 * HTML escaping, and the markers the TextReplacementEngine puts around HTML replacements on BIDI
 * screens, as the widgets undo them after reversing their text.
 */
public class HTMLWidgetUtilitiesRulesTest {

	@Test
	public void escapingKeepsRecognisedTagsOnlyWhenAsked() {
		String s = "a<b>&c</b> \"q\" 'x' <notatag>";
		assertEquals("a<b>&amp;c</b> &quot;q&quot; &#39;x&#39; &lt;notatag&gt;", htmlEscape(s));
		assertEquals("a&lt;b&gt;&amp;c&lt;/b&gt; &quot;q&quot; &#39;x&#39; &lt;notatag&gt;", htmlEscape(s, false));
		StringBuffer buf = new StringBuffer("<td>");
		HTMLWidgetUtilities.htmlEscape("<i>1&2</i>", buf);
		assertEquals("<td><i>1&amp;2</i>", buf.toString());
	}

	/** "ABC" replaced by "<b>X</b>" on a code page 424 screen. */
	private static String replaced(String text, boolean rtlScreen, String dirText) {
		WebContextAttributes ctx = new WebContextAttributes();
		ctx.setCodePage(424);
		ctx.setHsrBidiServices(new HsrBidiServices(rtlScreen, false, false, false));
		if (dirText != null)
			ctx.put("dirText", dirText);
		return TextReplacementEngine.replaceText(text, new TextReplacementPair("ABC", "<b>X</b>", null, true), false, ctx);
	}

	@Test
	public void replacementMarkersAreUndoneAfterReversing() {
		String ltr = replaced("xxABCyy", false, null);
		assertEquals("xx<b>X</b>yy", HandleRTLReplacement(ltr, false));
		assertEquals("yy<b>X</b>xx", HandleRTLReplacement(reverseWidget(ltr, false).toString(), true));
		// a reversed segment is turned back with its markers
		String segment = ltr.substring(2, ltr.length() - 2);
		assertEquals("yy" + segment + "xx", HTMLWidgetUtilities.fixReversedHTMLSegment(new StringBuffer(ltr).reverse(), false, false).toString());
		// dirText "1" nests the segment in the outer pair
		assertEquals("yy<b>X</b>xx", HandleRTLReplacement(reverseWidget(replaced("xxABCyy", false, "1"), false).toString(), false));

		// on an rtl screen the tags come mirrored and convertBidi mirrors them back
		Properties dirText = new Properties();
		dirText.setProperty("dirText", "rtl");
		String rtl = replaced("xxCBAyy", true, null);
		assertEquals("\u202exx<b>X</b>yy", HTMLWidgetUtilities.convertBidi(rtl, new WebContextAttributes(), true, "\u202e", new Properties(), "rtl", 424));
		assertEquals("\u202eyy<b>X</b>xx", HTMLWidgetUtilities.convertBidi(rtl, new WebContextAttributes(), true, "\u202e", dirText, "rtl", 424));
	}
}
