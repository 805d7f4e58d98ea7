/*
 * Builds and reads alternating automata, where a move to several states at once is drawn as a
 * labelled edge into a non-Real state whose own edges lead to every conjunct. getNextStates reads
 * such a move back as sets of states, and genRandomBuchi draws random Büchi automata from random
 * formulas.
 */
package goal.automata.alternating;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.ltl.util.LTLRandom;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLRandom;
import goal.logic.qptl.util.QPTLUtil;
import goal.translate.ltl2ba.LTL2BA;
import goal.util.HashSet;

import java.util.Iterator;
import java.util.Set;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class AAUtil {
	
	/**
	 * Gathers the distinct targets of edges out of from whose label equals label. A non-Real
	 * target is replaced by the set of its own successors, and a Real target becomes a singleton.
	 * Equal sets collapse, and no matching edge gives an empty result.
	 */
	public static Set<Set<State>> getNextStates(AlternatingAutomaton aa, State from, String label){
		Transition[] trans = aa.getTransitionsFromState(from);
		Set<State> temp = new HashSet<State>();
		Set<Set<State>> result = new HashSet<Set<State>>();
		for (int i=0;i<trans.length;i++){
			if (((FSATransition)trans[i]).getLabel().compareTo(label) == 0){
			    temp.add(trans[i].getToState());
			}
		}
		Iterator<State> state_it = temp.iterator();
		while(state_it.hasNext()){
			Set<State> stateSet = new HashSet<State>();
			State st = state_it.next();
			if(((AAState) st).getStateType() != AAState.StateType.Real){
				trans = aa.getTransitionsFromState(st);
				for (int j=0;j<trans.length;j++){
					assert(trans[j].getToState().getID() >= 0);
					stateSet.add(trans[j].getToState());
				}
			}else{
				stateSet.add(st);
			}
			result.add(stateSet);
		}
		return result;
	}

	public static FiniteAutomaton genRandomBuchi(int len, int props){
		FiniteAutomaton buchi = null;  
		FiniteAutomaton cbuchi = null;
		// Each round builds a new generator. The loop repeats until both the formula and its
		// negation give non-empty automata, so the formula is neither unsatisfiable nor valid.
		do{
			QPTLRandom rand = new QPTLRandom(len, props, LTLRandom.Policy.AtLeastOnce);  //Random formula
			rand.setWeight(1,1,0);
			rand.setRepeat(false);
			rand.setOutmostFuture(false);
			rand.setMustContainPast(false);
			String formula = rand.random().toString();
			QPTL f = QPTLUtil.parse(null, formula);
			QPTL nf = QPTLUtil.parse(null, "~("+formula+")");
			buchi = LTL2BA.singleInit(new LTL2BA().ltl2ba(QPTLUtil.convQPTL2LTL(f)));
			cbuchi = LTL2BA.singleInit(new LTL2BA().ltl2ba(QPTLUtil.convQPTL2LTL(nf)));
		}while(BuchiACC.isEmpty(buchi) == BuchiACC.EMPTY || BuchiACC.isEmpty(cbuchi) == BuchiACC.EMPTY);
		
		return buchi;
	}
}
