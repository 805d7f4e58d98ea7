/*
 * Pairs a state with a boolean flag. Equality defers to Pair but holds only against other RunPair
 * objects.
 */
package goal.automata.fsa.omega.complement.ramsey;

import goal.Pair;

import welvomex.automata.State;

public class RunPair extends Pair<State, Boolean> {

	public RunPair(State s, Boolean b) {
		super(s, b);
	}
	
	public State getState() {
		return getLeft();
	}
	
	public boolean isAccepting() {
		return getRight().booleanValue();
	}
	
	@Override
	public boolean equals(Object o) {
		// A plain Pair with the same state and flag is not equal to a RunPair.
		if (o instanceof RunPair) {
			RunPair p = (RunPair) o;
			return super.equals(p);
		}
		return false;
	}
}
