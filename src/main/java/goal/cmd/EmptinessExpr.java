/*
 * Tests whether an automaton's language is empty, picking the check by its acceptance set type:
 * classic, Büchi or generalized Büchi. Each check's result is compared by reference with that
 * check's EMPTY marker to give a Boolean. Any other acceptance type raises an EvaluationException.
 */
package goal.cmd;

import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.GBAACC;
import goal.automata.fsa.FiniteAutomaton;

public class EmptinessExpr implements CmdExpr {
	private Expression e;

	public EmptinessExpr(Expression e) {
		this.e = e;
	}

	@Override
	public boolean isOutputCaught() {
		return false;
	}

	public String toString() {
		return new StringBuilder("emptiness ").append(e.toString()).toString();
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException {
		Object ret = null;
		FiniteAutomaton fa = null;
		try {
			fa = CMDUtils.castOrLoad(e.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException(new StringBuilder("ERROR: ").append(e.toString())
					.append(" is not a valid automaton.").toString());
		}
		switch (fa.getACC().getSetType()) {
		case CLASSIC:
			// Only the EMPTY constant itself counts as empty; any other returned object yields
			// false.
			Object tmp = ClassicACC.isEmpty(fa);
			if (tmp == ClassicACC.EMPTY)
				ret = true;
			else
				ret = false;
			break;
		case BUCHI:
			tmp = BuchiACC.isEmpty(fa);
			if (tmp == BuchiACC.EMPTY)
				ret = true;
			else
				ret = false;
			break;
		case GBUCHI:
			tmp = GBAACC.isEmpty(fa);
			if (tmp == GBAACC.EMPTY)
				ret = true;
			else
				ret = false;
			break;
		default:
			throw new EvaluationException("ERROR: We only test emptiness for CLASSIC, NBW and NGBW now.");
		}
		return ret;
	}

}
