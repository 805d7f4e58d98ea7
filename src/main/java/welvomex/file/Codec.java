package welvomex.file;

import javax.swing.filechooser.FileFilter;

/**
 * A file format that can be read and, where the subclass allows, written. A codec is its own
 * file filter and its own encoder.
 */
public abstract class Codec extends FileFilter implements Encoder, Decoder {

	public Encoder correspondingEncoder() {
		return this;
	}

}
