package goal.logic.qptl.util;

import goal.logic.qptl.QPTL;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

/**
 * A QPTL writer implemented based on the class PrintWriter.
 * 
 */
public class QPTLWriter {

	/**
	 * The internal output stream
	 */
	private PrintWriter out = null;

	/**
	 * Constructor of the class
	 * 
	 * @param filename
	 *            the output file name
	 * @throws FileNotFoundException
	 *             if the file cannot be found
	 */
	public QPTLWriter(String filename) throws FileNotFoundException {
		// PrintWriter creates or truncates the file, and output is buffered until flush or close.
		out = new PrintWriter(filename);
	}

	/**
	 * Print a QPTL formula and add a new line; nothing is output if f or the file
	 * reference <code>out</code> is <code>null</code>.
	 * 
	 * @param f
	 *            the QPTL formula to be written to the file
	 */
	public void println(QPTL f) {
		// A null formula is skipped silently.
		if (out != null && f != null)
			out.println(f.toString());
	}

	/**
	 * Print a collection of {@link QPTL QPTL} formulae to the file
	 * 
	 * @param c
	 *            a collection of {@link QPTL QPTL} formulae
	 */
	public void println(Collection<QPTL> c) {
		// Null elements are skipped by println(QPTL); c itself must not be null.
		Iterator<QPTL> itr = c.iterator();
		while (itr.hasNext())
			println(itr.next());
	}

	/**
	 * Close the output stream
	 */
	public void close() {
		if (out != null)
			out.close();
	}

	/**
	 * Flush the output stream
	 */
	public void flush() {
		if (out != null)
			out.flush();
	}
}
