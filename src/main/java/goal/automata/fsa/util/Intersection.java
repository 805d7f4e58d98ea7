package goal.automata.fsa.util;

import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.AutomataAlphabetNotEqualException;
import goal.automata.fsa.omega.util.OmegaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Implementation of the Büchi product construction for taking the intersection
 * of two Büchi automata. This algorithm takes quadratic time and space with
 * respect to the numbers of states in the two input automata.
 */
public class Intersection {
	/**
	 * A product state pairs one state from each input with a track index, 0 or 1, that names the
	 * automaton whose accepting state is awaited next.
	 */
	static class IntersectState extends State {
		private static final long serialVersionUID = 7618769456264998485L;

		/**
		 * The states that are in products with this one.
		 */
		private State state1 = null, state2 = null;

		/**
		 * The index this state is at.
		 */
		private short index;

		public IntersectState(Automaton aut, int id, State s1, State s2, short idx) {
			// Define the ID as per creation order.
			super(id, aut);
			state1 = s1;
			state2 = s2;
			index = idx;
			// The label uses names only for display. Product identity is keyed on state IDs by
			// characteristicString.
			setLabel(s1.getName() + ", " + s2.getName() + ", " + idx);
		} /* End of IntersectState(Automaton, int, State, State, short). */

		/**
		 * Return the first state in the product state.
		 *
		 * @return the first state in the product state.
		 */
		public State getState1() {
			return state1;
		} /* End of getState1(). */

		/**
		 * Return the second state in the product state.
		 *
		 * @return the second state in the product state.
		 */
		public State getState2() {
			return state2;
		} /* End of getState2(). */

		/**
		 * Return the index this state is at.
		 *
		 * @return the index this state is at.
		 */
		public short getIndex() {
			return index;
		} /* End of getIndex(). */
	} /* End of static class IntersectState. */

	/**
	 * Return the string equivalence of a product state.
	 *
	 * @param s1
	 *            the first state in the product state.
	 * @param s2
	 *            the second state in the product state.
	 * @param index
	 *            the index this state is at.
	 * @return the characteristic form of the product state.
	 */
	private static String characteristicString(State s1, State s2, short index) {
		// IDs are used instead of names so that repeated names never merge distinct product
		// states. Example: IDs 3 and 7 on track 1 give "3,7,1".
		return (s1.getID() + "," + s2.getID() + "," + index);
	} /* End of characteristicString(State, State, short). */

	/**
	 * Return the intersection between two deterministic or non-deterministic
	 * Büchi automata.
	 * <p>
	 * The two automata must have the same alphabet type. Otherwise, an
	 * {@link IllegalArgumentException} will be thrown.
	 * </p>
	 *
	 * @param aut1
	 *            the first automaton to take the intersection.
	 * @param aut2
	 *            the second automaton to take the intersection.
	 * @return the resultant deterministic or non-deterministic Büchi automaton
	 *         after interseting <code>aut1</code> with <code>aut2</code>.
	 * @throws IllegalArgumentException
	 *             when either automaton is not a Büchi automaton, or the
	 *             alphabet types of <code>aut1</code> and <code>aut2</code>
	 *             are not equal.
	 */
	public static FiniteAutomaton intersect(FiniteAutomaton aut1, FiniteAutomaton aut2)
			throws IllegalArgumentException {
		if (! (OmegaUtil.isBA(aut1) && OmegaUtil.isBA(aut2))) {
			throw new IllegalArgumentException("This operation only supports B\u00fcchi automata.");
		}
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"This operation requires that both automata have the same alphabet type.");
		}

		// clone the input automata.
		aut1 = aut1.clone();
		// Both inputs are cloned, so the symbol equalization and completion below work on copies
		// and leave the caller's automata unchanged.
		aut2 = aut2.clone();

		// equalize the transition symbols of the two automata,
		// making them alphabets.
		try {
			OmegaUtil.equalizeTransitionSymbol(aut1, aut2);
		} catch (AutomataAlphabetNotEqualException e) {
			// ignored.
		}
		// Completion runs after equalizing, so both automata share symbols before the
		// label-by-label matching below.
		aut1.completeTransitions();
		aut2.completeTransitions();

		// create the product automaton.
		final FiniteAutomaton iaut = new FiniteAutomaton();
		iaut.setLabelType(aut1.getLabelType());
		iaut.setAlphabetType(aut1.getAlphabetType());

		// create an ACC object and set it to the new automaton.
		final BuchiACC iacc = new BuchiACC(iaut);
		iaut.setACC(iacc);

		// Set the alphabet of the new automaton.
		iaut.expandAlphabet(aut1.getAlphabets());

		BuchiACC[] accs = new BuchiACC[2];
		// trivial case: either of the ACC sets is empty.
		accs[0] = (BuchiACC) aut1.getACC();
		accs[1] = (BuchiACC) aut2.getACC();

		// With no accepting states on one side, no product run can be accepted. The result is then
		// a single initial state with no transitions and no accepting states.
		if (accs[0].getACC().isEmpty() || accs[1].getACC().isEmpty()) {
			final State init = iaut.createState();
			iaut.addInitialState(init);
			return iaut;
		}

		int gsid = 0; // generated state ID.
		List<IntersectState> queue = new ArrayList<IntersectState>();
		// create the initial state set for the product.
		HashMap<String, IntersectState> prod_map = new HashMap<String, IntersectState>();
		// All initial product states start on track 0.
		short index = 0;
		// take the product of the initial state
		for (State init1 : aut1.getInitialStates()) {
			for (State init2 : aut2.getInitialStates()) {
				final IntersectState init = new IntersectState(iaut, gsid++, init1, init2, index);
				iaut.addState(init);
				prod_map.put(characteristicString(init1, init2, index), init);
				queue.add(init);
				iaut.addInitialState(init);
				// A product state is accepting only on track 0 and only when its aut1 component is
				// accepting in aut1.
				if (accs[index].getACC().contains(init1)) {
					// the initial states are all at index 0.
					iacc.addState(init);
				}
			} // end for aut2.getInitialStates().
		} // end for aut1.getInitialStates().

		State[] from_states = new State[2];
		while (! queue.isEmpty()) {
			// for each state from the queue, look for transitions
			// labeled the same from it. If it is not in the queue,
			// append to the queue.
			final IntersectState ifrom_state = queue.remove(0); // FIFO.
			index = ifrom_state.getIndex();

			from_states[0] = ifrom_state.getState1();
			from_states[1] = ifrom_state.getState2();

			for (Transition tran1 : aut1.getTransitionsFromState(from_states[0])) {
				for (Transition tran2 : aut2.getTransitionsFromState(from_states[1])) {
					if (((FSATransition) tran1).getLabel().equals(((FSATransition) tran2).getLabel())) {
						final State to_state1 = tran1.getToState();
						final State to_state2 = tran2.getToState();

						// switch index if from_states[index] is accepting.
						index = ifrom_state.getIndex();
						// The track flips when the awaited component of the source state is
						// accepting. Example: on track 0 an aut1-accepting source leads to track
						// 1, and only an aut2-accepting source leads back to 0. So accepting
						// states recur only if both automata accept infinitely often.
						index = accs[index].getACC().contains(from_states[index]) ? (short) ((index + 1) % 2) : index;

						String key = characteristicString(to_state1, to_state2, index);
						IntersectState ito_state = prod_map.get(key);
						if (ito_state == null) {
							// we need to create a new state and add to
							// automaton.
							ito_state = new IntersectState(iaut, gsid++, to_state1, to_state2, index);
							iaut.addState(ito_state);
							prod_map.put(key, ito_state);
							queue.add(ito_state);

							// Acceptance is marked only when the state is created. Its marking
							// depends only on its components and track, so a state reached again
							// needs no recheck.
							if (index == 0) {
								// if to_state1 is accepting, i.e. in
								// accs[0], we mark ito_state as acceptance.
								if (accs[index].getACC().contains(to_state1)) {
									iacc.addState(ito_state);
								}
							}

						}
						// An edge is added for every matching label pair, whether ito_state is new
						// or already existed.
						FSATransition tran = new FSATransition(ifrom_state, ito_state, ((FSATransition) tran1).getLabel());
						iaut.addTransition(tran);
					}
				} // end for FSATransition tran2.
			} // end for FSATransition tran1.
		} /* End of while(). */

		// all is done, now simplify the product automaton.
		iaut.simplifyTransitions();
		return iaut;
	} /* End of intersect(FiniteAutomaton, FiniteAutomaton). */

} /* End of class Intersection. */
