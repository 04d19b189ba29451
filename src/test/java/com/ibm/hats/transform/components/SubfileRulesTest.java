package com.ibm.hats.transform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.pair;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import java.util.Properties;

import org.junit.Test;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.SubfileActionComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;

/**
 * How the subfile components find the actions, header, data rows and end marker, and what they
 * do when one is missing.
 */
public class SubfileRulesTest {

	private static final String LIST = screen("subfile-members.screen");

	@Test
	public void classicPassTwoFindsHeaderAndMarkerByToken() throws Exception {
		String html = pair(LIST, "SubfileComponent", "SubfileWidget", "subfilePass1UseDefault=false");
		assertTrue(html, html.contains("name=\"in_1123_1\""));
		assertTrue(html, html.contains(">Member     </TH>"));
		assertTrue(html, html.contains(">More...</TD>"));
		// a header or marker token that is not on the screen: no subfile
		assertEquals("", pair(LIST, "SubfileComponent", "SubfileWidget", "subfilePass1UseDefault=false", "subfilePass1TokensForMoreMarker=Bottom"));
		assertEquals("", pair(LIST, "SubfileComponent", "SubfileWidget", "subfilePass1UseDefault=false", "subfilePass1TokensForHeader=Nope"));
		// a screen with no option fields and no actions is no subfile
		assertEquals("", pair(screen("table-customers.screen"), "SubfileComponent", "SubfileWidget"));
		// a span of rows, as the classic subfile weighs candidate spans, holds every row's text
		char[] rect = new char[15];
		new standin.TextScreen(LIST).getScreenRect(rect, rect.length, 10, 7, 12, 11, "");
		assertEquals("ORDENORDINPAYRO", new String(rect));
	}

	@Test
	public void classicSubfileStaysInsideItsRegion() throws Exception {
		// the More... marker is on row 20: a region ending on row 19 holds no whole subfile
		for (String pass1 : new String[] { "true", "false" }) {
			String[] args = { LIST, "--component", C + "SubfileComponent", "--widget", W + "SubfileWidget", "--set", "subfilePass1UseDefault=" + pass1, "--region", "1,1,19,80" };
			assertEquals(pass1, "", run(args));
			args[8] = "1,1,20,80";
			String html = run(args);
			assertTrue(html, html.contains(">More...</TD>"));
		}
	}

	@Test
	public void actionCaptionEndsAtAnInputField() throws Exception {
		SubfileActionComponent actions = new SubfileActionComponent(new standin.TextScreen(screen("subfile-legend-input.screen")));
		Properties settings = new Properties();
		settings.setProperty("subfilePass2TokensForDelimiter", "=");
		ComponentElement[] found = actions.recognize(new BlockScreenRegion(1, 1, 3, 80), settings);
		assertEquals(3, found.length);
		assertEquals("Change", ((SubfileActionComponentElement) found[0]).getCaption());
		// "ABC" is the input field at column 36, so the caption stops before it
		assertEquals("Display", ((SubfileActionComponentElement) found[2]).getCaption());
	}

	@Test
	public void v6PartsEachComeFromTheirRegion() throws Exception {
		String byToken = pair(LIST, "SubfileComponentV6", "SubfileWidgetV6", "subfileHeaderByToken=true", "subfileHeaderByHighIntensity=false");
		assertTrue(byToken, byToken.contains(">Member</TD>"));
		assertTrue(byToken, byToken.contains("name=\"in_723_1\""));
		// the marker found by high intensity when not by token
		assertTrue(pair(LIST, "SubfileComponentV6", "SubfileWidgetV6", "subfileMarkerByToken=false").contains(">More...</TD>"));
		// no marker in the marker region: no subfile
		assertEquals("", pair(LIST, "SubfileComponentV6", "SubfileWidgetV6", "subfileMarkerStartRow=21"));
		// no actions in the action region: no subfile, unless empty actions are allowed; the
		// option fields then stay plain inputs
		assertEquals("", pair(LIST, "SubfileComponentV6", "SubfileWidgetV6", "subfileActionEndRow=5"));
		String noActions = pair(LIST, "SubfileComponentV6", "SubfileWidgetV6", "subfileActionEndRow=5", "subfileEmptyActions=true");
		assertTrue(noActions, noActions.contains("name=\"in_723_1\""));
		assertFalse(noActions, noActions.contains("<select"));
		assertEquals("", pair(screen("table-customers.screen"), "SubfileComponentV6", "SubfileWidgetV6"));
	}

	@Test(timeout = 30000)
	public void v6EmptyLineMarkerOnTheLastRowIsFound() throws Exception {
		// the marker region is row 24 alone: empty, and its field is the screen's last
		String html = pair(LIST, "SubfileComponentV6", "SubfileWidgetV6", "subfileMarkerByToken=false", "subfileMarkerByHighIntensity=false",
				"subfileMarkerByEmptyLine=true", "subfileMarkerStartRow=24", "subfileMarkerStartCol=1");
		assertTrue(html, html.contains(">VENDORS</TD>"));
		// rows 10 to 15 all hold text: no marker, not the one an earlier search found
		SubfileMarkerComponentV6 marker = new SubfileMarkerComponentV6(new standin.TextScreen(LIST));
		Properties byEmptyLine = new Properties();
		byEmptyLine.setProperty("subfileMarkerByEmptyLine", "true");
		assertEquals(1, marker.recognize(new BlockScreenRegion(16, 1, 19, 80), byEmptyLine).length);
		assertNull(marker.recognize(new BlockScreenRegion(10, 1, 15, 80), byEmptyLine));
	}
}
