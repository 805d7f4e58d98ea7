/*
 * Small Büchi automata, mostly over p, are built from edge triples and run through emptiness with
 * its lasso witness, intersection, union and containment, Safra complementation, Muller-to-Büchi
 * conversion and the upkeep of transition-based acceptance sets. Language results are compared
 * with assertSame against the sentinels EMPTY, CONTAINMENT and EQUIVALENCE of BuchiACC, while a
 * non-empty check yields a list of states and a failed containment a String.
 */
package goal.automata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.complement.safra.SafraConverter;
import goal.automata.fsa.util.Union;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Büchi automata over the proposition p.
 */
public class BuchiAutomatonTest {

	/** A Büchi automaton with states 0..n-1, state 0 initial, edges given as from, to, label. */
	static FiniteAutomaton buchi(int n, int[] accepting, Object... edges) {
		FiniteAutomaton fa = new FiniteAutomaton();
		for (int i = 0; i < n; i++) {
			fa.createState();
		}
		fa.addInitialState(fa.getStateWithID(0));
		// Edges are read as triples of from ID, to ID and label; any other element types fail the
		// casts with a ClassCastException.
		for (int i = 0; i < edges.length; i += 3) {
			fa.addTransition(new FSATransition(fa.getStateWithID((Integer) edges[i]),
					fa.getStateWithID((Integer) edges[i + 1]), (String) edges[i + 2]));
		}
		BuchiACC acc = new BuchiACC(fa);
		for (int i : accepting) {
			acc.addState(fa.getStateWithID(i));
		}
		fa.setACC(acc);
		return fa;
	}

	/** Infinitely often p. */
	static FiniteAutomaton infinitelyOftenP() {
		// State 1 is entered only on p and left on ~p, so visiting it infinitely often means
		// reading p infinitely often.
		return buchi(2, new int[] { 1 }, 0, 0, "~p", 0, 1, "p", 1, 1, "p", 1, 0, "~p");
	}

	/** From some point on always not p. */
	static FiniteAutomaton eventuallyAlwaysNotP() {
		// State 0 reads anything and may guess the switch to 1 on ~p, where only ~p can be read
		// forever.
		return buchi(2, new int[] { 1 }, 0, 0, "True", 0, 1, "~p", 1, 1, "~p");
	}

	@Test
	public void emptinessGivesAnAcceptingLasso() {
		FiniteAutomaton fa = infinitelyOftenP();
		// isEmpty returns the EMPTY sentinel or, for a non-empty language, a lasso of states whose
		// last state repeats an earlier one.
		Object result = BuchiACC.isEmpty(fa);
		assertNotSame(BuchiACC.EMPTY, result);
		@SuppressWarnings("unchecked")
		List<State> lasso = (List<State>) result;
		State last = lasso.get(lasso.size() - 1);
		int loop = lasso.indexOf(last);
		assertTrue(loop < lasso.size() - 1, "the last state closes a cycle");
		assertTrue(fa.getInitialStates().contains(lasso.get(0)));
		for (int i = 0; i + 1 < lasso.size(); i++) {
			assertTrue(fa.getTransitionsFromStateToState(lasso.get(i), lasso.get(i + 1)).length > 0);
		}
		// The cycle part, from the first visit of the repeated state to the end, must satisfy the
		// acceptance condition.
		assertTrue(fa.getACC().isAccept(lasso.subList(loop, lasso.size())));

		// the accepting state lies on no cycle
		FiniteAutomaton noCycle = buchi(2, new int[] { 1 }, 0, 1, "p", 1, 0, "~p");
		// The only edge out of state 1 goes back to 0; without it, accepting state 1 is reachable
		// but has no successor.
		noCycle.removeTransition(noCycle.getTransitionsFromState(noCycle.getStateWithID(1))[0]);
		noCycle.addTransition(new FSATransition(noCycle.getStateWithID(0), noCycle.getStateWithID(0), "~p"));
		assertSame(BuchiACC.EMPTY, BuchiACC.isEmpty(noCycle));
	}

	@Test
	public void intersectionAndUnion() {
		FiniteAutomaton both = BuchiACC.intersection(infinitelyOftenP(), eventuallyAlwaysNotP());
		// Infinitely many p and eventually no p at all exclude each other.
		assertSame(BuchiACC.EMPTY, BuchiACC.isEmpty(both));
		// The second automaton accepts infinitely many ~p, so words such as p ~p repeated forever
		// lie in both.
		FiniteAutomaton alternating = BuchiACC.intersection(infinitelyOftenP(),
				buchi(2, new int[] { 1 }, 0, 0, "p", 0, 1, "~p", 1, 1, "~p", 1, 0, "p"));
		assertNotSame(BuchiACC.EMPTY, BuchiACC.isEmpty(alternating));

		FiniteAutomaton alwaysP = buchi(1, new int[] { 0 }, 0, 0, "p");
		FiniteAutomaton alwaysNotP = buchi(1, new int[] { 0 }, 0, 0, "~p");
		FiniteAutomaton union = Union.union(alwaysP, alwaysNotP);
		assertEquals(1, union.getInitialStates().size());
		assertSame(BuchiACC.CONTAINMENT, BuchiACC.containment(alwaysNotP, union, null));
		// Alternating p and ~p forever is neither always p nor always ~p, so containment fails and
		// yields a String instead of the sentinel.
		assertTrue(BuchiACC.containment(infinitelyOftenP(), union, null) instanceof String);
	}

	@Test
	public void safraComplementOfInfinitelyOftenP() {
		FiniteAutomaton comp = SafraConverter.SafraComplement(infinitelyOftenP());
		// Not infinitely often p means eventually always ~p, so the complement must be equivalent
		// to that automaton.
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(comp, eventuallyAlwaysNotP(), null));
	}

	@Test
	public void safraComplementReadsSymbolsLiterally() {
		// infinitely often a; read as a pattern, "." would also take the edges on a
		FiniteAutomaton aut = buchi(2, new int[] { 1 }, 0, 0, ".", 0, 1, "a", 1, 1, "a", 1, 0, ".");
		// With a classical alphabet "." and "a" are plain symbols; dots reads only "." forever, a
		// word without a, which the complement must accept.
		aut.setAlphabetType(AlphabetType.CLASSICAL);
		FiniteAutomaton dots = buchi(1, new int[] { 0 }, 0, 0, ".");
		dots.setAlphabetType(AlphabetType.CLASSICAL);
		FiniteAutomaton comp = SafraConverter.SafraComplement(aut.clone());
		assertSame(BuchiACC.EMPTY, BuchiACC.isEmpty(BuchiACC.intersection(aut, comp)));
		assertNotSame(BuchiACC.EMPTY, BuchiACC.isEmpty(BuchiACC.intersection(dots, comp)));
	}

	@Test
	public void mullerToBuchi() {
		// deterministic: state 1 after p, state 0 after ~p; accepted: only state 1 infinitely often
		FiniteAutomaton muller = new FiniteAutomaton();
		State m0 = muller.createState();
		State m1 = muller.createState();
		muller.addInitialState(m0);
		muller.addTransition(new FSATransition(m0, m0, "~p"));
		muller.addTransition(new FSATransition(m0, m1, "p"));
		muller.addTransition(new FSATransition(m1, m1, "p"));
		muller.addTransition(new FSATransition(m1, m0, "~p"));
		MullerACC acc = new MullerACC(muller);
		Vector<State> set = new Vector<State>();
		set.add(m1);
		acc.getACC().add(set);
		muller.setACC(acc);

		// Only runs that stay in m1 forever, reading p from some point on, meet the table {m1}.
		FiniteAutomaton converted = OMAConverter.NM2NB(muller);
		FiniteAutomaton eventuallyAlwaysP = buchi(2, new int[] { 1 }, 0, 0, "True", 0, 1, "p", 1, 1, "p");
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(converted, eventuallyAlwaysP, null));
	}

	@Test
	public void mullerToBuchiFromALaterInitialState() {
		// initial state 1 loops on p and moves to 0 on ~p; 0 loops on ~p; accepted: only 0 infinitely
		// often. The Büchi initial state has the name of Muller state 0.
		FiniteAutomaton muller = new FiniteAutomaton();
		State m0 = muller.createState();
		State m1 = muller.createState();
		// m1 is initial though created second; its p loop alone keeps visiting only m1, which the
		// table {m0} rejects, so the language is any p's, then ~p forever.
		muller.addInitialState(m1);
		muller.addTransition(new FSATransition(m1, m1, "p"));
		muller.addTransition(new FSATransition(m1, m0, "~p"));
		muller.addTransition(new FSATransition(m0, m0, "~p"));
		MullerACC acc = new MullerACC(muller);
		Vector<State> set = new Vector<State>();
		set.add(m0);
		acc.getACC().add(set);
		muller.setACC(acc);

		FiniteAutomaton converted = OMAConverter.NM2NB(muller);
		FiniteAutomaton pThenAlwaysNotP = buchi(2, new int[] { 1 }, 0, 0, "p", 0, 1, "~p", 1, 1, "~p");
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(converted, pThenAlwaysNotP, null));
	}

	@Test
	public void removedTransitionLeavesTheTransitionAcceptanceSets() {
		FiniteAutomaton fa = buchi(2, new int[0], 0, 1, "p", 1, 0, "~p", 1, 1, "p");
		Transition loop = fa.getTransitionsFromStateToState(fa.getStateWithID(1), fa.getStateWithID(1))[0];
		Transition back = fa.getTransitionsFromStateToState(fa.getStateWithID(1), fa.getStateWithID(0))[0];
		// The helper's empty Büchi condition is replaced by one transition-based set holding both
		// edges out of state 1.
		TGBAACC acc = new TGBAACC(fa);
		acc.getACC().add(new Vector<Transition>(List.of(loop, back)));
		fa.setACC(acc);
		fa.removeTransition(loop);
		assertEquals(List.of(back), acc.getACC().get(0));
	}
}
