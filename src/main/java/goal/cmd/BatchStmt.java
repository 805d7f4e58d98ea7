/*
 * Runs a script file as a statement: the filename expression is evaluated and turned into a
 * string, the file is parsed as one block by CMDParser, the reader is closed, and only then is the
 * parsed block evaluated in the caller's Context, so its variables stay visible afterwards.
 */
package goal.cmd;

import goal.cmd.parser.CMDParser;
import goal.cmd.parser.ParseException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class BatchStmt implements Statement {

	private Expression filename;
	
	public BatchStmt(Expression filename) {
		this.filename = filename;
	}
	
	@Override
	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		System.out.println(ind + "batch " + filename.toString());
	}

	@Override
	public void eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException, BreakException, ContinueException {
		
		String name = filename.eval(ctx).toString();
		Statement stmt = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(name));
			CMDParser parser = new CMDParser(reader);
			stmt = parser.block();
		} catch (FileNotFoundException e) {
			// A missing file and a parse error both surface as EvaluationException with the
			// original message.
			throw new EvaluationException(e.getMessage());
		} catch (ParseException e) {
			throw new EvaluationException(e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// Only the close failed; nothing more to do.
				}
			}
		}
		stmt.eval(ctx);
	}
}
