/*
 * A statement: eval runs it in a Context, and dump takes an indent level.
 */
package goal.cmd;

public interface Statement {

	void eval(Context ctx) throws EvaluationException, UninitializedException, ExitException, BreakException, ContinueException;

	void dump(int indent);
	
}
