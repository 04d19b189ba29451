package com.ibm.hats.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

/**
 * --global variables as the values and captions of list widgets (the Name input of render-rules.screen).
 */
public class GlobalVariablesTest {

	private static String draw(String widget, String... extra) throws Exception {
		String[] base = { screen("render-rules.screen"), "--component", C + "InputComponent", "--widget", W + widget, "--region", "2,1,2,30",
				"--global", "codes=A,B,C", "--global", "names=Apple,Banana", "--wset", "useGlobalVariable=true", "--wset", "valueVariable=codes" };
		String[] args = new String[base.length + extra.length];
		System.arraycopy(base, 0, args, 0, base.length);
		System.arraycopy(extra, 0, args, base.length, extra.length);
		return run(args);
	}

	@Test
	public void listWidgetsTakeTheirItemsFromGlobalVariables() throws Exception {
		String html = draw("DropdownWidget", "--wset", "captionVariable=names");
		// captions index by index; past the end of the caption variable the value is the caption
		assertTrue(html, html.contains("<option value=\"A\" class=\"HATSOPTION\">Apple</option><option value=\"B\" class=\"HATSOPTION\">Banana</option><option value=\"C\" class=\"HATSOPTION\">C</option>"));
		// an input without a caption still gets its items
		assertTrue(draw("RadioButtonWidget", "--set", "extractCaptions=false").contains("type=\"radio\" value=\"B\""));
		assertTrue(draw("PopupWidget").contains("pickPopup('HSRForm_in_38_12','in_38_12','C')"));
		// shared global variables are a separate set
		assertEquals(1, draw("DropdownWidget", "--wset", "sharedGVs=true").split("<option", -1).length - 1);
	}
}
