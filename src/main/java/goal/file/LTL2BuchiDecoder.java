/*
 * Acts as both the file filter and the decoder for LTL2Buchi XML files. decode parses the file
 * with XMLCodec's document builder and hands the DOM to LTL2BuchiTransducer, turning parser setup,
 * I/O and SAX failures into ParseExceptions.
 */
package goal.file;

import goal.file.xml.LTL2BuchiTransducer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.ParserConfigurationException;

import welvomex.file.Decoder;
import welvomex.file.Encoder;
import welvomex.file.ParseException;
import welvomex.file.XMLCodec;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads the XML output of LTL2Buchi into a Büchi automaton through LTL2BuchiTransducer.
 * Decoding only: correspondingEncoder returns null.
 */
public class LTL2BuchiDecoder extends FileFilter implements Decoder {
	private static final String SUFFIX = ".ltl2buchi";

	@Override
	public String getDescription() {
		return "LTL2Buchi file (" + SUFFIX + ")";
	}

	@Override
	public boolean accept(File f) {
		// Directories pass so that a file chooser can still open them. The suffix test ignores
		// case, so "A.LTL2BUCHI" is accepted.
		return (f.isDirectory() || f.getName().toLowerCase().endsWith(SUFFIX));
	}

	@Override
	public Serializable decode(File file, Map parameters) throws ParseException {
		try {
			Document doc = XMLCodec.newDocumentBuilder().parse(file);
			return new LTL2BuchiTransducer().fromDOM(doc);
		} catch (ParserConfigurationException e) {
			throw new ParseException("Java could not create the parser!");
		} catch (IOException e) {
			throw new ParseException("Could not open file to read!");
		} catch (SAXException e) {
			// Only the SAX failure passes its message on, so the user can see where the XML broke.
			throw new ParseException("Could not parse XML!\n" + e.getMessage());
		}
	}

	@Override
	public Encoder correspondingEncoder() {
		return null;
	}

	@Override
	public FileFilter getFileFilter() {
		// This same object is the filter, so description and accept come from the methods above.
		return this;
	}

}
