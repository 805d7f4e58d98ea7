/*
 * Cross-checks two complementation methods on 20 random automata with 3 states and 2 propositions.
 * Each automaton is optimized, then complemented once with WAAConverter and once with Safra, and
 * the two complements are compared for language equivalence, printing the trial number with the
 * verdict.
 */
package goal.test;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.safra.SafraConverter;
import goal.automata.fsa.omega.complement.waa.WAAConverter;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.util.RandomBuchiAutomaton;

/**
 * Test for complementation algorithms.
 */
public class ComplementTest {

	public static void main(String[] args) {
		RandomBuchiAutomaton rba = new RandomBuchiAutomaton();
		rba.setStateSize(3);
		rba.setPropositionSize(2);
		rba.setTransitionProbability(7.0);

		int size = 20;

		for (int i = 0; i < size; ++i) {
			FiniteAutomaton nb = rba.random();
			new OMASimulationOptimizer().optimize(nb);
			FiniteAutomaton cnb1 = new WAAConverter().complement(nb);
			new OMASimulationOptimizer().optimize(cnb1);
			FiniteAutomaton cnb2 = SafraConverter.SafraComplement(nb, true);
			// Any result other than the EQUIVALENCE constant is reported as inequivalent.
			Object res = BuchiACC.isEquivalent(cnb1, cnb2, null);
			if (res == BuchiACC.EQUIVALENCE) {
				// both complements agree
				System.out.println("Equivalent :" + (i + 1));
			} else {
				// the complements differ
				System.out.println("Inequivalent :" + (i + 1));
			}
		}
	}
}
