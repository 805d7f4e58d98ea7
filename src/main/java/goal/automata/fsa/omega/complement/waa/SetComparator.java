package goal.automata.fsa.omega.complement.waa;

import java.util.Comparator;
import java.util.Set;

import welvomex.automata.State;

public class SetComparator implements Comparator<Set<State>>
{

	/**
	 * Orders sets by hash code alone, so two different sets with equal hash codes compare as 0.
	 */
	public int compare(Set<State> arg0, Set<State> arg1)
	{
		if(arg0.hashCode()<arg1.hashCode()) return -1;
		if(arg0.hashCode()==arg1.hashCode()) return 0;
		return 1;
	}

}
