/*
 * Stores an alternating automaton on top of FiniteAutomaton: states, the initial state and
 * acceptance come from the base class, while the transitions (each with a set of target state
 * sets) and the alphabet are kept here. WAA2Game builds one from a game and reads it back through
 * the lookup methods, which all scan the whole transition set.
 */
package goal.automata.fsa.omega.complement.waa;

import goal.automata.fsa.FiniteAutomaton;
import goal.util.HashSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import welvomex.automata.State;

public class WAA extends FiniteAutomaton{
	private static final long serialVersionUID = 7430318198319266703L;
	private Set<WAATransition> transitions;
	private ArrayList<String> alphabets;
	WAA()
	{
		transitions = new HashSet<WAATransition>();
		alphabets = new ArrayList<String>();
	}
	public void addWAATransition(WAATransition trans)
	{
		transitions.add(trans);
	}
	public void setWAATransition(Set<WAATransition> trans)
	{
		// Replaces the set by reference, so later additions write into the caller's set.
		transitions = trans;
	}
	public void addAlphabet(List<String> alp)
	{
		// Appends in order and keeps duplicate letters.
		alphabets.addAll(alp);
	}
	public ArrayList<String> getAlphabet()
	{
		return alphabets;
	}
	public Set<WAATransition> getTransition(State from)
	{
		Set<WAATransition> tempT = new HashSet<WAATransition>();
		Iterator<WAATransition> itr = transitions.iterator();
		while(itr.hasNext())
		{
			WAATransition temp = itr.next();
			if(temp.getFromState().equals(from)) tempT.add(temp);
		}
		return tempT;
	}
	/**
	 * Returns the first match in iteration order, or null; use getTransitions when a state may
	 * have several transitions on one label.
	 */
	public WAATransition getTransition(State from, String alphabet)
	{
		Iterator<WAATransition> itr = transitions.iterator();
		WAATransition temp;
		while(itr.hasNext())
		{
			temp = itr.next();
			if(temp.getFromState().equals(from) && temp.getLabel().equals(alphabet)) return temp;
		}
		return null;
	}
	public Set<WAATransition> getTransitions(State from, String alphabet)
	{
		Set<WAATransition> tempT = new HashSet<WAATransition>();
		Iterator<WAATransition> itr = transitions.iterator();
		while(itr.hasNext())
		{
			WAATransition temp = itr.next();
			if(temp.getFromState().equals(from) && temp.getLabel().equals(alphabet)) tempT.add(temp);
		}
		return tempT;
	}
	public Set<WAATransition> getTransitionSet()
	{
		return transitions;
	}	
}
