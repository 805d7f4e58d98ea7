/*
 * Prints an expression's echo form, followed by a newline unless the -n form was used.
 */
package goal.cmd;

public class EchoStmt implements Statement {
	private Expression e;
	private boolean newline = true;

	public EchoStmt(Expression e, boolean newline) {
		this.e = e;
		this.newline = newline;
	}

	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		String str = (newline ? "" : " -n");
		String expr = (e == null ? "" : new StringBuilder(" ").append(e.toString()).toString());
		System.out.println(new StringBuilder(String.valueOf(ind)).append("echo").append(str).append(expr).toString());
	}

	@Override
	public void eval(Context ctx) throws EvaluationException, ExitException {
		// With no expression, plain echo prints an empty line while echo -n prints nothing.
		if (e == null && newline)
			System.out.println();
		else if (e != null) {
			Object obj = "";
			try {
				// An uninitialized value is swallowed, and the empty string is echoed instead.
				obj = (Object) e.eval(ctx);
			} catch (UninitializedException ee) {
			}
			String str = (newline ? "\n" : "");
			System.out.print(new StringBuilder(String.valueOf(CMDUtils.echo(obj))).append(str).toString());
		}
	}
}
