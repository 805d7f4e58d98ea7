/*
 * Holds one alternating transition: a source state, a label, and a set of target state sets, all
 * stored as given without copying.
 */
package goal.automata.fsa.omega.complement.waa;

import java.util.Set;

import welvomex.automata.State;

public class WAATransition
{
	private State fromState;
	private Set<Set<State>> trans;
	private String label;
	WAATransition(State from, Set<Set<State>> to, String lab)
	{
		fromState = from;
		trans = to;
		label = lab;
	}
	public State getFromState()
	{
		return fromState;
	}
	public Set<Set<State>> getToState()
	{
		return trans;
	}
	public String getLabel()
	{
		return label;
	}
}
