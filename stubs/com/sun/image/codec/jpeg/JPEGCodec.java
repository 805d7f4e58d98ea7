/*
 * Replacement for the JPEG codec class of the JDK's internal com.sun.image.codec.jpeg API,
 * which later JDKs removed. Only the members this program calls exist; the encoding itself is
 * done by javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	private JPEGCodec() {
	}

	/**
	 * Returns an encoder writing JPEG images to the stream. The stream is not closed by the
	 * encoder.
	 */
	public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
		return new JPEGImageEncoder(dest);
	}

}
