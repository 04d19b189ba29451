package com.ibm.hats.transform.widgets;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.graph.VerticalBarGraph;
import com.ibm.hats.transform.renderers.HTMLRenderer;

import java.util.Properties;

/**
 * Draws the graph data of a table as a vertical bar graph into a JPEG image in the client folder of the
 * context's path info, and renders an img tag for it.
 */
public class VerticalBarGraphWidget extends GraphWidget implements HTMLRenderer {

	/**
	 * Constructor
	 */
	public VerticalBarGraphWidget(ComponentElement[] componentElements, Properties settings) {
		super(componentElements, settings);
	}

	/**
	 * Draws the graph image and returns the img tag referring to it.
	 */
	public StringBuffer drawHTML() {
		return drawImageTag(new VerticalBarGraph(this, settings).paintJPG("VerticalBarGraph"));
	}

}
