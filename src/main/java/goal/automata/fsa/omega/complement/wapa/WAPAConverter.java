/*
 * Complements a Büchi automaton by way of a weak alternating parity automaton (WAPA). NB2WAPA
 * makes one copy of every state for each parity from 0 to twice the number of non-accepting
 * states. For each copy and symbol it builds one transition whose clauses offer the target states
 * at lower parities, then prunes copies that cannot be reached. WAPA2NB then builds a Büchi
 * automaton by depth-first search over pairs (S, O) of WAPA state sets, where O holds the states
 * of one parity class still pending, and pairs with empty O are mostly made accepting. The static
 * fields size, rank, transitionType and index hold per-run values that init and buchi2cbuchi
 * reset, so every call shares them.
 */
package goal.automata.fsa.omega.complement.wapa;

import goal.automata.AlphabetType;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.util.Debug;
import goal.util.HashSet;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class WAPAConverter {

	/**
	 * Debug channel for the trace output printed at each conversion step.
	 */
	private static Debug debug = Debug.COMPLEMENTATION;

	/**
	 * Number of Büchi states seen by the last NB2WAPA call; it is static, so each conversion
	 * overwrites it.
	 */
	static int size = 0;
	/**
	 * Highest parity used by the last NB2WAPA call, twice the count of non-accepting Büchi states.
	 */
	static int rank = 0;
	/**
	 * Alphabet type of the last input, recorded by init and buchi2cbuchi.
	 */
	static AlphabetType transitionType;

	/**
	 * Resets the shared static counters and records the input's alphabet type; buchi2cbuchi
	 * performs the same reset itself.
	 */
	public static void init(FiniteAutomaton buchi) {
		index = new Integer(0);
		size = 0;
		rank = 0;
		transitionType = buchi.getAlphabetType();
	}

	/**
	 * The symbol list is read before completeTransitions, so it reflects the transitions as given;
	 * the result then gets its transition display refreshed.
	 */
	public static FiniteAutomaton complementation(FiniteAutomaton omega) {
		List<String> alphabets = omega.getAllTransitionSymbolsAL();
		omega.completeTransitions();
		FiniteAutomaton cbuchi = buchi2cbuchi(omega, alphabets);
		cbuchi.updateTransDisplay();
		return cbuchi;
	}

	/**
	 * Changes its argument: it may add the symbol p to it and completes its transitions before
	 * converting.
	 */
	public static FiniteAutomaton buchi2cbuchi(FiniteAutomaton buchi,
			List<String> alphabets) {
		index = new Integer(0);
		size = 0;
		rank = 0;
		transitionType = buchi.getAlphabetType();
		boolean noAlphabet = false;
		debug.println("WAPAConverter", "size: " + alphabets.size());
		// With no symbols NB2WAPA would build no WAPA transitions, so a placeholder symbol p is
		// added and the caller's list is filled in place; contractAlphabetSet takes it out again
		// at the end.
		if (alphabets.isEmpty()) {
			noAlphabet = true;
			buchi.expandAlphabetSet("p");
			alphabets.addAll(buchi.getAllTransitionSymbolsAL());
		}

		debug.println("WAPAConvertor", "size: " + alphabets.size());
		for (int i = 0; i < alphabets.size(); i++) {
			debug.println("WAPAConverter", alphabets.get(i));
		}

		// get the complete buchi automaton
		buchi.completeTransitions();

		// buchi -> WAPA -> Buchi automaton
		FiniteAutomaton cbuchi = WAPAConverter.WAPA2NB(WAPAConverter
				.NB2WAPA(buchi, alphabets));

		// Drops states of the result that cannot be reached from its initial state.
		StateReducer.removeUnReachable(cbuchi);

		if (noAlphabet) {
			cbuchi.contractAlphabetSet("p");
		}

		return cbuchi;
	}

	/**
	 * transform a buchi automaton to a wapa.
	 */

	public static WAPA NB2WAPA(FiniteAutomaton buchi, List<String> alphabets) {
		// Builds every copy first, then sets the initial copy at parity rank, then adds
		// transitions, then prunes, so every name lookup during transition building finds a state.
		WAPA wapa = new WAPA();
		wapa.setAlphabetType(buchi.getAlphabetType());
		Hashtable<String, WAPAState> nb2wapa = new Hashtable<String, WAPAState>();

		ArrayList<String> alp = new ArrayList<String>(alphabets);
		wapa.modifyAlphabet(alp);

		int stateSize = buchi.getStates().length;
		size = stateSize;
		// Example: 5 states with 2 accepting give rank (5 - 2) * 2 = 6, so each state gets 7
		// copies with parities 0..6, 35 WAPA states before pruning.
		rank = (stateSize - buchi.getACC().getACC().size()) * 2;
		State[] buchiStates = buchi.getStates();

		// create WAPA states
		debug.println("WAPAConverter",
				"Transforms the B\u00fcchi automata to wapa");
		for (int i = 0; i < stateSize; i++) {
			for (int j = 0; j < rank + 1; j++) {
				WAPAState tempState = new WAPAState(buchiStates[i].getName(), j);
				// The lookup key is the state name, a comma and the parity, so "q3" with parity 2
				// is stored under "q3,2".
				nb2wapa.put(buchiStates[i].getName() + "," + j, tempState);
				wapa.addState(tempState);
				debug.println("WAPAConverter", "-------------------------");
				debug.println("WAPAConverter", "(" + tempState.getStateName()
						+ "," + tempState.getParity() + ")="
						+ tempState.toString());
			}
		}

		// set initial
		wapa.setInitial(nb2wapa.get(buchi.getInitialState().getName() + "," + rank));

		// create WAPA transitions
		for (State st : buchiStates) {
			// One WAPA transition is added for every (state, parity, symbol) triple, which
			// findReach and createBuchi rely on when they dereference getTransition without a null
			// check.
			Transition[] tempTrans = buchi.getTransitionsFromState(st);
			for (int j = 0; j < rank + 1; j++) {
				for (int k = 0; k < alphabets.size(); k++) {

					// Collects one clause per Büchi transition on this symbol; each clause is the
					// set of allowed copies of that transition's target, and getMod treats the
					// collection as a conjunction of clauses.
					Set<Set<WAPAState>> tempTransSet = new HashSet<Set<WAPAState>>();
					for (Transition tran : tempTrans) {
						if (((FSATransition) tran).getLabel().equals(
								alphabets.get(k).toString())) {
							Set<WAPAState> tempSet = new HashSet<WAPAState>();
							boolean checker = false;
							if (buchi.getACC().getACC().contains(st)) {
								checker = true;
							}
							// Accepting sources at odd parity allow only strictly lower parities;
							// every other case allows parity j too. With j = 3, an accepting
							// source gives n = 3 and parities 0..2, while a non-accepting one
							// gives n = 4 and parities 0..3. With j = 2 either kind gives 0..2.
							int n = (j % 2 != 0 && checker) ? j : j + 1;
							for (int m = 0; m < n; m++) {
								tempSet.add(nb2wapa.get(tran.getToState()
										.getName()
										+ "," + m));
							}
							// Equal clauses from parallel transitions to the same target collapse
							// in the set.
							tempTransSet.add(tempSet);
							checker = false;
						}
					}// for tran

					// If no Büchi transition carries this label the clause set is empty, and the
					// transition is still added.
					wapa.addTransition(new WAPATransition(nb2wapa.get(st
							.getName()
							+ "," + j), tempTransSet, alphabets.get(k).toString()));
				}// for alpha
			}// for parity
		}// for states

		// removes the unreachable state
		getReachable(wapa);

		// Trace dump of the pruned WAPA, one line per state and symbol.
		WAPAState[] sts = wapa.getAllStates().toArray(new WAPAState[0]);
		for (int i = 0; i < sts.length; i++) {
			debug.println("WAPAConverter", "-------------------------");
			debug.println("WAPAConverter", "(" + sts[i].getStateName() + ","
					+ sts[i].getParity() + ")");
			for (int j = 0; j < alphabets.size(); j++) {

				WAPATransition tra = wapa.getTransition(sts[i], alphabets.get(j)
						.toString());

				debug.println("WAPAConverter", tra.getToState().toString());
			}
		}
		debug.println("WAPAConverter", "-------------------------");

		return wapa;
	}

	/*
	 * transform a WAPA automaton to a buchi automaton.
	 */
	public static FiniteAutomaton WAPA2NB(WAPA wapa) {
		// Each new state stands for a pair (S, O); state2list and list2state map between a state
		// and its pair, and mark records states whose successors have been built.
		FiniteAutomaton nb = new FiniteAutomaton();

		Map<State, List<Set<WAPAState>>> state2list = new HashMap<State, List<Set<WAPAState>>>();
		Map<List<Set<WAPAState>>, State> list2state = new HashMap<List<Set<WAPAState>>, State>();
		Map<State, String> mark = new HashMap<State, String>();

		debug.println("WAPAConverter",
				"Transforms the wapa to B\u00fcchi automata");
		nb.setAlphabetType(wapa.getAlphabetType());

		// set the final states
		Vector fSet = new Vector();
		// The acceptance set starts empty and is filled as createBuchi creates states.
		BuchiACC buchi = new BuchiACC(nb);
		buchi.setACC(fSet);
		nb.setACC(buchi);

		// create initial state
		Set<WAPAState> state1 = new HashSet<WAPAState>();
		Set<WAPAState> state2 = new HashSet<WAPAState>();
		state1.add(wapa.getInitialState());

		List<Set<WAPAState>> statelist = new ArrayList<Set<WAPAState>>();
		statelist.add(state1);
		statelist.add(state2);

		// The initial pair is ({initial WAPA state}, {}) and is accepting, since its pending set
		// is empty.
		State init = nb.createState(new Point(10, 50));
		init.setLabel(statelist.toString());
		state2list.put(init, statelist);
		list2state.put(statelist, init);

		nb.setInitialState(init);
		nb.getACC().getACC().add(init);

		// create all the states reachable from the initial state
		createBuchi(wapa, nb, init, state2list, list2state, mark, true);

		// Trace dump of the finished automaton: states, labelled transitions and accepting set.
		State[] sts = nb.getStates();

		debug.println("WAPA2NB", "================================");
		debug.println("WAPA2NB", "Initial: " + nb.getInitialState().toString());
		for (int i = 0; i < sts.length; i++) {
			debug.println("WAPA2NB", "State: " + sts[i].toString());

			Transition[] itr = nb.getTransitionsFromState(sts[i]);

			for (int j = 0; j < itr.length; j++) {
				debug.println("WAPA2NB", "Transition: "
						+ ((FSATransition) itr[j]).getLabel() + ": "
						+ itr[j].getToState());
			}
		}
		debug.println("WAPA2NB", "Final: " + nb.getACC().getACC().toString());
		return nb;
	}

	/*
	 * transform a WAPA automaton to a non-complement buchi automaton.
	 */
	public static FiniteAutomaton WAPA2NBwithoutC(WAPA wapa) {
		// Runs the same pair construction with isSat false. Each successor's first set is a union
		// of one clause per source state instead of a minimal model, and even rather than odd
		// parities are dropped from the pending set.
		return WAPA2NBNo(wapa);
	}

	/*
	 * transform a WAPA automaton to a non-complemented buchi automaton.
	 */
	private static FiniteAutomaton WAPA2NBNo(WAPA wapa) {
		FiniteAutomaton nb = new FiniteAutomaton();

		Map<State, List<Set<WAPAState>>> state2list = new HashMap<State, List<Set<WAPAState>>>();
		Map<List<Set<WAPAState>>, State> list2state = new HashMap<List<Set<WAPAState>>, State>();
		Map<State, String> mark = new HashMap<State, String>();

		debug.println("WAPAConverter",
				"Transforms the wapa to B\u00fcchi automata");
		nb.setAlphabetType(wapa.getAlphabetType());

		// set the final states
		Vector fSet = new Vector();
		BuchiACC buchi = new BuchiACC(nb);
		buchi.setACC(fSet);
		nb.setACC(buchi);

		// create initial state
		Set<WAPAState> state1 = new HashSet<WAPAState>();
		Set<WAPAState> state2 = new HashSet<WAPAState>();
		state1.add(wapa.getInitialState());

		List<Set<WAPAState>> statelist = new ArrayList<Set<WAPAState>>();
		statelist.add(state1);
		statelist.add(state2);

		State init = nb.createState(new Point(10, 50));
		init.setLabel(statelist.toString());
		state2list.put(init, statelist);
		list2state.put(statelist, init);

		nb.setInitialState(init);
		nb.getACC().getACC().add(init);

		// create all the states reachable from the initial state
		if (!state1.isEmpty()) {
			// Expansion starts from the initial pair, which holds the WAPA initial state.
			createBuchi(wapa, nb, init, state2list, list2state, mark, false);
		}
		return nb;
	}

	/**
	 * Expands one pair on every symbol and recurses depth-first into each successor not yet in
	 * mark, so each state is expanded once and recursion depth grows with the longest path of new
	 * states.
	 */
	private static void createBuchi(WAPA wapa, FiniteAutomaton nb, State init,
			Map<State, List<Set<WAPAState>>> state2list,
			Map<List<Set<WAPAState>>, State> list2state, Map<State, String> mark,
			boolean isSat) {
		// The cast holds because every pair stored in state2list is built as an ArrayList.
		ArrayList fromState = (ArrayList) state2list.get(init);
		List alphabets = wapa.getAlphabets();
		Set state1 = (Set) fromState.get(0);
		Set state2 = (Set) fromState.get(1);

		// Marking on entry stops self-loops and cycles from expanding this state again.
		mark.put(init, "");

		// if state2 is empty then Q_i=Q_j
		if (state2.isEmpty()) {
			// With no pending states, each successor's pending set is chosen afresh from the
			// successor's own states.
			for (int j = 0; j < alphabets.size(); j++) {
				Set<Set<WAPAState>> CNF = new HashSet<Set<WAPAState>>();
				if (isSat) {
					Iterator col = state1.iterator();
					while (col.hasNext()) {
						// In sat mode the clauses of every state in S are pooled into one
						// conjunction.
						CNF.addAll(wapa.getTransition((WAPAState) col.next(),
								(String) alphabets.get(j)).getToState());
					}
				} else {
					// One entry per state of S holds that state's clause set; a missing transition
					// leaves the entry empty, and then compSu yields no combination at all.
					Set[] toStateSet = new HashSet[state1.size()];
					Iterator col = state1.iterator();
					int i = 0;
					while (col.hasNext()) {
						toStateSet[i] = new HashSet<WAPAState>();
						WAPATransition tran = wapa.getTransition(
								(WAPAState) col.next(),
								(String) alphabets.get(j));
						if (tran != null) {
							toStateSet[i].addAll(tran.getToState());
						}
						i++;
					}

					compSu(toStateSet, CNF, 0, new HashSet());
				}

				Set[] mod;

				if (isSat) {
					// Sat mode keeps only minimal consistent terms of the distributed conjunction;
					// non-sat mode uses the compSu combinations as they are.
					mod = getMod(CNF).toArray(new Set[0]);
				} else {
					mod = CNF.toArray(new Set[0]);
				}
				// With no term the successor is the empty pair ({}, {}), accepting only in sat
				// mode; in sat mode it loops to itself on every symbol, since an empty S pools no
				// clauses.
				if (mod.length == 0) {
					ArrayList<Set<WAPAState>> toState = new ArrayList<Set<WAPAState>>();
					toState.add(new HashSet<WAPAState>());
					toState.add(new HashSet<WAPAState>());
					if (!list2state.containsKey(toState)) {
						State tempS = nb.createState(new Point(50, 0));
						tempS.setLabel(toState.toString());
						state2list.put(tempS, toState);
						list2state.put(toState, tempS);
						if (isSat) {
							nb.getACC().getACC().add(tempS);
						}
					}
					State targetState = list2state.get(toState);
					nb.addTransition(new FSATransition(init, targetState,
							(String) alphabets.get(j).toString()));
					if (!mark.containsKey(targetState)) {
						createBuchi(wapa, nb, targetState, state2list,
								list2state, mark, isSat);
					}
				}

				// Each term T becomes the successor (T, T minus odd parities) in sat mode; e.g. T
				// = {(q,1),(r,2)} gives ({(q,1),(r,2)}, {(r,2)}). Non-sat mode removes even
				// parities instead.
				for (int k = 0; k < mod.length; k++) {
					Set<WAPAState> temp = new HashSet<WAPAState>();
					temp.addAll(mod[k]);

					Set<WAPAState> itemS = new HashSet<WAPAState>();
					// itemS is copied before temp is trimmed, so the first set keeps every state
					// of the term.
					itemS.addAll(temp);

					// Looping over an array snapshot lets temp shrink inside the loop.
					WAPAState[] tempArr = temp.toArray(new WAPAState[0]);
					for (int l = 0; l < tempArr.length; l++) {

						WAPAState wapaS = tempArr[l];

						if (isSat) {
							if (wapaS.getParity() % 2 == 1) {
								temp.remove(wapaS);
							}
						} else {
							if (wapaS.getParity() % 2 == 0) {
								temp.remove(wapaS);
							}
						}
					}

					List<Set<WAPAState>> toState = new ArrayList<Set<WAPAState>>();
					toState.add(itemS);
					toState.add(temp);

					if (!list2state.containsKey(toState)) {
						State tempS = nb.createState(new Point(10, 50));
						tempS.setLabel(toState.toString());
						state2list.put(tempS, toState);
						list2state.put(toState, tempS);
						// A pair whose pending set is empty is accepting.
						if (temp.isEmpty()) {
							nb.getACC().getACC().add(tempS);
						}
						// Counts pairs created in this branch only; the empty pair and the other
						// branch's pairs are not counted.
						index = new Integer(index.intValue() + 1);
					}

					State targetState = list2state.get(toState);
					nb.addTransition(new FSATransition(init, targetState,
							(String) alphabets.get(j).toString()));
					if (!mark.containsKey(targetState)) {
						createBuchi(wapa, nb, targetState, state2list,
								list2state, mark, isSat);
					}

				} // for mod

			} // for j
		} // endif
		else {
			// With pending states, S and O are expanded separately on each symbol: terms from S
			// give the successor's first set, and terms from O its pending set.
			for (int j = 0; j < alphabets.size(); j++) {
				// the amount of CNF both state1 and state2
				Set<Set<WAPAState>> CNF1 = new HashSet<Set<WAPAState>>();
				Set<Set<WAPAState>> CNF2 = new HashSet<Set<WAPAState>>();

				if (isSat) {
					Iterator col = state1.iterator();
					while (col.hasNext()) {

						CNF1.addAll(wapa.getTransition((WAPAState) col.next(),
								(String) alphabets.get(j)).getToState());
					}
					col = state2.iterator();
					while (col.hasNext()) {

						CNF2.addAll(wapa.getTransition((WAPAState) col.next(),
								(String) alphabets.get(j)).getToState());
					}
				} else {

					// Same per-state clause choice as in the other branch, done once for S into
					// CNF1 and once for O into CNF2.
					Set[] toStateSet = new HashSet[state1.size()];
					Iterator col = state1.iterator();
					int i = 0;
					while (col.hasNext()) {
						toStateSet[i] = new HashSet<WAPAState>();
						WAPATransition tran = wapa.getTransition(
								(WAPAState) col.next(),
								(String) alphabets.get(j));
						if (tran != null) {
							toStateSet[i].addAll(tran.getToState());
						}
						i++;
					}

					compSu(toStateSet, CNF1, 0, new HashSet());

					toStateSet = new HashSet[state2.size()];
					col = state2.iterator();
					i = 0;
					while (col.hasNext()) {
						toStateSet[i] = new HashSet<WAPAState>();
						WAPATransition tran = wapa.getTransition(
								(WAPAState) col.next(),
								(String) alphabets.get(j));
						if (tran != null) {
							toStateSet[i].addAll(tran.getToState());
						}
						i++;
					}

					compSu(toStateSet, CNF2, 0, new HashSet());
				}

				// get the mod of state1
				Set[] mod;
				// get the mod of state2
				Set[] mod2;

				if (isSat) {
					mod = getMod(CNF1).toArray(new Set[0]);
					mod2 = getMod(CNF2).toArray(new Set[0]);
				} else {
					mod = CNF1.toArray(new Set[0]);
					mod2 = CNF2.toArray(new Set[0]);
				}

				// As before, no term from S leads to the empty pair.
				if (mod.length == 0) {
					ArrayList<Set<WAPAState>> toState = new ArrayList<Set<WAPAState>>();
					toState.add(new HashSet<WAPAState>());
					toState.add(new HashSet<WAPAState>());
					if (!list2state.containsKey(toState)) {
						State tempS = nb.createState(new Point(50, 0));
						tempS.setLabel(toState.toString());
						state2list.put(tempS, toState);
						list2state.put(toState, tempS);
						if (isSat) {
							nb.getACC().getACC().add(tempS);
						}
					}
					State targetState = list2state.get(toState);
					nb.addTransition(new FSATransition(init, targetState,
							(String) alphabets.get(j).toString()));
					if (!mark.containsKey(targetState)) {
						createBuchi(wapa, nb, targetState, state2list,
								list2state, mark, isSat);
					}
				}

				// create the successor states
				for (int k = 0; k < mod.length; k++) {
					// no obligations left: the successor is accepting
					if (mod2.length == 0) {
						// The pending set restarts empty here, so the next expansion of this pair
						// takes the branch that picks a new pending set.
						List<Set<WAPAState>> tempL = new ArrayList<Set<WAPAState>>();
						tempL.add(mod[k]);
						tempL.add(new HashSet<WAPAState>());
						if (!list2state.containsKey(tempL)) {
							State tempS = nb.createState(new Point(10, 50));
							tempS.setLabel(tempL.toString());
							state2list.put(tempS, tempL);
							list2state.put(tempL, tempS);
							nb.getACC().getACC().add(tempS);
						}

						State targetState = list2state.get(tempL);
						nb.addTransition(new FSATransition(init, targetState,
								(String) alphabets.get(j).toString()));
						if (!mark.containsKey(targetState)) {
							createBuchi(wapa, nb, targetState, state2list,
									list2state, mark, isSat);
						}
					}

					// Only O-terms that are subsets of mod[k] make successors, so the pending set
					// always lies inside the first set; if mod2 has terms but none is covered,
					// mod[k] yields no successor on this symbol.
					for (int n = 0; n < mod2.length; n++) {
						Set<WAPAState> temp = new HashSet<WAPAState>();
						temp.addAll(mod2[n]);

						if (mod[k].containsAll(temp)) {
							// Drops odd parities in sat mode and even ones otherwise, as in the
							// branch above.
							WAPAState[] tempArr = temp.toArray(new WAPAState[0]);
							for (int l = 0; l < tempArr.length; l++) {
								if (isSat) {
									if (tempArr[l].getParity() % 2 == 1) {
										temp.remove(tempArr[l]);
									}
								} else {
									if (tempArr[l].getParity() % 2 == 0) {
										temp.remove(tempArr[l]);
									}
								}
							}

							List<Set<WAPAState>> toState = new ArrayList<Set<WAPAState>>();
							toState.add(mod[k]);
							toState.add(temp);

							if (!list2state.containsKey(toState)) {
								State tempS = nb.createState(new Point(50, 0));
								tempS.setLabel(toState.toString());
								state2list.put(tempS, toState);
								list2state.put(toState, tempS);
								// Accepting when every tracked state of this parity class has been
								// discharged.
								if (temp.isEmpty()) {
									nb.getACC().getACC().add(tempS);
								}
							}

							State targetState = list2state.get(toState);
							nb.addTransition(new FSATransition(init,
									targetState, (String) alphabets.get(j)
											.toString()));
							if (!mark.containsKey(targetState)) {
								createBuchi(wapa, nb, targetState, state2list,
										list2state, mark, isSat);
							}
						}
					}

				}

			}
		} // end else
	}

	/**
	 * Adds to result every union that takes one element, itself a set of states, from each entry
	 * of toStateSet from index on; entries {{a},{b}} and {{c}} give {a,c} and {b,c}. The parameter
	 * index hides the static field. temp is copied per step so sibling branches do not share it.
	 * No entries yields temp itself, and an empty entry ends its branch with nothing.
	 */
	private static void compSu(Set[] toStateSet, Set<Set<WAPAState>> result,
			int index, Set temp) {
		if (toStateSet.length > index) {
			Iterator<Set> itr = toStateSet[index].iterator();
			index++;
			while (itr.hasNext()) {
				Set<Object> temp2 = new HashSet<Object>(temp);
				temp2.addAll(itr.next());
				compSu(toStateSet, result, index, temp2);
			}

		} else { // get the result
			result.add(temp);
		}
	}

	/**
	 * Static counter reset by init and buchi2cbuchi and incremented in createBuchi.
	 */
	public static Integer index = new Integer(0);

	/**
	 * Distributes a conjunction of clauses into terms holding one state from each clause:
	 * {{a,b},{c}} gives {a,c} and {b,c}. Any empty clause makes the result empty, and an empty
	 * input is returned as the same object. Elements are cast to WAPAState despite the declared
	 * State type.
	 */
	private static Set<Set<State>> CNF2DNF(Set<Set<State>> trans) {

		Set<Set<State>> CNF = trans;
		Set<Set<State>> DNF = new HashSet();
		if (!CNF.isEmpty()) {
			// make all the sets into array
			Set[] teCNF = CNF.toArray(new Set[0]);

			WAPAState[][] tempStr = new WAPAState[teCNF.length][];
			for (int i = 0; i < teCNF.length; i++) {
				tempStr[i] = (WAPAState[]) teCNF[i].toArray(new WAPAState[0]);
			}

			Set res = new HashSet();
			recC2D(tempStr, res, DNF, teCNF.length);
		} else {
			DNF = CNF;
		}
		return DNF;
	}

	/**
	 * Walks clauses from position index - 1 down to 0, copying the partial term before each
	 * choice, and stores the finished term once index reaches 0; picking one state twice gives a
	 * smaller term.
	 */
	private static void recC2D(WAPAState[][] tempStr, Set result, Set DNF,
			int index) {
		if (index != 0) {
			for (int i = 0; i < tempStr[index - 1].length; i++) {
				Set temp = new HashSet();
				temp.addAll(result);
				temp.add(tempStr[index - 1][i]);
				recC2D(tempStr, temp, DNF, index - 1);
			}
		} else {
			DNF.add(result);
		}
	}

	/**
	 * Keeps minimal consistent terms: a term naming one Büchi state at two parities is dropped, as
	 * is a term that contains another. From {(q,0)} and {(q,0),(r,1)} only {(q,0)} survives. A
	 * removed entry is nulled in temp and the inner loop stops once temp[i] itself is gone.
	 */
	private static Set<Set<State>> getMod(Set trans) {
		Set<Set<State>> result = new HashSet();
		result.addAll(CNF2DNF(trans));

		Set[] temp = result.toArray(new Set[0]);

		for (int i = 0; i < temp.length; i++) {
			if (temp[i] != null) {
				for (int j = 0; j < temp.length; j++) {
					if (temp[j] != null && i != j) {
						if (!isConsistent(temp[i])) {
							// 1. reduce by inconsistent
							result.remove(temp[i]);
							temp[i] = null;
							break;
						} else if (!isConsistent(temp[j])) {
							result.remove(temp[j]);
							temp[j] = null;
						} else if (temp[i].containsAll(temp[j])) {
							// 2. eliminates bigger one
							result.remove(temp[i]);
							temp[i] = null;
							break;
						} else if (temp[j].containsAll(temp[i])) {
							result.remove(temp[j]);
							temp[j] = null;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Same superset removal as getMod, applied to the given sets directly, with no distribution
	 * and no consistency check.
	 */
	private static Set<Set<State>> getNoMod(Set trans) {

		Set<Set<State>> result = new HashSet();
		result.addAll(trans);

		Set[] temp = result.toArray(new Set[0]);

		for (int i = 0; i < temp.length; i++) {
			if (temp[i] != null) {
				for (int j = 0; j < temp.length; j++) {
					if (temp[j] != null && i != j) {
						if (temp[i].containsAll(temp[j])) {
							result.remove(temp[i]);
							temp[i] = null;
							break;
						} else if (temp[j].containsAll(temp[i])) {
							result.remove(temp[j]);
							temp[j] = null;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns false when states holds any state with the same Büchi name as wapaS, whatever its
	 * parity.
	 */
	private static boolean isConsistent(WAPAState wapaS, Set states) {
		boolean result = true;

		Iterator col = states.iterator();
		while (col.hasNext()) {
			WAPAState tempS = (WAPAState) col.next();
			if (tempS.getStateName().equals(wapaS.getStateName())) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * A set is inconsistent when two of its states share a name but differ in parity:
	 * {(q,1),(q,2)} fails, while {(q,1),(r,1)} passes.
	 */
	private static boolean isConsistent(Set wapaS) {
		boolean result = true;
		WAPAState[] tempS = (WAPAState[]) wapaS.toArray(new WAPAState[0]);

		for (int i = 0; i < tempS.length; i++) {
			for (int j = i + 1; j < tempS.length; j++) {
				if (tempS[i].getStateName().equals(tempS[j].getStateName())
						&& tempS[i].getParity() != tempS[j].getParity()) {
					return false;
				}
			}

		}
		return result;
	}

	// ================== methods for finding reachable states
	/**
	 * removes the states of the Buchi automaton that are not reachable from
	 * the initial state
	 */
	private static void getReachable(FiniteAutomaton buchi) {
		// The state array is taken before any removal, so removing states does not disturb the
		// loop.
		State[] state = buchi.getStates();
		State init = buchi.getInitialState();
		Hashtable<State, String> mark = new Hashtable<State, String>();

		mark.put(init, "");

		findReach(init, buchi, mark);

		for (int i = 0; i < state.length; i++) {
			if (!mark.containsKey(state[i])) {
				buchi.removeState(state[i]);
			}
		}
	}

	/**
	 * marks the reachable states via DFS
	 * 
	 * @param init
	 * @param buchi
	 * @param mark
	 */
	private static void findReach(State init, FiniteAutomaton buchi,
			Hashtable<State, String> mark) {
		// Marks each state before recursing into it, so cycles end the search.
		Transition[] trans = buchi.getTransitionsFromState(init);

		for (int i = 0; i < trans.length; i++) {
			State temp = trans[i].getToState();
			if (!mark.containsKey(temp)) {
				mark.put(temp, "");
				findReach(temp, buchi, mark);
			}
		}

	}

	/**
	 * removes the states of the WAPA that are not reachable from the initial
	 * state
	 */
	private static void getReachable(WAPA wapa) {
		// Same pruning for a WAPA; a state counts as reachable if it appears in any clause of a
		// reachable state.
		WAPAState[] state = wapa.getAllStates().toArray(new WAPAState[0]);
		WAPAState init = wapa.getInitialState();
		Hashtable<WAPAState, String> mark = new Hashtable<WAPAState, String>();

		mark.put(init, "");

		findReach(init, wapa, mark);

		for (int i = 0; i < state.length; i++) {
			if (!mark.containsKey(state[i])) {
				debug.println("WAPAConverter", "remove ("
						+ state[i].getStateName() + ","
						+ state[i].getParity() + ")");
				wapa.removeState(state[i]);
			}
		}

	}

	private static void findReach(WAPAState init, WAPA wapa,
			Hashtable<WAPAState, String> mark) {
		List<String> alp = wapa.getAlphabets();
		for (int i = 0; i < alp.size(); i++) {
			// getToState is dereferenced directly, so each remaining state needs a transition on
			// every symbol, which NB2WAPA provides.
			Set[] toState = wapa.getTransition(init, alp.get(i).toString())
					.getToState().toArray(new Set[0]);
			for (int j = 0; j < toState.length; j++) {
				WAPAState[] tempTo = (WAPAState[]) toState[j]
						.toArray(new WAPAState[0]);
				for (WAPAState st : tempTo) {
					if (!mark.containsKey(st)) {
						mark.put(st, "");
						findReach(st, wapa, mark);
					}
				}
			}

		}

	}

}
