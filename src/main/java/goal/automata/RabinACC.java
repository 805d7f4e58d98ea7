package goal.automata;

import goal.util.Pair;

import java.util.List;

import welvomex.automata.State;

public class RabinACC extends ACC {

	public RabinACC(Automaton a) {
		super(a);
		setType = ACCSetType.RABIN;
		elementType = ACCElementType.STATE;
	}

	@Override
	public String getName() {
		return "Rabin";
	}

	@Override
	public boolean remove(Object ob) {
		if (!(ob instanceof State))
			return false;
		// The state is purged from both E and F of every pair. The result is true if either lost
		// it in any pair.
		@SuppressWarnings("unchecked")
		// Vector of pairs of state sets
		java.util.Vector<Pair> accPairSet = getACC();
		boolean changed = false;
		for (int i = 0; i < accPairSet.size(); i++) {
			// The conditional keeps changed true once set, while every pair is still visited.
			changed = accPairSet.get(i).E.remove(ob) ? true : changed;
			changed = accPairSet.get(i).F.remove(ob) ? true : changed;
		}
		getACC().remove(ob);
		return changed;
	}

	@SuppressWarnings("rawtypes")
	public boolean isAccept(List stateSet) {
		/////////////////////////////////////////////////////////////////////////////
		// ************************* NOT IMPLEMENT ** ************************ //
		/////////////////////////////////////////////////////////////////////////////
		return false;
	}

	/**
	 * @param s
	 * @return <code>true</code> if the second set of any pair in the acceptance
	 *         condition contains this state.
	 */
	public boolean rightContains(State s) {
		// The first pair whose get(1) set holds the state ends the search.
		@SuppressWarnings("unchecked")
		// Vector of pairs of state sets
		java.util.Vector<Pair<java.util.Vector<State>>> rabinAcc = getACC();
		for (Pair<java.util.Vector<State>> pair : rabinAcc) {
			if (pair.get(1).contains(s))
				return true;
		}
		return false;
	}
}
