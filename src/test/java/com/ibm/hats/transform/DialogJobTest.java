package com.ibm.hats.transform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

/**
 * Pop-up windows: a pop-up window drawn with '.' and ':' becomes a dialog, run through the runner.
 */
public class DialogJobTest {

	@Test
	public void popupWindowDrawsAsDialog() throws Exception {
		String html = run(screen("dialog-confirm.screen"), "--component", C + "DialogComponent", "--widget", W + "BasicDialogWidget");
		// the window's own text and its input field inside the bordered table
		for (String part : new String[] { "Confirm Delete", "Type choice, press Enter.", "F12=Cancel", "name=\"in_598_1\"", "value=\"N\"",
				// the widget's default settings: border class and its side IDs, the screen around it disabled
				"<table CLASS=\"HWF\">", "ID=\"HWF_TOPLEFT\"", "ID=\"HWF_BOTTOMRIGHT\"", "class=\"HDF\"> WRKSPLF" }) {
			assertTrue(part + " missing in " + html, html.contains(part));
		}
		// removeBorderCharacters: the '.' and ':' border is drawn as blanks
		assertFalse(html, html.contains(".........."));
		assertFalse(html, html.contains("class=\"HWF\">:"));
	}
}
