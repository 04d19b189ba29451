package com.ibm.hats.transform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

/**
 * --replace pairs change what the widgets and the default rendering draw (render-menu.screen).
 */
public class TextReplacementTest {

	@Test
	public void textAndImageReplacements() throws Exception {
		String html = run(screen("render-menu.screen"), "--component", C + "FunctionKeyComponent", "--widget", W + "BasicLinkWidget",
				"--replace", "exit=Leave", "--replace", "Cancel=<%=response.encodeURL%>/stop.gif,toImage");
		assertTrue(html, html.contains(">F3=Leave</a>"));
		// the image link starts at the resource folder link of the path info (".")
		assertTrue(html, html.contains(">F12=<IMG SRC=\"./stop.gif\" ></a>"));

		html = run(screen("render-menu.screen"), "--replace", "Main Menu=Home", "--replace", "Stock=logo.gif,toImage");
		assertTrue(html, html.contains(">Home<"));
		assertTrue(html, html.contains("2. <IMG SRC=\"logo.gif\" ></a>"));
	}

	@Test
	public void caseAndRegularExpressionPairs() throws Exception {
		String html = run(screen("render-menu.screen"), "--component", C + "TextComponent", "--widget", W + "LabelWidget", "--region", "1,1,4,40",
				"--replace", "main menu=Home,matchCase", "--replace", "shop=Store", "--replace", "[0-9]\\. (\\w+)=Item $1,regularExpression",
				"--replace", "([0-9]=x,regularExpression");
		// a case-sensitive pair needs the case to match; others do not
		assertTrue(html, html.contains("Main Menu"));
		assertTrue(html, html.contains("Store"));
		// a regular expression replaces every match, with its groups; an invalid one changes nothing
		assertTrue(html, html.contains(">Item Orders<"));
		assertTrue(html, html.contains(">Item Sign off<"));
		assertFalse(html, html.contains("2."));
	}

	@Test
	public void regularExpressionPairsIgnoreCaseAndMayRemoveText() throws Exception {
		// without matchCase a regular expression matches in any case, and its groups still resolve
		String html = run(screen("render-menu.screen"), "--component", C + "TextComponent", "--widget", W + "LabelWidget", "--region", "1,1,1,40",
				"--replace", "main (\\w+)=Top $1,regularExpression");
		assertTrue(html, html.contains(">SHOP                Top Menu<"));
		// a match at the start of the text may be replaced by nothing
		html = run(screen("render-menu.screen"), "--component", C + "TextComponent", "--widget", W + "LabelWidget", "--region", "1,1,1,40",
				"--replace", "^ *SHOP *=,regularExpression");
		assertTrue(html, html.contains(">Main Menu<"));
	}
}
