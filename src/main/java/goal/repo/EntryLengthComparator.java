package goal.repo;

import java.util.Comparator;
import java.util.List;

/**
 * Orders entries by the number of temporal operators in their formulas, fewer first. Entries with
 * as many operators are ordered as EntryLexiOrderComparator orders them.
 */
public class EntryLengthComparator implements Comparator<Entry> {

	public int compare(Entry e1, Entry e2) {
		List<Integer> l1 = EntryLexiOrderComparator.ops(e1);
		List<Integer> l2 = EntryLexiOrderComparator.ops(e2);
		int ret = l1.size() - l2.size();
		if (ret == 0)
			ret = EntryLexiOrderComparator.compareOps(l1, l2);
		if (ret == 0)
			ret = EntryLexiOrderComparator.compareText(e1, e2);
		return ret;
	}
}
