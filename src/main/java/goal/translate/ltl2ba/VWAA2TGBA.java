/*
 * Translates an alternating automaton into an automaton whose states stand for sets of alternating
 * states, read as conjunctions, with acceptance given as several transition sets. vwaa2tgba
 * creates the state for the initial set. createNewTransition then explores depth-first, building
 * successor sets with conjunct, marking acceptance with setFinal and dropping edges an existing
 * one subsumes. One acceptance set is kept per final input state. The result is shrunk by
 * mergeState and dead-state removal; fields are never cleared, so an instance serves one
 * conversion.
 */
package goal.translate.ltl2ba;

import goal.automata.StateSet;
import goal.automata.TGBAACC;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;

import java.awt.Point;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class VWAA2TGBA {

	/**
	 * Each distinct successor set maps to one result state, created on first sight.
	 */
	HashMap<StateSet, State> aastSet2state = null;
	HashSet<StateSet> processedState = null;
	/**
	 * Per final input state, the transitions in its acceptance set; setFinal creates the entries
	 * lazily.
	 */
	HashMap<State, Vector<FSATransition>> acc = null;
	AlternatingAutomaton vwaa = null;

	public VWAA2TGBA() {
		aastSet2state = new HashMap<StateSet, State>();
		processedState = new HashSet<StateSet>();
		acc = new HashMap<State, Vector<FSATransition>>();
	}

	public FiniteAutomaton vwaa2tgba(AlternatingAutomaton vwaa) {
		this.vwaa = vwaa;
		FiniteAutomaton tgba = new FiniteAutomaton();
		TGBAACC tgbaACC = new TGBAACC(tgba);
		tgba.setACC(tgbaACC);
		StateSet initSet = new StateSet();
		initSet.addAll(vwaa.getInitialStates());
		State init = tgba.createState(new Point(50, 50));
		init.setLabel(getLabel(initSet));
		tgba.addInitialState(init);
		aastSet2state.put(initSet, init);

		tgba = createNewTransition(initSet, tgba, init);
		tgbaACC.setACC(new Vector<>(acc.values()));
		Vector<Vector<Transition>> newACC = new Vector<Vector<Transition>>();
		// No acceptance sets means one set holding every transition, so every infinite run is
		// accepting.
		if (tgbaACC.getACC().isEmpty()) {
			Vector<Transition> acc = new Vector<Transition>();
			for (Transition t : tgba.getTransitions()) {
				acc.add(t);
			}
			newACC.add(acc);
			tgbaACC.setACC(newACC);

		}

		mergeState(tgba);
		tgba.simplifyTransitions();

		// further simplification
		StateReducer.removeDead(tgba);
		StateReducer.removeUnReachable(tgba);

		return tgba;
	}

	/**
	 * Merges state2 into state1 when every symbol leads both to the same successors and the first
	 * matching edge pairs share acceptance membership. Edges into state2 are copied to state1
	 * along with their sets. It recurses until a pass merges nothing.
	 */
	private void mergeState(FiniteAutomaton tgba) {
		State[] stSet = tgba.getStates();
		boolean changed = false;
		Set<State> removed = new HashSet<State>();

		for (int i = 0; i < stSet.length; i++) {

			for (int j = i + 1; j < stSet.length; j++) {
				State state1 = stSet[i];
				State state2 = stSet[j];

				if (removed.contains(state1) || removed.contains(state2)) {
					continue;
				}

				boolean diff = false;
				for (String symbol : tgba.getAllTransitionSymbolsAL()) {
					Set<State> succ1 = new HashSet<State>(tgba.getSuccessors(state1, symbol));
					Set<State> succ2 = new HashSet<State>(tgba.getSuccessors(state2, symbol));

					if (!succ1.containsAll(succ2) || !succ2.containsAll(succ1)) {
						diff = true;
						break;
					}
				}

				if (diff) {
					continue;
				}

				boolean sameStatus = true;

				Transition[] trans1 = tgba.getTransitionsFromState(state1);
				Transition[] trans2 = tgba.getTransitionsFromState(state2);
				Vector<Vector<Transition>> accSet = tgba.getACC().getACC();
				for (Transition tran1 : trans1) {
					for (Transition tran2 : trans2) {
						if (((FSATransition) tran1).getLabel() != ((FSATransition) tran2).getLabel()
								|| tran1.getToState() != tran2.getToState()) {
							continue;
						}

						for (Vector<Transition> singleAcc : accSet) {
							if (singleAcc.contains(tran1)) {
								if (!singleAcc.contains(tran2)) {
									sameStatus = false;
									break;
								}
							} else {
								if (singleAcc.contains(tran2)) {
									sameStatus = false;
									break;
								}
							}
						}

						// only the first matching transition is compared
						break;
					}

					if (!sameStatus) {
						break;
					}
				}

				if (sameStatus) {
					for (Transition trans : tgba.getTransitionsToState(state2)) {

						FSATransition newTran = new FSATransition(trans.getFromState(), state1,
								((FSATransition) trans).getLabel());
						tgba.addTransition(newTran);
						for (Vector<Transition> singleAcc : accSet) {
							if (singleAcc.contains(trans)) {
								singleAcc.add(newTran);
							}
						}
					}

					tgba.removeState(state2);
					removed.add(state2);
					changed = true;
				}
			}
		}

		if (changed) {
			mergeState(tgba);
		}
	}

	/**
	 * The set is marked processed before exploring, so cycles end the recursion. Each symbol's
	 * successors are the pairwise unions of the members' alternatives.
	 */
	private FiniteAutomaton createNewTransition(StateSet stateSet, FiniteAutomaton tgba, State from) {
		processedState.add(stateSet);
		HashSet<String> symbols = new HashSet<String>(vwaa.getAllTransitionSymbolsAL());

		for (String singleSymbol : symbols) {
			Set<StateSet> succ = new HashSet<StateSet>();
			boolean first = true;

			for (State aaFrom : stateSet) {
				if (first) {
					succ = vwaa.getAltSuccessors(aaFrom, singleSymbol);
					first = false;
				} else {
					succ = conjunct(succ, vwaa.getAltSuccessors(aaFrom, singleSymbol));
				}
			}

			for (StateSet succSet : succ) {
				State to = null;

				if (!aastSet2state.containsKey(succSet)) {
					to = tgba.createState(new Point(50, 50));
					to.setLabel(getLabel(succSet));
					aastSet2state.put(succSet, to);
				} else {
					to = aastSet2state.get(succSet);
				}

				FSATransition newTran = new FSATransition(from, to, singleSymbol);
				tgba.addTransition(newTran);
				StringTokenizer tokenizer = new StringTokenizer(singleSymbol, " ");
				HashSet<String> symbolSet = new HashSet<String>();
				while (tokenizer.hasMoreElements()) {
					symbolSet.add(tokenizer.nextToken());
				}

				setFinal(newTran, singleSymbol, succSet);
				boolean isSimplify = true;
				for (Transition tran : tgba.getTransitionsFromState(from)) {
					if (tran == newTran) {
						continue;
					}
					// An existing edge to the same target, whose tokens all appear in the new
					// label and which lies in every acceptance set of the new edge, makes the new
					// edge redundant.
					if (symbolSet.containsAll(((FSATransition) tran).getSymbol()) && tran.getToState() == to) {

						for (Vector<FSATransition> tranSet : acc.values()) {
							if (tranSet.contains(newTran)) {
								if (!tranSet.contains(tran)) {
									isSimplify = false;
								}
							}
						}

						if (isSimplify) {
							tgba.removeTransition(newTran);
							break;
						}
					}
				}

				if (!processedState.contains(succSet)) {
					StateSet set = new StateSet();
					set.addAll(succSet);
					createNewTransition(set, tgba, to);
				}
			}
		}
		return tgba;
	}

	/**
	 * newTran joins final state f's set when f is absent from the target set. It also joins when
	 * some alternative of f on this symbol, not containing f, lies inside the target set.
	 */
	private void setFinal(FSATransition newTran, String singleSymbol, StateSet toSet) {
		for (State afinalSt : (Vector<State>) vwaa.getACC().getACC()) {
			if (!acc.containsKey(afinalSt)) {
				acc.put(afinalSt, new Vector<FSATransition>());
			}
			if (!toSet.contains(afinalSt) && !acc.get(afinalSt).contains(newTran)) {
				acc.get(afinalSt).add(newTran);
			}

			for (StateSet stateSet : vwaa.getAltSuccessors(afinalSt, singleSymbol)) {
				if (!stateSet.contains(afinalSt) && toSet.containsAll(stateSet)
						&& !acc.get(afinalSt).contains(newTran)) {
					acc.get(afinalSt).add(newTran);
				}
			}

		}
	}

	/**
	 * {{a},{b}} with {{c}} gives {{a,c},{b,c}}. An empty side means a conjunct has no successor,
	 * so nothing results.
	 */
	private HashSet<StateSet> conjunct(Set<StateSet> first, Set<StateSet> second) {
		HashSet<StateSet> result = new HashSet<StateSet>();
		if (first.size() == 0 || second.size() == 0) {
			return result;
		}

		for (StateSet elementFirst : first) {
			for (StateSet elementSecond : second) {
				StateSet newElement = new StateSet();
				newElement.addAll(elementFirst);
				newElement.addAll(elementSecond);
				result.add(newElement);
			}
		}

		return result;
	}

	/**
	 * Joins names with ", " in iteration order, skipping negative IDs; {a, b} gives "a, b".
	 */
	private String getLabel(StateSet stateSet) {
		String result = "";
		boolean commaflag = false;

		for (State st : stateSet) {
			if (st.getID() < 0) {
				continue;
			}
			if (commaflag) {
				result += ", " + st.getName();
			} else {
				result = st.getName();
				commaflag = true;
			}
		}

		return result;
	}
}
