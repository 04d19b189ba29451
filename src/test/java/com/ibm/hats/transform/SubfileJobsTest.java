package com.ibm.hats.transform;

import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.assertHas;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Subfiles, classic and V6: a 5250 list screen (action legend, option fields, column headers, More...) drawn
 * by the classic and the V6 subfile widgets, run through the runner.
 */
public class SubfileJobsTest {

	static final String LIST = screen("subfile-members.screen");

	/** The option input field of each of the six list rows, rows 10 to 15 at column 3. */
	static final String[] OPTION_FIELDS = { "in_723_1", "in_803_1", "in_883_1", "in_963_1", "in_1043_1", "in_1123_1" };

	@Test
	public void classicSubfileDrawsRowsWithActionChoices() throws Exception {
		String html = run(LIST, "--component", C + "SubfileComponent", "--widget", W + "SubfileWidget");
		assertHas(html, OPTION_FIELDS);
		assertHas(html, "<TH class=\"HATSTABLEHEADER\">Member     </TH><TH class=\"HATSTABLEHEADER\">Type       </TH>",
				"<TD class=\"HATSTABLECELL\">ORDENTRY   </TD><TD class=\"HATSTABLECELL\">RPGLE      </TD><TD class=\"HATSTABLECELL\">Order entry program",
				"<option value=\"2\" class=\"HATSOPTION\">2=Change</option><option value=\"4\" class=\"HATSOPTION\">4=Delete</option>",
				"Vendor master upkeep", ">More...</TD>");
	}

	@Test
	public void v6SubfileDrawsWithEachOfItsWidgets() throws Exception {
		String[] widgets = { "SubfileWidgetV6", "SubfileCheckboxWidget", "SubfilePopupWidget" };
		// how each widget offers the actions for a row's option field
		String[] choice = { "<option value=\"4\" class=\"HATSOPTION\">4=Delete</option>", "setSubfileCheckboxAndSend('4','[enter]','HSRForm');\" type=\"button\" value=\"4=Delete\" class=\"HATSBUTTON\">",
				"pickPopup('HSRForm_in_723_1','in_723_1','4')" };
		for (int i = 0; i < widgets.length; i++) {
			String html = run(LIST, "--component", C + "SubfileComponentV6", "--widget", W + widgets[i]);
			assertHas(html, OPTION_FIELDS);
			assertHas(html, choice[i], ">Member</TD>", ">ORDENTRY</TD>", ">VENDORS</TD>", ">More...</TD>");
			assertTrue(html, i != 1 || html.contains("type=\"checkbox\" class=\"HATSCHECKBOX\""));
		}
	}

	@Test
	public void classicSubfileDrawsOnAnArabicCodePage() throws Exception {
		// the list screen on code page 420, drawn by the classic widget itself
		File f = File.createTempFile("subfile-members-420", ".screen");
		f.deleteOnExit();
		String text = new String(Files.readAllBytes(new File(LIST).toPath()), "UTF-8");
		Files.write(f.toPath(), text.replace("codepage 37", "codepage 420").getBytes("UTF-8"));
		String html = run(f.getPath(), "--component", C + "SubfileComponent", "--widget", W + "SubfileWidget");
		assertHas(html, OPTION_FIELDS);
		assertHas(html, "<bdo>ORDENTRY   </bdo>", "<bdo>Vendor master upkeep", ">More...</TD>");
	}
}
