/*
 * Keeps transitions in a sorted set ordered by TransitionComparator, so entries the comparator
 * ranks equal are stored once.
 */
package goal.automata;

import java.util.TreeSet;

import welvomex.automata.Transition;

/**
 * A set of transitions ordered by a {@link TransitionComparator}.
 */
public class TransitionSet extends TreeSet<Transition> implements Cloneable {
	private static final long serialVersionUID = 6191010868895588816L;

	public TransitionSet() {
		super(new TransitionComparator());
	}

	/** {@inheritDoc} */
	@Override
	public TransitionSet clone() {
		// Builds a fresh set with the same comparator and the same Transition references, so the
		// two sets can change independently.
		TransitionSet set = new TransitionSet();
		set.addAll(this);
		return set;
	}

	/** {@inheritDoc} */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		boolean first = true;

		sb.append("{");

		// Prints names in comparator order, for example {t1, t2}; an empty set prints {}.
		for (Transition e : this) {
			if (first)
				first = false;
			else
				sb.append(", ");

			sb.append(e.getName());
		}

		sb.append("}");

		return sb.toString();
	}

	public static TransitionSet newInstance(Transition... trans) {
		TransitionSet set = new TransitionSet();
		for (Transition transition : trans) {
			set.add(transition);
		}
		return set;
	}
}
