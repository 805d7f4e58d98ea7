package goal.automata;

import goal.automata.fsa.FiniteAutomaton;
import goal.logic.Proposition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.fsa.FSATransition;

/**
 * An automaton with an alphabet and an acceptance condition.
 * <p>
 * With a propositional alphabet a transition label is a conjunction of literals such as "p ~q",
 * and "True" (or "") is true. A full symbol gives every proposition of the alphabet a value; the
 * symbols are listed by getAllTransitionSymbolsAL in a fixed order, so automata with equal
 * alphabets list the same symbols in the same order. With a classical alphabet a label is one
 * letter.
 * </p>
 * <p>
 * Transitions are shown either with one transition per full symbol (completeTransitions) or with
 * the parallel transitions merged into as few labels as possible (simplifyTransitions).
 * </p>
 */
public class Automaton extends WELVOMEXAutomaton {
	private static final long serialVersionUID = -7424618190766214538L;

	/** Where the labels are: on the states or on the transitions. */
	public enum LabelType { ONSTATE, ONTRANSITION }

	/** Whether edits are recorded for undo. */
	public boolean enableTimM = false;

	/** The propositions (or letters) of the alphabet. */
	protected goal.util.HashSet<String> APSet = new goal.util.HashSet<String>();
	protected AlphabetType alphabetType = AlphabetType.PROPOSITIONAL;

	private LabelType labelType = LabelType.ONTRANSITION;
	private ACC acc = null;
	private boolean fullTransitionDisplay = false;

	public Automaton() {
		super();
	}

	/**
	 * A copy of this automaton.
	 */
	public Automaton clone() {
		return copy(null);
	}

	/**
	 * Copies src (this automaton when src is null) into a new automaton of the same class: states
	 * with their IDs, initial states, transitions, alphabet, label type, display mode, description
	 * and the acceptance condition. src is not changed.
	 */
	public Automaton copy(WELVOMEXAutomaton src) {
		if (src == null) {
			src = this;
		}
		Automaton tar = newInstanceLike(src);
		Map<State, State> sm = new IdentityHashMap<State, State>();
		Map<Transition, Transition> tm = new IdentityHashMap<Transition, Transition>();
		src.copyStructureTo(tar, sm, tm);
		if (src instanceof Automaton) {
			Automaton a = (Automaton) src;
			tar.labelType = a.labelType;
			tar.APSet = new goal.util.HashSet<String>(a.APSet);
			tar.alphabetType = a.alphabetType;
			tar.fullTransitionDisplay = a.fullTransitionDisplay;
			if (a.acc != null) {
				ACC newACC = newACC(a.acc.getSetType(), tar);
				newACC.setACC((Vector<?>) copyACCValue(a.acc.getACC(), sm, tm));
				tar.acc = newACC;
			}
		}
		return tar;
	}

	private static Automaton newInstanceLike(WELVOMEXAutomaton src) {
		if (src instanceof Automaton) {
			try {
				return (Automaton) src.getClass().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | RuntimeException e) {
				// no usable no-argument constructor; fall back to the nearest known class
			}
		}
		return src instanceof FiniteAutomaton ? new FiniteAutomaton() : new Automaton();
	}

	/**
	 * A new, empty condition of the given kind for a.
	 */
	private static ACC newACC(ACC.ACCSetType type, Automaton a) {
		switch (type) {
		case CLASSIC: return new ClassicACC(a);
		case BUCHI: return new BuchiACC(a);
		case GBUCHI: return new GBAACC(a);
		case COBUCHI: return new CoBuchiACC(a);
		case MULLER: return new MullerACC(a);
		case RABIN: return new RabinACC(a);
		case STREETT: return new StreettACC(a);
		case PARITY: return new ParityACC(a);
		case REACHABILITY: return new ReachabilityACC(a);
		case TBUCHI: return new TBuchiACC(a);
		case TGBUCHI: return new TGBAACC(a);
		case TCOBUCHI: return new TCoBuchiACC(a);
		case TMULLER: return new TMullerACC(a);
		case TRABIN: return new TRabinACC(a);
		case TSTREETT: return new TStreettACC(a);
		case TPARITY: return new TParityACC(a);
		default: throw new IllegalArgumentException("Unknown acceptance condition " + type);
		}
	}

	/**
	 * Copies one value of a condition: states and transitions are mapped to their copies,
	 * vectors and Rabin/Streett pairs are copied element by element.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Object copyACCValue(Object o, Map<State, State> sm, Map<Transition, Transition> tm) {
		if (o instanceof State) {
			return sm.get(o);
		} else if (o instanceof Transition) {
			return tm.get(o);
		} else if (o instanceof goal.util.Pair) {
			goal.util.Pair p = (goal.util.Pair) o;
			return new goal.util.Pair((Vector) copyACCValue(p.E, sm, tm), (Vector) copyACCValue(p.F, sm, tm));
		} else if (o instanceof Collection) {
			Vector v = new Vector();
			for (Object e : (Collection) o) {
				Object c = copyACCValue(e, sm, tm);
				if (c != null) {
					v.add(c);
				}
			}
			return v;
		}
		return o;
	}

	/* ------------------------------------------------------------ acceptance */

	/**
	 * The acceptance condition, or null.
	 */
	public ACC getACC() {
		return acc;
	}

	public void setACC(ACC acc) {
		this.acc = acc;
		fireRefresh();
	}

	/**
	 * Drops from the acceptance condition every state and transition that is no longer part of
	 * this automaton, and tells the refresh listeners.
	 */
	public void refreshACC() {
		if (acc != null) {
			prune(acc.getACC());
		}
		fireRefresh();
	}

	@SuppressWarnings("rawtypes")
	private void prune(Object o) {
		if (o instanceof goal.util.Pair) {
			prune(((goal.util.Pair) o).E);
			prune(((goal.util.Pair) o).F);
		} else if (o instanceof Collection) {
			Iterator it = ((Collection) o).iterator();
			while (it.hasNext()) {
				Object e = it.next();
				if ((e instanceof State && !hasState((State) e))
						|| (e instanceof Transition && !hasTransition((Transition) e))) {
					it.remove();
				} else {
					prune(e);
				}
			}
		}
	}

	/**
	 * Whether a run visiting exactly these states infinitely often is accepted; false without an
	 * acceptance condition.
	 */
	public boolean isAccept(List<State> infSet) {
		return acc != null && acc.isAccept(infSet);
	}

	/* -------------------------------------------------------------- states */

	/**
	 * Removes the state, its transitions and its marks, also from the acceptance condition.
	 */
	public void removeState(State state) {
		super.removeState(state);
		if (acc != null) {
			acc.remove(state);
		}
	}

	/**
	 * Whether the state is currently a state of this automaton.
	 */
	public boolean containsState(State state) {
		return hasState(state);
	}

	/**
	 * Whether the state is currently a state of this automaton.
	 */
	public boolean isState(State state) {
		return hasState(state);
	}

	/**
	 * Renumbers the states 0, 1, ... in the order of their IDs. States with negative IDs (the
	 * Virtual states of alternating automata, player-1 states of games) keep them.
	 */
	public void statesReorder() {
		int id = 0;
		for (State s : getStates()) {
			if (s.getID() >= 0) {
				s.setID(id++);
			}
		}
		refreshACC();
	}

	/**
	 * Removes all states, transitions, initial and final marks and propositions, and empties the
	 * acceptance condition.
	 */
	public void clearAll() {
		clearStructure();
		APSet.clear();
		if (acc != null) {
			acc.setACC(null);
		}
	}

	/**
	 * The distinct targets of the transitions from the state.
	 */
	public List<State> getSuccessors(State state) {
		List<State> list = new ArrayList<State>();
		Map<State, Boolean> seen = new IdentityHashMap<State, Boolean>();
		for (Transition t : getTransitionsFromState(state)) {
			if (seen.put(t.getToState(), Boolean.TRUE) == null) {
				list.add(t.getToState());
			}
		}
		return list;
	}

	/**
	 * The distinct targets of the transitions from the state whose label holds for the symbol.
	 */
	public List<State> getSuccessors(State state, String symbol) {
		List<State> list = new ArrayList<State>();
		Map<State, Boolean> seen = new IdentityHashMap<State, Boolean>();
		for (Transition t : getTransitionsFromState(state)) {
			if (matches(((FSATransition) t).getLabel(), symbol) && seen.put(t.getToState(), Boolean.TRUE) == null) {
				list.add(t.getToState());
			}
		}
		return list;
	}

	/**
	 * The states with a transition into the set whose label holds for the symbol.
	 */
	public StateSet getPredecessors(StateSet set, String symbol) {
		StateSet result = new StateSet();
		for (State s : set) {
			for (Transition t : getTransitionsToState(s)) {
				if (matches(((FSATransition) t).getLabel(), symbol)) {
					result.add(t.getFromState());
				}
			}
		}
		return result;
	}

	/* --------------------------------------------------------- transitions */

	/**
	 * Adds a transition and the propositions (or the letter) of its label to the alphabet. A
	 * transition equal to one already there (same states, same label) is not added again.
	 */
	public void addTransition(Transition tran) {
		if (tran instanceof FSATransition) {
			FSATransition f = (FSATransition) tran;
			for (Transition t : getTransitionsFromStateToState(tran.getFromState(), tran.getToState())) {
				if (t == tran || ((FSATransition) t).getLabel().equals(f.getLabel())) {
					return;
				}
			}
			super.addTransition(tran);
			addToAlphabet(f);
		} else {
			super.addTransition(tran);
		}
	}

	/**
	 * Removes the transition, also from the acceptance condition.
	 */
	public void removeTransition(Transition tran) {
		super.removeTransition(tran);
		if (acc != null) {
			acc.remove(tran);
		}
	}

	/* ------------------------------------------------------------ alphabet */

	public LabelType getLabelType() {
		return labelType;
	}

	public void setLabelType(LabelType labelType) {
		this.labelType = labelType;
	}

	public AlphabetType getAlphabetType() {
		return alphabetType;
	}

	public void setAlphabetType(AlphabetType alphabetType) {
		this.alphabetType = alphabetType;
	}

	/**
	 * The alphabet: the propositions (or letters) added with expandAlphabetSet together with all
	 * that occur in labels. The set itself is returned.
	 */
	public goal.util.HashSet<String> getAlphabets() {
		for (Transition t : getTransitions()) {
			addToAlphabet((FSATransition) t);
		}
		if (labelType == LabelType.ONSTATE && alphabetType == AlphabetType.PROPOSITIONAL) {
			for (State s : getStates()) {
				for (String lit : stateLiterals(s.getLabel())) {
					APSet.add(lit.startsWith("~") ? lit.substring(1) : lit);
				}
			}
		}
		return APSet;
	}

	private void addToAlphabet(FSATransition t) {
		if (t.no_Label) {
			return;
		}
		if (alphabetType == AlphabetType.PROPOSITIONAL) {
			APSet.addAll(t.getAP());
		} else if (!isTrue(t.getLabel())) {
			APSet.add(t.getLabel());
		}
	}

	/**
	 * The literals of a state label; they may be separated by commas or blanks.
	 */
	private static List<String> stateLiterals(String label) {
		List<String> list = new ArrayList<String>();
		if (label != null) {
			for (String lit : label.trim().split("[,\\s]+")) {
				if (!lit.isEmpty() && !lit.equalsIgnoreCase("True")) {
					list.add(lit);
				}
			}
		}
		return list;
	}

	private static boolean isTrue(String label) {
		return label.isEmpty() || label.equals("True");
	}

	/**
	 * Adds a proposition (or letter) to the alphabet. Labels stay as they are, so the new
	 * proposition is free on every transition.
	 */
	public void expandAlphabetSet(String ap) {
		APSet.add(ap);
	}

	/**
	 * Removes a proposition from the alphabet. With a propositional alphabet it is projected out:
	 * its literals are dropped from every label, and transitions that become equal are merged.
	 * With a classical alphabet the letter's transitions are removed.
	 */
	public void contractAlphabetSet(String ap) {
		APSet.remove(ap);
		if (alphabetType == AlphabetType.CLASSICAL) {
			for (Transition t : getTransitions()) {
				if (!((FSATransition) t).no_Label && ((FSATransition) t).getLabel().equals(ap)) {
					removeTransition(t);
				}
			}
			return;
		}
		removeContradictoryTransitions();
		Map<String, String> rename = new HashMap<String, String>();
		rename.put(ap, null);
		relabel(rename);
		updateTransDisplay();
	}

	/**
	 * Removes the transitions whose propositional label contradicts itself, such as "p ~p", and
	 * returns them: they read no symbol, and would read some once a proposition is projected out.
	 */
	List<Transition> removeContradictoryTransitions() {
		List<Transition> removed = new ArrayList<Transition>();
		if (alphabetType == AlphabetType.CLASSICAL) {
			return removed;
		}
		for (Transition t : getTransitions()) {
			Set<String> lits = ((FSATransition) t).getSymbol();
			for (String lit : lits) {
				if (lits.contains("~" + lit)) {
					removeTransition(t);
					removed.add(t);
					break;
				}
			}
		}
		return removed;
	}

	/**
	 * Renames a proposition (or letter) in the alphabet and in every label.
	 */
	public void renameAlphabetSet(String from, String to) {
		if (from.equals(to)) {
			return;
		}
		if (APSet.remove(from)) {
			APSet.add(to);
		}
		if (alphabetType == AlphabetType.CLASSICAL) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put(from, to);
			replaceLabels(map);
		} else {
			Map<String, String> rename = new HashMap<String, String>();
			rename.put(from, to);
			relabel(rename);
		}
	}

	/**
	 * Renames propositions in the alphabet and in every label, all at once, so a map that swaps
	 * two propositions swaps them.
	 */
	public void renameAlphabetSet(Map<Proposition, Proposition> map) {
		Map<String, String> rename = new HashMap<String, String>();
		for (Map.Entry<Proposition, Proposition> e : map.entrySet()) {
			String from = e.getKey().getName(), to = e.getValue().getName();
			if (!from.equals(to)) {
				rename.put(from, to);
			}
		}
		goal.util.HashSet<String> aps = new goal.util.HashSet<String>();
		for (String ap : APSet) {
			aps.add(rename.containsKey(ap) ? rename.get(ap) : ap);
		}
		APSet = aps;
		if (alphabetType == AlphabetType.CLASSICAL) {
			Map<Object, Object> labels = new HashMap<Object, Object>(rename);
			replaceLabels(labels);
		} else {
			relabel(rename);
		}
	}

	/**
	 * Gives every transition the label the map holds for its current label, switches the
	 * alphabet between classical and propositional, and rebuilds the alphabet from the new labels.
	 */
	public void classical2Prop(Map<Object, Object> labelMap) {
		replaceLabels(labelMap);
		alphabetType = alphabetType == AlphabetType.CLASSICAL ? AlphabetType.PROPOSITIONAL : AlphabetType.CLASSICAL;
		APSet.clear();
		getAlphabets();
	}

	/**
	 * Replaces each whole label that is a key of the map by its value.
	 */
	private void replaceLabels(Map<Object, Object> map) {
		for (Transition t : getTransitions()) {
			FSATransition f = (FSATransition) t;
			if (f.no_Label) {
				continue;
			}
			Object label = map.get(f.getLabel());
			if (label != null && !label.toString().equals(f.getLabel())) {
				replaceTransition(f, label.toString());
			}
		}
		mergeEqualTransitions();
	}

	/**
	 * Renames propositions in all labels (and in state labels when labels are on states); a
	 * proposition mapped to null is dropped. All renamings happen at once.
	 */
	private void relabel(Map<String, String> rename) {
		for (Transition t : getTransitions()) {
			FSATransition f = (FSATransition) t;
			if (f.no_Label) {
				continue;
			}
			String label = renameLiterals(f.getSymbol(), rename);
			if (!label.equals(f.getLabel())) {
				replaceTransition(f, label);
			}
		}
		if (labelType == LabelType.ONSTATE) {
			for (State s : getStates()) {
				if (s.getLabel() != null && !s.getLabel().trim().isEmpty()) {
					List<String> lits = stateLiterals(s.getLabel());
					if (!lits.isEmpty()) {
						String label = renameLiterals(lits, rename);
						s.setLabel(label.replace(' ', ','));
					}
				}
			}
		}
		mergeEqualTransitions();
	}

	private static String renameLiterals(Collection<String> literals, Map<String, String> rename) {
		StringBuilder sb = new StringBuilder();
		for (String lit : literals) {
			boolean neg = lit.startsWith("~");
			String ap = neg ? lit.substring(1) : lit;
			if (rename.containsKey(ap)) {
				if (rename.get(ap) == null) {
					continue;
				}
				lit = (neg ? "~" : "") + rename.get(ap);
			}
			if (lit.equals("True")) {
				continue;
			}
			sb.append(sb.length() == 0 ? "" : " ").append(lit);
		}
		return sb.length() == 0 ? "True" : sb.toString();
	}

	/**
	 * Puts a transition with the new label in place of t, also in the acceptance condition.
	 */
	private FSATransition replaceTransition(FSATransition t, String label) {
		FSATransition n = new FSATransition(t.getFromState(), t.getToState(), label);
		n.no_Label = t.no_Label;
		addAutomatonTransition(n);
		if (acc != null) {
			replaceInACC(acc.getACC(), t, n);
		}
		super.removeTransition(t);
		return n;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void replaceInACC(Object o, Object old, Object n) {
		if (o instanceof goal.util.Pair) {
			replaceInACC(((goal.util.Pair) o).E, old, n);
			replaceInACC(((goal.util.Pair) o).F, old, n);
		} else if (o instanceof List) {
			List list = (List) o;
			for (int i = 0; i < list.size(); i++) {
				Object e = list.get(i);
				if (e == old) {
					if (containsIdentical(list, n)) {
						list.remove(i--);
					} else {
						list.set(i, n);
					}
				} else {
					replaceInACC(e, old, n);
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private static boolean containsIdentical(List list, Object o) {
		for (Object e : list) {
			if (e == o) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Of the transitions with the same states and label, keeps the first one; the others are
	 * replaced by it in the acceptance condition.
	 */
	private void mergeEqualTransitions() {
		for (State s : getStates()) {
			Map<State, Map<String, FSATransition>> seen = new IdentityHashMap<State, Map<String, FSATransition>>();
			for (Transition t : getTransitionsFromState(s)) {
				FSATransition f = (FSATransition) t;
				if (f.no_Label) {
					continue;
				}
				Map<String, FSATransition> byLabel = keptFor(seen, f.getToState());
				FSATransition kept = byLabel.get(f.getLabel());
				if (kept == null) {
					byLabel.put(f.getLabel(), f);
				} else {
					if (acc != null) {
						replaceInACC(acc.getACC(), f, kept);
					}
					super.removeTransition(f);
				}
			}
		}
	}

	/* ------------------------------------------------------ symbols and labels */

	/**
	 * The propositions (or letters) in a fixed order.
	 */
	private List<String> sortedAlphabet() {
		return new ArrayList<String>(new TreeSet<String>(APSet));
	}

	/**
	 * All full symbols of the alphabet. For propositions p and q: "p q", "p ~q", "~p q", "~p ~q";
	 * for a classical alphabet the letters. An empty alphabet has no symbols.
	 */
	public List<String> getAllTransitionSymbolsAL() {
		List<String> aps = sortedAlphabet();
		List<String> symbols = new ArrayList<String>();
		if (alphabetType == AlphabetType.CLASSICAL) {
			symbols.addAll(aps);
			return symbols;
		}
		if (aps.isEmpty()) {
			return symbols;
		}
		int n = aps.size();
		for (int k = 0; k < (1 << n); k++) {
			symbols.add(cube(aps, k, 0));
		}
		return symbols;
	}

	/**
	 * The label of a cube over aps: bit n-1-i of value (for i not in mask) set means ~aps[i].
	 * With everything masked the label is "True".
	 */
	private static String cube(List<String> aps, int value, int mask) {
		int n = aps.size();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			int bit = 1 << (n - 1 - i);
			if ((mask & bit) != 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append((value & bit) != 0 ? "~" : "").append(aps.get(i));
		}
		return sb.length() == 0 ? "True" : sb.toString();
	}

	/**
	 * The indexes (in getAllTransitionSymbolsAL order) of the full symbols that satisfy a
	 * propositional label; empty when the label contradicts itself.
	 */
	private static List<Integer> symbolIndexes(String label, List<String> aps) {
		int n = aps.size();
		int value = 0, fixed = 0;
		List<Integer> list = new ArrayList<Integer>();
		if (!isTrue(label)) {
			for (String lit : label.split(" ")) {
				boolean neg = lit.startsWith("~");
				int i = aps.indexOf(neg ? lit.substring(1) : lit);
				if (i < 0) {
					continue;
				}
				int bit = 1 << (n - 1 - i);
				int v = neg ? bit : 0;
				if ((fixed & bit) != 0 && (value & bit) != v) {
					return list;
				}
				fixed |= bit;
				value |= v;
			}
		}
		for (int k = 0; k < (1 << n); k++) {
			if ((k & fixed) == value) {
				list.add(k);
			}
		}
		return list;
	}

	/**
	 * Whether a transition label holds for a symbol: "True" and "" hold always; a classical
	 * label must equal the symbol; every literal of a propositional label must be in the symbol.
	 */
	private boolean matches(String label, String symbol) {
		if (isTrue(label)) {
			return true;
		}
		if (alphabetType == AlphabetType.CLASSICAL) {
			return label.equals(symbol);
		}
		Set<String> lits = new HashSet<String>();
		Collections.addAll(lits, symbol.trim().split("\\s+"));
		for (String lit : label.split(" ")) {
			if (!lits.contains(lit)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The full symbols a label stands for.
	 */
	private List<String> symbolsOf(String label, List<String> aps, List<String> symbols) {
		List<String> list = new ArrayList<String>();
		if (alphabetType == AlphabetType.CLASSICAL) {
			if (isTrue(label)) {
				list.addAll(symbols);
			} else {
				list.add(label);
			}
		} else {
			for (int k : symbolIndexes(label, aps)) {
				list.add(symbols.get(k));
			}
		}
		return list;
	}

	/**
	 * For a condition over transitions, the leaf collections of its value in a fixed order, so
	 * a transition's membership can be given by positions. Empty for conditions over states.
	 */
	@SuppressWarnings("rawtypes")
	private List<Collection> accCollections() {
		List<Collection> list = new ArrayList<Collection>();
		if (acc != null && acc.getElementType() == ACC.ACCElementType.TRANSITION) {
			collect(acc.getACC(), list);
		}
		return list;
	}

	@SuppressWarnings("rawtypes")
	private static void collect(Object o, List<Collection> list) {
		if (o instanceof goal.util.Pair) {
			collect(((goal.util.Pair) o).E, list);
			collect(((goal.util.Pair) o).F, list);
		} else if (o instanceof Collection) {
			list.add((Collection) o);
			for (Object e : (Collection) o) {
				if (e instanceof Collection || e instanceof goal.util.Pair) {
					collect(e, list);
				}
			}
		}
	}

	/**
	 * The positions of the collections that hold t, e.g. "0,2,".
	 */
	private static String membership(Transition t, List<Set<Object>> members) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).contains(t)) {
				sb.append(i).append(',');
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces every transition by one transition per full symbol its label stands for
	 * ("True" stands for all); equal transitions are merged and transitions already labelled
	 * with one full symbol are kept. The acceptance condition then follows the new transitions.
	 * No state is added. Transitions without label and automata with labels on states are left
	 * as they are; so are labels when the alphabet is empty.
	 */
	public void completeTransitions() {
		fullTransitionDisplay = true;
		if (labelType == LabelType.ONSTATE) {
			return;
		}
		getAlphabets();
		List<String> symbols = getAllTransitionSymbolsAL();
		if (symbols.isEmpty()) {
			return;
		}
		List<String> aps = sortedAlphabet();
		Set<String> symbolSet = new HashSet<String>(symbols);
		for (State s : getStates()) {
			// target and symbol of every transition kept so far
			Map<State, Map<String, FSATransition>> kept = new IdentityHashMap<State, Map<String, FSATransition>>();
			List<FSATransition> others = new ArrayList<FSATransition>();
			for (Transition t : getTransitionsFromState(s)) {
				FSATransition f = (FSATransition) t;
				if (f.no_Label) {
					continue;
				}
				if (symbolSet.contains(f.getLabel())) {
					Map<String, FSATransition> m = keptFor(kept, f.getToState());
					FSATransition same = m.get(f.getLabel());
					if (same == null) {
						m.put(f.getLabel(), f);
					} else {
						if (acc != null) {
							replaceInACC(acc.getACC(), f, same);
						}
						super.removeTransition(f);
					}
				} else {
					others.add(f);
				}
			}
			for (FSATransition f : others) {
				super.removeTransition(f);
				Map<String, FSATransition> m = keptFor(kept, f.getToState());
				for (String symbol : symbolsOf(f.getLabel(), aps, symbols)) {
					if (!m.containsKey(symbol)) {
						FSATransition n = new FSATransition(f.getFromState(), f.getToState(), symbol);
						addAutomatonTransition(n);
						m.put(symbol, n);
					}
				}
			}
		}
		if (acc != null) {
			acc.completeACC();
		}
	}

	private static Map<String, FSATransition> keptFor(Map<State, Map<String, FSATransition>> kept, State to) {
		Map<String, FSATransition> m = kept.get(to);
		if (m == null) {
			m = new LinkedHashMap<String, FSATransition>();
			kept.put(to, m);
		}
		return m;
	}

	/**
	 * Merges the transitions between the same two states into as few labels as possible, e.g.
	 * "p q" and "p ~q" into "p", and all symbols into "True". Transitions of a condition over
	 * transitions are only merged with transitions in the same acceptance sets. Transitions
	 * without label and automata with labels on states are left as they are.
	 */
	@SuppressWarnings("rawtypes")
	public void simplifyTransitions() {
		fullTransitionDisplay = false;
		if (labelType == LabelType.ONSTATE) {
			return;
		}
		getAlphabets();
		List<String> aps = sortedAlphabet();
		List<String> symbols = getAllTransitionSymbolsAL();
		List<Collection> colls = accCollections();
		// the members of each collection, by identity, as they are before the merging
		List<Set<Object>> members = new ArrayList<Set<Object>>();
		for (Collection c : colls) {
			Set<Object> set = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
			set.addAll(c);
			members.add(set);
		}
		for (State s : getStates()) {
			// transitions by target, then by the acceptance sets they are in
			Map<State, Map<String, List<FSATransition>>> byTarget = new IdentityHashMap<State, Map<String, List<FSATransition>>>();
			List<List<FSATransition>> groups = new ArrayList<List<FSATransition>>();
			for (Transition t : getTransitionsFromState(s)) {
				FSATransition f = (FSATransition) t;
				if (f.no_Label) {
					continue;
				}
				Map<String, List<FSATransition>> m = byTarget.get(f.getToState());
				if (m == null) {
					m = new HashMap<String, List<FSATransition>>();
					byTarget.put(f.getToState(), m);
				}
				String key = membership(f, members);
				List<FSATransition> g = m.get(key);
				if (g == null) {
					g = new ArrayList<FSATransition>();
					m.put(key, g);
					groups.add(g);
				}
				g.add(f);
			}
			for (List<FSATransition> g : groups) {
				List<String> labels = simplestLabels(g, aps, symbols);
				List<FSATransition> keep = new ArrayList<FSATransition>();
				for (String label : labels) {
					FSATransition found = null;
					for (FSATransition f : g) {
						if (f.getLabel().equals(label) && !keep.contains(f)) {
							found = f;
							break;
						}
					}
					if (found == null) {
						FSATransition first = g.get(0);
						found = new FSATransition(first.getFromState(), first.getToState(), label);
						addAutomatonTransition(found);
						for (int i = 0; i < colls.size(); i++) {
							if (members.get(i).contains(first)) {
								addTo(colls.get(i), found);
							}
						}
					}
					keep.add(found);
				}
				for (FSATransition f : g) {
					if (!keep.contains(f)) {
						super.removeTransition(f);
					}
				}
			}
		}
		if (acc != null) {
			acc.simplifyACC();
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void addTo(Collection c, Object o) {
		c.add(o);
	}

	/**
	 * The fewest labels (by a prime-implicant cover) that stand for the same symbols as the
	 * labels of the transitions.
	 */
	private List<String> simplestLabels(List<FSATransition> g, List<String> aps, List<String> symbols) {
		List<String> result = new ArrayList<String>();
		if (alphabetType == AlphabetType.CLASSICAL || aps.isEmpty()) {
			for (FSATransition f : g) {
				if (isTrue(f.getLabel()) && alphabetType == AlphabetType.CLASSICAL) {
					result.clear();
					result.add(f.getLabel());
					return result;
				}
				String label = aps.isEmpty() && alphabetType == AlphabetType.PROPOSITIONAL ? "True" : f.getLabel();
				if (!result.contains(label)) {
					result.add(label);
				}
			}
			return result;
		}
		int n = aps.size();
		TreeSet<Integer> minterms = new TreeSet<Integer>();
		for (FSATransition f : g) {
			minterms.addAll(symbolIndexes(f.getLabel(), aps));
		}
		if (minterms.isEmpty()) {
			return result;
		}
		if (minterms.size() == (1 << n)) {
			result.add("True");
			return result;
		}
		// Quine-McCluskey: combine cubes (value, mask) that differ in one fixed bit.
		Set<Long> current = new java.util.LinkedHashSet<Long>();
		for (int m : minterms) {
			current.add(pack(m, 0));
		}
		List<Long> primes = new ArrayList<Long>();
		while (!current.isEmpty()) {
			Set<Long> next = new java.util.LinkedHashSet<Long>();
			Set<Long> combined = new HashSet<Long>();
			List<Long> list = new ArrayList<Long>(current);
			for (int i = 0; i < list.size(); i++) {
				for (int j = i + 1; j < list.size(); j++) {
					int vi = value(list.get(i)), mi = mask(list.get(i));
					int vj = value(list.get(j)), mj = mask(list.get(j));
					if (mi != mj) {
						continue;
					}
					int diff = vi ^ vj;
					if (Integer.bitCount(diff) == 1) {
						next.add(pack(vi & ~diff, mi | diff));
						combined.add(list.get(i));
						combined.add(list.get(j));
					}
				}
			}
			for (Long c : list) {
				if (!combined.contains(c)) {
					primes.add(c);
				}
			}
			current = next;
		}
		// Cover: essential primes first, then the prime covering most uncovered minterms.
		TreeSet<Integer> uncovered = new TreeSet<Integer>(minterms);
		List<Long> chosen = new ArrayList<Long>();
		for (int m : minterms) {
			Long only = null;
			int count = 0;
			for (Long p : primes) {
				if (covers(p, m)) {
					count++;
					only = p;
				}
			}
			if (count == 1 && !chosen.contains(only)) {
				chosen.add(only);
			}
		}
		for (Long p : chosen) {
			removeCovered(uncovered, p);
		}
		while (!uncovered.isEmpty()) {
			Long best = null;
			int bestCount = 0;
			for (Long p : primes) {
				int count = 0;
				for (int m : uncovered) {
					if (covers(p, m)) {
						count++;
					}
				}
				if (count > bestCount) {
					best = p;
					bestCount = count;
				}
			}
			chosen.add(best);
			removeCovered(uncovered, best);
		}
		for (Long p : chosen) {
			result.add(cube(aps, value(p), mask(p)));
		}
		return result;
	}

	private static long pack(int value, int mask) {
		return ((long) mask << 32) | (value & 0xffffffffL);
	}

	private static int value(long cube) {
		return (int) cube;
	}

	private static int mask(long cube) {
		return (int) (cube >>> 32);
	}

	private static boolean covers(long cube, int minterm) {
		return (minterm & ~mask(cube)) == value(cube);
	}

	private static void removeCovered(Set<Integer> set, long cube) {
		Iterator<Integer> it = set.iterator();
		while (it.hasNext()) {
			if (covers(cube, it.next())) {
				it.remove();
			}
		}
	}

	/**
	 * Asks for the arrows to be drawn with their default bends again. The bends belong to the
	 * drawings, not to the automaton, so this only tells the refresh listeners.
	 */
	public void resetCurvature() {
		fireRefresh();
	}

	/**
	 * Whether transitions are shown with one full symbol each.
	 */
	public boolean isFullTransitionDisplay() {
		return fullTransitionDisplay;
	}

	/**
	 * Shows the transitions again in the current mode: completed or simplified.
	 */
	public void updateTransDisplay() {
		if (fullTransitionDisplay) {
			completeTransitions();
		} else {
			simplifyTransitions();
		}
	}
}
