/*
 * Break statement that evaluates its optional count and throws a BreakException carrying it for
 * the enclosing loops.
 */
package goal.cmd;

public class BreakStmt implements Statement {

	private Expression num = null;
	
	public BreakStmt(Expression num) {
		this.num = num;
	}
	
	@Override
	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		System.out.println(ind + "break" + (num == null ? "" : (" " + num.toString())) + ";");
	}

	@Override
	public void eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException, BreakException, ContinueException {
		int n = 1;
		// Without an expression the count is 1; otherwise the value's text must parse as an int,
		// so 2 works but 2.0 throws EvaluationException.
		String num_str = num == null ? null : num.eval(ctx).toString();
		if (num_str != null)
			try {
				n = Integer.parseInt(num_str);
			} catch (NumberFormatException e) {
				throw new EvaluationException("The number of breaks " + num + " is not an integer.");
			}
		throw new BreakException(n);
	}
	
}
