/*
 * Reads and writes automata in the GOAL file format. Decoding parses the stream into a DOM, checks
 * the root element name and its type attribute against the accepted types, and hands the document
 * to FATransducer. It turns each failure along the way into a ParseException. Encoding asks
 * TransducerFactory for a transducer for the structure and serializes its DOM to the file with
 * indentation. The class is also its own Swing file filter: it accepts directories and names
 * ending in .gff in any case.
 */
package goal.file;

import goal.file.xml.AutomatonTransducer;
import goal.file.xml.FATransducer;
import goal.file.xml.ReadGFFVer2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import welvomex.file.Codec;
import welvomex.file.DataException;
import welvomex.file.EncodeException;
import welvomex.file.ParseException;
import welvomex.file.XMLCodec;
import welvomex.file.xml.Transducer;
import welvomex.file.xml.TransducerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads and writes automata in the GOAL file format (GFF) through FATransducer.
 */
public class GOALCodec extends Codec {

	public static final String SUFFIX = ".gff";

	/** The automaton types of the root element that this codec reads. */
	private static final List<String> TYPES = Arrays.asList("", ReadGFFVer2.FINITE_NAME,
			ReadGFFVer2.OMEGA_NAME, ReadGFFVer2.GAME_NAME, ReadGFFVer2.ALTER_NAME,
			AutomatonTransducer.AA_NAME);

	public Serializable decode(File file, Map parameters) throws ParseException {
		InputStream in;
		try {
			in = new FileInputStream(file);
		} catch (IOException e) {
			throw new ParseException("Could not open file to read!");
		}
		// The finally block closes the stream whether decoding returns or throws. A failing close
		// is ignored, because the document has already been read.
		try {
			return decode(in, parameters);
		} finally {
			try {
				in.close();
			} catch (IOException e) { /* already read */ }
		}
	}

	/**
	 * Reads an automaton from the stream. A document that is not a GFF automaton, or whose data
	 * do not fit together, gives a ParseException.
	 */
	public Serializable decode(InputStream in, Map parameters) throws ParseException {
		Document doc;
		try {
			doc = XMLCodec.newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException e) {
			throw new ParseException("Java could not create the parser!");
		} catch (IOException e) {
			throw new ParseException("Could not read the file!");
		} catch (SAXException e) {
			throw new ParseException("Could not parse XML! " + e.getMessage());
		}
		Element root = doc.getDocumentElement();
		// The empty string in TYPES lets through a root with no type attribute, because DOM's
		// getAttribute returns "" for a missing attribute.
		if (!root.getNodeName().equals(ReadGFFVer2.STRUCTURE_NAME)
				|| !TYPES.contains(root.getAttribute(AutomatonTransducer.TYPE_NAME)))
			throw new ParseException("The file does not hold a GFF automaton.");
		try {
			return new FATransducer().fromDOM(doc);
		} catch (DataException e) {
			throw new ParseException(e.getMessage());
		}
	}

	public File encode(Serializable structure, File file, Map parameters) throws EncodeException {
		Transducer transducer = TransducerFactory.getTransducer(structure);
		// A null transducer means the factory has no transducer for this kind of structure.
		if (transducer == null)
			throw new EncodeException("Only automata can be written in GFF.");
		Document doc = transducer.toDOM(structure);
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// StreamResult on the file writes the indented XML straight into it, replacing what
			// was there.
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (TransformerException e) {
			throw new EncodeException(e.getMessage());
		}
		return file;
	}

	public boolean canEncode(Serializable structure) {
		return AutomatonTransducer.typeOf(structure) != null;
	}

	public String proposeFilename(String filename, Serializable structure) {
		// The check lowercases the name, so "aut" becomes "aut.gff" while "A.GFF" is returned
		// unchanged.
		if (!filename.toLowerCase().endsWith(SUFFIX))
			return filename + SUFFIX;
		return filename;
	}

	public boolean accept(File f) {
		return (f.isDirectory() || f.getName().toLowerCase().endsWith(SUFFIX));
	}

	public String getDescription() {
		return "GOAL File Format (" + SUFFIX + ")";
	}

	public FileFilter getFileFilter() {
		return this;
	}

}
