package welvomex.file;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

/**
 * Writes a structure to a file.
 */
public interface Encoder {

	/**
	 * Writes the structure to the file and returns the file written.
	 */
	public File encode(Serializable structure, File file, Map parameters) throws EncodeException;

	/**
	 * Tells whether this encoder can write the structure.
	 */
	public boolean canEncode(Serializable structure);

	/**
	 * Returns the file name with the suffix of this format added if it is missing.
	 */
	public String proposeFilename(String filename, Serializable structure);

	/**
	 * Returns the filter that picks the files of this format.
	 */
	public FileFilter getFileFilter();

}
