/*
 * An ArrayList of states whose subList and clone return StateList, with getters for both ends and
 * a printable form listing state names.
 */
package goal.automata;

import goal.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

import welvomex.automata.State;

public class StateList extends ArrayList<State> implements Cloneable {
	private static final long serialVersionUID = -2851249701710369080L;

	@Override
	public StateList subList(int fromIndex, int toIndex) {
		StateList list = new StateList();
		list.addAll(super.subList(fromIndex, toIndex));
		return list;
	}
	@Override
	public StateList clone() {
		// A shallow copy: the new list holds the same State objects.
		StateList list = new StateList();
		list.addAll(this);
		return list;
	}
	@Override
	public String toString() {
		String[] names = new String[size()];
		for (int i = 0; i < size(); ++i) {
			names[i] = get(i).getName();
		}
		return "{ " + StringUtil.implode(", ", names) + " }";
	}
	/**
	 * On an empty list, both end getters throw IndexOutOfBoundsException.
	 */
	public State getFirstState() {
		return get(0);
	}
	public State getLastState() {
		return get(size() - 1);
	}
	public static StateList newInstance(State ... states) {
		StateList list = new StateList();
		list.addAll(Arrays.asList(states));
		return list;
	}
}
