/*
 * Decides whether two automata accept the same language. Both operands are loaded and cloned,
 * given a common alphabet, and reduced by the simulation optimizer. They are then compared with
 * BuchiACC.isEquivalent over the first automaton's symbols, and only the EQUIVALENCE marker yields
 * true.
 */
package goal.cmd;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.OMAOptimizer;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.util.OmegaUtil;

public class EquivalenceExpr implements CmdExpr {
	private Expression e1, e2;

	public EquivalenceExpr(Expression e1, Expression e2) {
		this.e1 = e1;
		this.e2 = e2;
	}

	public String toString() {
		return new StringBuilder("equivalence ").append(e1.toString()).append(" ").append(e2.toString()).toString();
	}

	@Override
	public boolean isOutputCaught() {
		return false;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException {
		Object ret = null;
		FiniteAutomaton omega1 = null, omega2 = null;
		try {
			// The clone is what the in-place equalization and optimization below act on.
			omega1 = CMDUtils.castOrLoad((Object) e1.eval(ctx)).clone();
		} catch (EvaluationException ee) {
			throw new EvaluationException(new StringBuilder("ERROR: ").append(e1.toString())
					.append(" is not a valid automaton.").toString());
		}
		try {
			omega2 = CMDUtils.castOrLoad((Object) e2.eval(ctx)).clone();
		} catch (EvaluationException ee) {
			throw new EvaluationException(new StringBuilder("ERROR: ").append(e2.toString())
					.append(" is not a valid automaton.").toString());
		}
		// some simple transformations
		try {
			// Errors while equalizing are ignored, so the comparison still uses omega1's symbol
			// list even if the alphabets differ.
			OmegaUtil.equalizeTransitionSymbol(omega1, omega2);
		} catch (Exception e) {
		}
		OMAOptimizer opt = new OMASimulationOptimizer();
		opt.optimize(omega1);
		opt.optimize(omega2);

		// The result is compared by reference with the EQUIVALENCE constant.
		Object tmp = BuchiACC.isEquivalent(omega1, omega2, omega1.getAllTransitionSymbolsAL());
		if (tmp == BuchiACC.EQUIVALENCE)
			ret = true;
		else
			ret = false;
		return ret;
	}

}
