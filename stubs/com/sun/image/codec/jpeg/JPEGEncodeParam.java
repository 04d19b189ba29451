/*
 * Stand-in for the old JDK-internal com.sun.image.codec.jpeg API (gone from current JDKs), with
 * only the members the graph code calls; the encoding is done through javax.imageio.
 */
package com.sun.image.codec.jpeg;

/**
 * Parameters of a JPEG encoding.
 */
public interface JPEGEncodeParam {

	/**
	 * Sets the quality, from 0.0 (smallest file) to 1.0 (best image). forceBaseline is ignored:
	 * javax.imageio writes baseline JPEG.
	 */
	public void setQuality(float quality, boolean forceBaseline);

}
