/*
 * Implements exit: evaluating always throws ExitException, and dump prints "exit" at the given
 * indentation.
 */
package goal.cmd;

public class ExitStmt implements Statement {

	public boolean isOutputCaught() {
		return false;
	}

	@Override
	public void eval(Context ctx) throws EvaluationException, ExitException {
		throw new ExitException();
	}

	@Override
	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		System.out.println(new StringBuilder(String.valueOf(ind)).append("exit").toString());
	}

}
