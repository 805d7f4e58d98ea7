package goal.translate.pltl2ba;

import goal.util.HashSet;

import java.util.Set;

import welvomex.automata.State;

/**
 * One disjunct of a TAA transition: the states required at the previous
 * position, the literals required now, and the states required at the next
 * position. The sets are stored as given.
 */
public class Triple {
	private Set<State> past;
	private Set<String> literals;
	private Set<State> next;

	public Triple(Set<State> past, Set<String> literals, Set<State> next) {
		this.past = past;
		this.literals = literals;
		this.next = next;
	}

	/** The states required at the previous position. */
	public Set<State> getFirst() {
		return past;
	}

	/** The literals required at the current position. */
	public Set<String> getSecond() {
		return literals;
	}

	/** The states required at the next position. */
	public Set<State> getLast() {
		return next;
	}

	/**
	 * Returns the conjunction of this triple and t, whose parts are the unions of
	 * the parts of both.
	 */
	public Triple conjunct(Triple t) {
		Set<State> p = new HashSet<State>(past);
		p.addAll(t.getFirst());
		Set<String> l = new HashSet<String>(literals);
		l.addAll(t.getSecond());
		Set<State> n = new HashSet<State>(next);
		n.addAll(t.getLast());
		return new Triple(p, l, n);
	}

	@Override
	public String toString() {
		return "(" + past + ", " + literals + ", " + next + ")";
	}
}
