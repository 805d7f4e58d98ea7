package goal.cmd;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Prints the bundled command documentation as plain text: either the div whose id matches section,
 * or the whole body.
 */
public class HelpStmt implements Statement {
	
	private String section = null;
	
	public HelpStmt() {}
	
	public HelpStmt(String s) {
		this.section = s;
	}
	
	@Override
	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		System.out.println(ind + "help");
	}
	
	/**
	 * Order matters. Headings, code and list tags are rewritten before the catch-all tag strip, or
	 * they would be erased. Entities are decoded after the strip, so a decoded "<" is never taken
	 * for a tag. &amp; goes last, so "&amp;lt;" ends as "&lt;" and not "<".
	 */
	public String process(String text) {
		// surround sections with ===== text =====
		text = text.replaceAll("<h2><a[^>]+>([^<]+)</a></h2>", "===== $1 =====");
		
		// surround codes with ---------------
		text = text.replaceAll("<code>", "--------------- Code Start ---------------");
		text = text.replaceAll("</code>", "--------------- Code End ---------------");
		
		// bullet list item
		text = text.replaceAll("<li>", "* ");
		text = text.replaceAll("</li>", "");
	
		// clean up all html tags
		text = text.replaceAll("<(/)?[^<]+>", "");
		
		// decode less-and-greater signs, umlaut and ampersand
		text = text.replaceAll("&lt;", "<");
		text = text.replaceAll("&gt;", ">");
		text = text.replaceAll("\u00fc", "u");
		text = text.replaceAll("&amp;", "&");
		
		return text;
	}
	
	@Override
	public void eval(Context ctx) throws EvaluationException {
		URL url = this.getClass().getResource("/DOCS/goal.cmd.html");
		Object obj = null;
		try {
			obj = url.getContent();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the resource content is not a stream, nothing is printed and no error is raised.
		if (!(obj instanceof InputStream))
			return;
		InputStream in = (InputStream)obj;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder(); 
			Document doc = builder.parse(in);
			Node section_node = null;
			NodeList nodes = doc.getElementsByTagName("div");
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// Every div is expected to carry an id attribute. A null section matches no div
				// and falls through to the whole body.
				if (node.getAttributes().getNamedItem("id").getNodeValue().equals(this.section)) {
					section_node = node;
					break;
				}
			}
			Node n;
			if (section_node != null) {
				// Importing into a fresh document makes the transform below output only this
				// subtree.
				doc = builder.newDocument();
				n = doc.importNode(section_node, true);
				doc.appendChild(n);
			} else {
				n = doc.getElementsByTagName("body").item(0);
				doc = builder.newDocument();
				n = doc.importNode(n, true);
				doc.appendChild(n);
			}
			
			// the doc now holds only the requested section (or the whole body);
			// transform it into plain text
			StringWriter writer = new StringWriter();
			Source s = new DOMSource(doc);
			Result r = new StreamResult(writer);
			// Identity transform that turns the DOM back into markup text for process.
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.transform(s, r);
			
			System.out.println(this.process(writer.getBuffer().toString()));
		} catch (IOException e) {
			throw new EvaluationException(e.getMessage());
		} catch (SAXException e) {
			throw new EvaluationException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new EvaluationException(e.getMessage());
		} catch (TransformerConfigurationException e) {
			throw new EvaluationException(e.getMessage());
		} catch (TransformerFactoryConfigurationError e) {
			throw new EvaluationException(e.getMessage());
		} catch (TransformerException e) {
			throw new EvaluationException(e.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
