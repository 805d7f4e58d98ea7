/*
 * Builds the union of two automata given as expressions. Each expression is evaluated, passed
 * through CMDUtils.castOrLoad, and cloned. Both automata must share the acceptance set type,
 * otherwise an EvaluationException is thrown. Their transition symbols are then equalized, and
 * Union.union combines them. When an output expression is set, the union is saved under its
 * evaluated name, and it is returned either way.
 */
package goal.cmd;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.automata.fsa.util.Union;

/**
 * Union of 2 automata.
 *
 */
public class UnionExpr implements CmdExpr {
	private Expression e1;
	private Expression e2;

	private Expression output = null;

	public UnionExpr(Expression e1, Expression e2) {
		this.e1 = e1;
		this.e2 = e2;
	}

	public Expression getOutput() {
		return output;
	}

	public void setOutput(Expression output) {
		this.output = output;
	}

	public boolean isOutputCaught() {
		if (output != null)
			return true;
		else
			return false;
	}

	public String toString() {
		return "union " + e1.toString() + " " + e2.toString();
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		Object ret = null;

		FiniteAutomaton fa1 = null;
		FiniteAutomaton fa2 = null;

		try {
			// Any EvaluationException from evaluating or loading e1 is replaced by one that names
			// e1's source text; the same holds for e2 below.
			fa1 = CMDUtils.castOrLoad(e1.eval(ctx)).clone();
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e1.toString() + " is not a valid automaton.");
		}

		try {
			fa2 = CMDUtils.castOrLoad(e2.eval(ctx)).clone();
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e2.toString() + " is not a valid automaton.");
		}
		
		//check on the type of acceptance condition.
		if (fa1.getACC().getSetType()!=fa2.getACC().getSetType())
			throw new EvaluationException("ERROR: The union operation requires that the two given automata have the same type of accepting condition.");

		//correct the alphabets of two Omega automaton(if needed)
		try{
			// Any exception from equalizing the symbols is swallowed, so the union runs on the
			// alphabets as they stand.
			OmegaUtil.equalizeTransitionSymbol(fa1, fa2);
		}catch(Exception e) {
			;
		}
		
		//compute the union.
		ret = Union.union(fa1, fa2);

		if (getOutput() != null)
			CMDUtils.save(ret, getOutput().eval(ctx).toString());

		return ret;
	}
}
