/*
 * Each test runs one component with a widget over a screen file, through run or pair with
 * key=value setting overrides, and checks the HTML for what was recognised. An empty result means
 * the component found nothing in the region. Each setting is tried against its default, so a
 * change in a default shows up as a failed comparison.
 */
package com.ibm.hats.transform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.pair;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

/**
 * Component settings that change what the text, input, hint, item, function key, selection list
 * and URL components recognise.
 */
public class BasicRecognitionRulesTest {

	/**
	 * The menu screen is read by its path rather than through screen().
	 */
	private static final String MENU = "stubs/screens/menu.screen";

	@Test
	public void textRowsSplitOrJoin() throws Exception {
		String rows = run(MENU, "--component", C + "TextComponent", "--widget", W + "LabelWidget", "--region", "1,1,3,80", "--set", "preserveLineBreaks=true");
		// Splitting on "<span" gives one more piece than there are spans, so length minus 1 counts
		// them: three rows kept apart give 3.
		assertEquals(3, rows.split("<span").length - 1);
		String joined = run(MENU, "--component", C + "TextComponent", "--widget", W + "LabelWidget", "--region", "1,1,3,80", "--set", "preserveLineBreaks=false");
		assertEquals(1, joined.split("<span").length - 1);
		// With line breaks dropped, one span carries the text of several rows.
		assertTrue(joined, joined.contains("SYSTEM01") && joined.contains("Select one of the following:"));
	}

	@Test
	public void inputCaptionsAndCommandToken() throws Exception {
		String input = screen("basic-input.screen");
		assertTrue(pair(input, "InputComponent", "InputWidget").contains(">Ship now:</span>"));
		// With caption extraction off, no caption text is drawn at all.
		assertFalse(pair(input, "InputComponent", "InputWidget", "extractCaptions=false").contains("Ship now"));
		// With stripping off, the leader dots stay in the caption.
		assertTrue(pair(input, "InputComponent", "InputWidget", "stripCaptions=false").contains(">Ship now . .</span>"));
		// A token that does not appear on the menu gives no command line, so the output is empty.
		assertEquals("", pair(MENU, "CommandLineComponent", "InputWidget", "token=XYZ"));
	}

	@Test
	public void hintsWithOrWithoutLeadingTokens() throws Exception {
		String input = screen("basic-input.screen");
		// labelled hints: "Y=Yes, N=Tomorrow" gives value Y shown as Yes; "(1,2,3)" has no labels
		String labelled = pair(input, "InputWithHintsComponent", "DropdownWidget");
		assertTrue(labelled, labelled.contains("<option value=\"Y\" class=\"HATSOPTION\" selected>Yes</option>"));
		// The field whose hints carry no labels is left out under the default leading-token type.
		assertFalse(labelled, labelled.contains("in_95_1"));
		// plain hints: each separated item is its own value
		String plain = pair(input, "InputWithHintsComponent", "DropdownWidget", "hintsLeadingTokenType=NONE");
		assertTrue(plain, plain.contains("<option value=\"2\" class=\"HATSOPTION\" selected>2</option><option value=\"3\""));
		String three = pair(input, "InputWithHintsComponent", "DropdownWidget", "hintsLeadingTokenType=NONE", "minimumReqHints=3");
		// A hint minimum of 3 keeps in_95_1 and drops in_55_1, so a field with fewer hints than
		// the minimum is not recognised.
		assertTrue(three, three.contains("in_95_1") && !three.contains("in_55_1"));
	}

	@Test
	public void itemCaptionsBeforeOrAfterTheField() throws Exception {
		String items = screen("basic-items.screen");
		// Requiring a caption before the field finds nothing on the items screen.
		assertEquals("", pair(items, "ItemSelectionComponent", "ItemSelectionLinkWidget", "captionsLast=false", "mustHaveCaption=true"));
		String before = pair(screen("basic-input.screen"), "ItemSelectionComponent", "ItemSelectionLinkWidget", "captionsLast=false");
		// On the input screen, the caption before the field becomes the link text with its dots
		// kept.
		assertTrue(before, before.contains(">Priority . .</a>"));
	}

	@Test
	public void functionKeyNamesAndSearchOrder() throws Exception {
		String keys = screen("basic-keys.screen");
		// The default search pairs [pf12], [pa1] and [enter] with the names Return, Attention and
		// Continue.
		String whole = pair(keys, "FunctionKeyComponent", "BasicButtonWidget");
		assertTrue(whole, whole.contains("ms('[pf12]', 'HSRForm')\" type=\"button\" value=\"Return\""));
		assertTrue(whole, whole.contains("ms('[pa1]', 'HSRForm')\" type=\"button\" value=\"Attention\""));
		assertTrue(whole, whole.contains("ms('[enter]', 'HSRForm')\" type=\"button\" value=\"Continue\""));
		String separately = pair(keys, "FunctionKeyComponent", "BasicButtonWidget", "searchType=allDelimitersFirst");
		// The search order changes how keys and names pair: End appears, and [pa1] is no longer
		// found.
		assertTrue(separately, separately.contains("value=\"End\"") && !separately.contains("[pa1]"));
	}

	@Test
	public void selectionListOptions() throws Exception {
		// The menu's list falls short of eight options, so nothing is recognised.
		assertEquals("", pair(MENU, "SelectionListComponent", "SLDropdownWidget", "minimumReqOptions=8"));
		assertEquals("", pair(MENU, "SelectionListComponent", "SLDropdownWidget", "leadingTokenType=LETTER"));
		// actionKey sets the key that is sent on selection. placeholders=NONE puts no empty option
		// into the gap before 90, while the default at the next check does.
		String keyed = pair(MENU, "SelectionListComponent", "SLDropdownWidget", "actionKey=[pf6]", "placeholders=NONE");
		assertTrue(keyed, keyed.contains("ms('[pf6]', 'HSRForm')"));
		assertTrue(keyed, keyed.contains("Communications</option><option value=\"90\""));
		assertTrue(pair(MENU, "SelectionListComponent", "SLDropdownWidget").contains("Communications</option><option class=\"HATSOPTION\"></option><option value=\"90\""));
	}

	@Test
	public void urlStartIndicators() throws Exception {
		assertEquals("", pair(screen("basic-url.screen"), "URLComponent", "BasicLinkWidget", "urlStartIndicator=ftp://"));
	}
}
