/*
 * Replacement for the JPEG encoding parameters of the JDK's internal com.sun.image.codec.jpeg
 * API, which later JDKs removed. Only the members this program calls exist.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	/** The quality of the original API's default tables. */
	private float quality = 0.75f;

	JPEGEncodeParam() {
	}

	/**
	 * Sets the quality, from 0.0 (smallest file) to 1.0 (best image). Baseline output is what
	 * javax.imageio writes anyway, so forceBaseline changes nothing.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = Math.max(0f, Math.min(1f, quality));
	}

	float getQuality() {
		return quality;
	}

}
