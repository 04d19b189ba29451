package standin;

import static org.junit.Assert.assertEquals;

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
