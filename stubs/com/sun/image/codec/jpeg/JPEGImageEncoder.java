/*
 * Replacement for the JPEG image encoder of the JDK's internal com.sun.image.codec.jpeg API,
 * which later JDKs removed. Only the members this program calls exist; images are written with
 * the "jpeg" writer of javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {

	private final OutputStream dest;

	JPEGImageEncoder(OutputStream dest) {
		this.dest = dest;
	}

	/**
	 * Returns new parameters for the image with the default quality. As in the original API
	 * they are not used by encode(BufferedImage).
	 */
	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
		return new JPEGEncodeParam();
	}

	/**
	 * Writes the image as JPEG with the default parameters.
	 */
	public void encode(BufferedImage image) throws IOException {
		encode(image, getDefaultJPEGEncodeParam(image));
	}

	private void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
		if (!writers.hasNext())
			throw new IOException("No JPEG writer available");
		ImageWriter writer = writers.next();
		ImageOutputStream out = ImageIO.createImageOutputStream(dest);
		try {
			writer.setOutput(out);
			ImageWriteParam iwp = writer.getDefaultWriteParam();
			iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			iwp.setCompressionQuality(param.getQuality());
			writer.write(null, new IIOImage(image, null, null), iwp);
			out.flush();
		} finally {
			writer.dispose();
			// closing the image stream leaves the caller's stream open
			out.close();
		}
	}

}
