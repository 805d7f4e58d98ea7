/*
 * Holds a transition parity acceptance condition as a list of transition lists taken from getACC.
 * remove deletes a transition from every list. completeACC replaces each listed transition with
 * matching transitions that the automaton holds between the same two states. simplifyACC then
 * keeps only listed transitions that are the automaton's own objects.
 */
package goal.automata;


import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class TParityACC extends ACC {

	/**
	 * Constructor inherited from super class
	 * 
	 * @param fa
	 */
	public TParityACC(Automaton fa) {
		super(fa);
		setType = ACCSetType.TPARITY;
		elementType = ACCElementType.TRANSITION;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "transition parity";
	}

	/** {@inheritDoc} */
	@Override
	public boolean isAccept(List stateSet) {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean remove(Object ob) {

		// Only transitions can be listed, so any other argument, null included, is refused with
		// false.
		if (!(ob instanceof Transition)) {
			return false;
		}

		boolean succ = false;
		Vector accSets = getACC();

		// Vector.remove drops only the first equal entry in each list; succ turns true when any
		// list shrinks.
		for (int i = 0; i < accSets.size(); i++) {
			Vector pairSet = (Vector) accSets.get(i);
			if (pairSet.remove(ob)) {
				succ = true;
			}
		}
		return succ;
	}

	@Override
	public void completeACC() {
		Vector<Vector<Transition>> accSet = getACC();
		Vector<Transition> includeSet = new Vector<Transition>();
		Vector<Transition> replaceSet = new Vector<Transition>();
		// A listed transition t is replaced by each different automaton transition between its
		// endpoints whose symbols contain t's symbols, or by all of them when t is labelled True.
		// Example: t from s0 to s1 on {a}, automaton has u from s0 to s1 on {a, b}; u goes into
		// includeSet and t into replaceSet.
		for (Vector<Transition> tranSet : accSet) {
			for (Transition tran : tranSet) {
				for (Transition originTran : getAutomaton().getTransitionsFromStateToState(
						tran.getFromState(), tran.getToState())) {
					if (originTran != tran
							&& (((FSATransition) originTran).getSymbol()
									.containsAll(((FSATransition) tran).getSymbol()) || "True"
									.equals(((FSATransition) tran).getLabel()))) {
						includeSet.add(originTran);
						replaceSet.add(tran);
					}
				}
			}
			if ((!replaceSet.isEmpty()) || (!includeSet.isEmpty())) {
				tranSet.removeAll(replaceSet);
				tranSet.addAll(includeSet);
				includeSet.clear();
				replaceSet.clear();
			}
		}
	}

	@Override
	public void simplifyACC() {
		// Identity (==), not equality, decides: a listed copy that the automaton does not itself
		// return between those states is removed.
		Vector<Vector<Transition>> accSet = getACC();
		for (Vector<Transition> tranSet : accSet) {
			HashSet<Transition> ToRemoveSet = new HashSet<Transition>();
			for (Transition trans : tranSet) {
				boolean ToRemove = true;
				for (Transition origin : getAutomaton().getTransitionsFromStateToState(
						trans.getFromState(), trans.getToState())) {
					if (origin == trans) {
						ToRemove = false;
						break;
					}
				}
				if (ToRemove) {
					ToRemoveSet.add(trans);
				}
			}
			tranSet.removeAll(ToRemoveSet);
		}
	}

}
