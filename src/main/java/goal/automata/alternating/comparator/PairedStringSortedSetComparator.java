/*
 * Orders string–state-set pairs by the string first, then by the set: fewer states first, equal
 * sizes compared ID by ID in iteration order.
 */
package goal.automata.alternating.comparator;

import goal.Pair;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;

import welvomex.automata.State;

public class PairedStringSortedSetComparator implements Comparator<Pair<String, SortedSet<State>>> {

	/**
	 * Equal sizes guarantee iter2 never runs out; e.g. IDs {1,5} vs {1,7} tie on 1, then 5 < 7
	 * gives -1.
	 */
	public int compare(SortedSet<State> s1, SortedSet<State> s2) {
		if (s1.size() > s2.size())
			return 1;
		else if (s1.size() < s2.size())
			return -1;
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

	@Override
	public int compare(Pair<String, SortedSet<State>> p1, Pair<String, SortedSet<State>> p2) {
		if (p1.getLeft().compareTo(p2.getLeft()) == 0) {
			return compare(p1.getRight(), p2.getRight());
		} else {
			return p1.getLeft().compareTo(p2.getLeft()) > 0 ? 1 : -1;
		}
	}
}
