package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The runner's own error paths.
 */
public class RunnerTest {

	private int exitCode(String... args) throws Exception {
		return Runner.run(args, new PrintStream(new ByteArrayOutputStream()), new PrintStream(new ByteArrayOutputStream()));
	}

	@Test
	public void missingScreenFileAndBadClassNamesFail() throws Exception {
		assertEquals(1, exitCode("no/such.screen", "--component", RunnerSupport.C + "FieldComponent", "--widget", RunnerSupport.W + "FieldWidget"));
		assertEquals(1, exitCode("stubs/screens/menu.screen", "--component", RunnerSupport.C + "NoSuchComponent", "--widget", RunnerSupport.W + "FieldWidget"));
		assertEquals(1, exitCode("stubs/screens/menu.screen", "--component", RunnerSupport.C + "FieldComponent", "--widget", RunnerSupport.W + "NoSuchWidget"));
	}

	@Test
	public void nothingFoundPrintsNothing() throws Exception {
		String html = RunnerSupport.run("stubs/screens/menu.screen", "--component", RunnerSupport.C + "URLComponent", "--widget", RunnerSupport.W + "BasicLinkWidget");
		assertTrue(html, html.isEmpty());
	}
}
