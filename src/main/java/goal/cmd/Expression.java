/*
 * Common contract for command-language values, computed by eval from the variable bindings in a
 * Context.
 */
package goal.cmd;

public interface Expression {
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException;

}
