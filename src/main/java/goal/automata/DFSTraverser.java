/*
 * Walks an automaton depth first, either from each initial state or from one given state, calling
 * subclass hooks before and after each state and whenever an edge reaches an already traversed
 * state. The stack holds the current path. isFinished is checked after postVisit and stops the
 * whole walk, leaving the current state on the stack.
 */
package goal.automata;

import welvomex.automata.State;
import welvomex.automata.Transition;

/**
 * A recursive depth-first-search (DFS) traverser for automata.
 */
public abstract class DFSTraverser {

    private Automaton aut = null;

    public DFSTraverser(Automaton aut) {
        this.aut = aut;
    }

    protected abstract void preVisit(StateList stack, State state);

    protected abstract void postVisit(StateList stack, State state);

    protected abstract boolean isFinished(StateList stack, State state);

    protected abstract void encounterVisitedState(StateList stack, State state);

    protected Automaton getAutomaton() {
        return aut;
    }

    public void dfs() {
        StateList stack = new StateList();
        for (Object init:aut.getInitialStates()) {
            // Each initial state gets a fresh traversed set but shares the stack, so states
            // already reached from an earlier initial state are visited again.
            if (dfs1((State) init, new StateSet(), stack))
                return;
        }
    }

    public void dfs(State s) {
        dfs1(s, new StateSet(), new StateList());
    }

    private boolean dfs1(State curr, StateSet traversed, StateList stack) {
        this.preVisit(stack, curr);

        stack.add(curr);
        traversed.add(curr);

        for (Transition tran:aut.getTransitionsFromState(curr)) {
            State succ = tran.getToState();
            if (!traversed.contains(succ)) {
                if (dfs1(succ, traversed, stack))
                    return true;
            } else {
                this.encounterVisitedState(stack, succ);
            }
        }

        this.postVisit(stack, curr);

        if (this.isFinished(stack, curr))
            return true;

        stack.remove(stack.size()-1);
        return false;
    }
}
