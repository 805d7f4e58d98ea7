/*
 * Reads a ".modella" file as text and rewrites its logical operators into the internal syntax,
 * line by line. It then parses the result as XML with DOM and hands the document to
 * MoDeLLaTransducer to build the decoded structure. Parser setup, I/O, XML and
 * static-initialisation failures each become a ParseException with its own message. Only decoding
 * is supported, so correspondingEncoder returns null.
 */
package goal.file;

import goal.file.xml.MoDeLLaTransducer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Map;

import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import welvomex.file.Decoder;
import welvomex.file.Encoder;
import welvomex.file.ParseException;
import welvomex.file.xml.Transducer;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MoDeLLaDecoder extends FileFilter implements Decoder {
	private static final String SUFFIX = ".modella";

	@Override
	public String getDescription() {
		return "MoDeLLa file (" + SUFFIX + ")";
	}

	@Override
	public boolean accept(File f) {
		return (f.isDirectory() || f.getName().toLowerCase().endsWith(SUFFIX));
	}

	public String proposeFilename(String filename, Serializable structure) {
		// Unlike accept, this check is case-sensitive, so "m.MODELLA" gets the suffix added.
		if (!filename.endsWith(SUFFIX))
			return filename + SUFFIX;
		return filename;
	}

	@Override
	public Serializable decode(File file, Map parameters) throws ParseException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// never resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Entity references stay as nodes rather than being replaced by their expansions.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			// Bytes are decoded with the platform default charset and, at the getBytes call below,
			// encoded back the same way before parsing.
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(
					file)));
			String line = null;
			// Read the contents of the XML file into a StringBuffer,
			// rewriting the logical operators into the internal syntax

			StringBuffer xml = new StringBuffer();
			while ((line = in.readLine()) != null) {
				// The rewrite runs on raw text before parsing, leaving other entity references and
				// "<!" markup intact: "a & b" and "a &amp; b" become "a /\ b", "a | b" becomes
				// "a \/ b", "!a" becomes "~a".
				line = line.replaceAll("&(?:amp;)?(?!(?:[A-Za-z_][\\w.-]*|#[0-9]+|#x[0-9A-Fa-f]+);)", "/\\\\");
				line = line.replaceAll("\\|", "\\\\/");
				line = line.replaceAll("(?<!<)!", "~");
				// readLine strips line ends, so one is added back to keep the parser's line
				// numbers in step with the file.
				xml.append(line + "\n");
			}
			in.close();

			InputStream stream = new ByteArrayInputStream((xml.toString()).getBytes());
			Document doc = builder.parse(stream);

			Transducer transducer = new MoDeLLaTransducer();
			return transducer.fromDOM(doc);

		} catch (ParserConfigurationException e) {
			throw new ParseException("Java could not create the parser!");
		} catch (IOException e) {
			// A missing file also lands here.
			throw new ParseException("Could not open file to read!");
		} catch (SAXException e) {
			throw new ParseException("Could not parse XML!\n" + e.getMessage());
		} catch (ExceptionInInitializerError e) {
			System.err.println("STATIC INIT:");
			e.getException().printStackTrace();
			throw new ParseException("Unexpected Error!");
		}
	}

	@Override
	public Encoder correspondingEncoder() {
		return null;
	}

	@Override
	public FileFilter getFileFilter() {
		return this;
	}

}
