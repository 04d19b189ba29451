/*
 * Checks when DialogComponent takes a region as a window: through the runner for the border
 * markers, and by calling recognize directly for the cursor rule. The direct checks use the
 * component's default settings and move the cursor on one shared screen between calls.
 */
package com.ibm.hats.transform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.engine.DefaultSettings;

import standin.TextScreen;

/**
 * What makes the dialog component take a region as a pop-up window: its border markers and the cursor.
 */
public class DialogRulesTest {

	@Test
	public void reverseVideoFieldsAlsoMakeABorder() throws Exception {
		String html = run(screen("dialog-reverse.screen"), "--component", C + "DialogComponent", "--widget", W + "BasicDialogWidget");
		// The reverse-video border is enough: the field inside the window still draws as an input
		// after its caption.
		assertTrue(html, html.contains("Keep log? . . <td class=\"HATSFIELD\"><input"));
		assertTrue(html, html.contains("name=\"in_183_1\""));
		assertTrue(html, html.contains("ID=\"HWF_LEFT\""));
		// a screen without a border has no dialog
		assertEquals("", run(screen("table-customers.screen"), "--component", C + "DialogComponent", "--widget", W + "BasicDialogWidget"));
	}

	@Test
	public void cursorMustBeInsideTheWindowOrAtTheAcceptedOrigin() throws Exception {
		TextScreen hs = new TextScreen(screen("dialog-confirm.screen"));
		// The default settings are a table keyed by component class name, and the dialog's entry
		// is its Properties.
		Properties settings = (Properties) ((Hashtable) DefaultSettings.initDefaultSettings()).get(C + "DialogComponent");
		Properties noCheck = new Properties();
		// A copy, so the defaults fetched above are left as they are; noCheck differs only in
		// validateCursor.
		noCheck.putAll(settings);
		noCheck.setProperty("validateCursor", "false");

		cursor(hs, 20, 5);
		// With validation on, this cursor rejects the dialog; with validation off, the same region
		// is accepted.
		assertNull(dialog(hs, settings));
		assertNotNull(dialog(hs, noCheck));
		// acceptOutsideCursorAt=1: a cursor at the screen's first position is taken as inside
		cursor(hs, 1, 1);
		assertNotNull(dialog(hs, settings));
	}

	private static void cursor(TextScreen hs, int row, int col) {
		hs.setCursorRow(row);
		hs.setCursorCol(col);
		// Positions count from 1 on an 80-column screen: row 20 column 5 gives 19*80+5 = 1525, and
		// row 1 column 1 gives 1.
		hs.setCursorPos((row - 1) * 80 + col);
	}

	private static Object dialog(TextScreen hs, Properties settings) {
		// A new component for each call keeps results from carrying over. The region is the whole
		// 24 by 80 screen, and null means no dialog.
		DialogComponent dc = new DialogComponent(hs);
		dc.setContextAttributes(new WebContextAttributes());
		return dc.recognize(new BlockScreenRegion(1, 1, 24, 80), settings);
	}
}
