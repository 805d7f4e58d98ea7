/*
 * Decode-only codec for ".gff" files. decode tries the QPTL, finite-automaton,
 * alternating-automaton and game codecs in turn and returns the first success. Each failure's
 * message is gathered into one ParseException thrown when every codec fails. canEncode is always
 * false and encode returns null.
 */
package goal.file;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

import welvomex.file.Codec;
import welvomex.file.ParseException;
import welvomex.file.XMLCodec;

public class GFFCodec extends Codec {

	public static final String SUFFIX = ".gff";
	
	private List<XMLCodec> codecs = new ArrayList<XMLCodec>();
	
	/**
	 * The order decides precedence: a file that two codecs accept is decoded by whichever comes
	 * first.
	 */
	public GFFCodec() {
		codecs.add(new QPTLCodec());
		codecs.add(new FSACodec());
		codecs.add(new AltAutomatonCodec());
		codecs.add(new GameCodec());
	}
	
	public boolean accept(File f) {
		return (f.isDirectory() || f.getName().toLowerCase().endsWith(SUFFIX));
	}

	public String proposeFilename(String filename, Serializable structure) {
		// Unlike accept, this check is case-sensitive, so "x.GFF" becomes "x.GFF.gff".
		if (!filename.endsWith(SUFFIX))
			return filename + SUFFIX;
		return filename;
	}

	public File encode(Serializable structure, File file, Map parameters) {
		return null;
	}

	public boolean canEncode(Serializable structure) {
		return false;
	}

	public FileFilter getFileFilter() {
		return this;
	}

	@SuppressWarnings("unchecked")
	public Serializable decode(File file, Map parameters)
			throws ParseException {
		StringBuffer sb = new StringBuffer();
		for (XMLCodec codec : codecs) {
			try {
				return codec.decode(file, parameters);
			} catch (ParseException e) {
				// One indented line per failed codec, e.g. "        FSACodec: <message>".
				sb.append("        " + codec.getClass().getSimpleName() + ": " + e.getMessage() + "\n");
			}
		}
		throw new ParseException("Failed to decode the file by GFFCodec because of the following errors:\n" + sb.toString());
	}

	public String getDescription() {
		return "GOAL File Format 2.x";
	}
	
}
