package com.ibm.hats.transform.renderers;

/**
 * Implemented by widgets that draw their component elements as text.
 */
public interface TextRenderer {

	/**
	 * Draws the component elements.
	 */
	public StringBuffer draw();
}
