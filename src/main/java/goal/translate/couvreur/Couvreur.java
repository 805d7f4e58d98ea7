package goal.translate.couvreur;

import goal.automata.TGBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBinary;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLPolyadic;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnary;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Couvreur's on-the-fly translation of an LTL formula into a transition-based generalized
 * Büchi automaton.
 * <p>
 * A state is a set of formulas in negation normal form, all of which must hold from there on;
 * the initial state holds the formula alone. A set of formulas is expanded into terms, each a
 * way of satisfying it: the literals that must hold now, the formulas that must hold from the
 * next position (the successor state), and the eventualities (subformulas f U g and &lt;&gt;g)
 * whose fulfilment the term puts off. Every term gives a transition labelled by its literals.
 * There is one acceptance set for every eventuality, holding the transitions that do not put
 * it off, so an accepting run cannot put off an eventuality for ever. A formula without
 * eventualities gets one acceptance set with all transitions.
 */
public class Couvreur {

	/** One way of satisfying a set of formulas. */
	private static class Term {
		/** The literals now, "p" or "~p". */
		final Set<String> literals;
		/** The formulas from the next position on. */
		final Set<LTL> next;
		/** The eventualities put off. */
		final Set<LTL> promises;

		Term(Set<String> literals, Set<LTL> next, Set<LTL> promises) {
			this.literals = literals;
			this.next = next;
			this.promises = promises;
		}

		/**
		 * Returns the term that satisfies both terms, or null if their literals contradict.
		 */
		Term and(Term t) {
			Set<String> l = new TreeSet<String>(literals);
			for (String lit : t.literals) {
				String opposite = lit.startsWith("~") ? lit.substring(1) : "~" + lit;
				if (l.contains(opposite))
					return null;
				l.add(lit);
			}
			Set<LTL> n = new HashSet<LTL>(next);
			n.addAll(t.next);
			Set<LTL> p = new HashSet<LTL>(promises);
			p.addAll(t.promises);
			return new Term(l, n, p);
		}
	}

	/** The expansions of single formulas, computed once. */
	private final Map<LTL, List<Term>> expansions = new HashMap<LTL, List<Term>>();

	/**
	 * Translates an LTL formula without past operators into a transition-based generalized
	 * Büchi automaton.
	 * @param f the formula.
	 * @return the automaton, with a {@link TGBAACC} acceptance condition.
	 */
	public FiniteAutomaton ltl2tgba(LTL f) {
		expansions.clear();
		f = f.getNegationNormalForm();
		FiniteAutomaton tgba = new FiniteAutomaton();
		for (Proposition p : f.getFreeVariables())
			if (!p.equals(Proposition.TRUE) && !p.equals(Proposition.FALSE))
				tgba.expandAlphabetSet(p.toString());
		TGBAACC acc = new TGBAACC(tgba);
		tgba.setACC(acc);

		List<LTL> eventualities = new ArrayList<LTL>();
		collectEventualities(f, eventualities);
		Vector<Vector<Transition>> sets = new Vector<Vector<Transition>>();
		for (int i = 0; i < Math.max(1, eventualities.size()); i++)
			sets.add(new Vector<Transition>());

		Map<Set<LTL>, State> states = new HashMap<Set<LTL>, State>();
		LinkedList<Set<LTL>> queue = new LinkedList<Set<LTL>>();
		Set<LTL> init = new HashSet<LTL>();
		if (!isTrue(f))
			init.add(f);
		tgba.addInitialState(state(tgba, init, states, queue));
		while (!queue.isEmpty()) {
			Set<LTL> obligations = queue.removeFirst();
			State from = states.get(obligations);
			// Terms with the same literals and successor give one transition that puts off
			// only what both put off: a run may take either of them each time it passes.
			Map<List<Object>, Term> merged = new LinkedHashMap<List<Object>, Term>();
			for (Term t : expand(obligations)) {
				List<Object> key = new ArrayList<Object>();
				key.add(t.literals);
				key.add(t.next);
				Term old = merged.get(key);
				if (old == null)
					merged.put(key, t);
				else
					old.promises.retainAll(t.promises);
			}
			for (Term t : merged.values()) {
				State to = state(tgba, t.next, states, queue);
				FSATransition tran = new FSATransition(from, to, label(t.literals));
				tgba.addTransition(tran);
				if (eventualities.isEmpty())
					sets.get(0).add(tran);
				for (int i = 0; i < eventualities.size(); i++)
					if (!t.promises.contains(eventualities.get(i)))
						sets.get(i).add(tran);
			}
		}
		acc.setACC(sets);
		return tgba;
	}

	/**
	 * Returns the state for a set of formulas, creating it and queueing the set the first
	 * time. The state is labelled with the formulas.
	 */
	private static State state(FiniteAutomaton tgba, Set<LTL> obligations, Map<Set<LTL>, State> states,
			LinkedList<Set<LTL>> queue) {
		State st = states.get(obligations);
		if (st == null) {
			st = tgba.createState(new Point(50, 50));
			List<String> names = new ArrayList<String>();
			for (LTL g : obligations)
				names.add(g.toString());
			Collections.sort(names);
			st.setLabel(names.isEmpty() ? "True" : String.join(", ", names));
			states.put(obligations, st);
			queue.add(obligations);
		}
		return st;
	}

	/**
	 * Returns the label of a transition: the literals separated by spaces, or "True".
	 */
	private static String label(Set<String> literals) {
		return literals.isEmpty() ? "True" : String.join(" ", literals);
	}

	/**
	 * Collects the subformulas f U g and &lt;&gt;g, each once, outermost first.
	 */
	private static void collectEventualities(LTL f, List<LTL> result) {
		if ((f instanceof LTLUntil || f instanceof LTLSometime) && !result.contains(f))
			result.add(f);
		if (f instanceof LTLUnary)
			collectEventualities(((LTLUnary) f).getSubFormula(), result);
		else if (f instanceof LTLBinary) {
			collectEventualities(((LTLBinary) f).getLeftSubFormula(), result);
			collectEventualities(((LTLBinary) f).getRightSubFormula(), result);
		} else if (f instanceof LTLPolyadic)
			for (LTL g : ((LTLPolyadic) f).getSubformulae())
				collectEventualities(g, result);
	}

	/**
	 * Expands a conjunction of formulas into its terms.
	 */
	private List<Term> expand(Set<LTL> obligations) {
		List<Term> result = new ArrayList<Term>();
		result.add(new Term(new TreeSet<String>(), new HashSet<LTL>(), new HashSet<LTL>()));
		for (LTL g : obligations)
			result = and(result, expand(g));
		return result;
	}

	/**
	 * Expands one formula in negation normal form into its terms, by the fixpoint laws
	 * f U g = g \/ (f /\ ()(f U g)), f R g = (f /\ g) \/ (g /\ ()(f R g)) and
	 * f W g = g \/ (f /\ ()(f W g)); only the until and the eventually put off a promise.
	 */
	private List<Term> expand(LTL f) {
		List<Term> result = expansions.get(f);
		if (result != null)
			return result;
		result = new ArrayList<Term>();
		if (isTrue(f)) {
			result.add(new Term(new TreeSet<String>(), new HashSet<LTL>(), new HashSet<LTL>()));
		} else if (isFalse(f)) {
			// no term
		} else if (f instanceof LTLAtomic) {
			result.add(literal(f.toString()));
		} else if (f instanceof LTLNegation && ((LTLNegation) f).getSubFormula() instanceof LTLAtomic) {
			result.add(literal("~" + ((LTLNegation) f).getSubFormula().toString()));
		} else if (f instanceof LTLAnd) {
			result.add(new Term(new TreeSet<String>(), new HashSet<LTL>(), new HashSet<LTL>()));
			for (LTL g : ((LTLAnd) f).getSubformulae())
				result = and(result, expand(g));
		} else if (f instanceof LTLOr) {
			for (LTL g : ((LTLOr) f).getSubformulae())
				result.addAll(expand(g));
		} else if (f instanceof LTLNext) {
			result.add(next(((LTLNext) f).getSubFormula(), false));
		} else if (f instanceof LTLUntil) {
			LTLUntil u = (LTLUntil) f;
			result.addAll(expand(u.getRightSubFormula()));
			result.addAll(and(expand(u.getLeftSubFormula()), Collections.singletonList(next(f, true))));
		} else if (f instanceof LTLSometime) {
			result.addAll(expand(((LTLSometime) f).getSubFormula()));
			result.add(next(f, true));
		} else if (f instanceof LTLRelease) {
			LTLRelease r = (LTLRelease) f;
			List<Term> right = expand(r.getRightSubFormula());
			result.addAll(and(expand(r.getLeftSubFormula()), right));
			result.addAll(and(right, Collections.singletonList(next(f, false))));
		} else if (f instanceof LTLAlways) {
			result.addAll(and(expand(((LTLAlways) f).getSubFormula()), Collections.singletonList(next(f, false))));
		} else if (f instanceof LTLUnless) {
			LTLUnless w = (LTLUnless) f;
			result.addAll(expand(w.getRightSubFormula()));
			result.addAll(and(expand(w.getLeftSubFormula()), Collections.singletonList(next(f, false))));
		} else {
			throw new IllegalArgumentException("The Couvreur algorithm does not apply to " + f + ".");
		}
		expansions.put(f, result);
		return result;
	}

	/**
	 * Returns every consistent conjunction of a term of a with a term of b.
	 */
	private static List<Term> and(List<Term> a, List<Term> b) {
		List<Term> result = new ArrayList<Term>();
		for (Term s : a)
			for (Term t : b) {
				Term u = s.and(t);
				if (u != null)
					result.add(u);
			}
		return result;
	}

	/**
	 * Returns the term of a single literal.
	 */
	private static Term literal(String lit) {
		Set<String> l = new TreeSet<String>();
		l.add(lit);
		return new Term(l, new HashSet<LTL>(), new HashSet<LTL>());
	}

	/**
	 * Returns the term that asks for f from the next position on, putting f off if asked.
	 */
	private static Term next(LTL f, boolean promise) {
		Set<LTL> n = new HashSet<LTL>();
		if (!isTrue(f))
			n.add(f);
		Set<LTL> p = new HashSet<LTL>();
		if (promise)
			p.add(f);
		return new Term(new TreeSet<String>(), n, p);
	}

	private static boolean isTrue(LTL f) {
		return f.equals(LTL.TRUE) || (f instanceof LTLNegation && isFalse(((LTLNegation) f).getSubFormula()));
	}

	private static boolean isFalse(LTL f) {
		return f.equals(LTL.FALSE)
				|| (f instanceof LTLAtomic && ((LTLAtomic) f).getProposition().equals(Proposition.FALSE));
	}
}
