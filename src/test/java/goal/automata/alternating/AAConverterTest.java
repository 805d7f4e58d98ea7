/*
 * Checks conversions between alternating and nondeterministic Büchi automata, using the property
 * "infinitely often p" over the single proposition p. The methods infinitelyOftenP and everyWord
 * build reference Büchi automata by hand, while dnf and cnf describe the same language as
 * alternating automata in the two graphic styles. Every converted result is compared with a
 * reference through BuchiACC.isEquivalent. The complement test combines intersection emptiness
 * with a union that equals every word. A final test checks that SetComparator keeps apart two
 * distinct state sets that share a hash code.
 */
package goal.automata.alternating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import goal.automata.AlphabetType;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.waa.SetComparator;
import goal.automata.fsa.omega.complement.waa.WAAConverter;
import goal.automata.fsa.util.Union;

import java.awt.Point;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;

class AAConverterTest {

	/** Büchi automaton of "infinitely often p", built by hand. */
	private static FiniteAutomaton infinitelyOftenP() {
		FiniteAutomaton a = new FiniteAutomaton();
		a.setAlphabetType(AlphabetType.PROPOSITIONAL);
		a.expandAlphabetSet("p");
		// The state seen is entered on each p and waiting on each ~p, from either state, so the
		// accepting seen recurs exactly when p holds infinitely often; the Points only place
		// states for drawing.
		State waiting = a.createState(new Point(0, 0)), seen = a.createState(new Point(0, 0));
		a.addInitialState(waiting);
		for (State s : new State[] { waiting, seen }) {
			a.addTransition(new FSATransition(s, seen, "p"));
			a.addTransition(new FSATransition(s, waiting, "~p"));
		}
		a.setACC(buchi(a, seen));
		return a;
	}

	/** Büchi automaton of every word, built by hand. */
	private static FiniteAutomaton everyWord() {
		FiniteAutomaton a = new FiniteAutomaton();
		a.setAlphabetType(AlphabetType.PROPOSITIONAL);
		a.expandAlphabetSet("p");
		State s = a.createState(new Point(0, 0));
		a.addInitialState(s);
		// A single accepting state with a True self-loop accepts every infinite word, which is
		// what the union of a language and its complement must equal.
		a.addTransition(new FSATransition(s, s, "True"));
		a.setACC(buchi(a, s));
		return a;
	}

	private static BuchiACC buchi(goal.automata.Automaton a, State... accepting) {
		BuchiACC acc = new BuchiACC(a);
		// The accepting set becomes exactly the given states, in argument order.
		acc.setACC(new Vector<State>(Arrays.asList(accepting)));
		return acc;
	}

	/**
	 * "Infinitely often p" in DNF style: q0 stays and, at once, starts q1, which must reach
	 * p two or more steps later; q0 and the true state t are accepting.
	 */
	private static AlternatingAutomaton dnf() {
		AlternatingAutomaton aa = new AlternatingAutomaton(AlternatingAutomaton.GraphicStyle.DNF);
		aa.setAlphabetType(AlphabetType.PROPOSITIONAL);
		aa.expandAlphabetSet("p");
		AAState q0 = aa.createState(new Point(0, 0)), q1 = aa.createState(new Point(0, 0)),
				q2 = aa.createState(new Point(0, 0)), t = aa.createState(new Point(0, 0));
		aa.addInitialState(q0);
		// On every letter q0 moves to q0 and q1 together, so each step starts a fresh copy of q1
		// beside the continuing q0.
		aa.addAlternatingTransition(q0, new HashSet<State>(Arrays.asList(q0, q1)), "True");
		aa.addTransition(new FSATransition(q1, q1, "True"));
		// q1 may wait or move on to q2, and q2 moves only on p; since q1 is not accepting, no copy
		// can wait forever, so every started copy must later meet p.
		aa.addTransition(new FSATransition(q1, q2, "True"));
		aa.addTransition(new FSATransition(q2, t, "p"));
		aa.addTransition(new FSATransition(t, t, "True"));
		aa.setACC(buchi(aa, q0, t));
		return aa;
	}

	/** "Infinitely often p" in CNF style: both edges of q0 must be followed. */
	private static AlternatingAutomaton cnf() {
		AlternatingAutomaton aa = new AlternatingAutomaton(AlternatingAutomaton.GraphicStyle.CNF);
		aa.setAlphabetType(AlphabetType.PROPOSITIONAL);
		aa.expandAlphabetSet("p");
		AAState q0 = aa.createState(new Point(0, 0)), q1 = aa.createState(new Point(0, 0)),
				t = aa.createState(new Point(0, 0));
		aa.addInitialState(q0);
		// In CNF style both plain edges of q0 are required at once, so q0 continues and starts a
		// q1 copy each step; q1 loops on ~p and reaches the accepting t on p.
		aa.addTransition(new FSATransition(q0, q0, "True"));
		aa.addTransition(new FSATransition(q0, q1, "True"));
		aa.addTransition(new FSATransition(q1, t, "p"));
		aa.addTransition(new FSATransition(q1, q1, "~p"));
		aa.addTransition(new FSATransition(t, t, "True"));
		aa.setACC(buchi(aa, q0, t));
		return aa;
	}

	private static void assertEquivalent(FiniteAutomaton expected, FiniteAutomaton actual) {
		// The language comparison runs over the transition symbols of expected, so both automata
		// are read over that alphabet.
		assertSame(BuchiACC.EQUIVALENCE,
				BuchiACC.isEquivalent(expected, actual, expected.getAllTransitionSymbolsAL()));
	}

	@Test
	void alternatingBuchiOfEachStyleBecomesBuchi() {
		assertEquivalent(infinitelyOftenP(), new AAConverter(false).dnfABW2NBW(dnf()));
		assertEquivalent(infinitelyOftenP(), new AAConverter(false).cnfABW2NBW(cnf()));
	}

	@Test
	void normalFormConversionKeepsTheLanguage() {
		AAConverter con = new AAConverter();
		// The assertions expect alternatingAutomataNFConverter to switch the style, DNF to CNF and
		// CNF to DNF, so each result is passed to the converter of its new style.
		AlternatingAutomaton fromDnf = con.alternatingAutomataNFConverter(dnf());
		assertEquals(AlternatingAutomaton.GraphicStyle.CNF, fromDnf.getStyle());
		assertEquivalent(infinitelyOftenP(), con.cnfABW2NBW(fromDnf));
		AlternatingAutomaton fromCnf = con.alternatingAutomataNFConverter(cnf());
		assertEquals(AlternatingAutomaton.GraphicStyle.DNF, fromCnf.getStyle());
		assertEquivalent(infinitelyOftenP(), con.dnfABW2NBW(fromCnf));
	}

	@Test
	void complementThroughWeakAlternatingAutomaton() {
		FiniteAutomaton complement = new WAAConverter().complementNew(infinitelyOftenP());
		// An empty intersection with the original, together with a union equal to every word,
		// shows that the complement accepts exactly the words the original rejects.
		assertSame(BuchiACC.EMPTY, BuchiACC.isEmpty(BuchiACC.intersection(infinitelyOftenP(), complement)));
		assertEquivalent(everyWord(), Union.union(infinitelyOftenP(), complement));
		// without the ranks kept, the plain construction gives the same language
		AlternatingAutomaton ucw = new WAAConverter().NBW2dualUCW(infinitelyOftenP());
		AAConverter plain = new AAConverter(false);
		assertEquivalent(complement, plain.cnfABW2NBW(plain.UCW2WAA(ucw)));
	}

	@Test
	void setsWithEqualHashCodesStayApart() {
		// pairs of new states until two different pairs have sets with equal hash codes
		FiniteAutomaton a = new FiniteAutomaton();
		// Maps each hash code to the first pair seen with it.
		Map<Integer, Set<State>> byHash = new HashMap<Integer, Set<State>>();
		while (true) {
			State s = a.createState(new Point(0, 0));
			for (State t : a.getStates()) {
				Set<State> pair = new HashSet<State>(Arrays.asList(s, t));
				// The case t == s is the singleton {s} and is skipped; every other pair contains
				// the new state s, so it differs from all stored sets, and putIfAbsent returns an
				// earlier pair only on a hash collision.
				Set<State> other = t == s ? null : byHash.putIfAbsent(pair.hashCode(), pair);
				if (other != null) {
					Set<Set<State>> sets = new TreeSet<Set<State>>(new SetComparator());
					sets.add(other);
					sets.add(pair);
					// A TreeSet judges duplicates by its comparator, so size 2 means SetComparator
					// did not return 0 for these two different sets.
					assertEquals(2, sets.size());
					return;
				}
			}
		}
	}
}
