/*
 * Completes the transition relation, strips unreachable and dead states, and only for Büchi,
 * generalized Büchi, Rabin, Streett or parity acceptance runs the Wring reduction and then
 * simplifies the transitions again.
 */
package goal.automata.fsa.omega.opt;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

/**
 * Optimizes an omega automaton by using simulation relation
 * 
 *
 */
public class OMASimulationOptimizer implements OMAOptimizer {

	@Override
	public void optimize(FiniteAutomaton omega) {
		
		omega.completeTransitions();
		StateReducer.removeUnReachable(omega);
		StateReducer.removeDead(omega);
		
		if (OmegaUtil.isBA(omega) || OmegaUtil.isGBA(omega) || OmegaUtil.isRabin(omega)
				|| OmegaUtil.isStreett(omega) || OmegaUtil.isParityAut(omega)) {
			WringOptimizer.optimize(omega);
			omega.simplifyTransitions();
		}
	}

}
