package goal.automata.fsa.util;

import goal.automata.Automaton;
import goal.automata.StateList;
import goal.automata.StateSet;

import welvomex.automata.State;
import welvomex.automata.Transition;

/**
 * This is an abstract class that provides a template of the nested depth-first search
 * algorithm using two search stacks. The purpose of this class is to separate the details of the
 * traversal algorithm from the recording of transitions.
 */

public abstract class DoubleDFSTraverser extends DFSTraverser{

	public DoubleDFSTraverser (Automaton aut) {
		super(aut);
	}
	
	protected abstract boolean goDFS2(State state);
	protected abstract void visitDFS2State(State state);
	protected abstract boolean isLassoAccepted(StateList dfs1List, StateList dfs2List);
	
	// Continue to search after a blue dfs is finished
	// Start a red dfs from the state that has finished a blue search
	
	@Override
	public boolean isFinished(StateList stack1, State curr) {
		
		if (goDFS2(curr)) {
			StateList stack2 = new StateList();
			if (dfs2(curr, stack1, stack2, new StateSet()))
				return true;
		} 
				
		return false;
		
	}

	
	
	private boolean dfs2(State curr, StateList dfs1List, StateList dfs2List, StateSet traversed) {
		
		dfs2List.add(curr);
		traversed.add(curr);
		visitDFS2State(curr);
		
		for (Transition tran:getAutomaton().getTransitionsFromState(curr)) {
		
			State succ = tran.getToState();
			
			// An edge back into the first stack closes a lasso. Example: with dfs1 [s0,s1,s2],
			// dfs2 [s2,s3] and succ s1, the stem is [s0,s1] and the loop is [s2,s3,s1]. Both lists
			// end in succ.
			if (dfs1List.contains(succ)) {
				// check whether it has a counterexample

				StateList loop1List = new StateList();
				StateList loop2List = new StateList();
				int loop_index = dfs1List.lastIndexOf(succ);
				loop1List.addAll(dfs1List.subList(0, loop_index+1));
				loop2List.addAll(dfs1List.subList(loop_index+1, dfs1List.size()));
				// Index 0 of dfs2List is curr, which is already the last element taken from
				// dfs1List.
				loop2List.addAll(dfs2List.subList(1, dfs2List.size()));
				loop2List.add(succ);
				assert(loop1List.get(loop1List.size()-1)==loop2List.get(loop2List.size()-1));
				
				if (isLassoAccepted(loop1List, loop2List)) return true;
				
	 		}
			
			// The lasso test comes first, so edges into already visited states are still checked
			// for closing a cycle.
			if (traversed.contains(succ)) continue;
			
			if (dfs2(succ, dfs1List, dfs2List, traversed))
				return true;
				
		}
		
		// Popping happens only on failure. After success, dfs2List keeps the path of the found
		// loop.
		dfs2List.remove(dfs2List.size()-1);
		
		return false;
	}

	

}
