/*
 * Adds only a toString override to java.util.TreeSet, printing elements in sorted order inside
 * braces, e.g. {1, 2, 3}, or {} when empty.
 */
package goal.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;

public class TreeSet<T> extends java.util.TreeSet<T> {
	private static final long serialVersionUID = 3381215228872465305L;

	public TreeSet() {
		super();
	}

	public TreeSet(Comparator<T> c) {
		super(c);
	}

	public TreeSet(Collection<T> c) {
		super(c);
	}

	public TreeSet(SortedSet<T> s) {
		super(s);

	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// toArray returns the elements in the set's sorted order.
		Object[] objs = toArray();
		sb.append("{");
		for (int i = 0; i < objs.length; i++) {
			if (i == 0) {
				sb.append(objs[i].toString());
			} else {
				sb.append(new StringBuilder(", ").append(objs[i].toString())
						.toString());
			}
		}
		sb.append("}");
		return sb.toString();
	}
}
