package goal.automata.alternating;

import goal.automata.ACC;
import goal.automata.BuchiACC;
import goal.automata.CoBuchiACC;
import goal.automata.StateSet;
import goal.automata.fsa.FiniteAutomaton;

import java.awt.Point;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;

/**
 * Conversions of alternating automata.
 * <p>
 * The transition function of a real state on a symbol is read from the drawing in one of the
 * two graphic styles. In DNF style the edges of a state on a symbol are alternatives, and a
 * Virtual state stands for the conjunction of the states it leads to; no edge on a symbol is
 * false. In CNF style the edges of a state on a symbol must all be followed, and a Virtual
 * state stands for the disjunction of the states it leads to; no edge on a symbol is true.
 * <p>
 * A converter made with the flag set keeps, for every state of the weak alternating automaton
 * that {@link #UCW2WAA(AlternatingAutomaton)} builds, the co-Büchi state and the rank it stands
 * for. When that automaton is later turned into a Büchi automaton by the same converter, the
 * ranks order its states at once (a pair accepts no more than the same state with a larger
 * rank) instead of by comparing their transitions. This is why the complementation through
 * weak alternating automata uses one converter for both steps.
 */
public class AAConverter {

	/** Whether the ranks recorded by UCW2WAA are kept and used. */
	private final boolean useRanks;

	/** For every state of the automaton built by UCW2WAA: the co-Büchi state it comes from. */
	private final Map<State, State> rankSource = new HashMap<State, State>();

	/** For every state of the automaton built by UCW2WAA: its rank. */
	private final Map<State, Integer> rankOf = new HashMap<State, Integer>();

	/**
	 * Creates a converter that does not keep ranks.
	 */
	public AAConverter() {
		this(false);
	}

	/**
	 * Creates a converter.
	 * @param useRanks true to keep the ranks of the automata built by
	 * {@link #UCW2WAA(AlternatingAutomaton)}, so that converting them to Büchi automata with
	 * this converter orders their states by rank.
	 */
	public AAConverter(boolean useRanks) {
		this.useRanks = useRanks;
	}

	// ==========================================================================
	//	Universal co-Büchi to weak alternating
	// ==========================================================================

	/**
	 * Converts an alternating (usually universal) co-Büchi automaton into a weak alternating
	 * Büchi automaton of the same language, by ranks (Kupferman and Vardi).
	 * A state of the result is a pair of a state q and a rank i, from 0 to twice the number of
	 * non-accepting states. The pair (q, i) goes on like q, but each successor q' may take any
	 * rank up to i, and only an even one if q' is in the co-Büchi set; the pairs with odd ranks
	 * are accepting. As ranks never rise, a run that visits the co-Büchi set infinitely often
	 * ends in an even rank and is rejected. The result is in CNF style and uses full symbols.
	 * @param ucw the co-Büchi automaton; its conjunctions are read from its graphic style.
	 * @return the weak alternating automaton, with a Büchi acceptance condition.
	 */
	public AlternatingAutomaton UCW2WAA(AlternatingAutomaton ucw) {
		if (useRanks) {
			rankSource.clear();
			rankOf.clear();
		}
		AlternatingAutomaton waa = new AlternatingAutomaton(AlternatingAutomaton.GraphicStyle.CNF);
		waa.setAlphabetType(ucw.getAlphabetType());
		waa.setLabelType(ucw.getLabelType());
		for (String p : ucw.getAlphabets())
			waa.expandAlphabetSet(p);
		BuchiACC acc = new BuchiACC(waa);
		acc.setACC(new Vector<State>());
		waa.setACC(acc);

		Set<State> alpha = new HashSet<State>();
		if (ucw.getACC() != null)
			alpha.addAll(ucw.getACC().getACC());
		AAState[] real = ucw.getRealStates();
		int nonAccepting = 0;
		for (AAState st : real)
			if (!alpha.contains(st))
				nonAccepting++;
		int top = 2 * nonAccepting;

		State init = ucw.getInitialState();
		if (init == null)
			return waa;
		List<String> symbols = ucw.getAllTransitionSymbolsAL();
		boolean cnf = ucw.getStyle() == AlternatingAutomaton.GraphicStyle.CNF;

		Map<String, AAState> pairs = new HashMap<String, AAState>();
		LinkedList<AAState> queue = new LinkedList<AAState>();
		Map<AAState, State> source = new HashMap<AAState, State>();
		Map<AAState, Integer> rank = new HashMap<AAState, Integer>();
		AAState falseState = null;
		AAState first = rankedState(waa, init, top, pairs, queue, source, rank);
		waa.addInitialState(first);
		while (!queue.isEmpty()) {
			AAState from = queue.removeFirst();
			State q = source.get(from);
			int i = rank.get(from);
			for (String symbol : symbols) {
				Set<StateSet> groups = ucw.getAltSuccessors(q, symbol);
				// the conjunction of the successors, as clauses
				Collection<? extends Set<State>> clauses = cnf ? groups : transversals(groups);
				for (Set<State> clause : clauses) {
					Set<AAState> to = new LinkedHashSet<AAState>();
					for (State next : clause)
						for (int j = 0; j <= i; j++)
							if (j % 2 == 0 || !alpha.contains(next))
								to.add(rankedState(waa, next, j, pairs, queue, source, rank));
					if (to.isEmpty()) {
						// an empty clause is false
						if (falseState == null)
							falseState = constantState(waa, "false", symbols, acc);
						to.add(falseState);
					}
					waa.addAlternatingTransition(from, to, symbol);
				}
			}
		}
		if (useRanks) {
			rankSource.putAll(source);
			rankOf.putAll(rank);
		}
		return waa;
	}

	/**
	 * Returns the state of the weak alternating automaton for a state and a rank, creating it
	 * and queueing it the first time.
	 */
	private AAState rankedState(AlternatingAutomaton waa, State q, int i, Map<String, AAState> pairs,
			LinkedList<AAState> queue, Map<AAState, State> source, Map<AAState, Integer> rank) {
		String key = q.getName() + ":" + i;
		AAState st = pairs.get(key);
		if (st == null) {
			st = waa.createState(new Point(0, 0));
			st.setLabel(key);
			pairs.put(key, st);
			source.put(st, q);
			rank.put(st, i);
			if (i % 2 == 1)
				waa.getACC().getACC().add(st);
			queue.add(st);
		}
		return st;
	}

	// ==========================================================================
	//	Alternating Büchi to Büchi (Miyano-Hayashi)
	// ==========================================================================

	/**
	 * Converts an alternating Büchi automaton drawn in CNF style into an equivalent Büchi
	 * automaton by the construction of Miyano and Hayashi.
	 * @param aa the alternating Büchi automaton, read in CNF style.
	 * @return the Büchi automaton.
	 */
	public FiniteAutomaton cnfABW2NBW(AlternatingAutomaton aa) {
		return abw2nbw(aa, true);
	}

	/**
	 * Converts an alternating Büchi automaton drawn in DNF style into an equivalent Büchi
	 * automaton by the construction of Miyano and Hayashi.
	 * @param aa the alternating Büchi automaton, read in DNF style.
	 * @return the Büchi automaton.
	 */
	public FiniteAutomaton dnfABW2NBW(AlternatingAutomaton aa) {
		return abw2nbw(aa, false);
	}

	/** A state of the Miyano-Hayashi construction: the states to follow, and those owing a visit to the accepting set. */
	private static class Macro {
		final BitSet s, o;

		Macro(BitSet s, BitSet o) {
			this.s = s;
			this.o = o;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Macro && s.equals(((Macro) obj).s) && o.equals(((Macro) obj).o);
		}

		@Override
		public int hashCode() {
			return s.hashCode() * 31 + o.hashCode();
		}
	}

	/**
	 * The Miyano-Hayashi construction. A state of the result is a pair (S, O): S holds the states
	 * that must all accept the rest of the word, and O the states of S whose paths have not
	 * visited the accepting set since the last breakpoint. On a symbol every state of S picks
	 * one of its minimal choices of successors; S' is the union of the choices, and O' is the
	 * union of the choices of the states of O, less the accepting states. When O is empty, O'
	 * starts again from all of S' less the accepting states. The pairs with an empty O are
	 * accepting. The initial state is ({q0}, {}).
	 * @param aa the alternating Büchi automaton.
	 * @param cnf true to read aa in CNF style, false for DNF style.
	 * @return the Büchi automaton.
	 */
	private FiniteAutomaton abw2nbw(AlternatingAutomaton aa, boolean cnf) {
		FiniteAutomaton nbw = new FiniteAutomaton();
		nbw.setAlphabetType(aa.getAlphabetType());
		nbw.setLabelType(aa.getLabelType());
		for (String p : aa.getAlphabets())
			nbw.expandAlphabetSet(p);
		BuchiACC acc = new BuchiACC(nbw);
		acc.setACC(new Vector<State>());
		nbw.setACC(acc);

		AAState[] real = aa.getRealStates();
		Map<State, Integer> index = new HashMap<State, Integer>();
		for (int i = 0; i < real.length; i++)
			index.put(real[i], i);
		BitSet accepting = new BitSet();
		if (aa.getACC() != null)
			for (Object st : aa.getACC().getACC())
				if (index.containsKey(st))
					accepting.set(index.get(st));

		// With the ranks of UCW2WAA, each state of aa stands for a co-Büchi state and a rank.
		int[] source = null, rank = null;
		if (useRanks && real.length > 0 && rankOf.keySet().containsAll(index.keySet())) {
			source = new int[real.length];
			rank = new int[real.length];
			Map<State, Integer> sources = new HashMap<State, Integer>();
			for (int i = 0; i < real.length; i++) {
				Integer k = sources.get(rankSource.get(real[i]));
				if (k == null) {
					k = sources.size();
					sources.put(rankSource.get(real[i]), k);
				}
				source[i] = k;
				rank[i] = rankOf.get(real[i]);
			}
		}

		State init = aa.getInitialState();
		if (init == null || !index.containsKey(init))
			return nbw;
		List<String> symbols = aa.getAllTransitionSymbolsAL();
		List<Map<String, List<BitSet>>> choices = new ArrayList<Map<String, List<BitSet>>>();
		for (int i = 0; i < real.length; i++)
			choices.add(new HashMap<String, List<BitSet>>());

		Order order = new Order(aa, cnf, real, index, choices, symbols, source, rank);
		BitSet start = new BitSet();
		start.set(index.get(init));
		Macro first = new Macro(start, new BitSet());
		Map<Macro, State> states = new LinkedHashMap<Macro, State>();
		LinkedList<Macro> queue = new LinkedList<Macro>();
		nbw.setInitialState(macroState(nbw, first, real, states, queue));
		while (!queue.isEmpty()) {
			Macro m = queue.removeFirst();
			State from = states.get(m);
			for (String symbol : symbols) {
				Set<Macro> next = new LinkedHashSet<Macro>();
				for (Macro to : successors(aa, m, symbol, cnf, real, index, choices, accepting, order)) {
					BitSet o = (BitSet) to.o.clone();
					o.andNot(accepting);
					next.add(new Macro(to.s, o));
				}
				for (Macro to : order.prune(next))
					nbw.addTransition(new FSATransition(from, macroState(nbw, to, real, states, queue), symbol));
			}
		}
		return nbw;
	}

	/**
	 * Returns the successors of a pair (S, O) on a symbol, before the accepting states are
	 * taken out of O'. The choices are combined state by state, and a partial combination that
	 * another one dominates is dropped at once.
	 */
	private Set<Macro> successors(AlternatingAutomaton aa, Macro m, String symbol, boolean cnf,
			AAState[] real, Map<State, Integer> index, List<Map<String, List<BitSet>>> choices,
			BitSet accepting, Order order) {
		boolean restart = m.o.isEmpty();
		Set<Macro> partial = new HashSet<Macro>();
		partial.add(new Macro(new BitSet(), new BitSet()));
		for (int i = m.s.nextSetBit(0); i >= 0; i = m.s.nextSetBit(i + 1)) {
			List<BitSet> groups = choices(aa, i, symbol, cnf, real, index, choices);
			boolean owing = restart || m.o.get(i);
			if (cnf) {
				// one state of every clause
				for (BitSet clause : groups) {
					Set<Macro> next = new HashSet<Macro>();
					for (Macro p : partial)
						for (int c = clause.nextSetBit(0); c >= 0; c = clause.nextSetBit(c + 1)) {
							BitSet s = (BitSet) p.s.clone();
							s.set(c);
							BitSet o = p.o;
							if (owing && !accepting.get(c)) {
								o = (BitSet) o.clone();
								o.set(c);
							}
							next.add(new Macro(s, o));
						}
					// a partial choice that another one dominates stays dominated whatever
					// is chosen after it
					partial = order.prune(next);
					if (partial.isEmpty())
						return partial;
				}
			} else {
				// all states of one cube
				if (groups.isEmpty())
					return new HashSet<Macro>();
				Set<Macro> next = new HashSet<Macro>();
				for (Macro p : partial)
					for (BitSet c : groups) {
						BitSet s = (BitSet) p.s.clone();
						s.or(c);
						BitSet o = p.o;
						if (owing) {
							o = (BitSet) o.clone();
							o.or(c);
							o.andNot(accepting);
						}
						next.add(new Macro(s, o));
					}
				partial = order.prune(next);
			}
		}
		return partial;
	}

	/**
	 * Returns the transition of a state on a symbol as it is drawn, computed once: the clauses
	 * of a CNF or the cubes of a DNF, without those that contain another.
	 */
	private static List<BitSet> choices(AlternatingAutomaton aa, int i, String symbol, boolean cnf,
			AAState[] real, Map<State, Integer> index, List<Map<String, List<BitSet>>> choices) {
		List<BitSet> mine = choices.get(i).get(symbol);
		if (mine == null) {
			mine = minimalChoices(aa, real[i], symbol, cnf, index);
			choices.get(i).put(symbol, mine);
		}
		return mine;
	}

	/**
	 * A preorder on the states of an alternating automaton that implies inclusion of their
	 * languages: s &lt;= t when, on every symbol, every choice of s satisfies the transition of
	 * t too, so t can follow whatever s does. It gives a domination between pairs of the
	 * Miyano-Hayashi construction: X dominates Y when every state of S(X) is above a state of
	 * S(Y) and every state of O(X) is above a state of O(Y). X can then follow any accepting run
	 * from Y, owing no more than Y from the next step on, so X accepts all that Y accepts and
	 * the successors that another successor dominates can be left out.
	 */
	private static class Order {
		final AlternatingAutomaton aa;
		final boolean cnf;
		final AAState[] real;
		final Map<State, Integer> index;
		final List<Map<String, List<BitSet>>> choices;
		final List<String> symbols;
		final Boolean[][] below;
		/** The co-Büchi state and the rank of every state, or null. */
		final int[] source, rank;

		Order(AlternatingAutomaton aa, boolean cnf, AAState[] real, Map<State, Integer> index,
				List<Map<String, List<BitSet>>> choices, List<String> symbols, int[] source, int[] rank) {
			this.source = source;
			this.rank = rank;
			this.aa = aa;
			this.cnf = cnf;
			this.real = real;
			this.index = index;
			this.choices = choices;
			this.symbols = symbols;
			this.below = new Boolean[real.length][real.length];
		}

		/** Whether s &lt;= t. */
		boolean le(int s, int t) {
			if (s == t)
				return true;
			// a pair can do all that the same state with a smaller rank does
			if (source != null && source[s] == source[t] && rank[s] <= rank[t])
				return true;
			Boolean b = below[s][t];
			if (b == null) {
				b = true;
				for (String symbol : symbols) {
					// in CNF every clause of t must contain a clause of s, in DNF every cube of
					// s must contain a cube of t
					List<BitSet> outer = choices(aa, cnf ? t : s, symbol, cnf, real, index, choices);
					List<BitSet> inner = choices(aa, cnf ? s : t, symbol, cnf, real, index, choices);
					for (BitSet c : outer) {
						boolean covered = false;
						for (BitSet d : inner) {
							BitSet rest = (BitSet) d.clone();
							rest.andNot(c);
							if (rest.isEmpty()) {
								covered = true;
								break;
							}
						}
						if (!covered) {
							b = false;
							break;
						}
					}
					if (!b)
						break;
				}
				below[s][t] = b;
			}
			return b;
		}

		/** Whether every state of x is above a state of y. */
		boolean above(BitSet x, BitSet y) {
			for (int t = x.nextSetBit(0); t >= 0; t = x.nextSetBit(t + 1)) {
				boolean found = false;
				for (int s = y.nextSetBit(0); s >= 0 && !found; s = y.nextSetBit(s + 1))
					found = le(s, t);
				if (!found)
					return false;
			}
			return true;
		}

		boolean dominates(Macro x, Macro y) {
			return above(x.s, y.s) && above(x.o, y.o);
		}

		/** Returns the pairs that no other pair of the collection dominates, each kept once. */
		Set<Macro> prune(Collection<Macro> pairs) {
			List<Macro> kept = new ArrayList<Macro>();
			for (Macro y : pairs) {
				boolean dominated = false;
				for (Macro x : kept)
					if (dominates(x, y)) {
						dominated = true;
						break;
					}
				if (dominated)
					continue;
				for (int i = kept.size() - 1; i >= 0; i--)
					if (dominates(y, kept.get(i)))
						kept.remove(i);
				kept.add(y);
			}
			return new LinkedHashSet<Macro>(kept);
		}
	}

	/**
	 * Returns the groups of the transition of a state on a symbol (clauses in CNF, cubes in
	 * DNF), leaving out those that contain another.
	 */
	private static List<BitSet> minimalChoices(AlternatingAutomaton aa, State st, String symbol,
			boolean cnf, Map<State, Integer> index) {
		List<BitSet> groups = new ArrayList<BitSet>();
		for (StateSet group : aa.getAltSuccessors(st, symbol)) {
			BitSet b = new BitSet();
			for (State s : group)
				b.set(index.get(s));
			groups.add(b);
		}
		return minimal(groups);
	}

	/**
	 * Returns the state of the Büchi automaton for a pair, creating it and queueing the pair
	 * the first time. It is labelled with the two sets, and accepting when O is empty.
	 */
	private static State macroState(FiniteAutomaton nbw, Macro m, AAState[] real, Map<Macro, State> states,
			LinkedList<Macro> queue) {
		State st = states.get(m);
		if (st == null) {
			st = nbw.createState(new Point(0, 0));
			st.setLabel("<" + names(m.s, real) + "," + names(m.o, real) + ">");
			states.put(m, st);
			if (m.o.isEmpty())
				nbw.getACC().getACC().add(st);
			queue.add(m);
		}
		return st;
	}

	/**
	 * Returns "{a, b}" for a set of states, using the labels of the states where they have one.
	 */
	private static String names(BitSet set, AAState[] real) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1)) {
			if (sb.length() > 1)
				sb.append(", ");
			String label = real[i].getLabel();
			sb.append(label == null || label.length() == 0 ? real[i].getName() : label);
		}
		return sb.append("}").toString();
	}

	// ==========================================================================
	//	Normal forms
	// ==========================================================================

	/**
	 * Converts an alternating automaton between the two graphic styles: a DNF-style automaton
	 * becomes an equivalent CNF-style one and the other way round. The real states, the
	 * initial state and the acceptance condition stay; for every state and symbol the
	 * transition is rewritten into the other normal form. Where the new form has no drawing
	 * (true in DNF, false in CNF) the edge goes to an extra state "true" or "false" that loops
	 * on every symbol.
	 * @param aa the alternating automaton, with a Büchi or co-Büchi acceptance condition.
	 * @return the automaton in the other style.
	 */
	public AlternatingAutomaton alternatingAutomataNFConverter(AlternatingAutomaton aa) {
		boolean toCnf = aa.getStyle() != AlternatingAutomaton.GraphicStyle.CNF;
		AlternatingAutomaton result = new AlternatingAutomaton(toCnf ? AlternatingAutomaton.GraphicStyle.CNF
				: AlternatingAutomaton.GraphicStyle.DNF);
		result.setAlphabetType(aa.getAlphabetType());
		result.setLabelType(aa.getLabelType());
		for (String p : aa.getAlphabets())
			result.expandAlphabetSet(p);
		result.setDescription(aa.getDescription());

		AAState[] real = aa.getRealStates();
		Map<State, Integer> index = new HashMap<State, Integer>();
		AAState[] copies = new AAState[real.length];
		for (int i = 0; i < real.length; i++) {
			index.put(real[i], i);
			copies[i] = result.createState(new Point(real[i].getPoint()));
			copies[i].setLabel(real[i].getLabel());
		}
		if (aa.getInitialState() != null && index.containsKey(aa.getInitialState()))
			result.addInitialState(copies[index.get(aa.getInitialState())]);

		ACC acc = null;
		if (aa.getACC() != null) {
			acc = aa.getACC().getSetType() == ACC.ACCSetType.COBUCHI ? new CoBuchiACC(result)
					: new BuchiACC(result);
			Vector<State> f = new Vector<State>();
			for (Object st : aa.getACC().getACC())
				if (index.containsKey(st))
					f.add(copies[index.get(st)]);
			acc.setACC(f);
			result.setACC(acc);
		}

		List<String> symbols = aa.getAllTransitionSymbolsAL();
		AAState extra = null;
		for (int i = 0; i < real.length; i++) {
			for (String symbol : symbols) {
				List<BitSet> groups = new ArrayList<BitSet>();
				for (StateSet group : aa.getAltSuccessors(real[i], symbol)) {
					BitSet b = new BitSet();
					for (State s : group)
						b.set(index.get(s));
					groups.add(b);
				}
				for (BitSet g : transversals(groups)) {
					Set<AAState> to = new LinkedHashSet<AAState>();
					for (int j = g.nextSetBit(0); j >= 0; j = g.nextSetBit(j + 1))
						to.add(copies[j]);
					if (to.isEmpty()) {
						// an empty clause of CNF is false, an empty cube of DNF is true
						if (extra == null)
							extra = constantState(result, toCnf ? "false" : "true", symbols, acc);
						to.add(extra);
					}
					result.addAlternatingTransition(copies[i], to, symbol);
				}
			}
		}
		return result;
	}

	/**
	 * Adds a state that loops on every symbol and accepts every word ("true") or none
	 * ("false") under the acceptance condition.
	 */
	private static AAState constantState(AlternatingAutomaton aa, String name, List<String> symbols, ACC acc) {
		AAState st = aa.createState(new Point(0, 0));
		st.setLabel(name);
		for (String symbol : symbols)
			aa.addTransition(new FSATransition(st, st, symbol));
		// a Büchi condition accepts the loop through an accepting state, a co-Büchi condition
		// through a state outside its set
		boolean accepts = name.equals("true");
		boolean inSet = acc != null && (acc.getSetType() == ACC.ACCSetType.COBUCHI ? !accepts : accepts);
		if (inSet)
			acc.getACC().add(st);
		return st;
	}

	// ==========================================================================
	//	Set families
	// ==========================================================================

	/**
	 * Returns the minimal sets that meet every set of the family (minimal transversals), which
	 * turns the clauses of a CNF into the cubes of the equivalent DNF and back. The empty
	 * family gives the empty set alone; a family holding the empty set gives nothing.
	 */
	private static List<BitSet> transversals(List<BitSet> family) {
		List<BitSet> sorted = new ArrayList<BitSet>(family);
		sorted.sort((a, b) -> a.cardinality() - b.cardinality());
		List<BitSet> result = new ArrayList<BitSet>();
		result.add(new BitSet());
		for (BitSet set : sorted) {
			Set<BitSet> next = new LinkedHashSet<BitSet>();
			for (BitSet t : result) {
				if (t.intersects(set)) {
					next.add(t);
					continue;
				}
				for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1)) {
					BitSet u = (BitSet) t.clone();
					u.set(i);
					next.add(u);
				}
			}
			result = minimal(next);
		}
		return result;
	}

	/**
	 * The transversals of a family of sets of states, for reading a DNF drawing as clauses.
	 */
	private static List<Set<State>> transversals(Set<StateSet> family) {
		List<State> states = new ArrayList<State>();
		Map<State, Integer> index = new HashMap<State, Integer>();
		List<BitSet> sets = new ArrayList<BitSet>();
		for (StateSet group : family) {
			BitSet b = new BitSet();
			for (State s : group) {
				if (!index.containsKey(s)) {
					index.put(s, states.size());
					states.add(s);
				}
				b.set(index.get(s));
			}
			sets.add(b);
		}
		List<Set<State>> result = new ArrayList<Set<State>>();
		for (BitSet t : transversals(sets)) {
			Set<State> set = new LinkedHashSet<State>();
			for (int i = t.nextSetBit(0); i >= 0; i = t.nextSetBit(i + 1))
				set.add(states.get(i));
			result.add(set);
		}
		return result;
	}

	/**
	 * Returns the sets of the family that contain no other set of it, each once.
	 */
	private static List<BitSet> minimal(Collection<BitSet> family) {
		List<BitSet> sorted = new ArrayList<BitSet>(new LinkedHashSet<BitSet>(family));
		sorted.sort((a, b) -> a.cardinality() - b.cardinality());
		List<BitSet> result = new ArrayList<BitSet>();
		for (BitSet set : sorted) {
			boolean covered = false;
			for (BitSet smaller : result) {
				BitSet rest = (BitSet) smaller.clone();
				rest.andNot(set);
				if (rest.isEmpty()) {
					covered = true;
					break;
				}
			}
			if (!covered)
				result.add(set);
		}
		return result;
	}
}
