/*
 * Stand-in for the old JDK-internal com.sun.image.codec.jpeg API (gone from current JDKs), with
 * only the members the graph code calls; the encoding is done through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Makes JPEG encoders.
 */
public class JPEGCodec {

	/**
	 * Returns an encoder writing to out.
	 */
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new ImageIOEncoder(out);
	}

	/**
	 * Encoding parameters: the quality, -1 leaving it to the writer's default.
	 */
	private static class ImageIOEncodeParam implements JPEGEncodeParam {

		private float quality = -1;

		public void setQuality(float quality, boolean forceBaseline) {
			this.quality = quality;
		}
	}

	/**
	 * Encodes through the javax.imageio JPEG writer; an explicit quality becomes the writer's
	 * compression quality.
	 */
	private static class ImageIOEncoder implements JPEGImageEncoder {

		private OutputStream out;

		private ImageIOEncodeParam param = new ImageIOEncodeParam();

		ImageIOEncoder(OutputStream out) {
			this.out = out;
		}

		public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
			return new ImageIOEncodeParam();
		}

		public void setJPEGEncodeParam(JPEGEncodeParam param) {
			this.param = (ImageIOEncodeParam) param;
		}

		public void encode(BufferedImage image) throws IOException {
			ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
			ImageWriteParam writeParam = writer.getDefaultWriteParam();
			if (param.quality >= 0) {
				writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				writeParam.setCompressionQuality(param.quality);
			}
			ImageOutputStream imageOut = ImageIO.createImageOutputStream(out);
			try {
				writer.setOutput(imageOut);
				writer.write(null, new IIOImage(image, null, null), writeParam);
			}
			finally {
				// closing the image stream flushes it; out itself stays open
				imageOut.close();
				writer.dispose();
			}
		}
	}

}
