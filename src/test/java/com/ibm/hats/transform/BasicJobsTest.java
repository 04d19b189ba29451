/*
 * Runs each basic job through the runner with RunnerSupport.run, giving a screen file, a
 * --component and a --widget, and checks the returned HTML with assertHas, which looks for each
 * listed fragment. Where several widgets serve one component, a loop renders the same screen once
 * per widget and checks the fragments they should all share. Some widgets write a chosen value as
 * a value attribute and others as a script call, so those checks accept either form with ||.
 */
package com.ibm.hats.transform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.assertHas;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

/**
 * The basic jobs (fields, text, inputs, hints, item selection, function keys, selection lists, URLs),
 * each run through the runner as its command line would.
 */
public class BasicJobsTest {

	/**
	 * Given as a plain path rather than through screen(...), and shared by the field, input,
	 * function key and selection list tests.
	 */
	private static final String MENU = "stubs/screens/menu.screen";

	@Test
	public void fieldsDrawTheScreenWithInputBoxes() throws Exception {
		// No --region is given, so the whole menu screen is rendered.
		String html = run(MENU, "--component", C + "FieldComponent", "--widget", W + "FieldWidget");
		assertHas(html, "class=\"HWHITE\">Main Menu", "Select one of the following:", "F3=Exit", "name=\"in_1127_70\"", "maxLength=\"70\"");
	}

	@Test
	public void textDrawsAsLabels() throws Exception {
		// The --region argument limits the text job to a part of the screen.
		String html = run(MENU, "--component", C + "TextComponent", "--widget", W + "LabelWidget", "--region", "1,1,3,80");
		assertHas(html, "Main Menu", "<br><span class=\"HATSCAPTION\">Select one of the following:</span>");
	}

	@Test
	public void inputsDrawWithTheirValuesFromSettings() throws Exception {
		assertHas(run(MENU, "--component", C + "CommandLineComponent", "--widget", W + "InputWidget"), "===&gt;", "name=\"in_1127_70\"");
		// The --wset settings give the choice widgets their items as caption=value pairs, and give
		// the checkbox its select and deselect values.
		String[] widgets = { "InputWidget", "DropdownWidget", "ListWidget", "RadioButtonWidget", "PopupWidget", "BasicCheckboxWidget" };
		for (String w : widgets) {
			String html = run(screen("basic-input.screen"), "--component", C + "InputComponent", "--widget", W + w,
					"--wset", "stringListItems=High=1;Low=3", "--wset", "selectValue=1", "--wset", "deselectValue=3");
			assertHas(html, "Priority:", "in_55_1", "in_95_1");
			// InputWidget draws a plain text box with no list items, so only the choice widgets
			// are checked for the item value "1".
			if (!w.equals("InputWidget")) {
				assertTrue(w + ": " + html, html.contains("value=\"1\"") || html.contains("'in_95_1','1'"));
			}
		}
	}

	@Test
	public void hintsBecomeChoices() throws Exception {
		String[] widgets = { "DropdownWidget", "ListWidget", "RadioButtonWidget", "PopupWidget" };
		for (String w : widgets) {
			String html = run(screen("basic-input.screen"), "--component", C + "InputWithHintsComponent", "--widget", W + w);
			assertHas(html, "Ship now:", "in_55_1", "Yes", "Tomorrow");
			assertTrue(w + ": " + html, html.contains("value=\"N\"") || html.contains("'in_55_1','N'"));
			// Only the input that carries hints is drawn, so the second input field must not
			// appear.
			assertFalse(w + ": " + html, html.contains("in_95_1"));
		}
	}

	@Test
	public void itemsBecomeSelectableCaptions() throws Exception {
		String[] widgets = { "ItemSelectionLinkWidget", "ISRadioButtonWidget", "BasicCheckboxWidget" };
		for (String w : widgets) {
			String html = run(screen("basic-items.screen"), "--component", C + "ItemSelectionComponent", "--widget", W + w);
			assertHas(html, "Print report", "Delete report", "in_2_1", "in_42_1");
		}
		// The link widget is checked once more for its full script, which puts '/' into in_42_1
		// and then sends Enter.
		assertHas(run(screen("basic-items.screen"), "--component", C + "ItemSelectionComponent", "--widget", W + "ItemSelectionLinkWidget"),
				"checkInput2('in_42_1', '/','hidden');ms('[enter]', 'HSRForm')");
	}

	@Test
	public void functionKeysSendTheirKeys() throws Exception {
		String[] widgets = { "BasicButtonWidget", "BasicLinkWidget", "ButtonTableWidget", "SLDropdownWidget", "BasicSLRadioButtonWidget" };
		for (String w : widgets) {
			String html = run(MENU, "--component", C + "FunctionKeyComponent", "--widget", W + w);
			assertHas(html, "Exit", "Set initial menu", "[pf3]", "[pf23]");
			assertTrue(w + ": " + html, html.contains("ms('[pf12]', 'HSRForm')") || html.contains("value=\"[pf12]\""));
		}
	}

	@Test
	public void selectionListsSetTheTargetField() throws Exception {
		String[] widgets = { "BasicButtonWidget", "BasicLinkWidget", "ButtonTableWidget", "SLDropdownWidget", "BasicSLRadioButtonWidget" };
		for (String w : widgets) {
			String html = run(MENU, "--component", C + "SelectionListComponent", "--widget", W + w);
			assertHas(html, "User tasks", "Sign off", "in_1127_70", "ms('[enter]', 'HSRForm')");
			// Choosing an entry puts "90" into in_1127_70, the same input the command line check
			// at the top of the inputs test finds.
			assertTrue(w + ": " + html, html.contains("checkInput2('in_1127_70', '90','hidden')") || html.contains("value=\"90\""));
		}
	}

	@Test
	public void urlsBecomeLinks() throws Exception {
		String html = run(screen("basic-url.screen"), "--component", C + "URLComponent", "--widget", W + "BasicLinkWidget");
		assertHas(html, "<a href=\"http://example.com/help\"", ">http://example.com/help</a>");
	}
}
