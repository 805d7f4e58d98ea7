/*
 * Converts an automaton whose acceptance is given as an ordered list of transition sets into one
 * whose acceptance is a set of states. Each result state pairs an input state with a counter from
 * 0 to n, where n is the number of those sets, and is keyed and labelled "name-counter". States
 * whose counter equals n are accepting. tgba2ba starts at counter 0 from every initial state, and
 * addTrans explores depth-first, using maxAcc to advance the counter. The result is shrunk by
 * merging equal states and given one initial state; the fields are never cleared, so an instance
 * serves one conversion.
 */
package goal.translate.ltl2ba;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;

import java.awt.Point;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class TGBA2BA {
	/**
	 * A product state is created once, then found here by every later edge that reaches it.
	 */
	private Hashtable<String,State> string2state = new Hashtable<String,State>();
	private HashSet<FSATransition> transS = new HashSet<FSATransition>();
	/**
	 * Product states already expanded; addTrans checks this first, so cycles end the recursion.
	 */
	private HashSet<String> markedS = new HashSet<String>();
	/**
	 * Accepting product states gathered during the search and installed as the acceptance set
	 * afterwards.
	 */
	private Vector<State> bacc = new Vector<State>();
	
	public FiniteAutomaton tgba2ba(FiniteAutomaton tgba){
		
		FiniteAutomaton nb = new FiniteAutomaton();

		Iterator<State> initIterator = tgba.getInitialStates().iterator();
		while (initIterator.hasNext()) {
			State initState = initIterator.next();
			
			if(!string2state.containsKey(initState.getName()+"-0")){
				State st = nb.createState(new Point(50, 0));
				st.setLabel(initState.getName()+"-0");
				string2state.put(initState.getName()+"-0", st);
				// With no acceptance sets n is 0, so counter 0 already equals n and every product
				// state becomes accepting, as in addTrans.
				if(tgba.getACC().getACC().size() == 0){
					bacc.add(st);
				}
			}
			nb.addInitialState(string2state.get(initState.getName() + "-0"));
			
			addTrans(initState,0,tgba,nb);

		}
		BuchiACC acc = new BuchiACC(nb);
		acc.setACC(bacc);
		nb.setACC(acc);

		nb= mergeEqualStateBA(nb);
		nb= singleInit(nb);
		nb.simplifyTransitions();

		return nb;
	}
	
	
	/**
	 * Expands (from, index): each input edge gets the counter returned by maxAcc, or keeps index
	 * when that is -1. The target product state is created if new, and the edge is copied with its
	 * label. The target is then expanded recursively, so stack depth grows with the longest chain
	 * of newly reached product states.
	 */
	private void addTrans(State from,int index, FiniteAutomaton tgba,FiniteAutomaton nb){
		if(!markedS.contains(from.getName()+"-"+index)){	
			markedS.add(from.getName()+"-"+index);
			if(!string2state.containsKey(from.getName() + "-" + index)){
				State st = nb.createState(new Point(50, 0));
				st.setLabel(from.getName()+"-"+index);
				string2state.put(from.getName() + "-" + index, st);
				if(index == tgba.getACC().getACC().size()){
					bacc.add(st);
				}
			}
			
			Transition trans[] = tgba.getTransitionsFromState(from);
			for(int i = 0 ; i< trans.length;i++){
				int next = maxAcc(index,(FSATransition) trans[i],tgba);	
				// -1 means the edge is not in the set the counter is waiting on.
				if(next !=-1){
					State to = trans[i].getToState();
					String alphabet = ((FSATransition)trans[i]).getLabel();
					if(!string2state.containsKey(to.getName() + "-" + next)){
						State st = nb.createState(new Point(50, 0));
						st.setLabel(to.getName()+"-"+next);
						string2state.put(to.getName() + "-" + next, st);
						if(next == tgba.getACC().getACC().size()){
							bacc.add(st);
						}
					}
					nb.addTransition(new FSATransition(
							string2state.get(from.getName() + "-" + index),
							string2state.get(to.getName() + "-" + next), alphabet));
					addTrans(to,next,tgba,nb);
				}
				else{
					State to = trans[i].getToState();
					String alphabet = ((FSATransition)trans[i]).getLabel();
					if(!string2state.containsKey(to.getName() + "-" + index)){
						State st = nb.createState(new Point(50, 0));
						st.setLabel(to.getName()+"-"+index);
						string2state.put(to.getName() + "-" + index, st);
						if(index == tgba.getACC().getACC().size()){
							bacc.add(st);
						}
					}
					nb.addTransition(new FSATransition(
							string2state.get(from.getName() + "-" + index),
							string2state.get(to.getName() + "-" + index), alphabet));
					addTrans(to, index, tgba, nb);
				}
			}
			if(transS.isEmpty()==false){
				Set<Transition> temp = getTransFromState(from);
				Transition transF[] = temp.toArray(new Transition[0]);
				for(int i = 0 ; i< transF.length;i++){
					int next = maxAcc(index,(FSATransition) transF[i],tgba);
					if(next != -1){
						State to = transF[i].getToState();
						String alphabet = ((FSATransition)transF[i]).getLabel();
						if(!string2state.containsKey(to.getName() + "-" + next)){
							State st = nb.createState(new Point(50, 0));
							st.setLabel(to.getName()+"-"+next);
							string2state.put(to.getName() + "-" + next, st);
							if(next == tgba.getACC().getACC().size()){
								bacc.add(st);
							}
						}
						nb.addTransition(new FSATransition(
								string2state.get(from.getName() + "-" + index),
								string2state.get(to.getName() + "-" + next), alphabet));
						addTrans(to,next,tgba,nb);
					}
					else{
						State to = transF[i].getToState();
						String alphabet = ((FSATransition)transF[i]).getLabel();
						if(!string2state.containsKey(to.getName() + "-" + index)){
							State st = nb.createState(new Point(50, 0));
							st.setLabel(to.getName()+"-"+index);
							string2state.put(to.getName() + "-" + index, st);
							if(index == tgba.getACC().getACC().size()){
								bacc.add(st);
							}
						}
						nb.addTransition(new FSATransition(
								string2state.get(from.getName() + "-" + index),
								string2state.get(to.getName() + "-" + index), alphabet));
						addTrans(to, index, tgba, nb);
					}
				}	
			}
		}
	}
	
	private Set<Transition> getTransFromState(State from) {
		HashSet<Transition> temp = new HashSet<Transition>();
		Iterator<FSATransition> itr = (transS).iterator();
		while(itr.hasNext())
		{
			Transition t = (Transition)itr.next();
			if (t.getFromState().equals(from))
				temp.add(t);
		}
		return temp;
	
	}

	
	/**
	 * Starts at set number index, or at set 0 when index equals n because an accepting state
	 * restarts the counter, and counts consecutive sets containing trans. With n = 3 and index 1,
	 * membership in sets 1 and 2 gives 3, and absence from set 1 gives -1. With index 3,
	 * membership in set 0 only gives 1, and absence from set 0 gives 0.
	 */
	private int maxAcc(int index, FSATransition trans, FiniteAutomaton tgba){
		int acc = -1;
		Iterator<List<FSATransition>> itr = tgba.getACC().getACC().iterator();
		int size = tgba.getACC().getACC().size();
		int temp = index;
		if(index == size){
			temp = 0;
			acc = 0;
			while(itr.hasNext()){
				temp++;
				if(((List<FSATransition>)itr.next()).contains(trans)){
					acc = temp;
				}
				else
					break;
			}
		}
		else{	
			// Skips the sets already passed so counting begins at set index.
			for(int i = 0;i<index;i++)
				itr.next();				
			
			while(itr.hasNext()){
				temp++;
				if(((List<FSATransition>)itr.next()).contains(trans))
					acc = temp;	
				else
					break;
			}		
		}
		return acc ;
	}
	
	
	
	/**
	 * When sts[i] equals sts[j], edges into sts[j] are redirected to sts[i] and sts[j] is removed
	 * and nulled so later iterations skip it. Passes repeat until none merges, because redirected
	 * edges change target names and can make more states equal.
	 */
	private static FiniteAutomaton mergeEqualStateBA(FiniteAutomaton nb) {

		boolean isFix = false;
		while (!isFix) {
			isFix = true;
			State[] sts = nb.getStates();
			for (int i = 0; i < sts.length; i++) {
				if(sts[i]!=null){	
				for (int j = 0; j < sts.length; j++) {
					if(sts[j]==null)
						continue;
					if (i != j
							&& isEqualStateBA(sts[i], sts[j], nb)) {
						isFix = false;
						Transition[] tempt = nb.getTransitionsToState(sts[j]);
						for (int k = 0; k < tempt.length; k++) {
							FSATransition ftr = new FSATransition(
									tempt[k].getFromState(), sts[i],
									((FSATransition) tempt[k]).getLabel());
							nb.addTransition(ftr);
							nb.removeTransition(tempt[k]);

						}
						if (nb.getInitialState().equals(sts[j])) {
							nb.addInitialState(sts[i]);
						}
						nb.removeState(sts[j]);
						sts[j] = null;
					}
				}
			}
			}
		}
		return nb;
	}

	/**
	 * Equal only when both or neither are accepting and both give the same set of
	 * label-plus-target-name keys. Comparing a state with itself yields false.
	 */
	private static boolean isEqualStateBA(State ft, State sd, FiniteAutomaton oa) {
		if ((oa.getACC().getACC().contains(ft) && !oa.getACC().getACC()
				.contains(sd))
				|| ((!oa.getACC().getACC().contains(ft)) && oa.getACC().getACC()
						.contains(sd)))
			return false;

		Hashtable<String, Transition> mark = new Hashtable<String, Transition>();
		Transition tri[] = oa.getTransitionsFromState(ft);
		for (int i = 0; i < tri.length; i++) {
			mark.put(((FSATransition) tri[i]).getLabel()
					+ (tri[i].getToState()).getName(), tri[i]);
		}
		if (!ft.equals(sd)) {
			Hashtable<String, Transition> temp = new Hashtable<String, Transition>();
			temp.putAll(mark);
			Transition trj[] = oa.getTransitionsFromState(sd);

			for (int j = 0; j < trj.length; j++) {

				String ts = ((FSATransition) trj[j]).getLabel()+ trj[j].getToState().getName();
				// Every edge of sd must occur in ft; temp ends empty only if every edge of ft also
				// occurs in sd.
				if (!mark.containsKey(ts))
					return false;
				else {
					temp.remove(ts);
				}

			}
			if (temp.isEmpty())
				return true;
			else
				return false;

		} else
			return false;
	}
	
	/**
	 * With several initial states, a fresh state receives a copy of each one's outgoing edges. The
	 * old states lose initial status but keep their edges.
	 */
	public static FiniteAutomaton singleInit(FiniteAutomaton nb){
		if(nb.getInitialStates().size()==1){
			nb.setInitialState((State) nb.getInitialStates().iterator().next());
			return nb;
		}
		Object ini[] = nb.getInitialStates().toArray(new Object[0]);
		State init = nb.createState(new Point(50, 0));
		for(int k = 0;k<ini.length;k++){
			State st = (State)ini[k];
			Transition trans[]= nb.getTransitionsFromState(st);
			for(int i = 0; i<trans.length;i++){
				if(trans[i].getToState().equals(st))
					nb.addTransition(new FSATransition(init,st,((FSATransition)trans[i]).getLabel()));
				else
					nb.addTransition(new FSATransition(init,trans[i].getToState(),((FSATransition)trans[i]).getLabel()));
				}
			nb.removeInitialState(st);
			}	
		
		nb.setInitialState(init);
		return nb;
	}
	


}
