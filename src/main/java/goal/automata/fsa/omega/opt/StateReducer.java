package goal.automata.fsa.omega.opt;

import goal.automata.Automaton;
import goal.automata.ParityACC;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.Debug;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;
import welvomex.automata.Transition;

/**
 * A set of state reducers for optimizing the size of an automaton FSA by
 * removing states that cannot be reached from an initial state and states
 * that are dead.
 * 
 *
 */
public class StateReducer {

	/** the internal debugger */
	private static Debug debug = Debug.OPTIMIZATION;

	/**
	 * The label of the only state of an empty automaton whose labels are not on
	 * states.
	 */
	private static final String LOT_EMPTY_STATE_LABEL = "";

	/**
	 * The label of the only state of an empty automaton whose labels are on
	 * states.
	 */
	private static final String LOS_EMPTY_STATE_LABEL = "False";

	/**
	 * Removes all states from <code>omega</code> that cannot be reached from an
	 * initial state.
	 * 
	 * @param omega
	 *            the automaton
	 */
	public static void removeUnReachable(WELVOMEXAutomaton omega) {
		// make a map of all states
		State[] states = omega.getStates();
		// States still in the map have not been visited yet. Removing a state from the map marks
		// it visited, so states queued more than once are handled only once.
		HashMap<Integer, State> hash = new HashMap<Integer, State>();
		for (int i = 0; i < states.length; i++)
			hash.put(new Integer(states[i].getID()), states[i]);
		// visit all reachable initial states
		ArrayList<State> queue = new ArrayList<State>(omega.getInitialStates());
		while (!queue.isEmpty()) {
			State from = queue.remove(0);
			Object obj = hash.remove(new Integer(from.getID()));
			if (obj == null) // has already been visited
				continue;
			// get all to states and append to queue
			Transition[] trans = omega.getTransitionsFromState(from);
			for (int i = 0; i < trans.length; i++)
				queue.add(trans[i].getToState());
		}
		// count all non-visited states and remove them
		int count = 0;
		// Whatever breadth-first search from the initial states never reached is removed.
		for (Iterator<State> it = hash.values().iterator(); it.hasNext();) {
			count++;
			omega.removeState(it.next());
		}
		debug.println("StateReducer", "removeUnReachable(), from initial states: " + count);
	}

	/**
	 * Removes all states from <code>automaton</code> that have no outgoing
	 * transitions and, for Buchi automata, all states that cannot reach an
	 * accepting state. If no states are left afterwards, the one and only state
	 * of an empty automaton is introduced.
	 * 
	 * @param automaton
	 *            the automaton
	 */
	public static void removeDead(WELVOMEXAutomaton automaton) {

		// Both prunes repeat until a pass removes nothing, because removing states can leave new
		// dead states or cut paths to accepting states.
		boolean changed = true;
		int count = 0;

		while (changed) {
			changed = false;
			int numberOfStatesBefore = automaton.getStates().length;

			if (automaton instanceof Automaton) {
				Automaton o = (Automaton) automaton;
				// For a Buchi automaton, the acceptance list holds states directly. States with no
				// path to an accepting state are removed. If there are no accepting states, every
				// state is removed.
				if(OmegaUtil.isBA(o)) {
				
					State[] states = automaton.getStates();
					// make a map of all states
					HashMap<Integer, State> hash = new HashMap<Integer, State>();
		
					states = automaton.getStates();
					
					for (int i = 0; i < states.length; i++)
						hash.put(new Integer(states[i].getID()), states[i]);
					// visit all states backwards from the accepting states
					ArrayList<State> queue = new ArrayList<State>();
					Vector accepting =  o.getACC().getACC();
					for(int i=0;i<accepting.size();i++) {
						queue.add((State)accepting.get(i));
					}
					
					while (!queue.isEmpty()) {
						State to = queue.remove(0);
						Object obj = hash.remove(new Integer(to.getID()));
						if (obj == null) {
							// has already been visited
							continue;
						}		
						// get all from states and append to queue
						Transition[] trans = automaton.getTransitionsToState(to);
						for (int i = 0; i < trans.length; i++) {
							queue.add(trans[i].getFromState());
						}
					}
					// count all remaining states and remove them (they may be reachable, but not
					// visited)
					for (Iterator<State> it = hash.values().iterator(); it.hasNext();) {
						count++;
						automaton.removeState(it.next());
					}
				}
				
			}
		
		
			//remove dead states
			
			State[] states = automaton.getStates();
			// make two sets of all states one set will always be the old one
			// which is right (initially) equal to the set of all states
			// the other set will be the new reduced one
			ArrayList<State> now = new ArrayList<State>();
			ArrayList<State> next = new ArrayList<State>();
			for (int i = 0; i < states.length; i++)
				next.add(states[i]);
			// visit all states (until we didn't see any further reduction)
			while (next.size() != now.size()) {
				now = next;
				next = new ArrayList<State>();
				for (int i = 0; i < now.size(); i++) {
					State statei = now.get(i);
					Transition[] trans = automaton.getTransitionsFromState(statei);
					if (trans.length == 0) // state has no outgoing transitions
						// like here,so remove that state
						{
							{count++;
							automaton.removeState(statei);}
					} else // state is not dead, so keep it
						next.add(statei);
				}
			}
			
			// A change is detected only through the total state count.
			if (numberOfStatesBefore != automaton.getStates().length) {
				changed = true;
			}
		}

		
		
		// at least one state must be part in an automaton
		if (automaton.getStates().length == 0) {
			// create WELVOMEX state
			State help = automaton.createState(new Point(10, 10));
			// The placeholder's label depends on whether labels sit on states or on transitions.
			if (automaton instanceof Automaton) {
				Automaton o = (Automaton) automaton;
				if (o.getLabelType() == Automaton.LabelType.ONSTATE) {
					help.setLabel(LOS_EMPTY_STATE_LABEL);
				} else {
					help.setLabel(LOT_EMPTY_STATE_LABEL);
				}
			}
			// make the new state initial
			automaton.addInitialState(help);
			// For parity-derived acceptance, the acceptance becomes one set holding only the
			// placeholder. It is the only state, so getStates()[0] is the placeholder.
			if(automaton instanceof Automaton) {
				Automaton aut = (Automaton)automaton;
				if(aut.getACC() instanceof ParityACC) {
					//if the ACC is converted from Parity condition
					Vector<Vector<State>> acc = aut.getACC().getACC();
					acc.clear();
					Vector<State> v = new Vector<State>();
					v.add(aut.getStates()[0]);
					acc.add(v);
				}
			}
		}
		debug.println("StateReducer", "removeDead() count:" + count);
	}

	
}
