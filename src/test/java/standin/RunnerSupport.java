package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs the runner as its command line would, and returns what it prints.
 */
public class RunnerSupport {

	public static final String C = "com.ibm.hats.transform.components.";
	public static final String W = "com.ibm.hats.transform.widgets.";

	/**
	 * The path of a test screen file in src/test/resources/screens.
	 */
	public static String screen(String name) {
		return "src/test/resources/screens/" + name;
	}

	/**
	 * Runs the runner, expects exit code 0 and returns its output.
	 */
	public static String run(String... args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		int rc = Runner.run(args, new PrintStream(out, true, "UTF-8"), new PrintStream(err, true, "UTF-8"));
		assertEquals(err.toString("UTF-8"), 0, rc);
		return out.toString("UTF-8");
	}

	/**
	 * Asserts that html holds each of the parts.
	 */
	public static void assertHas(String html, String... parts) {
		for (String p : parts) {
			assertTrue(p + " missing in " + html, html.contains(p));
		}
	}

	/**
	 * The input tag named name, from its start to its end.
	 */
	public static String input(String html, String name) {
		int at = html.indexOf("name=\"" + name + "\"");
		assertTrue(name + " missing in " + html, at >= 0);
		return html.substring(html.lastIndexOf("<input", at), html.indexOf(">", at));
	}

	/**
	 * Runs a component (short class name) and widget pair over the screen, with component settings key=value.
	 */
	public static String pair(String screenFile, String component, String widget, String... sets) throws Exception {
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
}
