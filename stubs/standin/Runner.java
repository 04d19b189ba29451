/*
 * Stand-in for the runtime that hosts this library (a web runtime with a terminal session): it does
 * that runtime's part and no more. It reads a screen file, builds the context and runs a
 * component and widget pair, or the default rendering of the screen, and prints the HTML; or it
 * prints the settings pages of a class, as the design-time tool would show them.
 * Usage: see README.md.
 */
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.ICustomPropertySupplier;
import com.ibm.hats.common.TextReplacementList;
import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.AbstractRenderingRulesEngine;
import com.ibm.hats.transform.DefaultRenderingEngine;
import com.ibm.hats.transform.RenderingSet;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.components.Component;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hats.transform.widgets.Widget;
import com.ibm.hsr.engine.DefaultSettings;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;

public class Runner {

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
		// what the library itself prints goes to the runtime's log, not into the page
		System.setOut(System.err);
		int rc = run(args, out, System.err);
		out.flush();
		// halt, not exit: the runtime outlives its pages, so the graph images it writes (deleted on exit) stay for them
		Runtime.getRuntime().halt(rc);
	}

	/**
	 * Runs one command line; returns the exit code.
	 */
	public static int run(String[] args, PrintStream out, PrintStream err) throws Exception {
		String screenFile = null, componentName = null, widgetName = null, region = null, renderingSetFile = null, outDir = null, propertiesClass = null;
		boolean studio = false;
		Properties set = new Properties(), wset = new Properties();
		TextReplacementList replacements = new TextReplacementList();
		RulesEngine.RuleSet rules = new RulesEngine.RuleSet();
		Hashtable globals = new Hashtable();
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
			} else if (a.equals("--rendering-set")) {
				renderingSetFile = args[++i];
			} else if (a.equals("--replace")) {
				replacements.add(new TextReplacementPair(args[++i]));
			} else if (a.equals("--rule")) {
				String[] cw = args[++i].split(":");
				rules.add(new RulesEngine.Rule(cw[0], cw[1]));
			} else if (a.equals("--rset")) {
				put(((RulesEngine.Rule) rules.get(rules.size() - 1)).componentSettings, args[++i]);
			} else if (a.equals("--global")) {
				String nv = args[++i];
				globals.put(nv.substring(0, nv.indexOf('=')), new GlobalVariable(nv.substring(nv.indexOf('=') + 1).split(",")));
			} else if (a.equals("--out")) {
				outDir = args[++i];
			} else if (a.equals("--studio")) {
				studio = true;
			} else if (a.equals("--properties")) {
				propertiesClass = args[++i];
			} else if (a.startsWith("--")) {
				err.println("unknown option: " + a);
				return 2;
			} else {
				screenFile = a;
			}
		}
		if (propertiesClass != null) {
			// the design-time tool shows a component's settings over its screen capture, when there is one
			return printProperties(propertiesClass, screenFile != null ? new TextScreen(screenFile) : null, out, err);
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

		// the context, as the web runtime fills it
		Hashtable classSettings = DefaultSettings.initDefaultSettings();
		ContextAttributes ctx = studio ? new StudioContextAttributes() : new WebContextAttributes();
		if (studio) {
			((StudioContextAttributes) ctx).setIsFreeLayoutMode(true);
			((StudioContextAttributes) ctx).setIsOutputTagInDefaultRendering(true);
		}
		ctx.setCodePage(screen.getCodePage());
		ctx.setFormID(screen.getFormID());
		ctx.put("classSettings", classSettings);
		ctx.setGlobalVariables(globals);
		File folder = outDir != null ? new File(outDir) : new File(System.getProperty("java.io.tmpdir"));
		folder.mkdirs();
		ctx.setPathInfo(new PathInfo(folder));
		if (replacements.size() > 0) {
			ctx.setTextReplacements(replacements);
			ctx.setApplyTextReplacement(true);
		}
		if (screen.getHsrBidiServices() != null) {
			// a bidi session: its services and the orientation and swapping keys the BIDI code reads
			HsrBidiServices bidi = screen.getHsrBidiServices();
			String orientation = bidi.isRTLScreen() ? ContextAttributes.RIGHT_TO_LEFT_TEXT : ContextAttributes.LEFT_TO_RIGHT_TEXT;
			ctx.setHsrBidiServices(bidi);
			ctx.setRuntimeTextOrientation(bidi.getRuntimeRtl() ? ContextAttributes.RIGHT_TO_LEFT_TEXT : ContextAttributes.LEFT_TO_RIGHT_TEXT);
			ctx.put("screen_orientation", orientation);
			ctx.put("arabicOrientation", orientation);
			ctx.put("symmetricSwapping", Boolean.valueOf(bidi.isSymmetricSwap()));
			ctx.put("numericSwapping", Boolean.valueOf(bidi.isNumericSwap()));
			if (wset.getProperty("dirText") != null) {
				// the widgets' text direction, which text replacement follows too
				ctx.put("dirText", wset.getProperty("dirText"));
			}
		}
		if (screen.isDbcsScreen()) {
			ctx.setDBCSSettings(new DBCSSettings(screen.getCodePage()));
		}

		int[] r = { 1, 1, screen.getSizeRows(), screen.getSizeCols() };
		if (region != null) {
			String[] v = region.split(",");
			for (int k = 0; k < 4; k++) {
				r[k] = Integer.parseInt(v[k].trim());
			}
		}
		BlockScreenRegion block = new BlockScreenRegion(r[0], r[1], r[2], r[3]);
		if (rules.size() > 0) {
			ctx.setRenderingRulesEngine(AbstractRenderingRulesEngine.newInstance(RulesEngine.class.getName(), null, rules, screen, block, ctx));
			ctx.setApplyRenderingRules(true);
		}

		if (componentName == null) {
			ctx.setIsInDefaultRendering(true);
			RenderingSet rs;
			InputStream in = renderingSetFile != null ? new java.io.FileInputStream(renderingSetFile) : Runner.class.getResourceAsStream("/com/ibm/hats/transform/defaultRenderingSet.xml");
			try {
				rs = new RenderingSet(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
			} finally {
				in.close();
			}
			out.println(new DefaultRenderingEngine(rs, screen, block, true, ctx, classSettings).renderHTML());
			return 0;
		}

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
		if (replacements.size() > 0) {
			TextReplacementEngine.newInstance(replacements).processComponentElements(cea, ctx);
		}
		String html = draw(widgetName, cea, wset, ctx);
		if (html == null) {
			err.println("cannot create widget " + widgetName);
			return 1;
		}
		out.println(html);
		return 0;
	}

	/**
	 * Draws the elements with the widget class, its settings over its defaults; null when the widget cannot be made.
	 */
	static String draw(String widgetName, ComponentElement[] cea, Properties wset, ContextAttributes ctx) {
		Widget widget = Widget.newInstance(widgetName, null, cea, new Properties());
		if (widget == null) {
			return null;
		}
		widget.setContextAttributes(ctx);
		Properties defaults = (Properties) ((Hashtable) ctx.get("classSettings")).get(widgetName);
		Properties settings = new Properties();
		settings.putAll(defaults != null ? defaults : widget.getDefaultValues(0));
		settings.putAll(wset);
		widget = Widget.newInstance(widgetName, null, cea, settings);
		widget.setSettings(settings);
		widget.setContextAttributes(ctx);
		return String.valueOf(widget instanceof HTMLRenderer ? ((HTMLRenderer) widget).drawHTML() : widget.draw());
	}

	/**
	 * Prints each settings page of a component, widget or the engine: name, type, label, default.
	 */
	static int printProperties(String className, TextScreen screen, PrintStream out, PrintStream err) throws Exception {
		Object supplier;
		try {
			Class c = Class.forName(className);
			supplier = Component.class.isAssignableFrom(c) || Widget.class.isAssignableFrom(c) ? null : c == DefaultRenderingEngine.class
					// the engine's settings pages use none of its fields; a one-cell region keeps its region manager off the screen
					? new DefaultRenderingEngine(new RenderingSet(), null, new BlockScreenRegion(1, 1, 1, 1), true, null, null) : c.getConstructor(new Class[0]).newInstance(new Object[0]);
			if (supplier == null) {
				supplier = Component.class.isAssignableFrom(c) ? (Object) Component.newInstance(className, null, screen) : Widget.newInstance(className, null, null, new Properties());
			}
		} catch (Exception e) {
			supplier = null;
		}
		if (!(supplier instanceof ICustomPropertySupplier)) {
			err.println("cannot create " + className);
			return 1;
		}
		ICustomPropertySupplier s = (ICustomPropertySupplier) supplier;
		ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.hats.msgs.hsrComponentWidget");
		for (int page = 0; page < s.getPropertyPageCount(); page++) {
			out.println("page " + page);
			Properties defaults = s.getDefaultValues(page);
			Vector v = s.getCustomProperties(page, defaults, bundle);
			for (int i = 0; v != null && i < v.size(); i++) {
				HCustomProperty p = (HCustomProperty) v.get(i);
				if (p != null) {
					out.println("  " + p.getName() + "\t" + p.getType() + "\t" + p.getDescription() + "\t" + p.getDefaultValue());
				}
			}
		}
		return 0;
	}

	private static void put(Properties p, String keyValue) {
		int eq = keyValue.indexOf('=');
		p.setProperty(keyValue.substring(0, eq), keyValue.substring(eq + 1));
	}
}
