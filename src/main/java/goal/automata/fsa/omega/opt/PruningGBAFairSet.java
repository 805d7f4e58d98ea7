/*
 * Shrinks the acceptance sets of a generalized Büchi automaton in place. optimizeACC first gathers
 * into the static set ThetaA every state of each maximal SCC that meets all acceptance sets, then
 * runs passes H1 to H9 in fixed order, each working on the acceptance sets (and, in H2, the
 * states) left by the one before. ThetaA and visited are static and shared by all calls;
 * optimizeACC clears ThetaA before filling it, and H8 clears visited before each search. Finally
 * transitions are simplified unless full display was on, and the display is refreshed.
 */
package goal.automata.fsa.omega.opt;

import goal.automata.ACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.Debug;
import goal.util.HashSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;

/**
 * Perform different pruning types of ACC for GBA
 * 
 *
 */
public class PruningGBAFairSet {
	/** the internal debugger */
	private static Debug debug = Debug.OPTIMIZATION;
	/**
	 * States of maximal SCCs that share a state with every acceptance set; filled by optimizeACC
	 * and read by H1 to H3.
	 */
	private static HashSet<State> ThetaA = new HashSet<State>();
	
	/**
	 * Optimizing ACC
	 * @param omega
	 * @return
	 */
	public static FiniteAutomaton optimizeACC(FiniteAutomaton omega) {
		// Read before completeTransitions changes the automaton, so the caller's display mode
		// decides whether transitions are simplified at the end.
		boolean fullDisplay =  omega.isFullTransitionDisplay();
		
		omega.completeTransitions();
		
		ThetaA.clear();
		
		List<List<State>> MSCCs = OmegaUtil.getMSCCs(omega);
		for(int i=0;i<MSCCs.size();i++) {
			
			List<State> MSCC = MSCCs.get(i);
			// The flag stays true when there are no acceptance sets, so then every MSCC goes into
			// ThetaA.
			boolean intersection_is_non_empty = true;
			
			Vector ACCs = omega.getACC().getACC();
			for(int j=0;j<ACCs.size();j++) {
				if(!intersect((Vector)ACCs.get(j), MSCC))
					intersection_is_non_empty = false;
			}
			
			if(intersection_is_non_empty) {
				for(int j=0;j<MSCC.size();j++) {
					ThetaA.add(MSCCs.get(i).get(j));
				}
			}
		}
		
		// H1 and H2 depend on ThetaA as just computed, H3 falls back to ThetaA when it drops every
		// set, and H9 tests the sets as the earlier passes left them.
		H1(omega);
		H2(omega);
		H3(omega);
		H4(omega);
		H5(omega);
		H6(omega);
		H7(omega);
		H8(omega);
		H9(omega);
		
		if(!fullDisplay) 
			omega.simplifyTransitions();
		omega.updateTransDisplay();
		
		return omega;
	}
	
	/**
	 * H1
	 * @param omega
	 * @return
	 */
	private static FiniteAutomaton H1(FiniteAutomaton omega) {
		//H1
		Vector ACCs = omega.getACC().getACC();
		// Removes from each acceptance set every state outside ThetaA. Vector.remove shifts later
		// elements left, so j is stepped back to recheck the same index; for [a,b,c] with only c
		// in ThetaA, a and then b are removed at index 0.
		for(int i=0;i<ACCs.size();i++) {
			Vector ACC =(Vector)ACCs.get(i);
			for(int j=0;j<ACC.size();j++) {
				if(!ThetaA.contains((State)ACC.get(j))) {
					ACC.remove(j);
					j--;
				}
			}
		}	
		return omega;
	}
	
	/**
	 * H2
	 * @param omega
	 * @return
	 */
	private static FiniteAutomaton H2(FiniteAutomaton omega) {
		//H2
		HashSet<State> reachableStates = new HashSet<State>(ThetaA);
		// Backward breadth-first search from ThetaA: each wave holds only the predecessors first
		// found in the previous round, and the loop stops once a round adds nothing, leaving
		// reachableStates as every state that can reach ThetaA.
		HashSet<State> nextWave = new HashSet<State>(reachableStates);
		int prevSize = 0;
		while(prevSize != reachableStates.size()) {
			prevSize = reachableStates.size();	
			
			HashSet<State> curWave = new HashSet<State>(nextWave);
			Iterator<State> it = curWave.iterator();
			nextWave.clear();
			while(it.hasNext()) {
				Transition[] trans = omega.getTransitionsToState(it.next());
				for(int i=0; i < trans.length; i++) {			
					if(!reachableStates.contains(trans[i].getFromState())) {
						nextWave.add(trans[i].getFromState());
						reachableStates.add(trans[i].getFromState());
					}
				}
			}
		}
		
		State[] states = omega.getStates();
		// If the initial state cannot reach ThetaA, ThetaA is emptied and every other state is
		// removed, leaving only the initial state.
		if(!reachableStates.contains(omega.getInitialState())) {
			ThetaA.clear();
			
			for(int i=0;i<states.length;i++) {
				if(!(omega.getInitialState().equals(states[i]))) {
					omega.removeState(states[i]);
					
				}
			}
			
			return omega;
		}
		// Otherwise every state that cannot reach ThetaA is removed.
		for(int i=0;i<states.length;i++) {
			if(!reachableStates.contains(states[i])) {
				omega.removeState(states[i]);
				ThetaA.remove(states[i]);
			}
		}
		return omega;
	}
	
	/**
	 * H3
	 * @param omega
	 * @return
	 */
	private static FiniteAutomaton H3(FiniteAutomaton omega) {
		
		// Drops redundant acceptance sets: one that contains all of ThetaA, or one that contains
		// another set. For sets {a,b} and {a}, {a,b} goes, since meeting {a} infinitely often
		// already meets {a,b}. i is stepped back after each removal so the set shifted into slot i
		// is checked.
		List ACCs = omega.getACC().getACC();
		for(int i=0;i<ACCs.size();i++) {			
			if(contains((List)ACCs.get(i), new Vector<State>(ThetaA))) {
				ACCs.remove(i);
				i--;
				continue;
			}
			for(int j=0;j<ACCs.size();j++) {
				if(i != j) {
					if(contains((List)ACCs.get(i), (List)ACCs.get(j))) {
						ACCs.remove(i);
						i--;
						j--;
						break;
					}
				}
			}		
		}
		
		// If every set was dropped, ThetaA is put back as the single acceptance set so the list
		// never ends up empty.
		if(omega.getACC().getACC().size()==0)
			omega.getACC().getACC().add(new Vector<State>(ThetaA));
		
		return omega;
	}
	
	/**
	 * H4
	 * @param omega
	 * @return
	 */
	private static FiniteAutomaton H4(FiniteAutomaton omega) {
		//H4
		List<List<State>> MSCCs = OmegaUtil.getMSCCs(omega);
		// Inside each MSCC, when set j's part there contains set k's non-empty part, set j keeps
		// only k's part in that SCC. Example: SCC {a,b,c}, j = {a,b}, k = {b}: j's part {a,b}
		// contains {b}, so a is removed from j, since visiting k within the SCC already visits j.
		for(int i=0;i<MSCCs.size();i++) {
			List ACCs=omega.getACC().getACC();
			for(int j=0;j<ACCs.size();j++) {
				for(int k=0;k<ACCs.size();k++) {
					if(k!=j) {
						List ACCj = intersection((List)ACCs.get(j), (List)MSCCs.get(i));
						
						List ACCk = intersection((List)ACCs.get(k), (List)MSCCs.get(i));
						if(ACCk.size()>0 && contains(ACCj, ACCk)){
							ACCj.removeAll(ACCk);
							((List)ACCs.get(j)).removeAll(ACCj);
							break;
						}
					}
				}				
			}	
		}
		
		return omega;
	}
	
	/**
	 * H5
	 * @param omega
	 * @return
	 */
	private static FiniteAutomaton H5(FiniteAutomaton omega) {
		return omega;
	}
	
	/**
	 * H6
	 * @param omega
	 * @return
	 */
	private static FiniteAutomaton H6(FiniteAutomaton omega) {
		return omega;
	}
	
	/**
	 * H7
	 * @param omega
	 * @return
	 */
	private static FiniteAutomaton H7(FiniteAutomaton omega) {
		//H7
		List<List<State>> MSCCs = OmegaUtil.getMSCCs(omega);
		// For each MSCC, refines a direct simulation (DSRtable) and a reverse simulation
		// (RSRtable) stored as concatenated name pairs, where key p+q means p is simulated by q,
		// then tries to collapse the MSCC's acceptance membership to a single state.
		for(int SCCnumber=0;SCCnumber<MSCCs.size();SCCnumber++) {
			
			//calculate direct simulation relation			
			HashSet DSRtable = new HashSet();
			HashSet nextDSRtable = new  HashSet();
			
			HashSet RSRtable = new HashSet();
			HashSet nextRSRtable = new HashSet();
			
			// Both relations start as every ordered pair of distinct states and are only narrowed
			// afterwards.
			for(int i=0;i<omega.getStates().length;i++) {
				for(int j=0;j<omega.getStates().length;j++) {
					if(i!=j) {
						DSRtable.add(omega.getStates()[i].getName()+omega.getStates()[j].getName());
						RSRtable.add(omega.getStates()[i].getName()+omega.getStates()[j].getName());
					}
				}
			}
			
			// Each round keeps the pairs that pass the acceptance-set test and whose outgoing
			// moves are matched under the current table; when any pair differs, the new table
			// replaces the old and another round runs, otherwise the relation is stable.
			boolean changed = true;
			while(changed) {
				changed = false;
				for(int i=0;i<omega.getStates().length;i++) {
					for(int j=0;j<omega.getStates().length;j++) {
						if(i!=j) {
							if(FinalStateSimulated(omega.getACC().getACC(), omega.getACC().getSetType(), omega.getStates()[i],omega.getStates()[j])) {
								if(NextStateSimulated(DSRtable,omega,omega.getStates()[i],omega.getStates()[j],MSCCs.get(SCCnumber))) {
									nextDSRtable.add(omega.getStates()[i].getName()+omega.getStates()[j].getName());
								}
							}
						}
					}
				}
				
				for(int i=0;i<omega.getStates().length;i++) {
					if(changed)
						break;
					for(int j=0;j<omega.getStates().length;j++) {
						
						boolean dirCurrent = DSRtable.contains(omega.getStates()[i].getName()+omega.getStates()[j].getName());
						boolean dirNext = nextDSRtable.contains(omega.getStates()[i].getName()+omega.getStates()[j].getName());
						if(dirCurrent != dirNext) {
							changed = true;
							DSRtable = nextDSRtable;
							nextDSRtable = new HashSet();
							break;
						}
					}
				}
			}
			
			debug.println("PruningGBAFairSet","==============Direct Similation Relations==============");
			for(int i=0;i<omega.getStates().length;i++){
				for(int j=0;j<omega.getStates().length;j++){
					if(DSRtable.contains(omega.getStates()[i].getName()+omega.getStates()[j].getName())) {
						debug.println("PruningGBAFairSet",omega.getStates()[i].getName()+" can be simulated by "+omega.getStates()[j].getName());
					}
				}
			}
			
			//calculate reverse simulation relation
			changed = true;
			while(changed) {
				changed = false;
				for(int i=0;i<omega.getStates().length;i++) {
					for(int j=0;j<omega.getStates().length;j++) {
						if(i!=j) {
							// A pair with p initial and q not initial is never kept, since the
							// reverse relation needs q to be able to start wherever p can.
							if(omega.getInitialStates().contains(omega.getStates()[i])&&!omega.getInitialStates().contains(omega.getStates()[j]))
								continue;
							else if(PreStateSimulated(RSRtable,omega,omega.getStates()[i],omega.getStates()[j],MSCCs.get(SCCnumber))) {
								nextRSRtable.add(omega.getStates()[i].getName()+omega.getStates()[j].getName());
							}
						}
					}
				}
				
				for(int i=0;i<omega.getStates().length;i++) {
					if(changed)
						break;
					for(int j=0;j<omega.getStates().length;j++) {
						
						boolean revCurrent = RSRtable.contains(omega.getStates()[i].getName()+omega.getStates()[j].getName());
						boolean revNext = nextRSRtable.contains(omega.getStates()[i].getName()+omega.getStates()[j].getName());
						if(revCurrent != revNext) {
							changed = true;
							RSRtable = nextRSRtable;
							nextRSRtable = new HashSet();
							break;
						}
					}
				}
			}
			
			debug.println("PruningGBAFairSet","==============Reverse Similation Relations==============");
			for(int i=0;i<omega.getStates().length;i++){
				for(int j=0;j<omega.getStates().length;j++){
					if(RSRtable.contains(omega.getStates()[i].getName()+omega.getStates()[j].getName())) {
						debug.println("PruningGBAFairSet",omega.getStates()[i].getName()+" can be simulated by "+omega.getStates()[j].getName());
					}
				}
			}
						
			
			//H7, see if each MSCC can be replaced by one of its state
			boolean canOptimize=true;
			// s[i] can represent the MSCC when every other member is both directly and reversely
			// simulated by it; the first such state is kept, and all other members are removed
			// from every acceptance set, though the states themselves stay in the automaton.
			State s[]= MSCCs.get(SCCnumber).toArray(new State[0]);
			for(int i=0;i<s.length;i++) {
				canOptimize=true;
				for(int j=0;j<s.length;j++) {
					if(i!=j) {
						if(!RSRtable.contains(s[j].getName()+s[i].getName())||!DSRtable.contains(s[j].getName()+s[i].getName())) {
							canOptimize=false;
							break;
						}
					}
				}
				
				if(canOptimize==true) {
					//replace the strong connected component
					MSCCs.get(SCCnumber).remove(s[i]);
					List ACCs = omega.getACC().getACC();
					for(int j=0;j<ACCs.size();j++) {
						((List)ACCs.get(j)).removeAll(MSCCs.get(SCCnumber));
					}
					break;
				}
				
			}
			
		}
		return omega;
	}
	
	/**
	 * H8
	 * @param omega
	 * @return
	 */
	private static FiniteAutomaton H8(FiniteAutomaton omega) {
		// For each state p without a self-loop that lies in an MSCC and in acceptance set j,
		// searches for a cycle back to p through that MSCC's states outside set j. If none exists,
		// every cycle through p passes another state of set j, so p is removed from j.
		Vector<Vector> ACCs = omega.getACC().getACC();		
		List<List<State>> MSCCs = OmegaUtil.getMSCCs(omega);
		
		State[] states = omega.getStates();		
		for(int i=0;i<states.length;i++) {
			State p = states[i];
			if(omega.getTransitionsFromStateToState(p, p).length>0)
				continue;
			List<State> MSCC = getMSCCIncludeState(MSCCs,p);
			if(MSCC!=null) {
				for(int j=0;j<ACCs.size();j++) {
					if(ACCs.get(j).contains(p)) {
						ArrayList<State> TmpMSCC = new ArrayList<State>();
						for(int k=0;k<MSCC.size();k++) {
							TmpMSCC.add(MSCC.get(k));
						}
						TmpMSCC.removeAll(ACCs.get(j));
						TmpMSCC.add(p);
						
						// visited is static and shared with checkCycle, so it must be emptied
						// before each new search.
						visited.clear();
						if(!checkCycle(TmpMSCC,omega,p,p)){
							ACCs.get(j).remove(p);
						}
					}
				}
			}
			
		}
		return omega;
	}
	
	/**
	 * States already expanded by the current checkCycle search; it stops the depth-first search
	 * from revisiting states on cycles that do not lead to p.
	 */
	private static HashSet visited = new HashSet();
	/**
	 * Depth-first search from c that follows only transitions whose target is in tmpMSCC,
	 * returning true as soon as one leads to p; called with c equal to p, true means a cycle
	 * through p that stays inside tmpMSCC.
	 */
	private static boolean checkCycle(ArrayList<State> tmpMSCC, FiniteAutomaton omega, State c, State p) {
		visited.add(c);
		Transition[] trans = omega.getTransitionsFromState(c);
		for(int i=0;i<trans.length;i++) {
			State to = trans[i].getToState();
			if(tmpMSCC.contains(to)){
				if(to.equals(p))
					return true;
				else {
					if(!visited.contains(to)&&checkCycle(tmpMSCC,omega,to,p)) {
						return true;
					}
					else
						continue;
				}
			}
			else
				continue;
		}
		return false;
	}
	
	/**
	 * Returns the first MSCC that contains p, or null when p is in none.
	 */
	private static List<State> getMSCCIncludeState(List<List<State>> MSCCs, State p) {
		for(int i=0;i<MSCCs.size();i++) {
			if(MSCCs.get(i).contains(p))
				return MSCCs.get(i);
		}
		return null;
	}
	
	/**
	 * H9
	 * @param omega
	 * @return
	 */
	private static FiniteAutomaton H9(FiniteAutomaton omega) {
		// The condition counts as weak when every MSCC either lies inside every acceptance set or
		// meets none of them; then all sets are replaced by one set of the states of every MSCC
		// meeting all sets. Example: sets {a,b,x} and {a,b}, MSCCs {a,b} and {c}: {a,b} is
		// contained in both and {c} meets neither, so the new single set is {a,b}.
		List<List<State>> MSCCs = OmegaUtil.getMSCCs(omega);
		
		boolean isWeak = true;
		for(int i=0;i<MSCCs.size();i++) {
			boolean contained = true;
			boolean notIntersected = true;
			List MSCC = MSCCs.get(i);
			Vector<Vector> ACCs = omega.getACC().getACC();
			for(int j=0;j<ACCs.size();j++) {
				if(!ACCs.get(j).containsAll(MSCC)) {
					contained = false;
				}
				if(intersect((Vector)ACCs.get(j), MSCC)) {
					notIntersected = false;
				}					
			}
			if(contained || notIntersected)
				continue;
			
			else {
				isWeak = false;
				break;
			}
		}

		if(isWeak) {
			Vector newACC = new Vector();
			
			for(int i=0;i<MSCCs.size();i++) {
				List MSCC = MSCCs.get(i);
				boolean intersection_is_non_empty = true;
				Vector ACCs = omega.getACC().getACC();
				for(int j=0;j<ACCs.size();j++) {
					if(!intersect((Vector)ACCs.get(j), MSCC))
						intersection_is_non_empty = false;
				}
				
				if(intersection_is_non_empty) {
					for(int j=0;j<MSCC.size();j++) {
						newACC.add(MSCCs.get(i).get(j));
					}
				}
			}
			omega.getACC().getACC().clear();
			omega.getACC().getACC().add(newACC);
			
			return omega;
		}
		else
			return omega;
	}
	
	
	/**
	 * True when every element of F2 is found in F1, counting repeats: each match is removed from a
	 * copy of F1, so F1 = [a], F2 = [a,a] gives false. An empty F2 gives true.
	 */
	private static boolean contains(List F1, List F2) {
		HashSet record = new HashSet(F1);
		boolean result;
		for(int i=0;i<F2.size();i++) {
			Object obj = (Object)F2.get(i);
			result = record.remove(obj);
			if(result)
				continue;
			else
				return false;
		}
		return true;
	}
	
	/**
	 * True if any element of F1 appears in F2; false when either list is empty.
	 */
	private static boolean intersect(List F1, List F2) {
		for(int i=0;i<F1.size();i++) {
			if(F2.contains((State)F1.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Elements of F1 that also appear in F2, in F1's order and with F1's duplicates.
	 */
	private static List intersection(List F1, List F2) {
		List<State> intersection = new ArrayList<State>();
		for(int i=0;i<F1.size();i++) {
			if(F2.contains((State)F1.get(i))) {
				intersection.add((State)F1.get(i));
			}
		}
		return intersection;
	}
	
	/**
	 * True when every counted outgoing transition of p is matched by some transition of q with an
	 * equal description whose target is the same state by name, or whose target pair is already in
	 * SR. Transitions that leave scope from inside it are skipped on both sides, and a p with no
	 * counted transitions gives true.
	 */
	private static boolean NextStateSimulated(HashSet SR, FiniteAutomaton omega, State p, State q, List scope) {
		//return true if p can be simulated by q
		boolean simulatedOnce = false;
		boolean simulated = true;
		Transition[] trans_p = omega.getTransitionsFromState(p);
		Transition[] trans_q = omega.getTransitionsFromState(q);
		for(int i=0;i<trans_p.length;i++) {
			if(!scope.contains(trans_p[i].getToState())&&scope.contains(trans_p[i].getFromState()))
				continue;
			
			for(int j=0;j<trans_q.length;j++) {
					
				if(!scope.contains(trans_q[j].getToState())&&scope.contains(trans_q[j].getFromState())) {
					continue;
				}
							
				if((trans_p[i].getDescription().equals(trans_q[j].getDescription()))) {
					if(!(trans_p[i].getToState().getName().equals(trans_q[j].getToState().getName()))) {
						if(SR.contains(trans_p[i].getToState().getName()+trans_q[j].getToState().getName())) {
							simulatedOnce = true;
							break;
						}
						else {
							continue;
						}
					}
					else {
						simulatedOnce = true;
						break;
					}
							
				}
			}
			
			if(simulatedOnce) {
				simulatedOnce = false;
				continue;
			}
			else {
				simulated = false;
				break;
			}
		}
		return simulated;
	}
	
	/**
	 * Mirror of NextStateSimulated over incoming transitions: each counted predecessor move of p
	 * must be matched by one of q with an equal description whose source is the same state by name
	 * or whose source pair is in SR.
	 */
	private static boolean PreStateSimulated(HashSet SR, FiniteAutomaton omega, State p, State q, List scope) {
		//return true if p can be simulated by q	
		boolean simulatedOnce = false;
		boolean simulated = true;
		Transition[] trans_p = omega.getTransitionsToState(p);
		Transition[] trans_q = omega.getTransitionsToState(q);
		for(int i=0;i<trans_p.length;i++) {
			if(!scope.contains(trans_p[i].getToState())&&scope.contains(trans_p[i].getFromState()))
				continue;
			
			for(int j=0;j<trans_q.length;j++) {
					
				if(!scope.contains(trans_q[j].getToState())&&scope.contains(trans_q[j].getFromState())) {
					continue;
				}
							
				if((trans_p[i].getDescription().equals(trans_q[j].getDescription()))) {
					if(!(trans_p[i].getFromState().getName().equals(trans_q[j].getFromState().getName()))) {
						if(SR.contains(trans_p[i].getFromState().getName()+trans_q[j].getFromState().getName())) {
							simulatedOnce = true;
							break;
						}
						else {
							continue;
						}
					}
					else {
						simulatedOnce = true;
						break;
					}
							
				}
			}
			
			if(simulatedOnce) {
				simulatedOnce = false;
				continue;
			}
			else {
				simulated = false;
				break;
			}
		}
		return simulated;
	}
	
	/**
	 * q can simulate p for acceptance only if q is in every acceptance set that contains p; a null
	 * set list is treated as no sets, giving true.
	 */
	private static boolean FinalStateSimulated(Vector F , ACC.ACCSetType acctype, State p, State q) {
		boolean simulated = true;
		if(F == null)
			F = new Vector();	
		for(int i=0;i<F.size();i++) {
			Vector Fj = (Vector)F.get(i);
			if(Fj.contains(p)) {
				if(!Fj.contains(q)) {
					simulated=false;
					break;
				}
			}
		}
		
		return simulated;
	}
}
