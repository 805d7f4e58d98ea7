/*
 * Runs a body once per element that CMDUtils.split yields from the evaluated set, binding the loop
 * variable before each run. Break and continue counts are decremented here so that they can unwind
 * several nested loops.
 */
package goal.cmd;

public class ForStmt implements Statement {
	private Lval lv;
	private Expression set;
	private Statement body;

	public ForStmt(Lval lv, Expression set, Statement body) {
		this.lv = lv;
		this.set = set;
		this.body = body;
	}

	@Override
	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		System.out.println(new StringBuilder(String.valueOf(ind)).append("for ").append(lv.toString()).append(" in ")
				.append(set.toString()).toString());
		// The do and done lines are printed without indentation.
		System.out.println("do");
		body.dump(indent + 1);
		System.out.println("done");
	}

	@Override
	public void eval(Context ctx)
			throws EvaluationException, UninitializedException, ExitException, BreakException, ContinueException {
		Object obj = "";
		try {
			// If the set is uninitialized, the split is applied to the empty string instead.
			obj = (Object) set.eval(ctx);
		} catch (UninitializedException e) {
		}
		Object[] objs = CMDUtils.split(null, (Object) obj);
		for (Object elm : objs) {
			try {
				CMDUtils.assign(ctx, lv, elm);
				body.eval(ctx);
			} catch (BreakException e) {
				// Break consumes one level: a count of 2 is rethrown as 1 to the enclosing loop,
				// and a count reaching zero stops only this loop.
				e.decBreakNum();
				if (e.getBreakNum() > 0)
					throw e;
				else
					break;
			} catch (ContinueException e) {
				// A continue still owing levels is rethrown and ends this loop; otherwise
				// iteration moves to the next element.
				e.decContinueNum();
				if (e.getContinueNum() > 0)
					throw e;
			}
		}
	}

}
