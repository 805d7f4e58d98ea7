package goal.cmd;

/**
 * This class represents a single-value set statement such as "x = 4" and
 * "echo a b".
 * 
 */
public class SetStmt implements Statement {

	private Lval lv = null;
	private Expression e = null;

	/**
	 * Constructs a single-value set statement from an lvalue and an expression.
	 * 
	 * @param lv
	 *            the lvalue
	 * @param e
	 *            the expression
	 */
	public SetStmt(Lval lv, Expression e) {
		this.lv = lv;
		this.e = e;
	}

	/**
	 * Prints the string representation of this single-value set statement.
	 * 
	 * @param indent
	 *            the indentation for the string
	 */
	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		// With no lvalue, only the expression is printed.
		String left = (lv == null) ? "" : lv.toString() + " = ";
		System.out.println(ind + left + e.toString());
	}

	/**
	 * Evaluates this single-value set statement to the lvalue.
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
		Object obj = e.eval(ctx);
		// An lvalue receives the value. Without one, a command prints its result unless it already
		// wrote it to a file. Any other expression is evaluated only for its effects.
		if (lv != null) {
			CMDUtils.assign(ctx, lv, obj);
		} else if (e instanceof CmdExpr) {
			CmdExpr cmd = (CmdExpr) e;
			if (!cmd.isOutputCaught()) {
				System.out.println(CMDUtils.echo(obj));
			}
		}
	}

}
