package com.ibm.hats.transform.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.RunnerSupport.C;
import static standin.RunnerSupport.W;
import static standin.RunnerSupport.run;
import static standin.RunnerSupport.screen;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.hats.transform.components.Component;
import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.engine.DefaultSettings;

import standin.TextScreen;

/**
 * Graphs: a table of numbers drawn by the graph widgets into a JPEG, and the data series the
 * widget reads from the table as its settings say.
 */
public class GraphWidgetTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void eachGraphWidgetWritesTheImageItsImgRefersTo() throws Exception {
		String[] widgets = { "HorizontalBarGraphWidget", "VerticalBarGraphWidget", "LineGraphWidget" };
		File out = folder.getRoot();
		for (int i = 0; i < widgets.length; i++) {
			String html = run(screen("graph-sales.screen"), "--region", "2,1,7,40", "--component", C + "VisualTableComponent",
					"--widget", W + widgets[i], "--out", out.getPath(), "--wset", "width=300", "--wset", "height=200");
			Matcher img = Pattern.compile("<img src=\"\\./(\\w+\\.jpg)\"").matcher(html);
			assertTrue(html, img.find());
			BufferedImage image = ImageIO.read(new File(out, img.group(1)));
			assertEquals(300, image.getWidth());
			assertEquals(200, image.getHeight());
			// the series are drawn in colour (the frame and text are black, grey and white)
			int coloured = 0;
			for (int x = 0; x < 300; x++) {
				for (int y = 0; y < 200; y++) {
					int rgb = image.getRGB(x, y), r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
					if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 150)
						coloured++;
				}
			}
			assertTrue(widgets[i] + " " + coloured, coloured > 100);
		}
	}

	@Test
	public void dataSeriesAreReadAsTheSettingsSay() throws Exception {
		// inferred: the column and the row with fewest numbers hold the labels; sets are columns or rows
		GraphWidget g = widget("extractSource=col");
		assertEquals("4", g.getSettings().getProperty("dataSetNumber"));
		assertEquals(4, g.getDataSets().size());
		assertArrayEquals(new double[] { 10, 15, 5, 8, 38 }, (double[]) g.getDataSets().get(0), 0);
		assertEquals("Q1", g.getDataSetLabels()[0].trim());
		assertEquals("Total", g.getDataPointLabels()[4].trim());
		g = widget("extractSource=row");
		assertEquals(5, g.getDataSets().size());
		assertArrayEquals(new double[] { 38, 73, 107, 139 }, (double[]) g.getDataSets().get(4), 0);
		assertEquals("West", g.getDataSetLabels()[3].trim());
		assertEquals("Q4", g.getDataPointLabels()[3].trim());

		// given: table rows 3 and 5, legends from column 1 (skipped in the data), point labels from row 1
		g = widget("extractSource=row", "dataSetNumber=2", "dataSource1=3", "dataSource2=5", "extractLabels=true", "labelIndex=1",
				"extractDataSetLabels=true", "dataSetLabelIndex=1");
		assertArrayEquals(new double[] { 8, 16, 24, 32 }, (double[]) g.getDataSets().get(1), 0);
		assertEquals("South", g.getDataSetLabels()[0].trim());
		assertEquals("Q1", g.getDataPointLabels()[0].trim());

		// given legend text; the header cell "Q1" is no number: negative infinity, or zero when blanks are zero
		g = widget("extractSource=col", "dataSetNumber=1", "dataSource1=2", "dataSource1Legend=First", "extractDataSetLabels=false");
		assertArrayEquals(new String[] { "First" }, g.getDataSetLabels());
		assertArrayEquals(new double[] { Double.NEGATIVE_INFINITY, 10, 15, 5, 8, 38 }, (double[]) g.getDataSets().get(0), 0);
		g = widget("extractSource=col", "dataSetNumber=1", "dataSource1=2", "extractDataSetLabels=false", "setBlanksToZero=true");
		assertEquals(0.0, ((double[]) g.getDataSets().get(0))[0], 0);
	}

	@Test
	public void aLegendInTheLastRowIsRead() throws Exception {
		// column 2 as the data set, its legend from the last table row ("Total")
		GraphWidget g = widget("extractSource=col", "dataSetNumber=1", "dataSource1=2", "extractDataSetLabels=true", "dataSetLabelIndex=6");
		assertEquals(1, g.getDataSetLabels().length);
		assertEquals("38", g.getDataSetLabels()[0].trim());
		assertArrayEquals(new double[] { Double.NEGATIVE_INFINITY, 10, 15, 5, 8 }, (double[]) g.getDataSets().get(0), 0);
	}

	/**
	 * The graph widget over the table of graph-sales.screen (6 rows of 5 columns, a header row and a label column).
	 */
	private static GraphWidget widget(String... settings) throws Exception {
		String name = C + "VisualTableComponent";
		Hashtable classSettings = DefaultSettings.initDefaultSettings();
		Component component = Component.newInstance(name, null, new TextScreen(screen("graph-sales.screen")));
		component.setContextAttributes(new WebContextAttributes());
		ComponentElement[] table = component.recognize(new BlockScreenRegion(2, 1, 7, 40), (Properties) classSettings.get(name));
		Properties p = new Properties();
		for (int i = 0; i < settings.length; i++)
			p.setProperty(settings[i].substring(0, settings[i].indexOf('=')), settings[i].substring(settings[i].indexOf('=') + 1));
		return new GraphWidget(table, p);
	}
}
