/*
 * Implements continue by throwing a ContinueException whose level count the enclosing loops
 * consume.
 */
package goal.cmd;

public class ContinueStmt implements Statement {
	private Expression num = null;

	public ContinueStmt(Expression num) {
		this.num = num;
	}

	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		System.out.println(new StringBuilder(String.valueOf(ind)).append("continue")
				.append(num == null ? "" : new StringBuilder(" ").append(num.toString()).toString()).append(";")
				.toString());
	}

	@Override
	public void eval(Context ctx) throws EvaluationException, UninitializedException, ExitException, BreakException,
			ContinueException {
		// Without a count one level is used, so only the innermost loop moves to its next element.
		int n = 1;
		String num_str = (num == null ? null : num.eval(ctx).toString());
		if (num_str != null) {
			try {
				// The operand's text is parsed, so "2" gives a two-level continue; text that is
				// not an integer becomes an EvaluationException.
				n = Integer.parseInt(num_str);
			} catch (NumberFormatException e) {
				throw new EvaluationException(
						new StringBuilder("The number of continuations ").append(num).append(" is not an integer.").toString());
			}
		}
		// Reached on every successful path, so this statement never completes normally.
		throw new ContinueException(n);
	}

}
