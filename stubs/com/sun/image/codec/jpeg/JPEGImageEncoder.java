/*
 * Stand-in for the old JDK-internal com.sun.image.codec.jpeg API (gone from current JDKs), with
 * only the members the graph code calls; the encoding is done through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Encodes images as JPEG onto the stream it was created for (see JPEGCodec).
 */
public interface JPEGImageEncoder {

	/**
	 * Returns the parameters used for image unless others are set.
	 */
	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image);

	/**
	 * Sets the parameters of the following encodings.
	 */
	public void setJPEGEncodeParam(JPEGEncodeParam param);

	/**
	 * Writes image as JPEG to the stream; the stream is left open.
	 */
	public void encode(BufferedImage image) throws IOException;

}
