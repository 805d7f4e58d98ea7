/*
 * Orders pairs of state sets lexicographically: the left sets decide unless equal, then the right
 * sets; each set comparison puts smaller sets first and breaks size ties by state IDs in iteration
 * order.
 */
package goal.automata.alternating.comparator;

import goal.Pair;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;

import welvomex.automata.State;

public class SortedSetPairComparator
		implements Comparator<Pair<SortedSet<State>, SortedSet<State>>> {

	@Override
	public int compare(Pair<SortedSet<State>, SortedSet<State>> o1, Pair<SortedSet<State>, SortedSet<State>> o2) {
		int r = 0;
		r = compare(o1.getLeft(), o2.getLeft());
		if(r!=0)
			return r;
		r = compare(o1.getRight(), o2.getRight());
		return r;
	}

	private int compare(SortedSet<State> s1, SortedSet<State> s2) {
		if (s1.size() > s2.size())
			return 1;
		else if (s1.size() < s2.size())
			return -1;
		// Sizes are equal here, so a size of zero means both sets are empty and thus equal.
		if (s1.size() == 0)
			return 0;
		Iterator<State> iter1 = s1.iterator();
		Iterator<State> iter2 = s2.iterator();

		State st1, st2;
		while (iter1.hasNext()) {
			st1 = iter1.next();
			st2 = iter2.next();
			if (st1.getID() > st2.getID())
				return 1;
			else if (st1.getID() < st2.getID())
				return -1;
		}
		return 0;
	}
}
