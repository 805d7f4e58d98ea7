package goal.automata.fsa.util;

import goal.automata.ACC;
import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.CoBuchiACC;
import goal.automata.fsa.FiniteAutomaton;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * The union of two automata with the same kind of acceptance over single states (classic,
 * Büchi or co-Büchi), built as their disjoint union.
 */
public class Union {

	/**
	 * Returns a new automaton holding a copy of each input side by side, the states of aut2 after
	 * those of aut1, and a new single initial state that has the transitions of every initial
	 * state of both (the complementation constructions start from one initial state). The new
	 * initial state accepts when an initial state of an input accepts; otherwise the acceptance
	 * set is the union of both. The inputs are not changed.
	 *
	 * @throws IllegalArgumentException
	 *             when the acceptance conditions differ or are not classic, Büchi or co-Büchi.
	 */
	public static FiniteAutomaton union(FiniteAutomaton aut1, FiniteAutomaton aut2) {
		ACC.ACCSetType type = aut1.getACC() == null ? null : aut1.getACC().getSetType();
		ACC.ACCSetType type2 = aut2.getACC() == null ? null : aut2.getACC().getSetType();
		if (type != type2) {
			throw new IllegalArgumentException("Both automata must have the same acceptance condition.");
		}

		FiniteAutomaton uaut = new FiniteAutomaton();
		uaut.setAlphabetType(aut1.getAlphabetType());
		uaut.setLabelType(aut1.getLabelType());
		uaut.expandAlphabet(aut1.getAlphabets());
		uaut.expandAlphabet(aut2.getAlphabets());

		ACC acc = null;
		if (type == ACC.ACCSetType.CLASSIC) {
			acc = new ClassicACC(uaut);
		} else if (type == ACC.ACCSetType.BUCHI) {
			acc = new BuchiACC(uaut);
		} else if (type == ACC.ACCSetType.COBUCHI) {
			acc = new CoBuchiACC(uaut);
		} else if (type != null) {
			throw new IllegalArgumentException("Union needs a classic, B\u00fcchi or co-B\u00fcchi condition.");
		}

		Vector<State> F = new Vector<State>();
		State init = uaut.createState();
		uaut.addInitialState(init);
		add(uaut, aut1, F, init);
		add(uaut, aut2, F, init);
		if (acc != null) {
			acc.setACC(F);
			uaut.setACC(acc);
		}
		return uaut;
	}

	/**
	 * Copies the states and transitions of aut into uaut and its accepting states into F, and
	 * gives init the transitions of aut's initial states.
	 */
	@SuppressWarnings("rawtypes")
	private static void add(FiniteAutomaton uaut, FiniteAutomaton aut, Vector<State> F, State init) {
		Map<State, State> map = new HashMap<State, State>();
		Vector accepting = aut.getACC() == null ? new Vector() : aut.getACC().getACC();
		for (State s : aut.getStates()) {
			State c = uaut.createState(s.getPoint() == null ? new Point() : new Point(s.getPoint()));
			c.setLabel(s.getLabel());
			map.put(s, c);
			if (accepting.contains(s)) {
				F.add(c);
			}
		}
		for (Transition t : aut.getTransitions()) {
			FSATransition f = (FSATransition) t;
			uaut.addTransition(new FSATransition(map.get(f.getFromState()), map.get(f.getToState()), f.getLabel()));
		}
		for (State s : aut.getInitialStates()) {
			if (accepting.contains(s) && !F.contains(init)) {
				F.add(init);
			}
			for (Transition t : aut.getTransitionsFromState(s)) {
				FSATransition f = (FSATransition) t;
				uaut.addTransition(new FSATransition(init, map.get(f.getToState()), f.getLabel()));
			}
		}
	}
}
