package goal.util.filter;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Provides a reusable set of rules to filter a collection of items <T>
 */
public class Filter {

	/**
	 * Filters the specified in {@link List} into a specified out
	 * {@link List} using the specified f {@link FilterRule}. The given
	 * out list is returned to the caller.
	 * 
	 * @param f
	 *            - the filter criterion class
	 * @param <T>
	 *            - the extended type
	 * @param in
	 *            - the list of input values
	 * @param out
	 *            - the list of output values
	 * @return - the out {@link List} is returned for convenience.
	 * */
	public static <T, L extends List<T>> L filter(FilterRule<T> f, L in, L out) {
		// Matches are appended to out in the order of in; earlier contents of out are kept and in
		// is not changed.
		Iterator<T> itr = in.iterator();
		while (itr.hasNext()) {
			T t = itr.next();
			if (f.isMember(t)) {
				out.add(t);
			}
		}
		return out;
	}

	/**
	 * Here out's own equality rules decide which matches collapse as duplicates.
	 */
	public static <T, S extends Set<T>> S filter(FilterRule<T> f, S in, S out) {
		Iterator<T> itr = in.iterator();
		while (itr.hasNext()) {
			T t = itr.next();
			if (f.isMember(t)) {
				out.add(t);
			}
		}
		return out;
	}
}
