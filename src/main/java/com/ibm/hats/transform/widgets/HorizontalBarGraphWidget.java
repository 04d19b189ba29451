package com.ibm.hats.transform.widgets;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.graph.HorizontalBarGraph;
import com.ibm.hats.transform.renderers.HTMLRenderer;

import java.io.File;
import java.util.Properties;

/**
 * Draws the graph data of a table as a horizontal bar graph into a JPEG image in the client folder of the
 * context's path info, and renders an img tag for it.
 */
public class HorizontalBarGraphWidget extends GraphWidget implements HTMLRenderer {

	/**
	 * Constructor
	 */
	public HorizontalBarGraphWidget(ComponentElement[] componentElements, Properties settings) {
		super(componentElements, settings);
	}

	/**
	 * Draws the graph image and returns the img tag referring to it. The src attribute is left
	 * empty when there is no virtual image path or the image could not be written.
	 */
	public StringBuffer drawHTML() {
		StringBuffer screen = new StringBuffer();

		HorizontalBarGraph graph = new HorizontalBarGraph(this, settings);
		File imageFile = graph.paintJPG("HorizontalBarGraph");

		String imagePathName = getVirtualImagePathName();
		String alternateText = getAlternateText();
		String alternateTextAttribute = "";
		if (alternateText != null)
			alternateTextAttribute = "alt=\"" + alternateText + "\"";

		screen.append("<img src=\"");
		if (imagePathName != null && imageFile != null)
			screen.append(imagePathName).append(File.separator).append(imageFile.getName());
		screen.append("\" " + alternateTextAttribute + " />");
		return screen;
	}

}
