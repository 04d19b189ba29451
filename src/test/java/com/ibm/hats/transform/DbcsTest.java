package com.ibm.hats.transform;

import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.assertHas;
import static standin.RunnerSupport.input;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

/**
 * DBCS screens, through the runner: DBCS input fields get the DBCS restriction scripts and
 * lengths, and text replacement keeps a row's width in screen columns (a double-byte character
 * takes two).
 */
public class DbcsTest {

	private static final String FORM = screen("dbcs-form.screen");

	@Test
	public void dbcsInputsGetTheDbcsRestrictions() throws Exception {
		String html = run(FORM, "--component", C + "InputComponent", "--widget", W + "InputWidget");
		// DBCS only: half the length plus the shift blank
		assertHas(input(html, "in_27_10"), "onKeyPress=\"allowDBCSOnly5250(event)\"", "maxLength=\"6\"", "ime-mode:active");
		assertHas(input(html, "in_47_10"), "onKeyPress=\"allowDBCSPure(event)\"", "maxLength=\"5\"");
		// DBCS either: in DBCS mode when its value starts with a double-byte character
		assertHas(input(html, "in_67_10"), "onKeyPress=\"allowDBCSEither(event)\"", "jFieldMode=\"true\"", "maxLength=\"6\"");
	}

	@Test
	public void textReplacementKeepsTheRowWidthInColumns() throws Exception {
		// two double-byte characters become three: the row of 20 cells (24 columns) loses two blanks
		String html = run(FORM, "--component", C + "FieldComponent", "--widget", W + "FieldWidget", "--region", "1,1,1,20", "--replace", "顧客=取引先");
		assertHas(html, ">" + " 取引先照会" + " ".repeat(13) + "</tr>");
	}

	@Test
	public void replacementAcrossProtectedFieldsKeepsEachCharacterOnce() throws Exception {
		// "A" becoming "XY" pushes 日 over the border of the two fields: it stays whole in the first
		String html = run(screen("dbcs-row.screen"), "--component", C + "FieldComponent", "--widget", W + "FieldWidget", "--replace", "A=XY");
		assertHas(html, "nowrap> XY日<td", "nowrap>CD </tr>");
	}
}
