/*
 * Complements a Büchi automaton in three steps: it ranks the states into a weak alternating parity
 * automaton, dualizes that automaton in place, and expands it back into a Büchi automaton with a
 * subset-and-obligation construction. NB2WAPA fills wapaStateMap, StateParityMap and
 * StateBAStateMap. dualWAPA reads them to relabel states, and WAPA2NB rebuilds StateParityMap from
 * the acceptance levels before expendBuchi uses it. getComplement calls the three steps in that
 * order, and the parity shift depends on it. A null StateBAStateMap means NB2WAPA has not run; it
 * turns off Büchi-source labels and the consistency filter.
 */
package goal.automata.fsa.omega.complement.wapa;

import goal.Pair;
import goal.automata.BuchiACC;
import goal.automata.ParityACC;
import goal.automata.StateSet;
import goal.automata.alternating.AAState;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;

import java.awt.Point;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class WAPAConverterNew {
	/**
	 * Maps "name:rank" keys to the WAPA state made for that Büchi state and rank, so each pair is
	 * created once.
	 */
	private Map<String, AAState> wapaStateMap = null;
	/**
	 * Parity of each WAPA state: first its rank, then overwritten by WAPA2NB with the index of its
	 * acceptance level.
	 */
	private Map<AAState, Integer> StateParityMap = null;
	/**
	 * Büchi state each WAPA state came from; it stays null until NB2WAPA runs, and other methods
	 * test for that.
	 */
	private Map<AAState, State> StateBAStateMap = null;
	/**
	 * Maps the text form of an (S, O) pair to its Büchi state.
	 */
	private Map<String, State> baStateMap = null;
	
	public WAPAConverterNew() {
		this.StateParityMap = new HashMap<AAState, Integer>();
	}
	
	/**
	 * Complement algorithm for NBW
	 * NBW->WAPA->dual(WAPA)->NBW
	 * 
	 * @param ba
	 *            Input NBW
	 * @return Complement NBW
	 */
	public FiniteAutomaton getComplement(FiniteAutomaton ba) {
		// inject_auxiliary_prop records that "aux" must be removed from the result, and
		// aux_in_input that it must also be removed from the input.
		boolean inject_auxiliary_prop = false;
		boolean aux_in_input = false;
		if (ba.getAlphabets().size() == 0) {
			inject_auxiliary_prop = true;
			aux_in_input = true;
			ba.expandAlphabetSet("aux");
		}
		
		// Step 1 : NBW -> WAPA
		AlternatingAutomaton wapa = NB2WAPA(ba);
		
		// The WAPA's alphabet is checked on its own, since it may be empty even when the input's
		// is not; in that case only the result later loses "aux".
		if (wapa.getAlphabets().size() == 0) {
			inject_auxiliary_prop = true;
			wapa.expandAlphabetSet("aux");
		}
		
		// Step 2 : dual(WAPA)
		dualWAPA(wapa);
		
		wapa.completeTransitions();
		
		// Step 3 : WAPA -> NBW
		FiniteAutomaton cba = WAPA2NB(wapa);
		
		if (inject_auxiliary_prop) {
			cba.contractAlphabetSet("aux");
		}
		if (aux_in_input) {
			ba.contractAlphabetSet("aux");
		}
		
		Set<String> alphabet = cba.getAlphabets();
		
		// Adds back any input symbol the result lacks, so the complement covers at least the
		// input's alphabet.
		for (String symbol : ba.getAlphabets()) {
			if (!alphabet.contains(symbol)) {
				cba.expandAlphabetSet(symbol);
			}
		}

		return cba;
	}

	public AlternatingAutomaton NB2WAPA(FiniteAutomaton buchi) {
		this.wapaStateMap = new HashMap<String, AAState>();
		this.StateBAStateMap = new HashMap<AAState, State>();
		
		AlternatingAutomaton wapa = new AlternatingAutomaton();
		wapa.setAlphabetType(buchi.getAlphabetType());
		ParityACC parityACC = new ParityACC(wapa);
		wapa.setACC(parityACC);
		
		// Initial rank 

		int rank = (buchi.getStates().length - buchi.getACC().getACC().size()) * 2;
		// rank is twice the number of non-accepting states: 5 states with 2 accepting give 6. The
		// initial WAPA state is the Büchi initial state at that rank.
		AAState initState = this.getWapaState(wapa, buchi.getInitialState(), rank);
		wapa.setInitialState(initState);
		
		// Breadth-first queue of (Büchi state, rank) pairs; a pair is queued only when its WAPA
		// state is first created, so each is expanded once.
		LinkedList<Pair<State, Integer>> queue = new LinkedList<Pair<State, Integer>>();
		queue.add(new Pair<State, Integer>(buchi.getInitialState(), rank));
		
		buchi.completeTransitions();
		
		while (!queue.isEmpty()) {
			Pair<State, Integer> pair = queue.removeFirst();
			State st = pair.getLeft();
			int i = pair.getRight();
			AAState from = this.getWapaState(wapa, st, i);
			
			// Each Büchi transition with this label becomes one alternating transition, to its
			// target at every rank below r.
			for (String symbol : buchi.getAllTransitionSymbolsAL()) {
				for (Transition tran : buchi.getTransitionsFromState(st)) {
					if (((FSATransition) tran).getLabel().equals(symbol)) {
						Set<AAState> tempSet = new HashSet<AAState>();
						int r = i;
						// Successors may keep rank i unless i is odd and st is accepting, where
						// the rank must drop. For example, i=3 at an accepting state gives ranks
						// 0..2, at a non-accepting state 0..3, and i=2 gives 0..2.
						if (i % 2 == 0 || !buchi.getACC().getACC().contains(st)) {
							r = r + 1;
						}						
						for (int j = 0; j < r; j++) {
							// Checked before getWapaState creates the state, so a new pair is
							// queued exactly once.
							if (!wapaStateMap.containsKey(tran.getToState().getName() + ":"	+ j)) {
								Pair<State, Integer> next = new Pair<State, Integer>(tran.getToState(), j);
								queue.add(next);
							}

							AAState toState = getWapaState(wapa, (State) tran.getToState(), j);
							tempSet.add(toState);
						}
						wapa.addAlternatingTransition(from, tempSet, symbol);
					}
				}
			}
		}
		return wapa;

	}
	
	/**
	 * Returns the single WAPA state for (st, r), creating it on first use and recording its parity
	 * and Büchi source.
	 */
	private AAState getWapaState(AlternatingAutomaton wapa, State st, int r) {
		AAState state = wapaStateMap.get(st.getName() + ":" + r);
		if (state == null) {
			state = wapa.createState(new Point(50, 50));
			state.setLabel(st.getName() + ":" + r);
			wapaStateMap.put(st.getName() + ":" + r, state);
			StateParityMap.put(state, r);
			StateBAStateMap.put(state, st);
			// Acceptance levels are indexed by rank and padded with empty levels until index r
			// exists; r=3 on an empty vector adds four levels.
			Vector<Vector<AAState>> ver = wapa.getACC().getACC();
			while(ver.size() <= r) {
				ver.add(new Vector<AAState>());
			}
			Vector<AAState> v = ver.get(r);
			v.add(state);
			return state;
		} else {
			return state;
		}
	}
	
	//WAPA2NB
	public FiniteAutomaton WAPA2NB(AlternatingAutomaton wapa) {
		// Builds Büchi states from pairs (S, O): S is a set of WAPA states and O a subset of
		// odd-parity ones; pairs with empty O are accepting.
		this.baStateMap = new HashMap<String, State> ();
		FiniteAutomaton ba = new FiniteAutomaton();
		ba.setAlphabetType(wapa.getAlphabetType());
		BuchiACC bacc = new BuchiACC(ba);
		ba.setACC(bacc);
		
		// Each state's parity becomes its level index; after dualWAPA inserted level 0, this is
		// the old rank plus one, so rank 2 becomes 3.
		Vector<Vector<AAState>> ver = wapa.getACC().getACC();
		Iterator<Vector<AAState>> ite = ver.iterator();
		int i = 0;
		while (ite.hasNext()){
			Vector<AAState> v = ite.next();
			Iterator<AAState> stateItr = v.iterator();
			while(stateItr.hasNext()){
				AAState state = stateItr.next();
				this.StateParityMap.put(state, i);
			}
			i++;
		}
		
		// Starts from S = {initial state} with O empty, so the initial Büchi state is accepting.
		Pair<StateSet, StateSet> initPair = new Pair<StateSet, StateSet>(StateSet.newInstance(wapa.getInitialState()), new StateSet());
		State init = this.getBuchiState(ba, initPair);
		ba.setInitialState(init);
		
		LinkedList<Pair<StateSet,StateSet>> queue = new LinkedList<Pair<StateSet,StateSet>>();
		queue.add(initPair);
		
		wapa.completeTransitions();
		this.expendBuchi(wapa, ba, queue);
		
		return ba;
	}
	
	/**
	 * Empties the queue, giving each pair one transition per symbol and model; a target pair is
	 * queued when its Büchi state does not exist yet.
	 */
	private void expendBuchi(AlternatingAutomaton wapa, FiniteAutomaton ba, LinkedList<Pair<StateSet,StateSet>> queue) {
		while(!queue.isEmpty()){
			Pair<StateSet, StateSet> pair = queue.remove();
			StateSet setS = pair.getLeft();
			StateSet setO = pair.getRight();
			State from = baStateMap.get(pair.toString());
			for(String symbol : wapa.getAllTransitionSymbolsAL()){
				// Each StateSet from getAltSuccessors is one clause, and getMod picks one state
				// per clause to form minimal models.
				Set<StateSet> CNF = new HashSet<StateSet>();
				for(State s : setS){
					CNF.addAll(wapa.getAltSuccessors(s, symbol));
				}
				Set<StateSet> modS = this.getMod(CNF);
				// No model, which is also the result when CNF is empty or has an empty clause,
				// sends the symbol to (∅, ∅); push puts that pair at the queue front.
				if(modS.size() == 0) {
					Pair<StateSet, StateSet> empty = new Pair<StateSet, StateSet>(new StateSet(), new StateSet());
					if(!baStateMap.containsKey(empty.toString())){
						queue.push(empty);
					}
					State st = getBuchiState(ba, empty);
					ba.addTransition(new FSATransition(from, st, symbol));
				}
				else {
					Set<StateSet> modO = null;
					if(!setO.isEmpty()){
						Set<StateSet> CNF2 = new HashSet<StateSet>();
						for(State s : setO){
							CNF2.addAll(wapa.getAltSuccessors(s, symbol));
						}
						modO = this.getMod(CNF2);
						// If O has no model, it contributes the empty set, so O' is empty and the
						// target is accepting.
						if(modO.size() == 0) {
							modO.add(new StateSet());
						}
					}
					else {
						// An empty O, meaning an accepting pair, restarts tracking with the same
						// models as S.
						modO = modS;
					}
					
					for(StateSet SPrime : modS) {
						for(StateSet OPrime : modO) {
							// O' must lie inside S'; any other combination gives no transition.
							if(!SPrime.containsAll(OPrime))
								continue;
							StateSet OPrime2 = new StateSet();
							for(State s : OPrime) {
								// Only odd-parity states stay in O; the true state from dualWAPA
								// is at level 0, so it never enters O.
								if(StateParityMap.get(s)%2 != 0) {
									OPrime2.add(s);
								}
							}
							Pair<StateSet, StateSet> toPair = new Pair<StateSet, StateSet>(SPrime, OPrime2);
							if(!this.baStateMap.containsKey(toPair.toString())) {
								queue.add(toPair);
							}
							State toState = this.getBuchiState(ba, toPair);
							ba.addTransition(new FSATransition(from, toState, symbol));
						}
					}
				}
				
			}
		}
	}

	/**
	 * Finds or creates the Büchi state keyed by pair.toString() and labels it <{S},{O}>; states
	 * with empty O join the Büchi acceptance set.
	 */
	private State getBuchiState(FiniteAutomaton ba, Pair<StateSet, StateSet> pair) {
		State state = baStateMap.get(pair.toString());
		if (state == null) {
			state = ba.createState(new Point(50, 50));
			baStateMap.put(pair.toString(), state);
			StringBuffer sb = new StringBuffer();
			sb.append("<{");
			boolean first = true;
			for(State s: pair.getLeft()){
				if (first) {
					first = false;
				} 
				else {
					sb.append(", ");
				}
				// When NB2WAPA's map exists, S is shown by WAPA labels and O by Büchi source
				// names; otherwise both use state names, with S also showing parities.
				if(this.StateBAStateMap != null){
					sb.append(s.getLabel());
				} 
				else {
					sb.append(s.getName() + ":" + this.StateParityMap.get(s));
				}
			}
			
			sb.append("},{");
			first = true;
			for(State s: pair.getRight()){
				if (first) {
					first = false;
				} 
				else {
					sb.append(", ");
				}
				if(this.StateBAStateMap != null){
					sb.append(this.StateBAStateMap.get(s).getName());
				} 
				else {
					sb.append(s.getName());
				}
			}
			sb.append("}>");
			state.setLabel(sb.toString());
			if (pair.getRight().isEmpty()) {
				Vector<State> ver = ba.getACC().getACC();
				ver.add(state);
			}
			return state;
		} else {
			return state;
		}
	}
	
	/**
	 * Turns clauses into every set that takes one state per clause: {a,b},{c} gives {a,c},{b,c}.
	 * An empty input returns that same empty set, and an empty clause yields no sets.
	 */
	private Set<StateSet> CNF2DNF(Set<StateSet> trans){
		Set<StateSet> CNF = trans;
		Set<StateSet> DNF = new HashSet<StateSet>();
		if(!CNF.isEmpty()){
			StateSet[] teCNF = CNF.toArray(new StateSet[0]);
			AAState[][] tempStr = new AAState[teCNF.length][];
			for(int i = 0; i < teCNF.length; i++){
				tempStr[i] = teCNF[i].toArray(new AAState[0]);
			}
			StateSet res = new StateSet();
			recC2D(tempStr, res, DNF, teCNF.length);			
		}else{
			DNF = CNF;
		}
		return DNF;
	}
	
	/**
	 * index counts the clauses still to choose from, working from the last one down; at 0 the
	 * accumulated choice is stored.
	 */
	private void recC2D(AAState[][] tempStr, StateSet result, Set<StateSet> DNF, int index){
		if(index != 0){
			for(int i = 0; i < tempStr[index-1].length; i++){
				StateSet temp = new StateSet();
				temp.addAll(result);
				temp.add(tempStr[index-1][i]);
				this.recC2D(tempStr, temp, DNF, index-1);
			}
		}else{
			DNF.add(result);
		}
	}
	
	/**
	 * Expands the clauses and removes supersets: {a,c},{a,b,c},{b} keeps {a,c},{b}. When
	 * StateBAStateMap is set, an inconsistent member of an incomparable pair is also dropped.
	 */
	private Set<StateSet> getMod(Set<StateSet> trans){
		Set<StateSet> result = new HashSet<StateSet>();
		result.addAll(this.CNF2DNF(trans));
		StateSet[] temp = result.toArray(new StateSet[0]);
		for(int i = 0; i < temp.length; i++){
			if(temp[i] == null) continue;
			for(int j = 0; j < temp.length; j++){
				if(temp[j] == null || i == j) continue;
				if(temp[i].containsAll(temp[j])){
					result.remove(temp[i]);
					// Nulled slots are skipped, so removed sets are never compared again.
					temp[i] = null;
					break;
				}else if(temp[j].containsAll(temp[i])){
					result.remove(temp[j]);
					temp[j] = null;
				}else if(this.StateBAStateMap != null){
					if(!this.isConsistent(temp[i])){
						result.remove(temp[i]);
						temp[i] = null;
						break;
					}else if(!this.isConsistent(temp[j])){
						result.remove(temp[j]);
						temp[j] = null;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns false when two states share a Büchi source but differ in parity, as q:1 and q:2 do.
	 */
	private boolean isConsistent(StateSet wapaS) {
		boolean result = true;
		AAState[] tempS = wapaS.toArray(new AAState[0]);
		for(int i = 0; i < tempS.length; i++) {
			for(int j = i+1; j < tempS.length; j++) {
				if(this.StateBAStateMap.get(tempS[i]).equals(this.StateBAStateMap.get(tempS[j])) && !Objects.equals(this.StateParityMap.get(tempS[i]), this.StateParityMap.get(tempS[j]))) {
					return false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Dualizes the given weak alternating parity automaton in place so that
	 * it accepts the complement language.
	 * 
	 * @param aa
	 *            Input weak alternating parity automaton
	 * @return dual(aa)
	 */
	public AlternatingAutomaton dualWAPA(AlternatingAutomaton aa) {
		if(aa.getStyle() == AlternatingAutomaton.GraphicStyle.CNF){
			aa.setStyle(AlternatingAutomaton.GraphicStyle.DNF);
		}else{
			aa.setStyle(AlternatingAutomaton.GraphicStyle.CNF);
		}

		// Inserting an empty level at index 0 raises every state's level by one, flipping whether
		// its parity is even or odd; WAPA2NB reads the new indices back.
		Vector<Vector<AAState>> ver = aa.getACC().getACC();
		ver.add(0, new Vector<AAState>());
		// The true state has parity 0 and loops on "true"; each real state gets an edge to it for
		// every symbol it has no transition on.
		AAState trueState = aa.createState(new Point(50, 50));
		trueState.setLabel("true");
		aa.addTransition(new FSATransition(trueState, trueState, "true"));
		ver.get(0).add(trueState);
		
		boolean useTrueState = false;

		for (AAState st : aa.getRealStates()) {
			List<String> alphabet = aa.getAllTransitionSymbolsAL();
			for (Transition tran : aa.getTransitionsFromState(st)) {
				alphabet.remove(((FSATransition) tran).getLabel());
			}
			for (String symbol : alphabet) {
				aa.addTransition(new FSATransition(st, trueState, symbol));
				useTrueState = true;
			}
			// Labels use the pre-shift parity from StateParityMap plus one, which matches the
			// shifted level.
			if(this.StateBAStateMap == null)
				continue;
			if(this.StateBAStateMap.keySet().contains(st)){
				StringBuffer sb = new StringBuffer();
				sb.append(StateBAStateMap.get(st).getName());
				sb.append(":" + (this.StateParityMap.get(st)+1));
				st.setLabel(sb.toString());
			}
		}
		
		if(!useTrueState)
			aa.removeState(trueState);

		return aa;
	}
}
