package com.ibm.hats.transform.renderers;

import java.awt.image.BufferedImage;

/**
 * Implemented by graphs that draw their data into an image.
 */
public interface ImageRenderer {

	/**
	 * Draws the image.
	 */
	public BufferedImage drawImage();
}
