/*
 * Evaluates its operand to an automaton and returns the Boolean from
 * DeterminableCheck.isNBWDeterminable for it. An operand that cannot be loaded becomes an
 * EvaluationException naming the operand.
 */
package goal.cmd;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.classify.DeterminableCheck;

public class DeterminableExpr implements CmdExpr {
	private Expression expr;

	public DeterminableExpr(Expression e) {
		this.expr = e;
	}

	@Override
	public boolean isOutputCaught() {
		return false;
	}

	@Override
	public String toString() {
		return new StringBuilder("determinable ").append(expr.toString()).toString();
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException {
		FiniteAutomaton fa = null;
		try {
			fa = CMDUtils.castOrLoad((Object) expr.eval(ctx));
		} catch (EvaluationException ee) {
			// The original error message is replaced, so only the operand text reaches the caller.
			throw new EvaluationException(new StringBuilder("ERROR: ").append(expr.toString())
					.append(" is not a valid automaton.").toString());
		}
		return DeterminableCheck.isNBWDeterminable(fa);
	}

}
