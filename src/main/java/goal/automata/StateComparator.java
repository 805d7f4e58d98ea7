package goal.automata;

import java.util.Comparator;

import welvomex.automata.State;

/**
 * Orders states by ID. States with equal IDs compare equal.
 */
public class StateComparator implements Comparator<State> {
	public int compare(State s1, State s2) {
		return Integer.compare(s1.getID(), s2.getID());
	}
}
