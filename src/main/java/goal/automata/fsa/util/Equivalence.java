package goal.automata.fsa.util;

import goal.automata.fsa.FiniteAutomaton;
import goal.logic.qptl.QPTL;

/**
 * This class checks whether two automata, either {@link FiniteAutomaton} or
 * {@link QPTL} are equivalent.
 */
public class Equivalence {
	/**
	 * An instance of this class represents the result of the equivalence
	 * checker. It encapsulates whether the two automata are equivalent, and if
	 * not, the LTL formula representing the lasso counterexample.
	 */
	public static class Result {
		/**
		 * contained1 means aut1 is contained in aut2, and contained2 means aut2 is contained in
		 * aut1.
		 */
		private boolean contained1, contained2;

		/** The LTL formula representing the lasso for Aut1 and not Aut2. */
		private String ce1;

		/** The LTL formula representing the lasso for Aut2 and not Aut1. */
		private String ce2;

		/**
		 * Create an instance containing the result of the equivalence checker.
		 */
		protected Result(boolean contained1, boolean contained2, String ce1, String ce2) {
			this.contained1 = contained1;
			this.contained2 = contained2;
			this.ce1 = ce1;
			this.ce2 = ce2;
		} /* End of Result(boolean, boolean, String, String). */

		/**
		 * Return whether the two automata are equivalent.
		 *
		 * @return <code>true</code> if the two automata are equivalent, and
		 *         <code>false</code> otherwise.
		 */
		public boolean isEquivalent() {
			// Equivalence needs containment in both directions. If only one holds, that language
			// is a strict subset of the other.
			if (contained1 && contained2) {
				return true;
			}
			return false;
		} /* End of isEquivalent(). */

		/**
		 * Return whether automaton 1 is contained in automaton 2.
		 *
		 * @return <code>true</code> if automaton 1 is contained in automaton 2,
		 *         and <code>false</code> otherwise.
		 */
		public boolean isContained1() {
			return contained1;
		} /* End of isContained1(). */

		/**
		 * Return whether automaton 2 is contained in automaton 1.
		 *
		 * @return <code>true</code> if automaton 2 is contained in automaton 1,
		 *         and <code>false</code> otherwise.
		 */
		public boolean isContained2() {
			return contained2;
		} /* End of isContained2(). */

		/**
		 * Return the presentation of the lasso of automaton 1 that is not
		 * contained in automaton 2.
		 *
		 * @return the counterexample (described as a LTL formula) of automaton
		 *         1 that is not contained in automaton 2.
		 */
		public String getCounterexample1() {
			return ce1;
		} /* End of getCounterexample1(). */

		/**
		 * Return the presentation of the lasso of automaton 2 that is not
		 * contained in automaton 1.
		 *
		 * @return the counterexample (described as a LTL formula) of automaton
		 *         2 that is not contained in automaton 1.
		 */
		public String getCounterexample2() {
			return ce2;
		} /* End of getCounterexample2(). */
	} /* End of static classs Result. */

	/**
	 * <p>
	 * Test whether two omega automata are equivalent by checking containment
	 * in both directions.
	 * </p>
	 *
	 * @param aut1
	 *            the first automaton to be tested the equivalence.
	 * @param aut2
	 *            the second automaton to be tested the equivalence.
	 * @return a {@link Result} object containing whether <code>aut1</code> is
	 *         contained in <code>aut2</code>, whether <code>aut2</code> is
	 *         contained in <code>aut1</code>, and if not contained, a LTL
	 *         formula representing the lasso for each automaton.
	 * @throws IllegalArgumentException
	 *             when the containment check rejects the input automata.
	 *
	 * @see Containment#isContained(FiniteAutomaton, FiniteAutomaton)
	 */
	public static Result isEquivalent(FiniteAutomaton aut1, FiniteAutomaton aut2) throws IllegalArgumentException {
		// Both directions are always checked, even when the first fails, so both counterexamples
		// are filled in.
		final Containment.Result ret1 = Containment.isContained(aut1, aut2);
		final Containment.Result ret2 = Containment.isContained(aut2, aut1);
		// ret1 feeds contained1 and ce1, and ret2 feeds contained2 and ce2. Swapping the two calls
		// would swap what the getters mean.
		return new Result(ret1.isContained(), ret2.isContained(), ret1.getCounterexample(),
				ret2.getCounterexample());
	} /* End of isEquivalent(FiniteAutomaton, FiniteAutomaton). */

	/**
	 * <p>
	 * Test whether an omega automaton is equivalent to a QPTL formula.
	 * </p>
	 *
	 * @param aut
	 *            the automaton to be tested the equivalence.
	 * @param f
	 *            the QPTL formula to be tested the equivalence.
	 * @return a {@link Result} object containing whether <code>aut</code>is
	 *         contained in <code>f</code>, whether <code>f</code> is contained
	 *         in <code>aut</code>, and if not contained, a LTL formula
	 *         representing the lasso for each of the input object.
	 *
	 * @see Containment#isContained(FiniteAutomaton, QPTL)
	 */
	public static Result isEquivalent(FiniteAutomaton aut, QPTL f) {
		// f takes the place of the second automaton here, so contained2 means f is contained in
		// aut.
		final Containment.Result ret1 = Containment.isContained(aut, f);
		final Containment.Result ret2 = Containment.isContained(f, aut);
		return new Result(ret1.isContained(), ret2.isContained(), ret1.getCounterexample(),
				ret2.getCounterexample());
	} /* End of isEquivalent(FiniteAutomaton, QPTL). */
	
} /* End of class Equivalence. */
