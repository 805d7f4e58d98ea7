package goal.automata;

import java.util.Comparator;

import welvomex.automata.Transition;

/**
 * Orders transitions by ID. Transitions with equal IDs compare equal.
 */
public class TransitionComparator implements Comparator<Transition> {
	public int compare(Transition t1, Transition t2) {
		return Integer.compare(t1.getID(), t2.getID());
	}
}
