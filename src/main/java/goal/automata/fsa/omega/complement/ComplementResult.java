/*
 * Holds an automaton and a peak state count as one return value; both are set only in the
 * constructor.
 */
package goal.automata.fsa.omega.complement;

import goal.automata.fsa.FiniteAutomaton;

public class ComplementResult {
	private FiniteAutomaton aut = null;
	private int peak = -1;

	public ComplementResult(FiniteAutomaton aut, int peak) {
		this.aut = aut;
		this.peak = peak;
	}

	public FiniteAutomaton getAutomaton() {
		return aut;
	}

	public int getPeakNumberOfStates() {
		return peak;
	}
}
