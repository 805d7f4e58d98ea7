/*
 * Maps a QPTLFormula to and from a DOM through XMLCodec. decode takes the text of the first
 * formula element under the root. encode builds a root element carrying the QPTL type attribute,
 * with a single formula child.
 */
package goal.file;

import goal.gui.editor.QPTLFormula;

import java.io.Serializable;
import java.util.List;

import welvomex.file.ParseException;
import welvomex.file.XMLCodec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads and writes a QPTL formula: a root element of type "QPTL" with one "formula" child
 * holding the formula text.
 */
public class QPTLCodec extends XMLCodec {

	public static final String TYPE_NAME = "QPTL";
	public static final String TAG_ROOT = "structure";
	public static final String TAG_FORMULA = "formula";

	@Override
	public String getType() {
		return TYPE_NAME;
	}

	@Override
	protected Serializable decode(Document doc) throws ParseException {
		// getElementsByTagName searches all descendants, so a formula element nested deeper also
		// counts. When several are found, only the first in document order is used.
		List<Element> formulae = elementsOfNodeList(getRoot(doc).getElementsByTagName(TAG_FORMULA));
		if (formulae.isEmpty())
			throw new ParseException("The file holds no formula.");
		QPTLFormula formula = new QPTLFormula();
		// Trimming keeps the indentation and line breaks around the element's text out of the
		// formula.
		formula.setText(formulae.get(0).getTextContent().trim());
		return formula;
	}

	@Override
	protected Document encode(Serializable structure) {
		Document doc = newDocument();
		Element root = doc.createElement(TAG_ROOT);
		root.setAttribute(ATTRIB_TYPE, TYPE_NAME);
		Element formula = doc.createElement(TAG_FORMULA);
		// The cast relies on canEncode having been checked. Any structure other than a QPTLFormula
		// throws ClassCastException here.
		formula.setTextContent(((QPTLFormula) structure).getText());
		root.appendChild(formula);
		doc.appendChild(root);
		return doc;
	}

	@Override
	public boolean canEncode(Serializable structure) {
		return structure instanceof QPTLFormula;
	}

	@Override
	public String getDescription() {
		return "QPTL formula (" + SUFFIX + ")";
	}

}
