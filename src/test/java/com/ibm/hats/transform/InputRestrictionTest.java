/*
 * Renders restrict-5250.screen with InputComponent and InputWidget, then with FieldComponent and
 * FieldWidget, and checks that each restricted input's onKeyPress script begins with the expected
 * function. keyPress pulls that script out of the tag that RunnerSupport.input finds. The second
 * test covers a numeric 3270 field and the two widget settings that switch the scripts off.
 */
package com.ibm.hats.transform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.input;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

/**
 * Input restriction scripts, through the runner: each restricting field attribute brings its
 * script into the inputs that InputWidget and FieldWidget draw.
 */
public class InputRestrictionTest {

	private static final String FIELDS_5250 = screen("restrict-5250.screen");

	/**
	 * The onKeyPress script of the input named name.
	 */
	private static String keyPress(String html, String name) {
		String tag = input(html, name);
		// The offset 12 is the length of onKeyPress=" and skips to the script text, which ends at
		// the next double quote; when there is no such attribute the result is "", so the
		// startsWith checks fail instead of throwing.
		int k = tag.indexOf("onKeyPress=\"");
		return k < 0 ? "" : tag.substring(k + 12, tag.indexOf('"', k + 12));
	}

	@Test
	public void restrictedFieldsGetTheirScripts() throws Exception {
		String[] widgets = { "InputWidget", "FieldWidget" };
		for (String w : widgets) {
			// Each widget is paired with its own component: InputWidget with InputComponent,
			// FieldWidget with FieldComponent.
			String html = run(FIELDS_5250, "--component", C + (w.equals("InputWidget") ? "InputComponent" : "FieldComponent"), "--widget", W + w);
			assertTrue(w, keyPress(html, "in_12_5").startsWith("allowNumericOnly(event)"));
			assertTrue(w, keyPress(html, "in_32_5").startsWith("allowDigitsOnly(event)"));
			assertTrue(w, keyPress(html, "in_52_5").startsWith("allowSignedNumericOnly(event)"));
			assertTrue(w, keyPress(html, "in_72_8").startsWith("allowAlphabeticOnly(event)"));
			// The upper-case conversion comes before the shift check in the same script.
			assertTrue(w, keyPress(html, "in_92_4").startsWith("convertToUpperCase(event);allowAlphaNumericShift(event)"));
			assertTrue(w, keyPress(html, "in_112_8").startsWith("inhibitKeyboardEntry(event)"));
			assertTrue(w, keyPress(html, "in_132_8").startsWith("allowAlphaNumericShift(event)"));
		}
	}

	@Test
	public void numeric3270FieldsAndTheSwitches() throws Exception {
		String html = run(screen("restrict-3270.screen"), "--component", C + "InputComponent", "--widget", W + "InputWidget");
		assertTrue(keyPress(html, "in_12_5").startsWith("allowNumericOnly(event)"));
		assertTrue(keyPress(html, "in_32_8").startsWith("allowAlphaNumericShift(event)"));
		// the widget settings turn the restrictions and the attribute checks off
		html = run(FIELDS_5250, "--component", C + "InputComponent", "--widget", W + "InputWidget", "--wset", "enableInputRestrictions=false", "--wset", "enableCheckAttributes=false");
		// The word "allow" covers every allow... function, so no restriction script of any kind
		// may remain.
		assertFalse(html, html.contains("allow") || html.contains("convertToUpperCase") || html.contains("inhibitKeyboardEntry"));
	}
}
