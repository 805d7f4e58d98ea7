/*
 * Holds a parity alternating automaton as plain collections: states identified by name and parity,
 * transitions from a state on a label to a set of target state sets, an initial state and an
 * alphabet. Lookups scan every element and return the first match or null.
 */
package goal.automata.fsa.omega.complement.wapa;

import goal.automata.AlphabetType;
import goal.util.HashSet;

import java.util.List;
import java.util.Set;

public class WAPA
{
	private Set<WAPAState> states;
	private WAPAState initialState;
	private Set<WAPATransition> transitions;
	private List<String> alphabets;
	private AlphabetType transitionType;
	/**
	 * The alphabet stays null until modifyAlphabet is called.
	 */
	WAPA()
	{
		states = new HashSet<WAPAState>();
		transitions = new HashSet<WAPATransition>();
		initialState = null;
		alphabets = null;
	}
	WAPA(Set<WAPAState> st, Set<WAPATransition> trans, WAPAState init, List<String> alp)
	{
		states = st;
		transitions = trans;
		initialState = init;
		alphabets = alp;
	}
	public void addState(WAPAState state)
	{
		states.add(state);
	}
	/**
	 * Replaces the state set with the given one instead of adding to it; addAllTransition does the
	 * same for transitions.
	 */
	public void addAllState(Set<WAPAState> sts)
	{
		states=sts;
	}
	public void addTransition(WAPATransition trans)
	{
		transitions.add(trans);
	}
	public void addAllTransition(Set<WAPATransition> trans)
	{		
		transitions=trans;
	}
	/**
	 * Looks the state up by name and parity; the initial state becomes null when none matches.
	 */
	public void setInitial(String name, int par)
	{
		initialState= getSate(name, par);
	}
	public void setInitial(WAPAState init)
	{
		initialState= init;
	}
	public void modifyAlphabet(List<String> alp)
	{
		alphabets = alp;
	}
	public Set<WAPAState> getAllStates()
	{
		return states;
	}
	public Set<WAPATransition> getAllTransitions()
	{
		return transitions;
	}
	public WAPAState getInitialState()
	{
		return initialState;
	}
	public List<String> getAlphabets()
	{
		return alphabets;
	}
	/**
	 * Removes only transitions leaving the state, at most one per label (the first one
	 * getTransition finds), then the state itself; transitions into it are left in place.
	 */
	public void removeState(WAPAState removeState)
	{
		List<String> alp = getAlphabets();
		for(int i=0; i < alp.size(); i++)
		{
			transitions.remove(getTransition(removeState, alp.get(i).toString()));
		}
		states.remove(removeState);
	}
	public WAPAState getSate(String name, int par)
	{
		WAPAState tempState=null;
		Set<WAPAState> tempSet;
		tempSet = getAllStates();
		WAPAState[] tempStates = tempSet.toArray(new WAPAState[0]);
		for(int i=0; i < tempStates.length; i++)
		{
			if(tempStates[i].getStateName().equals(name) && tempStates[i].getParity() == par)
			{
				tempState = tempStates[i];
				break;
			}
		}
		return tempState;
	}
	public WAPATransition getTransition(WAPAState from, String label)
	{
		WAPATransition tempTrans=null;
		Set<WAPATransition> tempSet = getAllTransitions();
		WAPATransition[] tempTransitions = tempSet.toArray(new WAPATransition[0]);
		for(int i=0; i < tempTransitions.length; i++)
		{
			if(tempTransitions[i].getFromState().equals(from) && tempTransitions[i].getLabel().equals(label))
			{
				tempTrans = tempTransitions[i];
				break;
			}
		}
		return tempTrans;
	}
	public AlphabetType getAlphabetType()
	{
		return transitionType;
	}
	public void setAlphabetType(AlphabetType alpT)
	{
		transitionType = alpT;
	}
}
