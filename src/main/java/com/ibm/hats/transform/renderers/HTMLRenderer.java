package com.ibm.hats.transform.renderers;

/**
 * Implemented by widgets that draw their component elements as HTML.
 */
public interface HTMLRenderer {

	/**
	 * Draws the component elements as HTML.
	 */
	public StringBuffer drawHTML();
}
