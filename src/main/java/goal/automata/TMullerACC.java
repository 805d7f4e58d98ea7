/*
 * Transition Muller acceptance, held as a Vector of transition Vectors. remove clears a transition
 * from every set, completeACC widens each set to covering sibling transitions, and simplifyACC
 * drops transitions the automaton no longer holds as the same object.
 */
package goal.automata;

import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class TMullerACC extends ACC {

	public TMullerACC(Automaton fa) {
		super(fa);
		setType = ACCSetType.TMULLER;
		elementType = ACCElementType.TRANSITION;
	}

	@Override
	public String getName() {
		return "transition Muller";
	}

	@Override
	@SuppressWarnings("rawtypes")
	public boolean isAccept(List stateSet) {
		return false;
	}

	@Override
	public boolean remove(Object ob) {
		if (!(ob instanceof Transition))
			return false;
		// Only the first occurrence in each set is removed; the result is true if any set changed.
		boolean succ = false;
		@SuppressWarnings("rawtypes")
		java.util.Vector F = getACC();
		for (int i = 0; i < F.size(); i++) {
			@SuppressWarnings("rawtypes")
			java.util.Vector Fi = (java.util.Vector) F.get(i);
			if (Fi.remove(ob)) {
				succ = true;
			}
		}
		return succ;
	}

	public void completeACC() {
		Vector<Vector<Transition>> accSet = this.getACC();
		Vector<Transition> includeSet = new Vector<Transition>();
		Vector<Transition> replaceSet = new Vector<Transition>();
		// Each set is handled in turn, and the shared collections are cleared after each one, so a
		// set only receives replacements found in its own entries.
		for (Vector<Transition> tranSet : accSet) {
			for (Transition tran : tranSet) {
				for (Transition originTran : getAutomaton().getTransitionsFromStateToState(tran.getFromState(), tran.getToState())) {
					// If two transitions are not the same and one of the
					// transitions contains all the edges the other has, they
					// are at
					// least intersected
					if ((originTran != tran) && ((((FSATransition) originTran).getSymbol().containsAll(((FSATransition) tran).getSymbol())) || "True".equals(((FSATransition) tran).getLabel()))) {
						// Example: a set holding t1 from p to q reading {a}, where the automaton
						// also has t2 from p to q reading {a,b}. After the pass the set holds t2
						// in place of t1, and a label of "True" would admit every sibling.
						includeSet.add(originTran);
						replaceSet.add(tran);
					}
				}
			}
			if (!replaceSet.isEmpty() || !includeSet.isEmpty()) {
				// Applied after iterating the set, because changing tranSet during the for-each
				// loop would throw ConcurrentModificationException.
				tranSet.removeAll(replaceSet);// if not empty
				tranSet.addAll(includeSet);// if not empty
				includeSet.clear();
				replaceSet.clear();
			}
		}
	}

	@Override
	public void simplifyACC() {
		Vector<Vector<Transition>> accSet = this.getACC();
		for (Vector<Transition> tranSet : accSet) {
			HashSet<Transition> ToRemoveSet = new HashSet<Transition>();
			for (Transition trans : tranSet) {
				boolean ToRemove = true;
				// The test uses identity, so an equal but distinct transition does not keep the
				// entry.
				for (Transition origin : getAutomaton().getTransitionsFromStateToState(trans.getFromState(), trans.getToState())) {
					if (origin == trans) {
						ToRemove = false;
					}
				}
				if (ToRemove) {
					ToRemoveSet.add(trans);
				}
			}
			tranSet.removeAll(ToRemoveSet);// if not empty
		}
	}

}
