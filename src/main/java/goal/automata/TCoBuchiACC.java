/*
 * Transition co-Büchi acceptance, held as one flat Vector of transitions. completeACC replaces an
 * accepting transition with other transitions between the same states whose symbols cover its own,
 * or with all of them when its label is "True". simplifyACC removes accepting transitions the
 * automaton no longer holds as the same object.
 */
package goal.automata;

import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class TCoBuchiACC extends ACC {

	public TCoBuchiACC(Automaton fa) {
		super(fa);
		setType = ACCSetType.TCOBUCHI;
		elementType = ACCElementType.TRANSITION;
	}

	public String getName() {
		return "transition co-Büchi";
	}

	@SuppressWarnings("rawtypes")
	public boolean isAccept(List stateSet) {
		return false;
	}

	public boolean remove(Object ob) {

		if (!(ob instanceof Transition))
			return false;
		// Non-transitions return false; otherwise only the first occurrence is removed.
		return getACC().remove((Transition) ob);
	}

	@Override
	public void completeACC() {
		Vector<Transition> accSet = this.getACC();
		Vector<Transition> includeSet = new Vector<Transition>();
		Vector<Transition> replaceSet = new Vector<Transition>();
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
		// Replacements are applied only after the loops finish, because editing accSet while
		// iterating it with for-each would throw ConcurrentModificationException.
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
		// Example: if an accepting transition was replaced by a new object between the same
		// states, no identical object is found, so it is removed.
		for(Transition trans: accSet){
			boolean ToRemove = true;
			for (Transition origin: getAutomaton().getTransitionsFromStateToState(trans.getFromState(), trans.getToState()) ){
				if(origin == trans) ToRemove = false;
			}
			if(ToRemove) ToRemoveSet.add(trans);
		}
		accSet.removeAll(ToRemoveSet);// if not empty
	}

}
