/*
 * Tests the finite-word operations of ClassicACC on small automata over a and b: the emptiness
 * witness, the subset construction, Hopcroft minimization and complement. The helper classic
 * creates n states, makes state 0 initial and attaches a ClassicACC that holds the given accepting
 * states. The helper edge adds one labelled transition between states looked up by ID. Each result
 * is compared with a hand-built automaton through isEquivalent, and state counts are checked where
 * the construction fixes them.
 */
package goal.automata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;

/**
 * Finite-word automata over the letters a and b.
 */
public class ClassicAutomatonTest {

	/** An automaton with states 0..n-1, state 0 initial, the given accepting states. */
	static FiniteAutomaton classic(int n, int... accepting) {
		FiniteAutomaton fa = new FiniteAutomaton();
		fa.setAlphabetType(AlphabetType.CLASSICAL);
		for (int i = 0; i < n; i++) {
			fa.createState();
		}
		// The states are looked up by ID only after all n exist, so the IDs used here and in edge
		// are expected to be 0..n-1; accepting IDs outside that range have no state to find.
		fa.addInitialState(fa.getStateWithID(0));
		ClassicACC acc = new ClassicACC(fa);
		for (int i : accepting) {
			acc.addState(fa.getStateWithID(i));
		}
		fa.setACC(acc);
		return fa;
	}

	static void edge(FiniteAutomaton fa, int from, int to, String letter) {
		fa.addTransition(new FSATransition(fa.getStateWithID(from), fa.getStateWithID(to), letter));
	}

	/** Words over {a, b} that end with a, nondeterministically. */
	static FiniteAutomaton endsWithA() {
		FiniteAutomaton fa = classic(2, 1);
		edge(fa, 0, 0, "a");
		edge(fa, 0, 0, "b");
		edge(fa, 0, 1, "a");
		return fa;
	}

	@Test
	public void emptinessFindsAPathToAnAcceptingState() {
		FiniteAutomaton fa = endsWithA();
		// isEmpty returns the EMPTY marker or, for a nonempty language, a List of states on a path
		// to an accepting state; here that path is 0 then 1, so the word read along it is "a".
		Object path = ClassicACC.isEmpty(fa);
		assertTrue(path instanceof List);
		assertEquals("a", FiniteAutomaton.getInputFromPath((List<State>) path, fa));

		// State 1 is accepting, but its only edge leaves it and nothing enters it, so no accepting
		// state is reachable from 0.
		FiniteAutomaton unreachable = classic(2, 1);
		edge(unreachable, 0, 0, "a");
		edge(unreachable, 1, 0, "b");
		assertSame(ClassicACC.EMPTY, ClassicACC.isEmpty(unreachable));
	}

	@Test
	public void subsetConstructionGivesAnEquivalentDeterministicAutomaton() {
		// Subsets from {0}: a gives {0,1} and b gives {0}; from {0,1}, a gives {0,1} and b gives
		// {0}, so exactly two deterministic states arise.
		FiniteAutomaton dfa = ClassicACC.determinize(endsWithA());
		assertTrue(OmegaUtil.isDeterministic(dfa));
		assertEquals(2, dfa.getStates().length);
		assertSame(ClassicACC.EQUIVALENCE, ClassicACC.isEquivalent(dfa, endsWithA(), null));
	}

	@Test
	public void hopcroftMergesEquivalentStates() {
		// states 1 and 2 both mean "the last letter was a"
		FiniteAutomaton dfa = classic(3, 1, 2);
		edge(dfa, 0, 1, "a");
		edge(dfa, 0, 0, "b");
		edge(dfa, 1, 2, "a");
		edge(dfa, 1, 0, "b");
		edge(dfa, 2, 1, "a");
		edge(dfa, 2, 0, "b");
		// States 1 and 2 are both accepting, send a to an accepting state and send b to 0, so no
		// word separates them and they merge, leaving 2 states.
		FiniteAutomaton min = ClassicACC.minimizeByHopcroft(dfa);
		assertEquals(2, min.getStates().length);
		assertSame(ClassicACC.EQUIVALENCE, ClassicACC.isEquivalent(min, endsWithA(), null));
	}

	@Test
	public void complementAcceptsExactlyTheRejectedWords() {
		FiniteAutomaton comp = ClassicACC.complement(endsWithA());
		// words ending with b, and the empty word
		FiniteAutomaton endsWithB = classic(2, 0);
		edge(endsWithB, 0, 0, "b");
		edge(endsWithB, 0, 1, "a");
		edge(endsWithB, 1, 1, "a");
		edge(endsWithB, 1, 0, "b");
		assertSame(ClassicACC.EQUIVALENCE, ClassicACC.isEquivalent(comp, endsWithB, null));
	}
}
