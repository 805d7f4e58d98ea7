package goal.cmd;

/**
 * This class represents a save statement such as "save test.jff automaton".
 * 
 */
public class SaveStmt implements Statement {

	private Lval lv;
	private Expression filename;

	/**
	 * Constructs a save statement from an lvalue and the expression of a path.
	 * 
	 * @param lv
	 *            the left value
	 * @param filename
	 *            the path to save
	 */
	public SaveStmt(Lval lv, Expression filename) {
		this.lv = lv;
		this.filename = filename;
	}

	/**
	 * Prints the string representation of this save statement.
	 * 
	 * @param indent
	 *            the indentation for the string
	 */
	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		System.out.println(ind + "save " + lv.toString() + " "
				+ filename.toString());
	}

	/**
	 * Evaluates this save statement.
	 * 
	 * @throws EvaluationException
	 *             throw when the evaluation goes wrong
	 * @throws UninitializedException
	 *             throw when a variable is not initialized
	 * @throws ExitException
	 *             throw when the program exits
	 */
	public void eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		// If the lvalue is uninitialized, that exception is swallowed and the empty string is
		// saved.
		Object obj = "";
		try {
			obj = lv.eval(ctx);
		} catch (UninitializedException e) {
		}
		// The file name is evaluated after the lvalue.
		CMDUtils.save(obj, filename.eval(ctx).toString());
	}

}
