/*
 * Builds BIDI element wrappers directly and checks what they derive from their base elements.
 * Input previews change under the RTL component, RTL screen and symmetric swap flags. Function key
 * item text maps to aid keys, and table previews mark each row with a direction override.
 */
package com.ibm.hats.transform.elements.BIDI;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.hats.transform.actions.SendKeyAction;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;

/**
 * The BIDI element wrappers rest on their base elements: the input preview is cut out of the base
 * layout "caption, blank, text, (hints)", function key items map to aid keys read either way round,
 * and each table row gets a direction override.
 */
public class BidiElementRulesTest {

	private static InputComponentElementBIDI input(boolean hints) {
		// Text abc with caption Name:; with hints on, two labelled hints are added and marked as
		// BIDI hints.
		InputComponentElementBIDI e = new InputComponentElementBIDI("abc", 100, 3);
		e.setCaption("Name:");
		if (hints) {
			ComponentElementList list = new ComponentElementList();
			list.addElement(new ListItemComponentElement("1", "one", "1=one"));
			list.addElement(new ListItemComponentElement("2", "two", "2=two"));
			e.setHints(list);
			e.setBIDIHints(true);
		}
		return e;
	}

	@Test
	public void wrappersCutPreviewsAndMapKeysFromTheirBaseElements() {
		assertEquals("Name: abc", input(false).getPreviewText());
		InputComponentElementBIDI e = input(false);
		e.setRTLComponent(true);
		// An RTL component puts the blank first, then the text, then the caption.
		assertEquals(" abcName:", e.getPreviewText());

		e = input(true);
		e.setRTLScreen(true);
		// On an RTL screen, the hints follow the text with no blank, and the parentheses come out
		// facing the other way.
		assertEquals("Name:abc)1=one,2=two(", e.getPreviewText());
		e.setSymSwap(true);
		assertEquals("Name:abc(1=one,2=two)", e.getPreviewText());
		e = input(true);
		e.setRTLComponent(true);
		// An RTL component also reverses the hint order and places the hints before the text.
		assertEquals("(2=two,1=one)abcName:", e.getPreviewText());

		// An item text read in either direction maps to the same key, and Help maps to [pf1].
		String[][] items = { { "PF12", "[pf12]" }, { "21FP", "[pf12]" }, { "1AP", "[pa1]" }, { "RETNE", "[enter]" }, { "raelc", "[clear]" }, { "Help", "[pf1]" } };
		for (String[] item : items) {
			FunctionKeyComponentElementBIDI fk = new FunctionKeyComponentElementBIDI(item[0], "=");
			assertEquals(item[0], item[1], ((SendKeyAction) fk.getOnSelectActions().get(0)).getKey());
		}

		TableCellComponentElement[][] cells = { { cell("A"), cell("B") }, { cell("C"), cell("D") } };
		// With delimiter "|" and true, each row starts with U+202E, the right-to-left override,
		// and each cell is followed by the delimiter. With false, rows start with U+202D, the
		// left-to-right override, and cells are followed by a space.
		assertEquals("\u202eA|B|\n\u202eC|D|\n", new TableComponentElementBIDI(cells, "|", true).getPreviewText());
		assertEquals("\u202dA B \n\u202dC D \n", new TableComponentElementBIDI(cells, false).getPreviewText());
	}

	private static TableCellComponentElement cell(String text) {
		return new TableCellComponentElement(text, 1, 1, true, false);
	}
}
