package goal.automata.fsa.omega.complement.waa;

import goal.automata.StateComparator;
import goal.automata.alternating.comparator.SortedSetComparator;

import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import welvomex.automata.State;

public class SetComparator implements Comparator<Set<State>>
{

	/**
	 * Orders sets by hash code. Different sets with equal hash codes are ordered by the IDs of
	 * their states, so different sets of one automaton never compare as 0.
	 */
	public int compare(Set<State> arg0, Set<State> arg1)
	{
		if(arg0.hashCode()<arg1.hashCode()) return -1;
		if(arg0.hashCode()==arg1.hashCode()) return compareIDs(arg0, arg1);
		return 1;
	}

	private int compareIDs(Set<State> arg0, Set<State> arg1)
	{
		SortedSet<State> s0 = new TreeSet<State>(new StateComparator());
		s0.addAll(arg0);
		SortedSet<State> s1 = new TreeSet<State>(new StateComparator());
		s1.addAll(arg1);
		return new SortedSetComparator().compare(s0, s1);
	}

}
