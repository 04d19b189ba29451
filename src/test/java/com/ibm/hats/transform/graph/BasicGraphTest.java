package com.ibm.hats.transform.graph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.widgets.GraphWidget;

/**
 * The value scale of the graphs and the pixel positions of values and data points.
 */
public class BasicGraphTest {

	@Test
	public void scaleHoldsZeroAndEveryValueInRoundSteps() {
		assertScale(-10, 50, -3, 42);
		assertScale(0, 150, 10, 139);
		assertScale(-40, 0, -12, -40, Double.NEGATIVE_INFINITY);
		// only zeros: a scale of 0 to 1
		assertScale(0, 1, 0, 0);
	}

	@Test
	public void valuesAndPointsMapToPixels() {
		BasicGraph vertical = graph(false, new double[] { -3, 42, 7, 8 });
		// scale -10..50 on 300 pixels
		assertEquals(0, vertical.calcPixelPos(-10, 300));
		assertEquals(50, vertical.calcPixelPos(0, 300));
		assertEquals(300, vertical.calcPixelPos(50, 300));
		// data points share the width of a vertical graph, the height of a horizontal one
		assertArrayEquals(new int[] { 50, 150, 250, 350 }, vertical.getRelativeLabelPositions(new Rectangle(0, 0, 400, 100)));
		BasicGraph horizontal = graph(true, new double[] { 1, 2 });
		assertArrayEquals(new int[] { 50, 150 }, horizontal.getRelativeLabelPositions(new Rectangle(0, 0, 400, 200)));
	}

	private static void assertScale(double low, double high, double... values) {
		BasicGraph g = graph(false, values);
		assertEquals(Arrays.toString(values), low, g.getScaleLowBound(), 1e-9);
		assertEquals(Arrays.toString(values), high, g.getScaleHighBound(), 1e-9);
	}

	private static BasicGraph graph(boolean horizontal, double[] values) {
		GraphWidget data = new GraphWidget(null, new Properties());
		data.setContextAttributes(new WebContextAttributes());
		data.setDataSets(Arrays.asList(new Object[] { values }));
		return horizontal ? (BasicGraph) new HorizontalBarGraph(data, new Properties()) : new VerticalBarGraph(data, new Properties());
	}
}
