/*
 * A TreeSet of states ordered by StateComparator. States that the comparator ranks equal are
 * stored only once, and iteration and toString follow that order.
 */
package goal.automata;

import java.util.TreeSet;

import welvomex.automata.State;

public class StateSet extends TreeSet<State> implements Cloneable {
	private static final long serialVersionUID = 6191010868895588816L;

	public StateSet() {
		super(new StateComparator());
	}
	@Override
	public StateSet clone() {
		// A shallow copy that uses a fresh comparator and holds the same State objects.
		StateSet set = new StateSet();
		set.addAll(this);
		return set;
	}

	/**
	 * Prints the names in comparator order, as in {a, b}, and prints {} for an empty set.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		sb.append("{");
		for (State e : this) {
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}
			sb.append(e.getName());
		}
		sb.append("}");
		return sb.toString();
	}
	public static StateSet newInstance(State ... states) {
		StateSet set = new StateSet();
		for (State s : states) {
			set.add(s);
		}
		return set;
	}
}
