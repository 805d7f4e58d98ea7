package goal.translate.pltl2ba;

import java.util.Set;

import welvomex.automata.State;

/**
 * Transition of a translating alternating automaton: the successor relation of
 * one state, as a disjunction of triples. The set is stored by reference.
 */
public class TAATransition {
	private State fromState;
	private Set<Triple> to;

	public TAATransition(State from, Set<Triple> to) {
		fromState = from;
		this.to = to;
	}

	public State getFromState() {
		return fromState;
	}

	public Set<Triple> getToState() {
		return to;
	}
}
