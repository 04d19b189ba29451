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
}
