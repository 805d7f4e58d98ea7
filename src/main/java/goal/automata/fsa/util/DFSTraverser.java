package goal.automata.fsa.util;

import goal.automata.Automaton;
import goal.automata.StateList;
import goal.automata.StateSet;

import welvomex.automata.State;
import welvomex.automata.Transition;

/**
 * This is an abstract class that provides a template of the depth-first search
 * algorithm. The purpose of this class is to separate the details of the
 * traversal algorithm from the recording of transitions.
 */

public abstract class DFSTraverser {

	private Automaton aut = null;

	public DFSTraverser (Automaton aut) {
		this.aut = aut;
	}
	
	protected Automaton getAutomaton () {
		return aut;
	}

	/**
	 * What to do once the state is first visited in DFS
	 */
	protected abstract void preVisit (StateList stack, State state) ;

	/**
	 * What to do after all the successors of this state is visited in DFS.
	 */
	protected abstract void postVisit (StateList stack, State state) ;

	/**
	 * At the end of visiting a state, report if the check has been done.
	 */
	
	protected abstract boolean isFinished (StateList stack, State state) ;
	
	/**
	 * If a state has been visited, encounter it once again
	 */
	
	protected abstract void encounterVisitedState (StateList stack, State state) ;

	
	// a standard depth first search algorithm with recursive call
	public void dfs () {
		
		StateList stack = new StateList();

		// Each initial state gets a fresh visited set, so states reachable from several initial
		// states are visited again. The stack is shared, but every unfinished search leaves it
		// empty.
		for (Object init:aut.getInitialStates()) {
			if (dfs1((State) init, new StateSet(), stack)) return;
		}

	}

	
	// a standard depth first search algorithm with recursive call
	public void dfs (State s) {
		
		dfs1(s, new StateSet(), new StateList());

	}

	
	/**
	 * The stack always holds the current path from the root. Recursion depth grows with that
	 * path's length.
	 */
	private boolean dfs1(State curr, StateSet traversed, StateList stack) {
		// preVisit sees the stack before curr is pushed.
		preVisit(stack,curr);
		stack.add(curr);
		traversed.add(curr);
		
		for (Transition tran:aut.getTransitionsFromState(curr)) {
		
			State succ = tran.getToState();
			
			if (!traversed.contains(succ))
			{
					if (dfs1(succ, traversed, stack)) 
						return true;
					
			} else {
				 // This is called for both back edges and cross edges. A subclass must tell them
				 // apart by checking the stack.
				 encounterVisitedState(stack, succ);
			}
				
		}
		
		postVisit(stack, curr);
		
		// On success curr stays on the stack and the search unwinds without popping. The stack
		// then holds the path to the state that finished the check.
		if (isFinished(stack,curr)) {
			return true;
		} else {
			stack.remove(stack.size()-1);
			return false;
		}
	}

}
