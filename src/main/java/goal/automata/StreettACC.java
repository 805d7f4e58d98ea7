/*
 * Streett acceptance held as a Vector of Pair objects, each with an E and an F state collection.
 */
package goal.automata;

import goal.util.Pair;

import java.util.List;

public class StreettACC extends ACC {

	public StreettACC(Automaton a) {
		super(a);
		setType = ACCSetType.STREETT;
		elementType = ACCElementType.STATE;
	}

	@Override
	public String getName() {
		return "Streett";
	}

	@Override
	public boolean remove(Object ob) {
		@SuppressWarnings("unchecked")
		// Vector of pairs of state sets
		java.util.Vector<Pair> accPairSet = getACC();
		boolean changed = false;
		for (int i = 0; i < accPairSet.size(); i++) {
			// The ternary keeps changed true once any removal succeeds, so a later miss cannot
			// reset it.
			changed = accPairSet.get(i).E.remove(ob) ? true : changed;
			changed = accPairSet.get(i).F.remove(ob) ? true : changed;
		}
		// ob is also removed from the outer vector of pairs, but that result does not affect the
		// returned flag.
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

}
