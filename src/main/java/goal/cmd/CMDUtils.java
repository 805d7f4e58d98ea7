package goal.cmd;

import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.file.FileHandler;
import goal.file.GOALCodec;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.parser.ParseException;
import goal.logic.qptl.parser.QPTLParser;
import goal.logic.qptl.parser.TokenMgrError;
import goal.util.Debug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import welvomex.file.EncodeException;
import welvomex.file.xml.Transducer;
import welvomex.file.xml.TransducerFactory;

import org.w3c.dom.Document;

/**
 * Static helpers shared by the command-line expressions for parsing, printing, saving, loading and
 * assigning values.
 */
public class CMDUtils {
	private static final Debug debug = Debug.COMMANDLINE;

	/** Parse a string to QPTL expression.
	 * @param formula QPTL expression in string format
	 * @return QPTL expression
	 * @throws ParseException
	 */
	public static QPTL parseQPTL(String formula) throws ParseException {
		QPTL f = null;
		try {
			QPTLParser p = new QPTLParser(formula);
			f = p.qptl();
		} catch(TokenMgrError e) {
			// Token errors are rethrown as ParseException so callers handle one exception type for
			// any malformed formula.
			throw new ParseException(e.getMessage());
		}
		return f;
	}
	
	/** Generate a string with some white spaces indicating the width of blank
	 * @param i the number of white spaces
	 * @return a string with some white spaces
	 */
	public static String getIndent(int i) {
		// Each level adds two spaces, so getIndent(3) gives six spaces; zero or a negative count
		// gives an empty string.
		StringBuffer sb = new StringBuffer();
		for(int a = 0; a < i; a++)
			sb.append("  ");
		return sb.toString();
	}
	
	/** Generate XML format of the given automaton
	 * @param omega omega-automaton
	 * @return omega-automaton in XML format
	 */
	public static String oaToXML(Automaton omega) {
		String msg = new String();
		
		try {
			Transducer transducer = TransducerFactory.getTransducer(omega);
			Document document = transducer.toDOM(omega);

			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			Source src = new DOMSource(document);
			StringWriter stringwriter = new StringWriter();
			Result dest = new StreamResult(stringwriter);

			transformer.transform(src, dest);
			// On success the XML text always ends with a newline.
			msg += stringwriter.toString() + "\n";
		} catch (TransformerConfigurationException e) {
			// Transformer failures are returned as message text in place of the XML rather than
			// thrown to the caller.
			msg += e.getMessage() + "\n";
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			msg += e.getMessage() + "\n";
			e.printStackTrace();
		} catch (TransformerException e) {
			msg += e.getMessage() + "\n";
			e.printStackTrace();
		}
		return msg;
	}

	/** Save an object into file. 
	 * @param obj the object to be written to file
	 * @param filename the file name 
	 * @throws EvaluationException
	 */
	public static void save(Object obj, String filename) throws EvaluationException {
		// A null or empty filename is rejected before any file is created or opened.
		if (filename == null || filename.isEmpty())
			throw new EvaluationException("The filename is empty.");
		else {
			try {
				File file = new File(filename);
				if (file.exists() || file.createNewFile()) {
					file.setExecutable(false);

					// Automata are written in the codec's file format; any other value is written
					// as its echo text followed by a line break.
					if (obj instanceof Automaton) {
						GOALCodec codec = new GOALCodec();
						codec.encode((Automaton) obj, file, null);
					} else {
						PrintWriter writer = new PrintWriter(new File(filename));
						writer.println(CMDUtils.echo(obj));
						writer.close();
					}
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so it must be caught first
				// to get this message.
				throw new EvaluationException("ERROR: File " + filename
						+ " is not found.");
			} catch (IOException e) {
				throw new EvaluationException(e.getMessage());
			}

		}
	}

	/** Read an automaton from file or cast an existing object to an automaton.
	 * @param obj filename or automaton object
	 * @return omega-automaton
	 * @throws EvaluationException
	 */
	public static FiniteAutomaton castOrLoad(Object obj) throws EvaluationException{
		FiniteAutomaton omega = null;
		if (obj instanceof FiniteAutomaton)
			omega = (FiniteAutomaton) obj;
		else if (obj instanceof String) {
			// A String is taken as a filename. Loading yields null when the file decodes to
			// something other than an automaton, so callers can receive null.
			try {
				omega = CMDUtils.gff2OmegaAutomaton(obj.toString());
			} catch (welvomex.file.ParseException e) {
				throw new EvaluationException(e.getLocalizedMessage());
			}
		} else { //error case
			// Null and every other type end here, with an exception that carries no message.
			throw new EvaluationException();
		}
		return omega;
	}
	
	/** Convert an object to string. 
	 * @param obj the object to be converted
	 * @return string expression of obj
	 */
	public static String echo(Object obj) {
		StringBuffer sb = new StringBuffer();

		// Collections print one element per line and maps one "key => value" per line, with no
		// trailing newline; a TreeMap built by assign prints in key order.
		if (obj instanceof Automaton) {
			sb.append(CMDUtils.oaToXML((Automaton) obj));
		} else if (obj instanceof Collection<?>) {
			boolean first = true;
			for (Object elm : (Collection<?>) obj) {
				if (first)
					first = false;
				else
					sb.append("\n");
				sb.append(elm.toString());
			}
		} else if (obj instanceof AbstractMap<?, ?>) {
			@SuppressWarnings("rawtypes")
			AbstractMap map = (AbstractMap) obj;
			boolean first = true;
			for (Object key : map.keySet()) {
				Object value = map.get(key);

				if (first)
					first = false;
				else
					sb.append("\n");

				sb.append(key.toString() + " => " + value.toString());
			}
		} else {
			sb.append(obj.toString());
		}
		return sb.toString();
	}
	
	/** Assign the value to the lval in the context
	 * @param ctx context for the program
	 * @param lv the variable to assign the value
	 * @param obj the value to be assigned
	 * @throws EvaluationException
	 * @throws UninitializedException
	 * @throws ExitException
	 */
	public static void assign(Context ctx, Lval lv, Object obj) throws EvaluationException, UninitializedException, ExitException {
		// A null target makes the assignment a no-op.
		if (lv != null) {
			Expression[] indices = lv.getIndices();			
			int i;

			if (indices.length == 0) {
				ctx.put(lv, obj);
			} else {
				// Indexed assignment turns the variable into nested TreeMaps; assigning x to a
				// with indices 1 and 2 stores {"1" => {"2" => x}} under a.
				if (!ctx.contains(lv)) {
					ctx.put(lv, new TreeMap<String, Object>());
				}

				Object o = ctx.get(lv);
				// Missing intermediate levels are created; an existing non-map value at any level,
				// including a plain variable, raises EvaluationException.
				for (i = 0; i < indices.length - 1; i++) {
					if (o instanceof Map) {
						Map map = (Map) o;
						// Keys are the string form of each index, so 1 and "1" address the same
						// entry, and TreeMap orders "10" before "2".
						String key = indices[i].eval(ctx).toString();
						if (!map.containsKey(key))
							map.put(key, new TreeMap<String, Object>());
						o = map.get(key);
					} else {
						throw new EvaluationException();
					}
				}
				if (o instanceof Map) {
					Map map = (Map) o;
					map.put(indices[indices.length - 1].eval(ctx).toString(), obj);
				} else {
					throw new EvaluationException();
				}
			}
		}
	}
	
	/** Split a collection or an array to objects by a delimiter
	 * @param delim Delimiter to split the object
	 * @param obj the object to be split
	 * @return an array of split objects
	 */
	public static Object[] split(String delim, Object obj) {
		Object[] objs = new Object[0];

		// Without a delimiter, text splits on runs of spaces, tabs, CR and LF; the class also
		// matches '|', so "a|b" gives two parts. A given delimiter is quoted so it matches
		// literally.
		delim = delim == null ? "[ |\n|\t|\r]+" : Pattern.quote(delim);

		// Collections, maps (their keys) and arrays become elements without using the delimiter;
		// null gives an empty array.
		if (obj instanceof Collection<?>) {
			objs = ((Collection<?>) obj).toArray();
		} else if (obj instanceof AbstractMap<?, ?>) {
			@SuppressWarnings("rawtypes")
			AbstractMap map = (AbstractMap) obj;
			objs = map.keySet().toArray();
		} else if (obj instanceof Object[]) {
			objs = (Object[]) obj;
		} else if (obj != null) {
			ArrayList<Object> list = new ArrayList<Object>();
			// String.split drops trailing empty parts but keeps a leading empty part when the text
			// starts with a delimiter.
			for (String str : obj.toString().split(delim)) {
				list.add(str);
			}
			objs = list.toArray();
		}

		return objs;
	}
	
	/** Write an OmegaAutomaton to GFF and to file.
	 * @param omega the OmegaAutomaton to be saved
	 * @param file the file of the automaton
	 * @return the file with filename if save successfully
	 */
	public static File omegaAutomaton2Gff(FiniteAutomaton omega, File file) {
		GOALCodec codec = new GOALCodec();
		// The codec may propose a different name; the file then moves to that name in the same
		// directory, and the returned File is the one written.
		String filename = codec.proposeFilename(file.getName(), omega);
		if (!filename.equals(file.getName()))
			file = new File(file.getParent(), filename);

		debug.println("CommandLineUtil", file.getName());
		debug.println("CommandLineUtil", file.getPath());

		try {
			codec.encode(omega, file, null);
		} catch (EncodeException e) {
			// Encoding failures are only logged, so the returned file may not have been written.
			debug.println("CommandLineUtil", e.getMessage());
			e.printStackTrace();
		}

		return file;
	}

	/* Read an omega-automaton from a GFF file.
	 * @param file the file of the automaton
	 * @return the automaton, or null if the file holds no finite automaton
	 */
	public static FiniteAutomaton gff2OmegaAutomaton(File file)
			throws welvomex.file.ParseException {
		Object obj = FileHandler.decode(file);
		if (obj instanceof FiniteAutomaton) {
			return (FiniteAutomaton) obj;
		}
		// Null here means the file decoded to an object that is not an automaton.
		return null;
	}
	
	public static FiniteAutomaton gff2OmegaAutomaton(String file)
			throws welvomex.file.ParseException {
		return CMDUtils.gff2OmegaAutomaton(new File(file));
	}
}
