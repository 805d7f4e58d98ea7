package goal.cmd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class reads a file line by line, which represents a readline command
 * expression.
 * 
 */
public class ReadlineExpr implements CmdExpr {

	private Expression e = null;

	/**
	 * Constructs a readline command expression from an expression.
	 * 
	 * @param e
	 *            the expression
	 */
	public ReadlineExpr(Expression e) {
		this.e = e;
	}

	/**
	 * Checks whether caught the output.
	 * 
	 * @return true if caught the output
	 */
	public boolean isOutputCaught() {
		return false;
	}

	/**
	 * Returns the string representation of this command expression.
	 * 
	 * @return the string representation of this command expression
	 */
	public String toString() {
		return "readline " + e.toString();
	}

	/**
	 * Reads a file line by line and returns an array of strings.
	 * 
	 * @return the array of strings
	 * @throws EvaluationException
	 *             throw when the evaluation goes wrong
	 * @throws UninitializedException
	 *             throw when a variable is not initialized
	 * @throws ExitException
	 *             throw when the program exits
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		ArrayList<String> list = new ArrayList<String>();
		try {
			// The path is the string form of the evaluated expression.
			File file = new File(e.eval(ctx).toString());
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			// Line terminators are stripped, and an empty file gives an empty list. The result is
			// an ArrayList of lines.
			try {
				while ((line = reader.readLine()) != null) {
					list.add(line);
				}
			} finally {
				reader.close();
			}
		} catch (FileNotFoundException ex) {
			// The message shows the expression text, not the resolved path.
			throw new EvaluationException("ERROR: File " + e.toString()
					+ " is not found.");
		} catch (IOException ex) {
			// Other I/O errors carry only the exception's own message.
			throw new EvaluationException(ex.getMessage());
		}
		return list;
	}
}
