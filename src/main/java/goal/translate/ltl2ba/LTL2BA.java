/*
 * Translates LTL formulas to Büchi automata in three chained stages: formula to very weak
 * alternating automaton, that automaton to a transition-based generalized Büchi automaton, and
 * that to a plain Büchi automaton, with shortcut methods composing the stages. It also enumerates
 * every ordering of a generalized automaton's acceptance sets by reordering them in place
 * recursively, collecting one copy or one degeneralized automaton per ordering.
 */
package goal.translate.ltl2ba;

import goal.automata.GBAACC;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.ltl.LTL;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class LTL2BA {

	public AlternatingAutomaton ltl2vwaa(LTL formula){
		return new LTL2VWAA().ltl2vwaa(formula);
	}
	public FiniteAutomaton vwaa2tgba(AlternatingAutomaton vwaa){
		return new VWAA2TGBA().vwaa2tgba(vwaa);
	}
	public static FiniteAutomaton tgba2ba(FiniteAutomaton tgba){
		return new TGBA2BA().tgba2ba(tgba);
	}
	
	public FiniteAutomaton ltl2tgba(LTL formula){
		return vwaa2tgba(ltl2vwaa(formula));
	}
	public FiniteAutomaton ltl2ba(LTL formula){
		return tgba2ba(vwaa2tgba(ltl2vwaa(formula)));
	}
	public FiniteAutomaton vwaa2ba(AlternatingAutomaton vwaa){
		return tgba2ba(vwaa2tgba(vwaa));
	}
	/**
	 * The formula is put in negation normal form before the first stage; the result holds one
	 * Büchi automaton per ordering of the TGBA's acceptance sets, so n sets give n! automata,
	 * returned in a fresh LinkedList.
	 */
	public List<FiniteAutomaton> allPermutation(LTL f){
		List<goal.automata.fsa.FiniteAutomaton> ls = new LinkedList<FiniteAutomaton>();
		f = f.getNegationNormalForm();
		AlternatingAutomaton vwaa = ltl2vwaa(f);
		FiniteAutomaton tgba = vwaa2tgba(vwaa);
		doPermTGBA(tgba,0,ls);
		List<goal.automata.fsa.FiniteAutomaton> _ls = new LinkedList<FiniteAutomaton>();
		_ls.addAll(ls);
		return _ls;
	}
	public static List<FiniteAutomaton> allPermGBA(FiniteAutomaton gba){
		List<goal.automata.fsa.FiniteAutomaton> ls = new LinkedList<FiniteAutomaton>();
		doPerm(gba,0,ls);
		List<goal.automata.fsa.FiniteAutomaton> _ls = new LinkedList<FiniteAutomaton>();
		_ls.addAll(ls);
		return _ls;
	}
	// Recursively reorders the acceptance sets, collecting a copy of the automaton for each ordering
	public static void doPerm(FiniteAutomaton gba,int index, List<FiniteAutomaton> ls){
		if(index==gba.getACC().getACC().size()){
			ls.add((FiniteAutomaton)gba.clone());
			return;
		}
		// Each level snapshots the sets before looping, so rebuilding from _acc undoes whatever
		// reordering deeper calls left on gba. Example: with [A,B,C] at index 0, i=1 moves B to
		// the front, giving [B,A,C]; with no sets the first call hits the base case and yields one
		// copy.
		Vector _acc = (Vector)gba.getACC().getACC().clone();
		for(int i = index;i<gba.getACC().getACC().size();i++){
			Vector acc = new Vector();
			acc.addAll(_acc);
			Object obj = _acc.get(i);
			acc.remove(i);
			acc.add(index, obj);
			GBAACC gbaacc = new GBAACC(gba);
			gbaacc.setACC(acc);
			gba.setACC(gbaacc);
			doPerm(gba,index+1,ls);
		}
	}
	public static void doPermTGBA(FiniteAutomaton gba,int index, List<FiniteAutomaton> ls){
		if(index==gba.getACC().getACC().size()){
			// The base case hands gba with its current ordering straight to tgba2ba rather than
			// cloning it first as doPerm does.
			ls.add(tgba2ba(gba));
			return;
		}
		Vector _acc = (Vector)gba.getACC().getACC().clone();
		for(int i = index;i<gba.getACC().getACC().size();i++){
			Vector acc = new Vector();
			acc.addAll(_acc);
			Object obj = _acc.get(i);
			acc.remove(i);
			acc.add(index, obj);
			GBAACC gbaacc = new GBAACC(gba);
			gbaacc.setACC(acc);
			gba.setACC(gbaacc);
			doPermTGBA(gba,index+1,ls);
		}
	}
	public static List<FiniteAutomaton> getAllPerm(FiniteAutomaton tgba){
		List<goal.automata.fsa.FiniteAutomaton> list = new ArrayList<>();
		return list;
	}
	public static FiniteAutomaton singleInit(goal.automata.fsa.FiniteAutomaton nb){
		return TGBA2BA.singleInit(nb);
	}
}
