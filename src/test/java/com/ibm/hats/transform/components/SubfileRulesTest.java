package com.ibm.hats.transform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

/**
 * How the subfile components find the actions, header, data rows and end marker, and what they
 * do when one is missing.
 */
public class SubfileRulesTest {

	private static final String LIST = screen("subfile-members.screen");

	private static String subfile(String screenFile, String component, String widget, String... sets) throws Exception {
		String[] args = new String[5 + 2 * sets.length];
		args[0] = screenFile;
		args[1] = "--component";
		args[2] = C + component;
		args[3] = "--widget";
		args[4] = W + widget;
		for (int i = 0; i < sets.length; i++) {
			args[5 + 2 * i] = "--set";
			args[6 + 2 * i] = sets[i];
		}
		return run(args);
	}

	@Test
	public void classicPassTwoFindsHeaderAndMarkerByToken() throws Exception {
		String html = subfile(LIST, "SubfileComponent", "SubfileWidget", "subfilePass1UseDefault=false");
		assertTrue(html, html.contains("name=\"in_1123_1\""));
		assertTrue(html, html.contains(">Member     </TH>"));
		assertTrue(html, html.contains(">More...</TD>"));
		// a header or marker token that is not on the screen: no subfile
		assertEquals("", subfile(LIST, "SubfileComponent", "SubfileWidget", "subfilePass1UseDefault=false", "subfilePass1TokensForMoreMarker=Bottom"));
		assertEquals("", subfile(LIST, "SubfileComponent", "SubfileWidget", "subfilePass1UseDefault=false", "subfilePass1TokensForHeader=Nope"));
		// a screen with no option fields and no actions is no subfile
		assertEquals("", subfile(screen("table-customers.screen"), "SubfileComponent", "SubfileWidget"));
	}

	@Test
	public void v6PartsEachComeFromTheirRegion() throws Exception {
		String byToken = subfile(LIST, "SubfileComponentV6", "SubfileWidgetV6", "subfileHeaderByToken=true", "subfileHeaderByHighIntensity=false");
		assertTrue(byToken, byToken.contains(">Member</TD>"));
		assertTrue(byToken, byToken.contains("name=\"in_723_1\""));
		// the marker found by high intensity when not by token
		assertTrue(subfile(LIST, "SubfileComponentV6", "SubfileWidgetV6", "subfileMarkerByToken=false").contains(">More...</TD>"));
		// no marker in the marker region: no subfile
		assertEquals("", subfile(LIST, "SubfileComponentV6", "SubfileWidgetV6", "subfileMarkerStartRow=21"));
		// no actions in the action region: no subfile, unless empty actions are allowed; the
		// option fields then stay plain inputs
		assertEquals("", subfile(LIST, "SubfileComponentV6", "SubfileWidgetV6", "subfileActionEndRow=5"));
		String noActions = subfile(LIST, "SubfileComponentV6", "SubfileWidgetV6", "subfileActionEndRow=5", "subfileEmptyActions=true");
		assertTrue(noActions, noActions.contains("name=\"in_723_1\""));
		assertFalse(noActions, noActions.contains("<select"));
		assertEquals("", subfile(screen("table-customers.screen"), "SubfileComponentV6", "SubfileWidgetV6"));
	}
}
