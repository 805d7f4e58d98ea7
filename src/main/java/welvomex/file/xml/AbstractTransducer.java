package welvomex.file.xml;

import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Helpers shared by the transducers for building and reading DOM documents.
 */
public abstract class AbstractTransducer implements Transducer {

	/**
	 * Creates a new document holding only a top-level comment, which subclasses may rewrite.
	 */
	protected Document newEmptyDocument() {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException("Java could not create the parser!", e);
		}
		doc.appendChild(doc.createComment("Created with " + getClass().getSimpleName() + "."));
		return doc;
	}

	/**
	 * Creates an element with the given attributes (name to value, may be null) and text (may be
	 * null). The element is not appended anywhere.
	 */
	protected Element createElement(Document doc, String tagName, Map attributes, String text) {
		Element element = doc.createElement(tagName);
		if (attributes != null) {
			for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				element.setAttribute(entry.getKey().toString(), entry.getValue().toString());
			}
		}
		if (text != null)
			element.appendChild(doc.createTextNode(text));
		return element;
	}

	protected Comment createComment(Document doc, String text) {
		return doc.createComment(text);
	}

	/**
	 * Returns the data of the first direct text child of the node, or null if it has none.
	 */
	protected static String containedText(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node c = children.item(i);
			if (c.getNodeType() == Node.TEXT_NODE)
				return ((Text) c).getData();
		}
		return null;
	}

	/**
	 * Returns an Integer when the string is a decimal number, else the string itself.
	 */
	protected static Object parseID(String s) {
		try {
			return Integer.valueOf(Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return s;
		}
	}

}
