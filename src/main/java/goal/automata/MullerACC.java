/*
 * Muller acceptance over states, held as a Vector of state Vectors.
 */
package goal.automata;

import java.util.List;

import welvomex.automata.State;

public class MullerACC extends ACC {

	public MullerACC(Automaton a) {
		super (a);
		setType = ACCSetType.MULLER;
		elementType = ACCElementType.STATE;
	}

	@Override
	public String getName() {
		return "Muller";
	}

	@Override
	public boolean remove(Object ob) {
		// Objects that are not states are rejected before any set is touched; otherwise the first
		// occurrence of ob in each set is removed, and the result is true if any set changed.
		if (!(ob instanceof State))
			return false;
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

	@Override
	@SuppressWarnings("rawtypes")
	public boolean isAccept(List stateSet) {
		return false;
	}


}
