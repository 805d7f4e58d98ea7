package goal.translate.pltl2ba;

import goal.automata.fsa.FiniteAutomaton;
import goal.util.HashSet;

import java.util.ArrayList;
import java.util.Set;

import welvomex.automata.State;

/**
 * Translating alternating automaton built by PLTL2BA: each state stands for a
 * subformula and has one transition, a disjunction of triples. The initial
 * condition is a set of configurations (sets of states).
 */
public class TAA extends FiniteAutomaton {
	private static final long serialVersionUID = 1L;

	private Set<Set<State>> init = new HashSet<Set<State>>();
	private ArrayList<TAATransition> transitions = new ArrayList<TAATransition>();
	private ArrayList<String> alphabets = new ArrayList<String>();

	TAA() {
	}

	/**
	 * Adds the given initial configurations.
	 */
	public void addInit(Set<Set<State>> conf) {
		init.addAll(conf);
	}

	public Set<Set<State>> getInit() {
		return init;
	}

	/**
	 * Records a proposition name; a name is kept once.
	 */
	public void addAlphabet(String prop) {
		if (!alphabets.contains(prop))
			alphabets.add(prop);
	}

	public ArrayList<String> getAlphabet() {
		return alphabets;
	}

	public void addTAATraisition(TAATransition t) {
		transitions.add(t);
	}

	/**
	 * Returns the transition of the given state, or null if it has none.
	 */
	public TAATransition getTrans(State from) {
		for (TAATransition t : transitions) {
			if (t.getFromState().equals(from))
				return t;
		}
		return null;
	}
}
