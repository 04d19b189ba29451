package com.ibm.hats.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

import com.ibm.hsr.engine.DefaultSettings;

/**
 * Default rendering of a whole screen (or region) by the runner with no --component:
 * render-menu.screen has 7 rows, a selection list, an input field and two function keys.
 */
public class DefaultRenderingTest {

	private static int count(String s, String part) {
		return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void defaultSetRendersEveryRow() throws Exception {
		String html = run(screen("render-menu.screen"));
		// function keys as buttons, the list as links, fields for the rest
		assertTrue(html, html.contains("onClick=\"ms('[pf12]', 'HSRForm')\" type=\"button\" value=\"Cancel\""));
		assertTrue(html, html.contains("class=\"HATSLINK\">2. Stock</a>"));
		assertTrue(html, html.contains("name=\"in_174_2\""));
		assertTrue(html, html.contains(">Main Menu<"));
		// one table row per screen row, after the spacer row; field rows are cells of that table
		assertEquals(8, count(html, "<tr valign=\"top\" align=\"left\">"));
		assertFalse(html, html.contains("HATSFIELDTABLE"));
		// the engine's class settings are filed under the name it reads them by
		assertNotNull(DefaultSettings.initDefaultSettings().get(DefaultRenderingEngine.CLASS_NAME));
	}

	@Test
	public void regionRendersOnlyItsRows() throws Exception {
		String html = run(screen("render-menu.screen"), "--region", "5,1,6,40");
		assertEquals(3, count(html, "<tr valign=\"top\" align=\"left\">"));
		assertTrue(html, html.contains("value=\"Exit\""));
		assertTrue(html, html.contains("name=\"in_174_2\""));
		assertFalse(html, html.contains("Stock"));
	}

	@Test
	public void renderingSetFileGivesItemsRegionsAndReplacements() throws Exception {
		String html = run(screen("render-menu.screen"), "--rendering-set", screen("render-set.xml"));
		// row 1 is the label item, with its own replacement
		assertTrue(html, html.contains("<span class=\"HATSCAPTION\">Store                Main Menu</span>"));
		// the disabled function key item draws nothing; the fields take the rest
		assertFalse(html, html.contains("[pf3]"));
		assertTrue(html, html.contains(" F3=Exit   F12=Cancel"));
		assertTrue(html, html.contains("  2. Stock "));
	}

	@Test
	public void studioRendersTheFreeLayoutTable() throws Exception {
		String html = run(screen("render-menu.screen"), "--studio");
		assertTrue(html, html.contains("<!-- flm:table -->"));
		assertTrue(html, html.contains("<!-- flm:cell -->"));
		// a field that already is a cell is not wrapped in another
		assertFalse(html, html.contains("<!-- flm:cell --><td"));
		assertTrue(html, html.contains("name=\"in_174_2\""));
	}
}
