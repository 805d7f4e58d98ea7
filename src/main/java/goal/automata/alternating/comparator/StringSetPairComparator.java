/*
 * Orders string–state-set pairs by the string, then by the set, where fewer states come first and
 * equal-sized sets compare state IDs in iteration order.
 */
package goal.automata.alternating.comparator;

import goal.Pair;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;

import welvomex.automata.State;

public class StringSetPairComparator implements Comparator<Pair<String, SortedSet<State>>> {
	@Override
	public int compare(Pair<String, SortedSet<State>> s1, Pair<String, SortedSet<State>> s2) {
		// A differing string returns compareTo's own value, not just 1 or -1.
		if (s1.getLeft().compareTo(s2.getLeft()) != 0)
			return s1.getLeft().compareTo(s2.getLeft());

		return compare(s1.getRight(), s2.getRight());
	}

	public int compare(SortedSet<State> s1, SortedSet<State> s2) {
		if (s1.size() > s2.size())
			return 1;
		else if (s1.size() < s2.size())
			return -1;
		Iterator<State> iter1 = s1.iterator();
		Iterator<State> iter2 = s2.iterator();

		State st1, st2;
		// Equal sizes keep iter2 in step with iter1.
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
