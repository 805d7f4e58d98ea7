/*
 * Stores RunPair values in a set, with a lookup that builds a temporary pair from a state and flag
 * and relies on RunPair equality.
 */
package goal.automata.fsa.omega.complement.ramsey;

import java.util.HashSet;

import welvomex.automata.State;

public class RunSummary extends HashSet<RunPair> {
	
	private static final long serialVersionUID = 6069248992406236058L;
	
	public boolean contains(State s, boolean b) {
		return contains(new RunPair(s, b));
	}
}
