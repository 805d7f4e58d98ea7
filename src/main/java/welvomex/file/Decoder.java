package welvomex.file;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

/**
 * Reads a structure from a file.
 */
public interface Decoder {

	/**
	 * Reads the file. Throws ParseException when the file does not hold what this decoder reads.
	 */
	public Serializable decode(File file, Map parameters) throws ParseException;

	/**
	 * Returns the encoder that writes the format this decoder reads, or null if there is none.
	 */
	public Encoder correspondingEncoder();

	/**
	 * Returns the filter that picks the files of this format.
	 */
	public FileFilter getFileFilter();

}
