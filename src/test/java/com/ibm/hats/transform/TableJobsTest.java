/*
 * Runs four table components over the customer table screen with the table widget through the
 * runner, and checks that each drawn page starts with the table element and holds that component's
 * expected cells. Each row of runs names the component and then lists the runner options for that
 * component. The loop puts the screen, the component and the widget in front of those options.
 */
package com.ibm.hats.transform;

import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import org.junit.Test;

/**
 * Tables: the four table components drawn by the table widget, run through the runner.
 */
public class TableJobsTest {

	@Test
	public void tablesDrawTheirCells() throws Exception {
		// The first entry of each row is the component's simple name, which gets the C prefix. The
		// remaining entries are passed to the runner unchanged.
		String[][] runs = {
				{ "TableComponent", "--region", "4,1,9,80", "--set", "columnBreaks=10,25,38", "--set", "numberOfTitleRows=1" },
				{ "VisualTableComponent", "--region", "4,1,9,60" },
				{ "FieldTableComponent", "--region", "5,1,9,80", "--set", "includePreviousLineAsHeader=true" },
				{ "TableHeaderComponent", "--region", "4,1,4,48", "--set", "cellBreaks=8,23,36" } };
		for (String[] r : runs) {
			// Five fixed arguments plus every entry of r except its first; the TableComponent row
			// has 7 entries, so args holds 11.
			String[] args = new String[5 + r.length - 1];
			args[0] = screen("table-customers.screen");
			args[1] = "--component";
			args[2] = C + r[0];
			args[3] = "--widget";
			args[4] = W + "TableWidget";
			// Options go after the widget, starting at index 5.
			System.arraycopy(r, 1, args, 5, r.length - 1);
			String html = run(args);
			// Header and visual tables keep the padded cell text. TableComponent and
			// FieldTableComponent share one set of expected cells, which includes a header row of
			// trimmed titles.
			String[] cells = r[0].equals("TableHeaderComponent") ? new String[] { "> Number </td>", ">  Name         </td>", ">  Balance  </td>" }
					: r[0].equals("VisualTableComponent") ? new String[] { "> Number   </td>", ">Acme Supply    </td>", ">4200.75 " }
							: new String[] { "<tr class=\"HATSTABLEHEADER\"><td class=\"HATSTABLECELL\">Number</td><td class=\"HATSTABLECELL\">Name</td>",
									"> Acme Supply   </td>", "> 4200.75" };
			for (String cell : cells) {
				// The message names the component and the missing cell, so a failure shows which
				// run broke.
				assertTrue(r[0] + ": " + cell + " missing in " + html, html.contains(cell));
			}
			assertTrue(r[0] + ": " + html, html.startsWith("<table class=\"HATSTABLE\">"));
		}
	}
}
