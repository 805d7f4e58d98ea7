package goal.cmd;

/**
 * This class represents a split command expression.
 * 
 */
public class SplitExpr implements CmdExpr {

	private Expression delim = null;

	private Expression e = null;

	/**
	 * Constructs a split command expression from two expressions.
	 * 
	 * @param delim
	 *            the delim expression
	 * @param e
	 *            the expression
	 */
	public SplitExpr(Expression delim, Expression e) {
		this.delim = delim;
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
	 * Returns the string representation of this expression.
	 * 
	 * @return the string representation of this expression
	 */
	public String toString() {
		String d = (delim == null) ? "" : " -d " + delim.toString();
		return "split" + d + " " + e.toString();
	}

	/**
	 * Splits the strings by delimiters.
	 * 
	 * @return the array of splitted words
	 * @throws EvaluationException
	 *             throw when the evaluation goes wrong
	 * @throws UninitializedException
	 *             throw when a variable is not initialized
	 * @throws ExitException
	 *             throw when the program exits
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		Object ret = e.eval(ctx);
		// The delimiter is optional. Without -d, null is passed, the same default as in the
		// multi-value set statement. It is evaluated after the value.
		String delim = (this.delim == null) ? null : this.delim.eval(ctx).toString();
		// The result is an Object array, which a multi-value set can split again.
		Object[] objs = CMDUtils.split(delim, ret);
		return objs;
	}

}
