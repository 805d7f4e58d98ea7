package goal.automata.fsa.omega.opt;

import goal.automata.fsa.FiniteAutomaton;

/**
 * Interface for optimizing omega automata
 * 
 *
 */
public interface OMAOptimizer {
	/**
	 * Changes the given automaton in place. Callers see the result through the same object they
	 * passed in.
	 */
	public void optimize(FiniteAutomaton omega);
}
