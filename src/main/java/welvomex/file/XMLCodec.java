package welvomex.file;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A codec for XML files whose root element carries the structure type in its "type" attribute.
 * A file of another type is rejected with a ParseException, so several XML codecs can be tried
 * on one file in turn.
 */
public abstract class XMLCodec extends Codec {

	public static final String SUFFIX = ".gff";
	public static final String ATTRIB_TYPE = "type";

	/**
	 * Returns the structure type written in the root's "type" attribute.
	 */
	public abstract String getType();

	/**
	 * Builds the structure from a document already known to be of this codec's type.
	 */
	protected abstract Serializable decode(Document doc) throws ParseException;

	/**
	 * Builds the document for the structure. Only codecs that can encode override this.
	 */
	protected Document encode(Serializable structure) {
		throw new EncodeException(getClass().getSimpleName() + " cannot write " + structure);
	}

	public Serializable decode(File file, Map parameters) throws ParseException {
		Document doc;
		try {
			doc = newDocumentBuilder().parse(file);
		} catch (ParserConfigurationException e) {
			throw new ParseException("Java could not create the parser!");
		} catch (IOException e) {
			throw new ParseException("Could not open file to read!");
		} catch (SAXException e) {
			throw new ParseException("Could not parse XML! " + e.getMessage());
		}
		String type = getRoot(doc).getAttribute(ATTRIB_TYPE);
		if (!type.equalsIgnoreCase(getType()))
			throw new ParseException("The file does not hold a " + getType() + ".");
		return decode(doc);
	}

	public File encode(Serializable structure, File file, Map parameters) throws EncodeException {
		Document doc = encode(structure);
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (TransformerException e) {
			throw new EncodeException(e.getMessage());
		}
		return file;
	}

	/**
	 * Returns a new empty document.
	 */
	protected Document newDocument() {
		try {
			return newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new EncodeException("Java could not create the parser!");
		}
	}

	public Element getRoot(Document doc) {
		return doc.getDocumentElement();
	}

	/**
	 * Returns the element nodes of the list, leaving out text, comments and other nodes.
	 */
	public List<Element> elementsOfNodeList(NodeList list) {
		List<Element> elements = new ArrayList<Element>();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
				elements.add((Element) list.item(i));
		}
		return elements;
	}

	public boolean canEncode(Serializable structure) {
		return false;
	}

	public boolean accept(File f) {
		return (f.isDirectory() || f.getName().toLowerCase().endsWith(SUFFIX));
	}

	public String proposeFilename(String filename, Serializable structure) {
		if (!filename.toLowerCase().endsWith(SUFFIX))
			return filename + SUFFIX;
		return filename;
	}

	public String getDescription() {
		return getType() + " (" + SUFFIX + ")";
	}

	public javax.swing.filechooser.FileFilter getFileFilter() {
		return this;
	}

	/**
	 * A parser that never resolves external entities or DTDs.
	 */
	public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// errors reach the caller as exceptions only, not also on the console
		builder.setErrorHandler(new DefaultHandler());
		return builder;
	}

}
