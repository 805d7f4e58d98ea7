/*
 * Reachability acceptance over states, where getACC() is a single flat collection of states and
 * not a list of sets.
 */
package goal.automata;

import java.util.List;

import welvomex.automata.State;

public class ReachabilityACC extends ACC {

	public ReachabilityACC(Automaton a) {
		super(a);
		setType = ACCSetType.REACHABILITY;
		elementType = ACCElementType.STATE;
	}

	@Override
	public String getName() {
		return "reachability";
	}

	@Override
	public boolean remove(Object ob) {
		if (!(ob instanceof State))
			return false;
		// Since the states are not grouped into sets, one remove on the collection is enough, and
		// its result reports whether the state was present.
		return getACC().remove(ob);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public boolean isAccept(List stateSet) {
		/////////////////////////////////////////////////////////////////////////////
		// ************************* NOT IMPLEMENT ** ************************ //
		/////////////////////////////////////////////////////////////////////////////
		return false;
	}

}
