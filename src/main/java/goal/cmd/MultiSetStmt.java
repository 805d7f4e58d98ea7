package goal.cmd;

import java.util.ArrayList;

/**
 * This class represents a multi-value set statement such as "(x, y, $a[1],
 * $a[1])= echo a b".
 * 
 */
public class MultiSetStmt implements Statement {

	private ArrayList<Lval> lvals = null;
	private Expression e = null;

	/**
	 * Constructs a multi-value set statement from lvalues and an expression.
	 * 
	 * @param lvals
	 *            the lvalues
	 * @param e
	 *            the expression
	 */
	public MultiSetStmt(ArrayList<Lval> lvals, Expression e) {
		this.lvals = lvals;
		this.e = e;
	}

	/**
	 * Prints the string representation of this multi-value set statement.
	 * 
	 * @param indent
	 *            the indentation for the string
	 */
	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (Lval lv : lvals) {
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}
			sb.append(lv.toString());
		}
		System.out.println(ind + "(" + sb.toString() + ") = " + e.toString());
	}

	/**
	 * Evaluates this multi-value set statement to each lvalue.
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
		Object ret = e.eval(ctx);
		// A null delimiter is passed, the same as a split command with no -d option.
		Object[] objs = CMDUtils.split(null, ret);
		// Values beyond the number of lvalues are dropped, and too few values throw. For example,
		// (x, y) = echo a b c sets x to a and y to b and drops c.
		if (lvals.size() <= objs.length) {
			for (int i = 0; i < lvals.size(); i++) {
				Lval lv = lvals.get(i);
				Object obj = objs[i];
				// Values are assigned left to right, in lvalue order.
				CMDUtils.assign(ctx, lv, obj);
			}
		} else {
			throw new EvaluationException(
					"ERROR: The number of elements of the expression "
							+ e.toString()
							+ " is greater than the number of lvalues.");
		}
	}
}
