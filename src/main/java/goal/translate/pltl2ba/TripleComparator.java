package goal.translate.pltl2ba;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import welvomex.automata.State;

/**
 * A total order on triples that is 0 exactly when the three parts of both
 * triples are equal sets: the parts are compared in turn, first by size, then
 * by their sorted state IDs or literals.
 */
public class TripleComparator implements Comparator<Triple> {

	public int compare(Triple t1, Triple t2) {
		int ret = compareStates(t1.getFirst(), t2.getFirst());
		if (ret == 0)
			ret = compareStrings(t1.getSecond(), t2.getSecond());
		if (ret == 0)
			ret = compareStates(t1.getLast(), t2.getLast());
		return ret;
	}

	private static int compareStates(Set<State> s1, Set<State> s2) {
		if (s1.size() != s2.size())
			return s1.size() < s2.size() ? -1 : 1;
		List<Integer> l1 = new ArrayList<Integer>();
		for (State s : s1)
			l1.add(s.getID());
		List<Integer> l2 = new ArrayList<Integer>();
		for (State s : s2)
			l2.add(s.getID());
		return compareSorted(l1, l2);
	}

	private static int compareStrings(Set<String> s1, Set<String> s2) {
		if (s1.size() != s2.size())
			return s1.size() < s2.size() ? -1 : 1;
		return compareSorted(new ArrayList<String>(s1), new ArrayList<String>(s2));
	}

	private static <T extends Comparable<T>> int compareSorted(List<T> l1, List<T> l2) {
		Collections.sort(l1);
		Collections.sort(l2);
		for (int i = 0; i < l1.size(); i++) {
			int c = l1.get(i).compareTo(l2.get(i));
			if (c != 0)
				return c;
		}
		return 0;
	}
}
