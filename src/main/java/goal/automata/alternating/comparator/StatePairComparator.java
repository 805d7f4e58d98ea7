/*
 * Orders pairs of states by the left state's ID, then on a tie by the right state's ID; e.g. (2,9)
 * precedes (3,1) since 2 < 3.
 */
package goal.automata.alternating.comparator;

import goal.Pair;

import java.util.Comparator;

import welvomex.automata.State;

public class StatePairComparator implements Comparator<Pair<State, State>> {

	@Override
	public int compare(Pair<State, State> o1, Pair<State, State> o2) {
		if (o1.getLeft().getID() > o2.getLeft().getID())
			return 1;
		else if (o1.getLeft().getID() < o2.getLeft().getID())
			return -1;
		else {
			if (o1.getRight().getID() > o2.getRight().getID())
				return 1;
			else if (o1.getRight().getID() < o2.getRight().getID())
				return -1;
		}
		return 0;
	}
}
