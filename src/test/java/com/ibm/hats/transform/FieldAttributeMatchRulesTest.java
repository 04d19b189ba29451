package com.ibm.hats.transform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.hsr.screen.HsrScreen;

import standin.TextScreen;

/**
 * The delimiter test VisualTableComponent and DialogComponent use to find column breaks and
 * dialog borders: a field attribute expression such as "{p rv}", or literal text.
 */
public class FieldAttributeMatchRulesTest {

	@Test
	public void attributeExpressionsAndLiteralText() throws Exception {
		HsrScreen hs = new TextScreen("src/test/resources/screens/rules-list.screen");
		// positions (40 columns): 2 protected reverse "LIST", 20 protected high intensity (white),
		// 43 plain protected text, 173 the underlined input field
		String[] delimiters = { "{p rv}", "{p !rv}", "{!p ul}", "{hi cWHITE}", "{f_7 !b_1}", "{p !hi rv}", "LIST" };
		int[] positions = { 2, 20, 43, 173 };
		String[] expected = { "TFFF", "FTTF", "FFFT", "FTFF", "FTFF", "TFFF", "TFFF" };
		for (int d = 0; d < delimiters.length; d++) {
			StringBuilder got = new StringBuilder();
			for (int pos : positions) {
				got.append(BaseTransformationFunctions.evaluateMatchOfFieldAttributes(hs, delimiters[d], pos) ? 'T' : 'F');
			}
			assertEquals(delimiters[d], expected[d], got.toString());
		}
	}
}
