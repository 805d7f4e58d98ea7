package welvomex.automata.fsa;

import goal.automata.alternating.AAState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import welvomex.automata.State;
import welvomex.automata.Transition;

/**
 * A transition of a finite-state automaton. The label is either one symbol of a classical
 * alphabet, or a conjunction of literals separated by single spaces, where "~" negates a
 * proposition, e.g. "p ~q". "True" (in any case) and "" stand for true.
 * <p>
 * The label is put in a normal form when the transition is made: surrounding and repeated blanks
 * go, literals are sorted by proposition with the positive literal first, repeated literals go,
 * and any spelling of true becomes "True".
 * </p>
 */
public class FSATransition extends Transition {
	private static final long serialVersionUID = -8217309537201748533L;

	/** When true the transition is drawn without its label. */
	public boolean no_Label = false;

	private String label;

	public FSATransition(State from, State to, String label) {
		super(from, to);
		this.label = normalize(label);
	}

	/**
	 * Orders literals by proposition, the positive literal before the negative one.
	 */
	private static final Comparator<String> LITERALS = new Comparator<String>() {
		public int compare(String a, String b) {
			String pa = a.startsWith("~") ? a.substring(1) : a;
			String pb = b.startsWith("~") ? b.substring(1) : b;
			int c = pa.compareTo(pb);
			if (c != 0) {
				return c;
			}
			return a.compareTo(b);
		}
	};

	/**
	 * The normal form of a label (see the class comment); null becomes "".
	 */
	private static String normalize(String label) {
		if (label == null) {
			return "";
		}
		String trimmed = label.trim();
		if (trimmed.isEmpty()) {
			return "";
		}
		if (trimmed.indexOf(' ') < 0 && trimmed.indexOf('\t') < 0) {
			// a single literal
			return trimmed.equalsIgnoreCase("True") ? "True" : trimmed;
		}
		List<String> literals = new ArrayList<String>();
		for (String lit : trimmed.split("\\s+")) {
			if (lit.equalsIgnoreCase("True")) {
				continue;
			}
			if (!literals.contains(lit)) {
				literals.add(lit);
			}
		}
		if (literals.isEmpty()) {
			return "True";
		}
		Collections.sort(literals, LITERALS);
		return String.join(" ", literals);
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Adds one literal to the conjunction; on an empty label the literal becomes the label.
	 */
	public void addLabel(String literal) {
		if (label.isEmpty() || label.equals("True")) {
			label = normalize(literal);
		} else {
			label = normalize(label + " " + literal);
		}
	}

	/**
	 * The symbol read by the transition, i.e. its label.
	 */
	public String getAlphabet() {
		return label;
	}

	/**
	 * The label.
	 */
	public String getDescription() {
		return label;
	}

	/**
	 * The literals of the label, e.g. {"p", "~q"} for "p ~q"; {"True"} for "True" and the empty
	 * set for "".
	 */
	public Set<String> getSymbol() {
		Set<String> set = new LinkedHashSet<String>();
		if (!label.isEmpty()) {
			for (String lit : label.split(" ")) {
				set.add(lit);
			}
		}
		return set;
	}

	/**
	 * The propositions in the label, without negation; "True" has none.
	 */
	public HashSet<String> getAP() {
		HashSet<String> set = new HashSet<String>();
		for (String lit : getSymbol()) {
			if (lit.equals("True")) {
				continue;
			}
			set.add(lit.startsWith("~") ? lit.substring(1) : lit);
		}
		return set;
	}

	/**
	 * The states the transition reaches together: the targets of a Virtual state of an
	 * alternating automaton, or else just the target state.
	 */
	public Set<State> getToStates() {
		Set<State> set = new LinkedHashSet<State>();
		State to = getToState();
		if (to instanceof AAState && ((AAState) to).getStateType() == AAState.StateType.Virtual
				&& to.getAutomaton() != null) {
			for (Transition t : to.getAutomaton().getTransitionsFromState(to)) {
				set.add(t.getToState());
			}
		} else {
			set.add(to);
		}
		return set;
	}

	/**
	 * Source name, target name and label, e.g. "(q0, q1, p ~q)". It does not depend on the ID, so
	 * it is the same before and after the transition is added.
	 */
	public String toString() {
		return "(" + name(getFromState()) + ", " + name(getToState()) + ", " + label + ")";
	}

	private static String name(State s) {
		return s == null ? "null" : s.getName();
	}
}
