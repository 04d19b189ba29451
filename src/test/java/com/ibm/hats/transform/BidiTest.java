package com.ibm.hats.transform;

import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.assertHas;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

/**
 * BIDI screens, through the runner: on a right-to-left Hebrew screen the BIDI components
 * are picked and find what the base ones read the wrong way round, the BIDI widgets draw right to
 * left, and the default rendering draws with them.
 */
public class BidiTest {

	private static final String MENU = screen("bidi-menu.screen");

	@Test
	public void bidiComponentsReadTheRightToLeftScreen() throws Exception {
		// keys stored reversed ("3F=") and mirrored hint brackets are found only by the BIDI components
		assertHas(run(MENU, "--component", C + "FunctionKeyComponent", "--widget", W + "BasicButtonWidget"), "[pf3]", "value=\"יציאה\"", "[pf12]");
		assertHas(run(MENU, "--component", C + "InputWithHintsComponent", "--widget", W + "DropdownWidget", "--set", "hintsLeadingTokenType=NONE"),
				"name=\"in_99_1\"", "value=\"כ\"", "value=\"ל\"");
		// the item selection reads the screen orientation from the context
		assertHas(run(MENU, "--component", C + "ItemSelectionComponent", "--widget", W + "ItemSelectionLinkWidget"), "checkInput2('in_72_2', '/'", "checkInput2('in_99_1', '/'");
		assertHas(run(MENU, "--component", C + "SelectionListComponent", "--widget", W + "BasicButtonWidget"), "checkInput2('in_72_2', '2'", "value=\"הזמנות\"");
	}

	@Test
	public void bidiWidgetsDrawRightToLeft() throws Exception {
		// buttons: a right-to-left table, captions behind a right-to-left override
		assertHas(run(MENU, "--component", C + "FunctionKeyComponent", "--widget", W + "BIDI.BasicButtonWidgetBIDI"), "<table dir=\"rtl\">", "value=\"\u202eיציאה\"", "[pf3]");
		// inputs and choices
		assertHas(run(MENU, "--component", C + "InputComponent", "--widget", W + "BIDI.InputWidgetBIDI"), "<table dir=\"rtl\"", "\u202eאישור:", "DIRECTION: rtl");
		assertHas(run(MENU, "--component", C + "InputWithHintsComponent", "--widget", W + "BIDI.DropdownWidgetBIDI", "--set", "hintsLeadingTokenType=NONE"),
				"<table dir=\"rtl\"", "<option dir=\"rtl\" class=\"HATSOPTION\" value=\"כ\">\u202eכ</option>");
		// screen text
		assertHas(run(MENU, "--component", C + "FieldComponent", "--widget", W + "BIDI.FieldWidgetBIDI"), "dir=\"rtl\" class=\"HATSFIELDTABLE\"", "<bdo dir=\"rtl\"> 1. לקוחות");
		// dirText reverses the text; a replacement is reversed beforehand, so it still reads right
		assertHas(run(MENU, "--component", C + "FieldComponent", "--widget", W + "BIDI.FieldWidgetBIDI", "--region", "4,1,4,30", "--replace", "אישור=שם", "--wset", "dirText=1"),
				"<bdo dir=\"rtl\"> :שם </bdo>");
		assertHas(run(MENU, "--component", C + "TextComponent", "--widget", W + "BIDI.LabelWidgetBIDI", "--region", "1,1,2,30"), "<div align=\"right\"><bdo dir=\"rtl\">");
	}

	@Test
	public void arabicInputIsSwappedBeforeItIsEscaped() throws Exception {
		// code page 420 with symmetric and numeric swapping: the brackets are mirrored and the digit
		// swapped, while the escaped apostrophe stays a valid entity
		assertHas(run(screen("bidi-arabic.screen"), "--component", C + "InputComponent", "--widget", W + "BIDI.InputWidgetBIDI"),
				"value=\"it&#39;s &gt;\u0665&lt;\"");
	}

	@Test(timeout = 30000)
	public void aPairWithNoSourceTextLeavesTheScreenTextAsItIs() throws Exception {
		assertHas(run(MENU, "--component", C + "TextComponent", "--widget", W + "BIDI.LabelWidgetBIDI", "--region", "1,1,2,30", "--replace", "=X"),
				"<div align=\"right\"><bdo dir=\"rtl\">");
	}

	@Test
	public void defaultRenderingDrawsWithTheBidiWidgets() throws Exception {
		String html = run(MENU);
		assertHas(html, "dir='rtl'", "<bdo dir=\"rtl\"> אישור: </bdo>", "DIRECTION: rtl", "ms('[pf3]'", "value=\"\u202eיציאה\"");
	}
}
