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
 * The settings that decide a table's rows, columns and header.
 */
public class TableRulesTest {

	private static final String TABLE = screen("table-customers.screen");

	private static String table(String component, String... options) throws Exception {
		String[] args = new String[5 + options.length];
		args[0] = TABLE;
		args[1] = "--component";
		args[2] = C + component;
		args[3] = "--widget";
		args[4] = W + "TableWidget";
		System.arraycopy(options, 0, args, 5, options.length);
		return run(args);
	}

	private static int rows(String html) {
		return html.split("<tr").length - 1;
	}

	@Test
	public void columnBreaksTitleRowsAndExclusionsShapeTheTable() throws Exception {
		// without column breaks the table component finds nothing
		assertEquals("", table("TableComponent", "--region", "4,1,9,80"));
		// excludeRows and excludeCols count from 1 within the region and the column starts
		String html = table("TableComponent", "--region", "4,1,9,80", "--set", "columnBreaks=10,25,38", "--set", "numberOfTitleRows=1",
				"--set", "excludeRows=3", "--set", "excludeCols=3");
		assertEquals(5, rows(html));
		assertTrue(html, html.contains("<tr class=\"HATSTABLEHEADER\"><td class=\"HATSTABLECELL\">Number</td><td class=\"HATSTABLECELL\">Name</td><td class=\"HATSTABLECELL\">Balance</td>"));
		assertFalse(html, html.contains("10002"));
		assertFalse(html, html.contains("Boston"));
	}

	@Test
	public void visualAndFieldTablesNeedEnoughAlignedRows() throws Exception {
		assertEquals("", table("VisualTableComponent", "--region", "4,1,9,60", "--set", "minRows=7"));
		String visual = table("VisualTableComponent", "--region", "4,1,9,60", "--set", "includePreviousLineAsHeader=true");
		assertTrue(visual, visual.contains("<tr class=\"HATSTABLEHEADER\"><td class=\"HATSTABLECELL\">Balances</td><td class=\"HATSTABLECELL\">as of today</td>"));
		assertEquals(7, rows(visual));
		// rows whose fields start at other columns are no field table
		assertEquals("", table("FieldTableComponent"));
		assertEquals(5, rows(table("FieldTableComponent", "--region", "5,1,9,80")));
	}

	@Test
	public void blankRowsAreLeftOutAndEveryDataRowKept() throws Exception {
		// the heading line above the region does not shift which rows count as blank
		String html = table("VisualTableComponent", "--region", "5,1,10,60", "--set", "includePreviousLineAsHeader=true");
		assertEquals(6, rows(html));
		assertTrue(html, html.contains(">Eagle Tools    </td>"));
		// a blank heading line is no row either
		html = table("VisualTableComponent", "--region", "3,1,9,60", "--set", "includePreviousLineAsHeader=true");
		assertTrue(html, html.contains("> Balances </td>"));
		// with stored cell breaks, the blank first row is the one dropped
		html = table("VisualTableComponent", "--region", "2,1,9,60", "--set", "behaveAsInDefaultRendering=true", "--set", "cellBreaks=9,24,37");
		assertEquals(7, rows(html));
		assertTrue(html, html.contains("> Eagle Tools   </td>"));
	}

	@Test(timeout = 10000)
	public void anEmptyColumnDelimiterFallsBackToASpace() throws Exception {
		assertTrue(table("VisualTableComponent", "--region", "4,1,9,60", "--set", "columnDelimiter=").contains(">Acme Supply    </td>"));
	}

	@Test
	public void headerBreaksOnlyWhereTheColumnIsBlank() throws Exception {
		// the break at offset 12 falls inside "Name", so that cell is not split
		String html = table("TableHeaderComponent", "--region", "4,1,4,48", "--set", "cellBreaks=8,12,23,36");
		assertEquals(4, html.split("<td").length - 1);
		assertTrue(html, html.contains(">  Name         </td>"));
		// blank rows above are dropped, text rows kept
		assertEquals(2, rows(table("TableHeaderComponent", "--region", "2,1,4,48", "--set", "cellBreaks=8,23,36")));
		// a field table's heading row breaks the same way, one column left of each field start
		html = run(screen("table-parts.screen"), "--component", C + "FieldTableComponent", "--widget", W + "TableWidget", "--region", "3,1,5,50",
				"--set", "includePreviousLineAsHeader=true", "--set", "minRows=2", "--set", "minColumns=2");
		assertTrue(html, html.contains(">Part</td><td class=\"HATSTABLECELL\">Description</td>"));
	}
}
