/*
 * Transition Büchi acceptance, held as one flat Vector of transitions. completeACC widens the set
 * to sibling transitions that cover an accepting one. simplifyACC drops accepting transitions that
 * are no longer found, by identity, among the automaton's transitions between their endpoints.
 */
package goal.automata;

import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class TBuchiACC extends ACC {

	public TBuchiACC(Automaton fa) {
		super(fa);
		setType = ACCSetType.TBUCHI;
		elementType = ACCElementType.TRANSITION;
	}

	@Override
	public String getName() {
		return "transition Büchi";
	}

	@Override
	public boolean isAccept(List<?> stateSet) {
		return false;
	}

	@Override
	public boolean remove(Object ob) {

		if (!(ob instanceof Transition)) {
			return false;
		}
		// Removes only the first occurrence of the transition.
		return getACC().remove((Transition) ob);
	}

	@Override
	public void completeACC() {
		Vector<Transition> accSet = this.getACC();
		Vector<Transition> includeSet = new Vector<Transition>();
		Vector<Transition> replaceSet = new Vector<Transition>();
		// Example: accepting t1 from p to q reading {a}, with t2 from p to q reading {a,b}. Since
		// t2's symbols contain {a}, t2 is added and t1 is removed.
		for (Transition tran : accSet) {
			for (Transition originTran : getAutomaton().getTransitionsFromStateToState(tran.getFromState(), tran.getToState())) {
				// If two transitions are not the same and one of the
				// transitions contains all the edges the other has, they are at
				// least intersected
				if ((originTran != tran) && ((((FSATransition) originTran).getSymbol().containsAll(((FSATransition) tran).getSymbol()))
						|| "True".equals(((FSATransition) tran).getLabel()))) {
					includeSet.add(originTran);
					replaceSet.add(tran);
				}
			}
		}
		// Changes are collected first and applied after the loops, because changing accSet during
		// the for-each loop would throw ConcurrentModificationException.
		if (!replaceSet.isEmpty() || !includeSet.isEmpty()) {
			accSet.removeAll(replaceSet);// if not empty
			accSet.addAll(includeSet);// if not empty
			includeSet.clear();
			replaceSet.clear();
		}
	}

	@Override
	public void simplifyACC() {
		Vector<Transition> accSet = this.getACC();
		HashSet<Transition> ToRemoveSet = new HashSet<Transition>();
		for (Transition trans : accSet) {
			boolean ToRemove = true;
			// A transition is kept only if the same object is still returned for its endpoints; an
			// equal but distinct copy does not count.
			for (Transition origin : getAutomaton().getTransitionsFromStateToState(trans.getFromState(), trans.getToState())) {
				if (origin == trans) {
					ToRemove = false;
				}
			}
			if (ToRemove) {
				ToRemoveSet.add(trans);
			}
		}
		accSet.removeAll(ToRemoveSet);// if not empty
	}

}
