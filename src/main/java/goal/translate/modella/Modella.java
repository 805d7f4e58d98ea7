package goal.translate.modella;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.GBAACC;
import goal.automata.StateSet;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBinary;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLPolyadic;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnary;
import goal.logic.ltl.LTLUntil;
import goal.translate.UnsupportedException;
import goal.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;

/**
 * Builds a state-labelled generalized Büchi automaton. Each state is a cover element, and its
 * successors are the cover of its next obligation.
 */
public class Modella {

	/** Name of the translator */
	public static String NAME = "MoDeLLa (ST)";

	/** The formula that is being translated, in negation normal form. */
	private LTL formula;

	/**
	 * Set of propositions (in the form of LTLAtomic) of which there is not any
	 * {@link State} whose label contains both them and their negation.
	 */
	private Set<LTLAtomic> props = new HashSet<LTLAtomic>();

	/**
	 * Set of promising formula in {@link #formula}. A promising formula is of
	 * one of the forms <code>p U q</code> and <code>F q</code>.
	 */
	private Set<LTL> promising_formulae = new HashSet<LTL>();

	/** The LOSGBA of this translator */
	private FiniteAutomaton aut = new FiniteAutomaton();

	/**
	 * This mapping is to keep the relation between {@link CoverElement}'s in
	 * cover and {@link State}'s in {@link #aut}
	 */
	private Map<State, CoverElement> s2e_map = new HashMap<State, CoverElement>();
	/**
	 * Keys are HashSets hashed by content, so an element must not be changed after it is mapped,
	 * or lookups miss.
	 */
	private Map<CoverElement, State> e2s_map = new HashMap<CoverElement, State>();

	private static final boolean DEBUG = false;

	/**
	 * A class that enumerates all the elements of the power set of
	 * <code>set</code> in an undetermined order.
	 * 
	 * 
	 * @param <T>
	 *            The type of the elements of the power set
	 */
	private class PowerSet<T> {

		/**
		 * Buffer of <code>set</code> to accelerate operation.
		 */
		private List<T> set = new ArrayList<T>();

		/**
		 * idx-th element of the power set. The set X belongs to 2^set iff X =
		 * {set[i] | the i-th bit of idx is 1 }
		 */
		private int index = 0;

		public PowerSet(Collection<T> s) {
			set.addAll(s);
		}

		/**
		 * Tells if this PowerSet is exhausted
		 */
		public boolean hasNext() {
			// 2^n subsets in all, with index 0 being the empty set. For list [a, b], index 2 gives
			// {b} and index 3 gives {a, b}.
			if (index < Math.pow(2, set.size())) {
				return true;
			}
			return false;
		}

		public Set<T> next() {
			Set<T> ret = new HashSet<T>();
			int n = index;
			for (int i = 0; i < set.size() && n > 0; ++i, n /= 2) {
				if (n % 2 == 1) { // !!! This wouldn't work for negative n.
					ret.add(set.get(i));
				}
			}
			++index;
			return ret;
		}
	};

	private void debug(String msg) {
		if (DEBUG) {
			System.out.println(msg);
		}
	}

	/**
	 * All fields accumulate across calls, so one instance serves a single translation.
	 */
	public FiniteAutomaton translate(LTL f) throws UnsupportedException {
		if (!f.isPureFuture()) {
			throw new UnsupportedException("The " + NAME + " algorithm does not apply to formulae containing past operators.");
		}
		formula = f.getNegationNormalForm();

		// initialize props
		aut.setAlphabetType(AlphabetType.PROPOSITIONAL);
		aut.setLabelType(Automaton.LabelType.ONSTATE);
		for (Proposition prop : formula.getFreeVariables()) {
			props.add(new LTLAtomic(prop));
		}

		// initialize promising_formulae
		promising_formulae = getPromisingFormulae(formula);

		// create an empty acc object
		GBAACC acc = new GBAACC(aut);
		aut.setACC(acc);

		// imposeFairness reads s2e_map for every state, so it must run after expand has created
		// them all.
		expand();
		imposeFairness();
		StateReducer.removeDead(aut);
		StateReducer.removeUnReachable(aut);

		return aut;
	}

	/**
	 * Determine if <code>aut</code> has {@link State} labeled by
	 * <code>e</code>.
	 * 
	 * @param e
	 * @return
	 */
	private boolean hasState(CoverElement e) {
		return e2s_map.containsKey(e);
	}

	/**
	 * Get the {@link State} that has been created from <code>e</code>.
	 * 
	 * @param e
	 * @return
	 */
	private State getState(CoverElement e) {
		// Created lazily on first request. The label lists each substate's literals joined by ",
		// ", with substates separated by "; ".
		State s = e2s_map.get(e);
		if (s == null) {
			s = aut.createState();
			Set<Set<LTL>> set = e.getSubStatesLiterals();
			String[] labels = new String[set.size()];
			int i = 0;
			for (Set<LTL> literals : set) {
				labels[i] = StringUtil.implode(", ", literals.toArray(new LTL[0]));
				i += 1;
			}
			s.setLabel(StringUtil.implode("; ", labels));
			s2e_map.put(s, e);
			e2s_map.put(e, s);
			return s;
		}
		return s;
	}

	/**
	 * Compute the cover of {@link #formula} and traverse the successors of
	 * every reached element.
	 */
	private void expand() {
		Stack<CoverElement> stack = new Stack<CoverElement>();

		for (CoverElement e : getCover(formula)) {
			State init = getState(e);
			aut.addInitialState(init);
			stack.push(e);
			debug("Initial: " + e);
		}

		while (!stack.isEmpty()) {
			// traverse the graph

			CoverElement pred_element = stack.pop();
			State pred = getState(pred_element);

			debug(pred_element + " ==> ");

			// An obligation whose cover is empty gives the state no successors.
			for (CoverElement succ_element : getCover(pred_element.getNextObligation())) {
				// Checked before getState, which would create the state, so each element is pushed
				// exactly once.
				if (!hasState(succ_element)) {
					stack.push(succ_element);
				}
				State succ = getState(succ_element);
				FSATransition tran = new FSATransition(pred, succ, "");
				aut.addTransition(tran);
				debug("  " + succ_element);
			}
		}
	}

	/**
	 * Impose the fairness for {@link #promising_formulae} to <code>aut</code>.
	 */
	private void imposeFairness() {
		// One set per nonempty subset H of the promising formulae, holding the states that fulfil
		// some member of H. Two promising formulae give three sets before pruning.
		Vector<Vector<State>> acc = new Vector<Vector<State>>();
		// use * as acceptance condition
		aut.getACC().setACC(acc);

		// create fairness condition
		PowerSet<LTL> power = new PowerSet<LTL>(promising_formulae);
		while (power.hasNext()) {
			// i-th subset of H_i

			Set<LTL> H = power.next();
			if (H.isEmpty()) {
				// trivial
				continue;
			}

			// i-th acceptance set F[i]

			Vector<State> set = new Vector<State>();

			for (State s : aut.getStates()) {
				CoverElement e = s2e_map.get(s);
				for (LTL promising : H) {
					if (e.fulfill(promising)) {
						set.add(s);
						break;
					}
				}
			}

			acc.add(set);
		}

		StateSet states = new StateSet();
		states.addAll(Arrays.asList(aut.getStates()));
		for (int i = 0; i < acc.size(); ++i) { // foreach i-th acceptance set Fi
			Vector<State> Fi = acc.get(i);
			// A set holding every state constrains nothing. A set containing a later set is
			// implied by visiting that later one. The i-- keeps the index aligned after removal.
			if (!Fi.containsAll(states)) { // if Fi equals to all states, it is
											// trivially true.
				// foreach j-th acceptance set Fj such that j>i
				for (int j = i + 1; j < acc.size(); ++j) {
					Vector<State> Fj = acc.get(j);
					// If Fi contains Fj, then Fi is subsumed by Fj
					if (Fi.containsAll(Fj)) {
						acc.remove(i--);
						break;
					}
				}
			} else {
				acc.remove(i--);
			}
		}
	}

	/**
	 * Get the promising formulae in <code>f</code>.
	 * 
	 * @param f
	 * @return
	 */
	private Set<LTL> getPromisingFormulae(LTL f) {
		// Recurses into every operand; equal subformulae collapse into one entry.
		Set<LTL> set = new HashSet<LTL>();
		if (f.isPromising()) {
			set.add(f);
		}

		if (f instanceof LTLUnary) {
			LTLUnary g = (LTLUnary) f;
			set.addAll(getPromisingFormulae(g.getSubFormula()));
		} else if (f instanceof LTLBinary) {
			LTLBinary g = (LTLBinary) f;
			set.addAll(getPromisingFormulae(g.getLeftSubFormula()));
			set.addAll(getPromisingFormulae(g.getRightSubFormula()));
		} else if (f instanceof LTLPolyadic) {
			LTLPolyadic g = (LTLPolyadic) f;
			for (LTL sub : g.getSubformulae()) {
				set.addAll(getPromisingFormulae(sub));
			}
		}

		return set;
	}

	/**
	 * @param f
	 *            A formula in NNF
	 */
	private Cover getCover(LTL f) {
		// Tableau cover, then branching on every proposition, then grouping by literal label, then
		// postponing where safe, then merging.
		Cover ret = new Cover();

		Cover cover = Cover.getTableauCover(f);

		// branch on each proposition and its negation
		for (LTLAtomic prop : props) {
			cover = cover.semanticBranching(prop);
			cover = cover.semanticBranching(prop.pushNegation());
			cover.simplify();
		}

		// classify according to labels
		Map<Set<LTL>, Cover> map = new HashMap<Set<LTL>, Cover>();
		for (CoverElement e : cover) {
			Set<LTL> literals = e.getLiterals();
			Cover c = map.get(literals);
			if (c == null) {
				c = new Cover();
				map.put(literals, c);
			}
			c.add(e);
		}

		for (Set<LTL> literals : map.keySet()) {
			Cover c = map.get(literals);
			// A single-element group has nothing to postpone.
			if ((c.size() > 1) && isPostponementSafe(c)) {
				ret.add(postpone(c));
			} else {
				ret.addAll(c);
			}
		}

		ret = mergeStates(ret);

		return ret;
	}

	/**
	 * Given the set W, let Q = {X \intersect H | X belongs to W} where H is any
	 * element of the power set of {@link #promising_formulae}. This method
	 * return true <em>iff</em> W can be postponed.
	 * 
	 * @return
	 */
	private boolean isPostponementSafe(Cover cover) {
		// Safe when, for every nonempty H, either all elements fulfil every member of H or none
		// fulfils any. With no promising formulae this is always true.
		PowerSet<LTL> power = new PowerSet<LTL>(promising_formulae);
		boolean safe = true;
		while (power.hasNext() && safe) {
			Set<LTL> H = power.next();
			if (H.isEmpty()) {
				continue;
			}

			boolean in = true;
			boolean out = true;
			for (CoverElement e : cover) {
				for (LTL promising : H) {
					boolean fulfill = e.fulfill(promising);
					in = in && fulfill;
					out = out && (!fulfill);
				}
			}
			safe = safe && (in || out);
		}
		return safe;
	}

	/**
	 * @param cover
	 *            All elements in cover must have the same literals.
	 * @return
	 */
	private CoverElement postpone(Cover cover) {
		// Replaces the group by one element with the shared literals and X of the disjunction of
		// the members' obligations.
		Set<LTL> literals = null;
		List<Set<LTL>> disj = new ArrayList<Set<LTL>>();
		for (CoverElement e : cover) {
			Set<LTL> lits = e.getLiterals();
			if (literals == null) {
				literals = lits;
			} else {
				if (!literals.containsAll(lits) || !lits.containsAll(literals)) {
					throw new IllegalArgumentException("Elements in " + cover + " does not have the same literals.");
				}
			}

			Set<LTL> conj = new HashSet<LTL>();
			for (LTL f : e.getNextFormulae()) {
				LTLNext g = (LTLNext) f;
				conj.add(g.getSubFormula());
			}
			if (conj.size() > 0) {
				disj.add(conj);
			}
		}

		CoverElement e = new CoverElement();
		e.addAll(literals);
		// If some member has no X formula, its obligation is true, so the disjunction is true and
		// no X formula is added.
		if (disj.size() == cover.size()) {
			// Simplify the constructed obligation MPO_W = (O_{i_1}, ...,
			// o_{i_n})
			// by removing duplicate components.
			for (int i = 0; i < disj.size(); ++i) {
				Set<LTL> si = disj.get(i);
				for (int j = i + 1; j < disj.size(); ++j) {
					Set<LTL> sj = disj.get(j);
					// A conjunct set containing another implies it, so dropping the larger one
					// leaves the disjunction unchanged.
					if (si.containsAll(sj)) {
						disj.remove(i--);
						break;
					}
				}
			}

			Set<LTL> set = new HashSet<LTL>();
			for (Set<LTL> conj : disj) {
				if (conj.size() == 1) {
					set.add(conj.iterator().next());
				} else {
					set.add(new LTLAnd(conj));
				}
			}

			e.add(new LTLNext(new LTLOr(set)));
		}
		// Keeps the original elements so that fulfill and satisfy judge each of them.
		e.setSubStates(cover);

		return e;
	}

	/**
	 * Get the formula that <code>formula</code> promises to fulfill.
	 * 
	 * @param formula
	 * @return
	 */
	public static LTL getPromisedFormula(LTL formula) {
		// Returns null for anything but Until and Sometime.
		LTL promised = null;
		if (formula instanceof LTLUntil) {
			promised = ((LTLUntil) formula).getRightSubFormula();
		} else if (formula instanceof LTLSometime) {
			promised = ((LTLSometime) formula).getSubFormula();
		}
		return promised;
	}

	/**
	 * Determine if two {@link CoverElement}'s can be merged.
	 * 
	 * @param e1
	 * @param e2
	 * @return
	 */
	private boolean canMerge(CoverElement e1, CoverElement e2) {
		// Mergeable only with identical X formulae and equal satisfy results for each promising
		// formula and for what it promises.
		Set<LTL> next1 = e1.getNextFormulae();
		Set<LTL> next2 = e2.getNextFormulae();

		if ((next1.containsAll(next2)) && (next2.containsAll(next1))) {
			for (LTL promising : promising_formulae) {
				// first condition
				boolean b1 = e1.satisfy(promising);
				boolean b2 = e2.satisfy(promising);
				if ((b1 && !b2) || (!b1 && b2)) {
					return false;
				}

				// second condition
				LTL promised = Modella.getPromisedFormula(promising);
				b1 = e1.satisfy(promised);
				b2 = e2.satisfy(promised);

				if ((b1 && !b2) || (!b1 && b2)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Merge two {@link CoverElement}'s.
	 * 
	 * @param e1
	 * @param e2
	 * @return
	 */
	private CoverElement merge(CoverElement e1, CoverElement e2) {
		// Substates are flattened, so they always hold unmerged elements.
		Cover substates1 = e1.getSubStates();
		Cover substates2 = e2.getSubStates();
		Cover substates = new Cover();
		if ((substates1 == null) && (substates2 == null)) {
			substates.add(e1);
			substates.add(e2);
		} else if ((substates1 == null) && (substates2 != null)) {
			substates.add(e1);
			substates.addAll(substates2);
		} else if ((substates2 == null) && (substates1 != null)) {
			substates.addAll(substates1);
			substates.add(e2);
		} else {
			substates.addAll(substates1);
			substates.addAll(substates2);
		}

		CoverElement e = new CoverElement();
		e.setSubStates(substates);
		// The X formulae are equal by canMerge. The literals become a disjunction of each
		// substate's conjunction.
		e.addAll(e1.getNextFormulae());
		e.addAll(e2.getNextFormulae());
		Set<LTL> disj = new HashSet<LTL>();
		for (Set<LTL> set : e.getSubStatesLiterals()) {
			disj.add(new LTLAnd(set));
		}
		e.add(new LTLOr(disj));
		return e;
	}

	/**
	 * Merge those states which may be potentially merged.
	 * 
	 * @return
	 */
	private Cover mergeStates(Cover cover) {
		Cover c = new Cover();
		List<CoverElement> es = new ArrayList<CoverElement>();
		es.addAll(cover);

		while (!es.isEmpty()) {
			// A merged pair is not compared again, so each result element comes from at most two
			// input elements.
			CoverElement ei = es.remove(0);
			boolean merged = false;
			for (int j = 0; j < es.size() && !merged; ++j) {
				CoverElement ej = es.get(j);
				merged = canMerge(ei, ej);
				if (merged) {
					CoverElement e = merge(ei, ej);
					c.add(e);
					es.remove(j);
				}
			}
			if (!merged) {
				c.add(ei);
			}
		}
		return c;
	}
}
