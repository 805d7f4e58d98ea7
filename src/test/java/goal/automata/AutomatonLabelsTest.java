/*
 * A p self-loop over the propositions p and q with a transition-based Büchi condition is
 * completed, simplified, cloned and projected in turn, checking after each step the sorted labels
 * and that the acceptance set holds the automaton's own transitions.
 */
package goal.automata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import goal.automata.fsa.FiniteAutomaton;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Completing, simplifying and projecting propositional labels, with a condition over
 * transitions following the changes.
 */
public class AutomatonLabelsTest {

	/**
	 * A sorted set makes the comparison independent of transition order.
	 */
	private static TreeSet<String> labels(Automaton a) {
		TreeSet<String> set = new TreeSet<String>();
		for (Transition t : a.getTransitions()) {
			set.add(((FSATransition) t).getLabel());
		}
		return set;
	}

	@Test
	public void completeSimplifyAndProjectKeepTheAcceptingTransitions() {
		FiniteAutomaton fa = new FiniteAutomaton();
		State s = fa.createState();
		fa.addInitialState(s);
		fa.expandAlphabetSet("q");
		FSATransition t = new FSATransition(s, s, " p ");
		fa.addTransition(t);
		TBuchiACC acc = new TBuchiACC(fa);
		acc.getACC().add(t);
		fa.setACC(acc);
		assertEquals(Arrays.asList("p q", "p ~q", "~p q", "~p ~q"), fa.getAllTransitionSymbolsAL());

		// Completion splits the p loop over q in two, and both pieces stay accepting.
		fa.completeTransitions();
		assertEquals(new TreeSet<String>(Arrays.asList("p q", "p ~q")), labels(fa));
		assertEquals(2, acc.getACC().size());

		fa.simplifyTransitions();
		assertEquals(new TreeSet<String>(Arrays.asList("p")), labels(fa));
		assertSame(fa.getTransitions()[0], acc.getACC().get(0));

		// The clone's acceptance set must refer to the clone's own transitions.
		FiniteAutomaton copy = fa.clone();
		assertNotSame(fa.getTransitions()[0], copy.getACC().getACC().get(0));
		assertSame(copy.getTransitions()[0], copy.getACC().getACC().get(0));

		// Dropping p turns both loops into True, which merge into one accepting transition.
		fa.addTransition(new FSATransition(s, s, "~p"));
		fa.contractAlphabetSet("p");
		assertEquals(new TreeSet<String>(Arrays.asList("True")), labels(fa));
		assertEquals(1, acc.getACC().size());
	}
}
