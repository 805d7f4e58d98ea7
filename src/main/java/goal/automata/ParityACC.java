/*
 * Parity acceptance over states, held as a Vector of state Vectors, along with two marker objects.
 */
package goal.automata;

import java.util.List;

import welvomex.automata.State;

public class ParityACC extends ACC {
	public static Object EMPTY = new Object();
	public static Object NONPARITY = new Object();

	public ParityACC(Automaton a) {
		super(a);
		setType = ACCSetType.PARITY;
		elementType = ACCElementType.STATE;
	}

	@SuppressWarnings("rawtypes")
	public boolean isAccept(List stateSet) {
		return false;
	}

	public void addState(State st, Object index1, Object index2) {
		return;
	}

	@Override
	public boolean remove(Object ob) {
		// Non-State objects return false straight away; otherwise the first occurrence of the
		// state is removed from each set, and the result is true if any set held it.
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
	public String getName() {
		return "parity";
	}
}
