/*
 * Orders sets of states: a set with fewer states comes first, and equal-sized sets are compared
 * pairwise on state IDs in iteration order, the first differing ID deciding.
 */
package goal.automata.alternating.comparator;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;

import welvomex.automata.State;

public class SortedSetComparator implements Comparator<SortedSet<State>> {

	@Override
	public int compare(SortedSet<State> s1, SortedSet<State> s2) {
		if (s1.size() > s2.size())
			return 1;
		else if (s1.size() < s2.size())
			return -1;
		Iterator<State> iter1 = s1.iterator();
		Iterator<State> iter2 = s2.iterator();

		State st1, st2;
		// Sizes already match, so both iterators run out together.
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
