/*
 * Builds a random automaton over the single proposition p in which every state has exactly one
 * successor on p and one on ~p. There are numOfState plain states plus numOfAcc accepting ones,
 * and the first is initial. The method returns null when numOfState is not positive.
 */
package goal.automata.fsa.omega.util;

import goal.automata.ACC;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;

public class RandomDBW {
	private int numOfState = 5;
	private int numOfAcc   = 3;
	private String alp = "p";
	
	public RandomDBW(int numOfState, int numOfAcc){
		this.numOfAcc = numOfAcc;
		this.numOfState = numOfState;
	}
	
	public FiniteAutomaton random() {
		if(this.numOfState > 0){
			FiniteAutomaton oa = new FiniteAutomaton();
			Hashtable<String, State> hs = new Hashtable<String, State>();
			ACC bacc = new BuchiACC(oa);
			oa.setACC(bacc);
			Vector acc = (Vector)bacc.getACC();
			// Indices from numOfState on become accepting, so 5 and 3 give plain states 0–4 and
			// accepting states 5–7.
			for(int i=0; i<this.numOfState+numOfAcc; i++){
					State st = (State) oa.createState(new Point(0,0));
					// The index-to-state map lets a random index from randomNum pick a target
					// state.
					hs.put(String.valueOf(i), st);
					if(i >= this.numOfState) acc.add(st);
			}
			
			State[] sts = oa.getStates();
			oa.addInitialState(sts[0]);
			
			// one successor on p and one on ~p for every state
			for(int i=0; i<sts.length; i++){
				oa.addTransition(new FSATransition(sts[i], hs.get(String.valueOf(this.randomNum(0, this.numOfState+this.numOfAcc-1))), this.alp));
				oa.addTransition(new FSATransition(sts[i], hs.get(String.valueOf(this.randomNum(0, this.numOfState+this.numOfAcc-1))), "~"+this.alp));
			}
			
			return oa;
		}
		return null;
	}
	
	private int randomNum(int min, int max){
		return (int)Math.round(Math.random()*(max-min))+min;
	}
}
