package com.ibm.hats.transform.regions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

import com.ibm.hats.transform.RenderingItem;
import com.ibm.hats.transform.TableObject;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hsr.engine.DefaultSettings;

import standin.RunnerSupport;
import standin.TextScreen;

/**
 * How RegionManager shares the screen among the items of a default rendering: contending items
 * lose the elements that overlap earlier claims, consuming items fill the free areas. The screen is
 * render-menu.screen: 7 rows of 40 columns, a list on rows 2-4, function keys on row 6.
 */
public class RegionManagerTest {

	private static final String C = RunnerSupport.C, W = RunnerSupport.W;

	private TextScreen screen;
	private ContextAttributes ctx;
	private RegionManager rm;
	private TableObject table;

	@Before
	public void setUp() throws Exception {
		screen = new TextScreen(RunnerSupport.screen("render-menu.screen"));
		ctx = new ContextAttributes();
		ctx.put("classSettings", DefaultSettings.initDefaultSettings());
		ctx.setIsInDefaultRendering(true);
		BlockScreenRegion whole = new BlockScreenRegion(1, 1, 7, 40);
		rm = new RegionManager(screen, whole);
		table = new TableObject(whole, null);
		table.init(screen, false);
	}

	/** A rendering item from its XML attributes, fitted and initialised as the engine does. */
	private RenderingItem item(String attributes) throws Exception {
		String xml = "<renderingItem " + attributes + "/>";
		RenderingItem ri = new RenderingItem(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement());
		rm.makeRegionIntoManagedRegion(ri.getRegion());
		ri.init(screen, ctx, (java.util.Hashtable) ctx.get("classSettings"));
		return ri;
	}

	private String html() throws Exception {
		StringWriter w = new StringWriter();
		table.toWriter(w);
		return w.toString();
	}

	private boolean claimed(int row, int col) {
		for (int i = 0; i < rm.size(); i++) {
			if (RegionManager.contention(((ComponentElement) rm.get(i)).getConsumedRegion(), new BlockScreenRegion(row, col, row, col)))
				return true;
		}
		return false;
	}

	@Test
	public void contendingItemsKeepOnlyWhatIsFree() throws Exception {
		// the first claim is taken whole
		rm.runContentionComponent(item("componentClassName='" + C + "SelectionListComponent' widgetClassName='" + W + "BasicLinkWidget'"), table);
		assertEquals(1, rm.size());
		assertTrue(claimed(3, 5));

		// a single element overlapping it is dropped; one in free space is claimed
		rm.runContentionComponent(item("componentClassName='" + C + "TextComponent' widgetClassName='" + W + "LabelWidget' row='2' col='1' erow='3' ecol='40'"), table);
		assertEquals(1, rm.size());
		rm.runContentionComponent(item("componentClassName='" + C + "TextComponent' widgetClassName='" + W + "LabelWidget' row='6' col='1' erow='6' ecol='9'"), table);
		assertEquals(2, rm.size());

		// elements used together are dropped all at once when any of them collides
		rm.runContentionComponent(item("componentClassName='" + C + "FunctionKeyComponent' widgetClassName='" + W + "BasicButtonWidget' componentElementArrayTogether='true'"), table);
		assertEquals(2, rm.size());
		assertFalse(html().contains("[pf12]"));
		// otherwise each element contends on its own: F3 lost to the label, F12 is free
		rm.runContentionComponent(item("componentClassName='" + C + "FunctionKeyComponent' widgetClassName='" + W + "BasicButtonWidget'"), table);
		assertEquals(3, rm.size());
		String html = html();
		assertTrue(html, html.contains("[pf12]"));
		assertFalse(html, html.contains("[pf3]"));
	}

	@Test
	public void consumingItemsFillOnlyTheFreeAreas() throws Exception {
		rm.runContentionComponent(item("componentClassName='" + C + "SelectionListComponent' widgetClassName='" + W + "BasicLinkWidget'"), table);
		// the field component runs over each free run, so it never covers the list
		rm.runConsumptionComponent(item("componentClassName='" + C + "FieldComponent' widgetClassName='" + W + "FieldWidget'"), table);
		for (int i = 1; i < rm.size(); i++) {
			assertFalse(RegionManager.contention((ComponentElement) rm.get(0), (ComponentElement) rm.get(i)));
		}
		// every cell of the screen is now claimed
		for (int row = 1; row <= 7; row++)
			for (int col = 1; col <= 40; col++)
				assertTrue(row + "," + col, claimed(row, col));
		String html = html();
		assertTrue(html, html.contains(">2. Stock</a>"));
		assertFalse(html, html.contains("2. Stock "));

		// a block search (tables, subfiles) is run on the largest free blocks of its region only
		setUp();
		rm.runContentionComponent(item("componentClassName='" + C + "TextComponent' widgetClassName='" + W + "LabelWidget' row='1' col='1' erow='1' ecol='40'"), table);
		rm.runConsumptionComponent(item("componentClassName='" + C + "TextComponent' widgetClassName='" + W + "LabelWidget' row='1' col='1' erow='2' ecol='40'"), table, true);
		assertEquals(2, rm.size());
		assertEquals(new BlockScreenRegion(2, 1, 2, 40), ((ComponentElement) rm.get(1)).getConsumedRegion());
	}
}
