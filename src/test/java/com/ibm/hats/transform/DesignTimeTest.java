package com.ibm.hats.transform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Vector;

import org.junit.Test;

import com.ibm.hats.transform.components.Component;
import com.ibm.hats.transform.widgets.Widget;

import standin.RunnerSupport;

/**
 * Design time: every component and widget, and the engine, show their settings pages with the shipped bundle.
 */
public class DesignTimeTest {

	@Test
	public void everyComponentWidgetAndTheEngineShowTheirSettingsPages() throws Exception {
		Vector classes = new Vector();
		findClasses(new File("src/main/java/com/ibm/hats/transform/components"), "com.ibm.hats.transform.components", classes);
		findClasses(new File("src/main/java/com/ibm/hats/transform/widgets"), "com.ibm.hats.transform.widgets", classes);
		assertTrue(classes.toString(), classes.size() > 60);
		classes.add(DefaultRenderingEngine.class.getName());
		for (int i = 0; i < classes.size(); i++) {
			// the runner loads the shipped bundle; a missing key or any exception fails the run, and every
			// named setting (separators have none) carries a label
			String out = RunnerSupport.run(RunnerSupport.screen("graph-sales.screen"), "--properties", (String) classes.get(i));
			assertFalse(classes.get(i) + ":\n" + out, out.matches("(?s).*\n  (?!null\t)\\w+\t\\d+\t(null)?\t.*"));
			if (classes.get(i).equals(DefaultRenderingEngine.class.getName())) {
				assertTrue(out, out.contains("globalRules\t3\tApply global rules\ttrue"));
			}
		}
	}

	/**
	 * Adds the concrete Component and Widget classes of a source folder and its subfolders.
	 */
	private static void findClasses(File folder, String pkg, Vector classes) throws Exception {
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isDirectory()) {
				findClasses(files[i], pkg + "." + name, classes);
			} else if (name.endsWith(".java")) {
				Class c = Class.forName(pkg + "." + name.substring(0, name.length() - 5));
				if ((Component.class.isAssignableFrom(c) || Widget.class.isAssignableFrom(c)) && !Modifier.isAbstract(c.getModifiers())) {
					classes.add(c.getName());
				}
			}
		}
	}
}
