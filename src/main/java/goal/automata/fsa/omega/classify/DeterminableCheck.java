package goal.automata.fsa.omega.classify;

import goal.automata.BuchiACC;
import goal.automata.StateList;
import goal.automata.StateSet;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.omega.util.OmegaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * check and transform a non-deterministic automaton to deterministic one
 * 检查并将一个自动机转化为一个和其语言等价的确定的Buchi自动机
 */
public class DeterminableCheck {

	private Set<StateSet> mullerACC;
	private Map<stateStructure, State> structure2StateMap;
	private Map<List<State>, State> productStateMap = new HashMap<List<State>, State>();
	private List<String> alphabets;
	/**
	 * check if a nondeterministic Buchi automaton is determinable or not
	 * @param nbw a non-deterministic Buchi automaton
	 * @return a boolean to characterize the nbw is determinable or not
	 */
	public static boolean isNBWDeterminable(FiniteAutomaton nbw){
		// The pipeline is Safra construction to a deterministic Rabin automaton, then Rabin to
		// Muller, then the Muller determinability test, all applied to a clone.
		nbw = nbw.clone();
		FiniteAutomaton dmw = null;
		FiniteAutomaton drw = OMAConverter.NB2DRBySafra(nbw);
		dmw = OMAConverter.NR2NM(drw);
		return DeterminableMullerCheck(dmw);
	}
	
	/**
	 * check if a Nondeterministic Muller automaton is determinable or not
	 * @param muller 一个非确定的Muller自动机
	 * @return the flag to indicate that the Muller automaton is determinable or not
	 */
	public static boolean DeterminableMullerCheck(FiniteAutomaton muller){
		// Acceptance sets become StateSets so that containment checks compare them as sets,
		// ignoring order and duplicates.
		Vector<Vector<State>> mullerAcc = muller.getACC().getACC();
		Set<StateSet> mullerACCs = new HashSet<StateSet>();
		for(Vector<State> scc : mullerAcc){
			StateSet temp = new StateSet();
			temp.addAll(scc);
			mullerACCs.add(temp);
		}
		List<StateList> sccs = OmegaUtil.getCycles(muller);
		List<StateSet> sccSet = new ArrayList<StateSet>();
		for(StateList scc : sccs){
			StateSet temp = new StateSet();
			temp.addAll(scc);
			sccSet.add(temp);
		}
		// For each cycle whose state set is accepting, every later cycle that contains all of its
		// states must be accepting too; the Muller sets that NR2NM builds are cycles, so cycles
		// are compared with them. If none fails, the result is true. For example, with accepting
		// {a,b}, the result is false if {a,b,c} is a cycle that is not accepting.
		for(int i=0; i<sccSet.size(); i++){
			if(mullerACCs.contains(sccSet.get(i))){
				for(int j=i+1; j<sccSet.size(); j++){
					boolean flag = true;
					for(State s : sccSet.get(i)){
						if(!sccSet.get(j).contains(s)){
							flag = false;
							break;
						}
					}
					if(flag && !mullerACCs.contains(sccSet.get(j))){
						return false;
					}
				}
				continue;
			}else{
				continue;
			}
		}
		
		return true;
	}
	
	/**
	 * this method transform a deterministic Muller automaton into deterministic Buchi automaton
	 * this method can convert any kind automaton into a MS_i automaton which focus on the same
	 * state in a SCC but these states live in the same SCC is so numerous that it need huge
	 * resource to create and maintain them, so we only focus on one
	 * so if there are more than one Fi, this Fi's combination will not all included to the Buchi
	 * automaton as the normal case, because some of them are lost. But it doesn't influence the
	 * correctness of the synthesis result.
	 * @param muller a muller automaton that only the initial state will be used if it's a determinable muller automaton
	 * @return a Buchi automaton which accept the same set of alphabet compared with muller input
	 * @throws Exception un-determinable Muller automaton 
	 */
	public FiniteAutomaton DM2DB(FiniteAutomaton muller) throws Exception{
		return DM2DB(muller, 3);
	}
	
	/**
	 * this method transform a deterministic Muller automaton into Buchi automaton
	 * input a level of heuristic to choose the focus states
	 * this method can convert any kind automaton into a MS_i automaton which focus on the same
	 * state in a SCC but these states live in the same SCC is so numerous that it need huge
	 * resource to create and maintain them, so we only focus on one for an SCC
	 * @param muller a muller automaton that should be determinable word automaton or some wrong result will happen
	 * @param level 1：所有状态；2：接受集中的所有状态；3：启发式地选取覆盖所有接受集的状态
	 * @return a Buchi automaton which accept the same set of alphabet compared with muller input
	 * @throws Exception un-determinable Muller automaton 
	 */
	public FiniteAutomaton DM2DB(FiniteAutomaton muller, int level) throws Exception{
		if(!DeterminableMullerCheck(muller)){
			throw new Exception("The automaton cannot be transform into a deterministic Büchi automaton");
		}else{
			List<FiniteAutomaton> msiSet = new ArrayList<FiniteAutomaton>();
			alphabets = muller.getAllTransitionSymbolsAL();
			Vector<Vector<State>> accSets = muller.getACC().getACC();
			this.mullerACC = new HashSet<StateSet>();
			for(Vector<State> accSet : accSets){
				StateSet tmp = new StateSet();
				tmp.addAll(accSet);
				mullerACC.add(tmp);
			}
			// This builds one Msi automaton per focus state and returns their synchronous product.
			for(State s : this.getFocusStateSet(muller, level)){
				msiSet.add(this.createMsi(muller, s));
			}
			return this.product(msiSet);
		}
	}
	
	private StateSet getFocusStateSet(FiniteAutomaton muller, int level){
		StateSet focusState = new StateSet();
		Vector<Vector<State>> accSets = muller.getACC().getACC();
		// Any level other than 1, 2 or 3 yields an empty focus set. The product of no automata is
		// then one non-accepting state with a self-loop on every symbol.
		switch(level){
			case 1:
				for(State s : muller.getStates()){
					focusState.add(s);
				}
				break;
			case 2:
				for(Vector<State> accSet : accSets){
					focusState.addAll(accSet);
				}
				break;
			case 3:
				// repeatedly pick the state occurring in most remaining accepting sets
				Map<State, Integer> count = new HashMap<State, Integer>();
				// A shallow copy, so removing covered sets leaves the automaton's acceptance
				// vector untouched.
				Vector<Vector<State>> acc = (Vector<Vector<State>>) accSets.clone();
				while(!acc.isEmpty()){
					// The initial state starts with a count of 0, so any state found in a
					// remaining set replaces it. Counts for other states carry over between
					// rounds.
					State hs = muller.getInitialState();
					count.put(hs, 0);
					for(Vector<State> accSet : acc){
						for(State s : accSet){
							if(!count.containsKey(s)){
								count.put(s, 1);
								if(count.get(hs) < 1){
									hs = s;
								}
							}else{
								int tmp = count.get(s);
								count.remove(s);
								count.put(s, tmp+1);
								if(count.get(hs) < tmp+1){
									hs = s;
								}
							}
						}
					}
					focusState.add(hs);
					Set<Vector<State>> killed = new goal.util.HashSet<Vector<State>>();
					for(Vector<State> accSet : acc){
						if(accSet.contains(hs)){
							killed.add(accSet);
						}
					}
					// Every remaining set containing the chosen state counts as covered and is
					// dropped.
					acc.removeAll(killed);
				}
				break;
		}
		return focusState;
	}
	
	private FiniteAutomaton product(List<FiniteAutomaton> msiSet) {
		FiniteAutomaton buchi = new FiniteAutomaton();
		BuchiACC bacc = new BuchiACC(buchi);
		List<State> productState = new ArrayList<State>();
		boolean isACC = false;
		for(FiniteAutomaton fa : msiSet){
			productState.add(fa.getInitialState());
			// A product state is accepting when at least one component is in its accepting state.
			if(fa.getACC().getACC().contains(fa.getInitialState())){
				isACC = true;
			}
		}
		State init = buchi.createState();
		buchi.setInitialState(init);
		if(isACC){
			bacc.addState(init);
		}
		// Product states are keyed by the list of component states. List equality is element-wise,
		// so the same tuple always maps to one state.
		productStateMap.put(productState, init);
		buchi.setACC(bacc);
		this.computeSucc(buchi, msiSet, productState, init);
		return buchi;
	}

	private void computeSucc(FiniteAutomaton buchi,
			List<FiniteAutomaton> msiSet, List<State> productState,
			State curs) {
		for(String alphabet : this.alphabets){
			List<State> succProduct = new ArrayList<State>();
			boolean isACC = false;
			for(int i=0; i<productState.size(); i++){
				// Only the first successor is taken, which assumes each Msi has a successor for
				// every symbol in alphabets.
				State s = (State) msiSet.get(i).getSuccessors(productState.get(i), alphabet).get(0);
				if(msiSet.get(i).getACC().getACC().contains(s)){
					isACC = true;
				}
				succProduct.add(i, s);
			}
			State nexts;
			if(productStateMap.containsKey(succProduct)){
				nexts = productStateMap.get(succProduct);
			}else{
				nexts = buchi.createState();
				if(isACC){
					buchi.getACC().getACC().add(nexts);
				}
				isACC = false;
				productStateMap.put(succProduct, nexts);
				// Exploration is recursive and depth-first, so the recursion depth can grow with
				// the number of product states.
				computeSucc(buchi, msiSet, succProduct, nexts);
			}
			FSATransition newtran = new FSATransition(curs, nexts, alphabet);
			buchi.addTransition(newtran);
		}
	}

	/**
	 * Msi is a copy of the Muller automaton in which the copy of s is the only accepting state.
	 * Its outgoing edges are rebuilt to track the states visited since leaving s. Returning to s
	 * with a visited set equal to a Muller acceptance set jumps back to that accepting copy.
	 */
	private FiniteAutomaton createMsi(FiniteAutomaton muller, State s) {
		this.structure2StateMap = new HashMap<stateStructure, State>();
		FiniteAutomaton msi = new FiniteAutomaton();
		BuchiACC bacc = new BuchiACC(msi);
		msi = muller.clone();
		this.alphabets = muller.getAllTransitionSymbolsAL();
		State curq = msi.getStateWithID(s.getID());
		bacc.addState(curq);
		msi.setACC(bacc);
		ArrayList<stateStructure> queue = new ArrayList<stateStructure>();
		for(Transition tran : msi.getTransitionsFromState(curq)){
			msi.removeTransition(tran);
		}		
		stateStructure tmp = new stateStructure(s, new StateSet());
		this.structure2StateMap.put(tmp, curq);
		queue.add(tmp);
		while(!queue.isEmpty()){
			stateStructure curstr = queue.remove(0);
			State curs = this.structure2StateMap.get(curstr);
			State ms = muller.getStateWithID(curstr.getState().getID());
			for(Transition tran : muller.getTransitionsFromState(ms)){
				State toState = tran.getToState();
				String label = ((FSATransition)tran).getLabel();
				// The visited set is copied per edge, so sibling branches do not share it. For
				// example, from s with the path s→r→s and acceptance set {r,s}, the set grows {r}
				// then {r,s} and the edge goes back to curq.
				StateSet nextS = curstr.getStateSet().clone();
				nextS.add(toState);
				stateStructure newstr = new stateStructure(toState, nextS);
				State news;
				if(toState.equals(s) && this.mullerACC.contains(nextS)){
					news = curq;
				}else{
					if(this.structure2StateMap.containsKey(newstr)){
						news = this.structure2StateMap.get(newstr);
					}else{
						news = msi.createState();
						news.setLabel(newstr.toString());
						this.structure2StateMap.put(newstr, news);
						queue.add(newstr);
					}
				}

				FSATransition newtran = new FSATransition(curs, news, label);
				msi.addTransition(newtran);
			}
		}
		// This drops original states of the clone that the rebuilt edges no longer reach.
		StateReducer.removeUnReachable(msi);
		return msi;
	}
	
	private class stateStructure{
		private State s;
		private StateSet sSet;
		
		public stateStructure(State s, StateSet sSet){
			this.s = s;
			this.sSet = sSet;
		}
		
		public StateSet getStateSet(){
			return this.sSet;
		}
		
		public State getState(){
			return this.s;
		}
		
		@Override
		public String toString(){
			return "[" + s.getName() + ", " + sSet.toString() + "]"; 
		}
		
		@Override
		public boolean equals(Object obj){
			// Equality and hashing go through toString, so two structures are equal when their
			// state names and set strings match.
			if(obj instanceof stateStructure){
				stateStructure s = (stateStructure)obj;
				return s.toString().equals(this.toString());
			}
			return false;
		}
		
		@Override
		public int hashCode(){
			return this.toString().hashCode();
		}
	}

}
