/*
 * Stand-in for the runtime that hosts this library (a web runtime with a terminal session): it does
 * that runtime's part and no more. It reads a screen file, builds the context and runs a
 * component and widget pair, or the default rendering of the screen, and prints the HTML.
 * Usage: see README.md.
 */
package standin;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;

import com.ibm.hats.transform.components.Component;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hats.transform.widgets.Widget;
import com.ibm.hsr.engine.DefaultSettings;
import com.ibm.hsr.screen.CommonScreenFunctions;

public class Runner {

	public static void main(String[] args) {
		System.exit(run(args, System.out, System.err));
	}

	/**
	 * Runs one command line; returns the exit code.
	 */
	public static int run(String[] args, PrintStream out, PrintStream err) {
		String screenFile = null, componentName = null, widgetName = null, region = null;
		Properties set = new Properties(), wset = new Properties();
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a.equals("--component")) {
				componentName = args[++i];
			} else if (a.equals("--widget")) {
				widgetName = args[++i];
			} else if (a.equals("--region")) {
				region = args[++i];
			} else if (a.equals("--set")) {
				put(set, args[++i]);
			} else if (a.equals("--wset")) {
				put(wset, args[++i]);
			} else if (a.startsWith("--")) {
				err.println("unknown option: " + a);
				return 2;
			} else {
				screenFile = a;
			}
		}
		if (screenFile == null) {
			err.println("no screen file given");
			return 2;
		}
		TextScreen screen;
		try {
			screen = new TextScreen(screenFile);
		} catch (Exception e) {
			err.println("cannot read screen file " + screenFile + ": " + e.getMessage());
			return 1;
		}
		Hashtable classSettings = DefaultSettings.initDefaultSettings();
		ContextAttributes ctx = new WebContextAttributes();
		ctx.setCodePage(screen.getCodePage());
		ctx.setFormID(screen.getFormID());
		ctx.put("classSettings", classSettings);

		int[] r = { 1, 1, screen.getSizeRows(), screen.getSizeCols() };
		if (region != null) {
			String[] v = region.split(",");
			for (int k = 0; k < 4; k++) {
				r[k] = Integer.parseInt(v[k].trim());
			}
		}
		BlockScreenRegion block = new BlockScreenRegion(r[0], r[1], r[2], r[3]);

		Component component = Component.newInstance(componentName, null, screen);
		if (component == null) {
			err.println("cannot create component " + componentName);
			return 1;
		}
		component.setContextAttributes(ctx);
		Properties defaults = (Properties) classSettings.get(componentName);
		ComponentElement[] cea = component.recognize(block, CommonScreenFunctions.combineProperties(defaults != null ? defaults : component.getDefaultValues(0), set));
		if (cea == null || cea.length == 0) {
			return 0;
		}
		Widget widget = Widget.newInstance(widgetName, null, cea, new Properties());
		if (widget == null) {
			err.println("cannot create widget " + widgetName);
			return 1;
		}
		widget.setContextAttributes(ctx);
		defaults = (Properties) classSettings.get(widgetName);
		widget = Widget.newInstance(widgetName, null, cea, CommonScreenFunctions.combineProperties(defaults != null ? defaults : widget.getDefaultValues(0), wset));
		widget.setContextAttributes(ctx);
		out.println(widget instanceof HTMLRenderer ? ((HTMLRenderer) widget).drawHTML() : widget.draw());
		return 0;
	}

	private static void put(Properties p, String keyValue) {
		int eq = keyValue.indexOf('=');
		p.setProperty(keyValue.substring(0, eq), keyValue.substring(eq + 1));
	}
}
