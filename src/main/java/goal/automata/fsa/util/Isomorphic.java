package goal.automata.fsa.util;

import goal.automata.BuchiACC;
import goal.automata.StateSet;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.AutomataAlphabetNotEqualException;
import goal.automata.fsa.omega.util.OmegaUtil;

import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * This class checks if two automata are isomorphic. Isomorphism means although
 * two automata have different representations (names, sizes, layouts) in the
 * GUI, conceptually they are the same.
 */
public class Isomorphic {
	/**
	 * Holds the source states already matched during one areIsomorphic call. It is reset at the
	 * start of each call.
	 */
	private static StateSet traversed;

	/**
	 * Check if two automata are isomorphic to each other.
	 *
	 * @param source
	 *            the source {@link FiniteAutomaton}.
	 * @param target
	 *            the target {@link FiniteAutomaton}.
	 * @return <code>true</code> if the two automaton are isomorphic and
	 *         otherwise false.
	 */
	public static boolean areIsomorphic(FiniteAutomaton source, FiniteAutomaton target) {
		// Only Büchi acceptance is compared; any other acceptance kind gives false.
		if (! (source.getACC() instanceof BuchiACC && target.getACC() instanceof BuchiACC)) {
			return false;
		}

		try {
			OmegaUtil.equalizeTransitionSymbol(source, target);
		} catch (AutomataAlphabetNotEqualException e) {
			// Automata whose alphabets cannot be equalized are reported as not isomorphic.
			return false;
		}

		// check the sizes (states, transitions, initial and accepting
		// states) of the two input automata.
		if (! checkStateAndTransSize(source, target)) {
			source.simplifyTransitions();
			target.simplifyTransitions();
			return false;
		}

		/*
		 * The two input automata have the same number of states and
		 * transitions.
		 */
		traversed = new StateSet();
		source.completeTransitions();
		target.completeTransitions();

		// Matching starts from one initial state of each automaton.
		boolean result = stateIsomorphic(source, source.getInitialState(), target, target.getInitialState());

		source.simplifyTransitions();
		target.simplifyTransitions();
		return result;
	} /* End of areIsomorphic(FiniteAutomaton, FiniteAutomaton). */

	/**
	 * Check if the successors of two states are themselves isomorphic.
	 *
	 * @param source
	 *            the source {@link FiniteAutomaton}.
	 * @param sourceState
	 *            the current state in the source automaton.
	 * @param target
	 *            the target {@link FiniteAutomaton}.
	 * @param targetState
	 *            the current state in the target automaton.
	 * @return <code>true</code> if the two automaton are isomorphic and
	 *         otherwise false.
	 */
	private static boolean stateIsomorphic(FiniteAutomaton source, State sourceState, FiniteAutomaton target,
			State targetState) {
		// A source state already visited counts as matched. This also ends the recursion on
		// cycles.
		if (traversed.contains(sourceState)) {
			return true;
		}
		traversed.add(sourceState);
		for (Transition sourceTran : source.getTransitionsFromState(sourceState)) {
			boolean getCorrTrans = false;
			for (Transition targetTran : target.getTransitionsFromState(targetState)) {
				// The symbols are compared as sets in both directions, which means they must be
				// equal regardless of order.
				if (((FSATransition) sourceTran).getSymbol().containsAll(((FSATransition) targetTran).getSymbol())
						&& ((FSATransition) targetTran).getSymbol().containsAll(((FSATransition) sourceTran).getSymbol())) {
					// A pairing also requires both current states to agree on whether they are
					// accepting.
					if (source.getACC().getACC().contains(sourceState) == target.getACC().getACC()
							.contains(targetState)) {
						if (traversed.contains(sourceTran.getToState())
								|| stateIsomorphic(source, sourceTran.getToState(), target, targetTran.getToState())) {
							// The first target transition whose successor matches is used,
							// with no backtracking over the other candidates.
							getCorrTrans = true;
							break;
						}
					}
				}
			}
			// A source transition with no matching target transition makes the two states
			// non-isomorphic.
			if (!getCorrTrans) {
				return false;
			}
		}
		return true;
	} /* End of stateIsomorphic(FiniteAutomaton, State, FiniteAutomaton, State). */

	/**
	 * Check if two automaton have the same number of states, transitions,
	 * initial states and accepting states.
	 *
	 * @param source
	 *            the source {@link FiniteAutomaton}.
	 * @param target
	 *            the target {@link FiniteAutomaton}.
	 * @return <code>true</code> if they have the same numbers and otherwise
	 *         false.
	 */
	private static boolean checkStateAndTransSize(FiniteAutomaton source, FiniteAutomaton target) {
		// Equal counts are necessary but not sufficient; the state walk decides the rest.
		if (source.getStates().length != target.getStates().length) {
			return false;
		}
		source.completeTransitions();
		target.completeTransitions();
		// Transitions are counted after completion, so both automata are measured in the same
		// completed form.
		if (source.getTransitions().length != target.getTransitions().length) {
			return false;
		}

		Set<State> sourceInit = source.getInitialStates();
		Set<State> targetInit = target.getInitialStates();
		if (sourceInit.size() != targetInit.size()) {
			return false;
		}

		Vector<State> sourceAcc = source.getACC().getACC();
		Vector<State> targetAcc = target.getACC().getACC();
		if (sourceAcc.size() != targetAcc.size()) {
			return false;
		}
		return true;
	} /* End of checkStateAndTransSize(FiniteAutomaton, FiniteAutomaton). */
} /* End of class Isomorphic. */
