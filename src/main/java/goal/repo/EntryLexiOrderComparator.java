package goal.repo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders entries by the codes of their formulas' temporal operators, read in pre-order and
 * compared code by code, like words in a dictionary: a list that is a prefix of another comes
 * first. Entries whose lists are equal are ordered by description, then by formula and file name.
 */
public class EntryLexiOrderComparator implements Comparator<Entry> {

	public int compare(Entry e1, Entry e2) {
		int ret = compareOps(ops(e1), ops(e2));
		if (ret == 0)
			ret = compareText(e1, e2);
		return ret;
	}

	/**
	 * The temporal operators of an entry; an entry without them counts as having none.
	 */
	static List<Integer> ops(Entry e) {
		List<Integer> ops = e.getTemporalOps();
		if (ops == null)
			return Collections.emptyList();
		return ops;
	}

	static int compareOps(List<Integer> l1, List<Integer> l2) {
		int n = Math.min(l1.size(), l2.size());
		for (int i = 0; i < n; i++) {
			int c = l1.get(i).compareTo(l2.get(i));
			if (c != 0)
				return c;
		}
		return l1.size() - l2.size();
	}

	/**
	 * The last resort for entries with the same operators, so that the order does not depend on the
	 * order in which the entries were loaded.
	 */
	static int compareText(Entry e1, Entry e2) {
		int ret = compareString(e1.getDescription(), e2.getDescription());
		if (ret == 0)
			ret = compareString(e1.getFormula(), e2.getFormula());
		if (ret == 0)
			ret = compareString(e1.getFileName(), e2.getFileName());
		return ret;
	}

	private static int compareString(String s1, String s2) {
		if (s1 == null)
			return s2 == null ? 0 : -1;
		if (s2 == null)
			return 1;
		return s1.compareTo(s2);
	}
}
