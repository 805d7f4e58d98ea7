package goal.automata;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.util.Complementation;
import goal.automata.fsa.util.Containment;
import goal.automata.fsa.util.Emptiness;
import goal.automata.fsa.util.Equivalence;
import goal.automata.fsa.util.Intersection;
import goal.logic.qptl.QPTL;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;

/**
 * Büchi condition: a run is accepted when it visits an accepting state infinitely often.
 */
public class BuchiACC extends ACC {
	private static final long serialVersionUID = 4527165925744931075L;

	/**
	 * Sentinel results compared by identity (==) in the static checks below.
	 */
	public static Object EMPTY = new Object();
	public static Object EQUIVALENCE = new Object();
	public static Object CONTAINMENT = new Object();

	public BuchiACC(Automaton automaton) {
		super(automaton);
		setType = ACCSetType.BUCHI;
		elementType = ACCElementType.STATE;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Vector<State> getACC() {
		return super.getACC();
	}

	/**
	 * Makes the state accepting.
	 */
	public void addState(State state) {
		if (!getACC().contains(state)) {
			getACC().add(state);
		}
	}

	@Override
	public String getName() {
		return "Büchi";
	}

	/**
	 * Accepted when some state of the set is accepting.
	 */
	@Override
	public boolean isAccept(List<?> stateSet) {
		return isIntersected(getACC(), stateSet);
	}

	/**
	 * A non-State argument returns false and leaves the set unchanged.
	 */
	@Override
	public boolean remove(Object ob) {
		if (!(ob instanceof State)) {
			return false;
		}
		return getACC().remove(ob);
	}

	/**
	 * Returns EMPTY when the automaton accepts nothing, or else an accepted lasso: a list of the
	 * automaton's own states from an initial state, whose last state repeats an earlier one.
	 */
	public static Object isEmpty(FiniteAutomaton fa) {
		// A transition that reads no symbol is left out of the search.
		List<Transition> unusable = ((Automaton) fa).removeContradictoryTransitions();
		Emptiness.Result result = Emptiness.isEmpty(fa);
		for (Transition t : unusable) {
			fa.addTransition(t);
		}
		if (result.isEmpty()) {
			return EMPTY;
		}
		return new ArrayList<State>(result.getCounterexample());
	}

	/**
	 * Returns CONTAINMENT when L(a) is contained in L(b), or else a word accepted by a and not
	 * by b. The alphabets are made equal by the check itself, so alphabet is not needed.
	 */
	public static Object containment(FiniteAutomaton a, FiniteAutomaton b, List<String> alphabet) {
		Containment.Result result = Containment.isContained(a, b);
		if (result.isContained()) {
			return CONTAINMENT;
		}
		return result.getCounterexample();
	}

	/**
	 * Returns EQUIVALENCE, or else two words: one accepted by a and not by b, and one accepted by
	 * b and not by a; a slot is null where that containment holds.
	 */
	public static Object isEquivalent(FiniteAutomaton a, FiniteAutomaton b, List<String> alphabet) {
		return result(Equivalence.isEquivalent(a, b));
	}

	/**
	 * As isEquivalent on two automata, with the formula in place of the second automaton.
	 */
	public static Object isEquivalent(FiniteAutomaton a, QPTL f) {
		return result(Equivalence.isEquivalent(a, f));
	}

	private static Object result(Equivalence.Result r) {
		if (r.isEquivalent()) {
			return EQUIVALENCE;
		}
		return new String[] { r.isContained1() ? null : r.getCounterexample1(),
				r.isContained2() ? null : r.getCounterexample2() };
	}

	/**
	 * The product of two Büchi automata, accepting the intersection of their languages.
	 */
	public static FiniteAutomaton intersection(FiniteAutomaton a, FiniteAutomaton b) {
		return Intersection.intersect(a, b);
	}

	/**
	 * A Büchi automaton for the complement of the language of fa, by the configured
	 * complementation algorithm. fa is completed in place.
	 */
	public static FiniteAutomaton complement(FiniteAutomaton fa) {
		return Complementation.complement(fa, null, true);
	}

	/**
	 * Changes fa in place to its safety closure: states from which no accepting cycle can be
	 * reached are removed and every remaining state becomes accepting. Returns fa.
	 */
	public static FiniteAutomaton closure(FiniteAutomaton fa) {
		StateReducer.removeDead(fa);
		BuchiACC acc = new BuchiACC(fa);
		for (State s : fa.getStates()) {
			acc.addState(s);
		}
		fa.setACC(acc);
		return fa;
	}
}
