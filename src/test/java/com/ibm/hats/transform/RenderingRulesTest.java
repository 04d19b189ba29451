package com.ibm.hats.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

/**
 * Rendering rules (--rule): a pattern component matches inputs of render-rules.screen (Name in_38_12 holding kowalski,
 * option fields in_92_1, in_122_1, in_152_1 of a three-row table) and the widget drawing a matched
 * input draws the rule's output (here a drop-down) in its place.
 */
public class RenderingRulesTest {

	private static final String SCREEN = screen("render-rules.screen");

	private static boolean dropdown(String html, String name) {
		return html.contains("<select onChange=\"checkInput(this)\" name=\"" + name + "\"");
	}

	private static int dropdowns(String html) {
		return html.split("<select ", -1).length - 1;
	}

	@Test
	public void allInputFieldsInDefaultRendering() throws Exception {
		String html = run(SCREEN, "--rule", C + "AllInputFieldsPatternComponent:" + W + "DropdownWidget");
		assertEquals(4, dropdowns(html));
		assertTrue(html, dropdown(html, "in_38_12") && dropdown(html, "in_152_1"));
	}

	@Test
	public void inputFieldBySizeWithInputWidget() throws Exception {
		String html = run(SCREEN, "--component", C + "InputComponent", "--widget", W + "InputWidget",
				"--rule", C + "InputFieldBySizePatternComponent:" + W + "DropdownWidget", "--rset", "fieldSize=12");
		assertEquals(1, dropdowns(html));
		assertTrue(html, dropdown(html, "in_38_12"));
		// the rule's output keeps the field's value
		assertTrue(run(SCREEN, "--rule", C + "InputFieldBySizePatternComponent:" + W + "InputWidget", "--rset", "fieldSize=12").contains("value=\"kowalski\""));
	}

	@Test
	public void inputFieldByPositionWithTableWidget() throws Exception {
		// bounds given in reverse order are swapped
		String html = run(SCREEN, "--component", C + "VisualTableComponent", "--widget", W + "TableWidget", "--region", "3,1,6,30",
				"--set", "minRows=2", "--set", "minColumns=2",
				"--rule", C + "InputFieldByPositionPatternComponent:" + W + "DropdownWidget",
				"--rset", "startRow=6", "--rset", "endRow=5", "--rset", "startCol=1", "--rset", "endCol=3");
		assertEquals(2, dropdowns(html));
		assertTrue(html, dropdown(html, "in_122_1") && dropdown(html, "in_152_1"));
		assertTrue(html, html.contains("name=\"in_92_1\""));
	}

	@Test
	public void inputFieldByTextWithItemSelectionWidgets() throws Exception {
		String rule = C + "InputFieldByTextPatternComponent:" + W + "DropdownWidget";
		for (String widget : new String[] { "ISRadioButtonWidget", "ItemSelectionLinkWidget" }) {
			String html = run(SCREEN, "--component", C + "ItemSelectionComponent", "--widget", W + widget, "--rule", rule, "--rset", "text=name:");
			assertEquals(widget, 1, dropdowns(html));
			assertTrue(html, dropdown(html, "in_38_12"));
		}
	}

	@Test
	public void textMatchingAndRuleOrder() throws Exception {
		String[] input = { "--component", C + "InputComponent", "--widget", W + "InputWidget", "--rule", C + "InputFieldByTextPatternComponent:" + W + "DropdownWidget" };
		// text is matched case-insensitively unless asked, as whole words unless a wildcard says otherwise
		assertEquals(0, dropdowns(run(concat(input, "--rset", "text=name:", "--rset", "caseSensitive=true"))));
		assertTrue(dropdown(run(concat(input, "--rset", "text=pears", "--rset", "location=RIGHT")), "in_122_1"));
		assertEquals(0, dropdowns(run(concat(input, "--rset", "text=pea", "--rset", "location=RIGHT"))));
		assertTrue(dropdown(run(concat(input, "--rset", "text=pea*", "--rset", "location=RIGHT")), "in_122_1"));

		// an input matched by an earlier rule is not offered to later ones
		String html = run(SCREEN, "--rule", C + "InputFieldBySizePatternComponent:" + W + "DropdownWidget", "--rset", "fieldSize=1",
				"--rule", C + "AllInputFieldsPatternComponent:" + W + "InputWidget");
		assertEquals(3, dropdowns(html));
		assertFalse(html, dropdown(html, "in_38_12"));
		assertTrue(html, html.contains("name=\"in_38_12\" type=\"text\" value=\"kowalski\" class=\"HATSINPUT\""));
	}

	@Test
	public void textJustLeftOfTheFieldWithImmediacy() throws Exception {
		// "Name: " ends in the last column of the search area, right before the field
		String html = run(SCREEN, "--component", C + "InputComponent", "--widget", W + "InputWidget",
				"--rule", C + "InputFieldByTextPatternComponent:" + W + "DropdownWidget", "--rset", "text=name:", "--rset", "enforceImmediacy=true");
		assertTrue(html, dropdown(html, "in_38_12"));
	}

	private static String[] concat(String[] a, String... b) {
		String[] r = new String[a.length + b.length + 1];
		r[0] = SCREEN;
		System.arraycopy(a, 0, r, 1, a.length);
		System.arraycopy(b, 0, r, a.length + 1, b.length);
		return r;
	}
}
