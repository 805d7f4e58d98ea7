/*
 * Evaluates a containment command by resolving both operands to automata and cloning them. It then
 * gives them a shared alphabet, reduces them with the simulation optimizer, and checks whether the
 * first automaton's language lies within the second's. The optional method expression selects the
 * rank-based checker when its text is "rank" in any case. Anything else, or no method at all, uses
 * the default Büchi check. The result is a Boolean.
 */
package goal.cmd;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.OMAOptimizer;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.rank.RankContainmentChecker;
import goal.automata.fsa.omega.util.OmegaUtil;

import java.io.IOException;

public class ContainmentExpr implements CmdExpr {
	private Expression e1 = null, e2 = null, method = null;

	public ContainmentExpr(Expression e1, Expression e2, Expression method) {
		this.e1 = e1;
		this.e2 = e2;
		this.method = method;
	}

	public String toString() {
		return new StringBuilder("containment ").append(e1.toString()).append(" ").append(e2.toString()).toString();
	}

	public boolean isOutputCaught() {
		return false;
	}

	private boolean defaultContainment(FiniteAutomaton omega1, FiniteAutomaton omega2) {
		// Only the CONTAINMENT marker, compared by reference, counts as true; any other result
		// yields false. The alphabet passed is omega1's symbols after equalization.
		Object tmp = BuchiACC.containment(omega1, omega2, omega1.getAllTransitionSymbolsAL());
		if (tmp == BuchiACC.CONTAINMENT)
			return true;
		return false;
	}

	private boolean rankContainment(FiniteAutomaton omega1, FiniteAutomaton omega2) throws EvaluationException {
		RankContainmentChecker checker = new RankContainmentChecker();
		try {
			// Argument and IO failures from the checker are rethrown as EvaluationException with
			// the same message.
			return checker.containment(omega1, omega2).isContained();
		}catch(IllegalArgumentException e) {
			throw new EvaluationException(e.getMessage());
		} catch (IOException e) {
			throw new EvaluationException(e.getMessage());
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException {
		Object ret = null;
		FiniteAutomaton omega1 = null, omega2 = null;
		try {
			// The clone, not the evaluated value, is what the later in-place equalization and
			// optimization receive.
			omega1 = CMDUtils.castOrLoad(e1.eval(ctx)).clone();
		} catch (EvaluationException ee) {
			throw new EvaluationException(new StringBuilder("ERROR: ").append(e1.toString())
					.append(" is not a valid automaton.").toString());
		}
		try {
			omega2 = CMDUtils.castOrLoad(e2.eval(ctx)).clone();
		} catch (EvaluationException ee) {
			throw new EvaluationException(new StringBuilder("ERROR: ").append(e2.toString())
					.append(" is not a valid automaton.").toString());
		}
		// some simple transformations
		try {
			// Failures while equalizing symbols are ignored, and evaluation goes on with the
			// automata as they stand.
			OmegaUtil.equalizeTransitionSymbol(omega1, omega2);
		} catch (Exception e) {
		}
		OMAOptimizer opt = new OMASimulationOptimizer();
		opt.optimize(omega1);
		opt.optimize(omega2);
		// With no method expression, the empty string fails the "rank" test and the default check
		// runs.
		String method_str = (method == null ? "" : method.eval(ctx).toString());
		if (method_str.equalsIgnoreCase("rank")) {
			ret = (Object) rankContainment(omega1, omega2);
		} else {
			ret = (Object) defaultContainment(omega1, omega2);
		}
		return ret;
	}

}
