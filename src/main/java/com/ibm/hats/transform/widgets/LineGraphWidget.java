package com.ibm.hats.transform.widgets;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.graph.LineGraph;
import com.ibm.hats.transform.renderers.HTMLRenderer;

import java.util.Properties;

/**
 * Draws the graph data of a table as a line graph into a JPEG image in the client folder of the
 * context's path info, and renders an img tag for it.
 */
public class LineGraphWidget extends GraphWidget implements HTMLRenderer {

	/**
	 * Constructor
	 */
	public LineGraphWidget(ComponentElement[] componentElements, Properties settings) {
		super(componentElements, settings);
	}

	/**
	 * Draws the graph image and returns the img tag referring to it.
	 */
	public StringBuffer drawHTML() {
		return drawImageTag(new LineGraph(this, settings).paintJPG("LineGraph"));
	}

}
