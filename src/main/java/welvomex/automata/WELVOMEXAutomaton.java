package welvomex.automata;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import welvomex.automata.event.AutomatonRefreshEvent;
import welvomex.automata.event.AutomatonRefreshListener;
import welvomex.automata.fsa.FSATransition;

/**
 * The graph part of an automaton: states, transitions, initial and final states.
 * <p>
 * The getters for states and transitions return new arrays, so callers may change the automaton
 * while walking them. getInitialStates returns the set itself.
 * </p>
 */
public class WELVOMEXAutomaton implements Serializable, Cloneable {
	private static final long serialVersionUID = 5150276417364327461L;

	/** States in the order they were added. Membership is by identity. */
	private ArrayList<State> states = new ArrayList<State>();
	private IdentityHashMap<State, Boolean> stateIndex = new IdentityHashMap<State, Boolean>();
	/** ID to state, rebuilt when null (after an ID changed). */
	private transient Map<Integer, State> id2state = null;
	/** The states ordered by ID, rebuilt when null (after a change of states or IDs). */
	private transient State[] sortedStates = null;

	private LinkedHashSet<Transition> transitions = new LinkedHashSet<Transition>();
	private IdentityHashMap<State, List<Transition>> outgoing = new IdentityHashMap<State, List<Transition>>();
	private IdentityHashMap<State, List<Transition>> incoming = new IdentityHashMap<State, List<Transition>>();
	private int nextTransitionID = 0;

	private LinkedHashSet<State> initialStates = new LinkedHashSet<State>();
	private State initialState = null;
	private LinkedHashSet<State> finalStates = new LinkedHashSet<State>();

	private String description = null;
	private transient List<AutomatonRefreshListener> listeners = null;

	/* ---------------------------------------------------------------- states */

	/**
	 * Creates and adds a state with the lowest unused non-negative ID at the origin.
	 */
	public State createState() {
		return createState(new Point());
	}

	/**
	 * Creates and adds a state with the lowest unused non-negative ID; with 0, 1 and 3 taken, the
	 * new state gets 2.
	 */
	public State createState(Point point) {
		int i = 0;
		while (getStateWithID(i) != null) {
			i++;
		}
		return createState(point, i);
	}

	/**
	 * Creates and adds a state with the given ID.
	 */
	public State createState(Point point, int id) {
		State state = new State(id, point, this);
		addState(state);
		return state;
	}

	/**
	 * Adds a state made elsewhere; it keeps its ID. Adding a state twice does nothing.
	 */
	public void addState(State state) {
		if (state == null || stateIndex.containsKey(state)) {
			return;
		}
		states.add(state);
		stateIndex.put(state, Boolean.TRUE);
		sortedStates = null;
		if (id2state != null) {
			if (id2state.containsKey(state.getID())) {
				id2state = null;
			} else {
				id2state.put(state.getID(), state);
			}
		}
	}

	/**
	 * Removes the state together with every transition from or to it, and its initial and final
	 * marks.
	 */
	public void removeState(State state) {
		if (state == null || !stateIndex.containsKey(state)) {
			return;
		}
		for (Transition t : getTransitionsFromState(state)) {
			removeTransition(t);
		}
		for (Transition t : getTransitionsToState(state)) {
			removeTransition(t);
		}
		removeInitialState(state);
		finalStates.remove(state);
		stateIndex.remove(state);
		for (int i = 0; i < states.size(); i++) {
			if (states.get(i) == state) {
				states.remove(i);
				break;
			}
		}
		outgoing.remove(state);
		incoming.remove(state);
		id2state = null;
		sortedStates = null;
	}

	/**
	 * The states ordered by ID (states with equal IDs in the order they were added).
	 */
	public State[] getStates() {
		if (sortedStates == null) {
			sortedStates = states.toArray(new State[0]);
			Arrays.sort(sortedStates, new Comparator<State>() {
				public int compare(State a, State b) {
					return Integer.compare(a.getID(), b.getID());
				}
			});
		}
		return sortedStates.clone();
	}

	/**
	 * Whether the state itself (not an equal one) is a state of this automaton.
	 */
	protected boolean hasState(State state) {
		return state != null && stateIndex.containsKey(state);
	}

	/**
	 * The state with the given ID, or null when there is none.
	 */
	public State getStateWithID(int id) {
		return getID2StateMap().get(id);
	}

	/**
	 * A map from ID to state.
	 */
	public Map<Integer, State> getID2StateMap() {
		if (id2state == null) {
			id2state = new HashMap<Integer, State>();
			for (State s : states) {
				if (!id2state.containsKey(s.getID())) {
					id2state.put(s.getID(), s);
				}
			}
		}
		return id2state;
	}

	/**
	 * Called by a state whose ID changed.
	 */
	void stateIDChanged() {
		id2state = null;
		sortedStates = null;
	}

	/* ----------------------------------------------------------- transitions */

	/**
	 * Adds a transition.
	 */
	public void addTransition(Transition tran) {
		addAutomatonTransition(tran);
	}

	/**
	 * Adds a transition as it is: it gets an ID and this automaton as owner, and nothing else is
	 * done with it.
	 */
	public void addAutomatonTransition(Transition tran) {
		if (tran == null || transitions.contains(tran)) {
			return;
		}
		tran.setOwner(this, nextTransitionID++);
		transitions.add(tran);
		edges(outgoing, tran.getFromState()).add(tran);
		edges(incoming, tran.getToState()).add(tran);
	}

	private static List<Transition> edges(Map<State, List<Transition>> map, State s) {
		List<Transition> list = map.get(s);
		if (list == null) {
			list = new ArrayList<Transition>();
			map.put(s, list);
		}
		return list;
	}

	public void removeTransition(Transition tran) {
		if (tran == null || !transitions.remove(tran)) {
			return;
		}
		removeIdentity(outgoing.get(tran.getFromState()), tran);
		removeIdentity(incoming.get(tran.getToState()), tran);
	}

	private static void removeIdentity(List<Transition> list, Transition tran) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == tran) {
				list.remove(i);
				return;
			}
		}
	}

	/**
	 * Whether the transition is one of this automaton's.
	 */
	protected boolean hasTransition(Transition tran) {
		return transitions.contains(tran);
	}

	public Transition[] getTransitions() {
		return transitions.toArray(new Transition[0]);
	}

	public Transition[] getTransitionsFromState(State state) {
		List<Transition> list = outgoing.get(state);
		return list == null ? new Transition[0] : list.toArray(new Transition[0]);
	}

	public Transition[] getTransitionsToState(State state) {
		List<Transition> list = incoming.get(state);
		return list == null ? new Transition[0] : list.toArray(new Transition[0]);
	}

	public Transition[] getTransitionsFromStateToState(State from, State to) {
		List<Transition> list = outgoing.get(from);
		List<Transition> result = new ArrayList<Transition>();
		if (list != null) {
			for (Transition t : list) {
				if (t.getToState() == to) {
					result.add(t);
				}
			}
		}
		return result.toArray(new Transition[0]);
	}

	/* ------------------------------------------------ initial and final states */

	public void addInitialState(State state) {
		if (state != null) {
			initialStates.add(state);
		}
	}

	/**
	 * Makes the state the initial state returned by getInitialState and adds it to the initial
	 * states; other initial states stay.
	 */
	public void setInitialState(State state) {
		initialState = state;
		if (state != null) {
			initialStates.add(state);
		}
	}

	public void removeInitialState(State state) {
		initialStates.remove(state);
		if (initialState == state) {
			initialState = null;
		}
	}

	/**
	 * The state set with setInitialState, or else one of the initial states, or null when there
	 * is none.
	 */
	public State getInitialState() {
		if (initialState != null && initialStates.contains(initialState)) {
			return initialState;
		}
		return initialStates.isEmpty() ? null : initialStates.iterator().next();
	}

	/**
	 * The set of initial states itself; changes to it change the automaton.
	 */
	public Set<State> getInitialStates() {
		return initialStates;
	}

	public void addFinalState(State state) {
		if (state != null) {
			finalStates.add(state);
		}
	}

	public void removeFinalState(State state) {
		finalStates.remove(state);
	}

	public boolean isFinalState(State state) {
		return finalStates.contains(state);
	}

	public State[] getFinalStates() {
		return finalStates.toArray(new State[0]);
	}

	/* ----------------------------------------------------------------- other */

	/**
	 * Removes every state and transition and all initial and final marks.
	 */
	protected void clearStructure() {
		states.clear();
		stateIndex.clear();
		id2state = null;
		sortedStates = null;
		transitions.clear();
		outgoing.clear();
		incoming.clear();
		initialStates.clear();
		initialState = null;
		finalStates.clear();
	}

	/**
	 * A copy of this automaton.
	 */
	public WELVOMEXAutomaton clone() {
		return copy(null);
	}

	/**
	 * Copies the states, transitions, initial and final states and description of src into a new
	 * automaton. A null src copies this automaton.
	 */
	public WELVOMEXAutomaton copy(WELVOMEXAutomaton src) {
		if (src == null) {
			src = this;
		}
		WELVOMEXAutomaton tar = new WELVOMEXAutomaton();
		src.copyStructureTo(tar, new IdentityHashMap<State, State>(), new IdentityHashMap<Transition, Transition>());
		return tar;
	}

	/**
	 * Copies states (with ID, point, name, label and properties), initial and final states,
	 * transitions and the description of this automaton into tar. The maps are filled with the
	 * copies. Transitions are added with addAutomatonTransition.
	 */
	public void copyStructureTo(WELVOMEXAutomaton tar, Map<State, State> sm, Map<Transition, Transition> tm) {
		for (State s : getStates()) {
			Point p = s.getPoint() == null ? null : new Point(s.getPoint());
			State c = tar.createState(p, s.getID());
			c.setLabel(s.getLabel());
			if (s.getName() != null && !s.getName().equals("q" + s.getID())) {
				c.setName(s.getName());
			}
			for (Map.Entry<String, String> e : s.propertyMap().entrySet()) {
				c.setProperty(e.getKey(), e.getValue());
			}
			sm.put(s, c);
		}
		for (State s : initialStates) {
			if (sm.get(s) != null) {
				tar.addInitialState(sm.get(s));
			}
		}
		State init = getInitialState();
		if (init != null && sm.get(init) != null) {
			tar.setInitialState(sm.get(init));
		}
		for (State s : finalStates) {
			if (sm.get(s) != null) {
				tar.addFinalState(sm.get(s));
			}
		}
		for (Transition t : getTransitions()) {
			State from = sm.get(t.getFromState());
			State to = sm.get(t.getToState());
			if (from == null || to == null) {
				continue;
			}
			FSATransition f = (FSATransition) t;
			FSATransition c = new FSATransition(from, to, f.getLabel());
			c.no_Label = f.no_Label;
			tar.addAutomatonTransition(c);
			tm.put(t, c);
		}
		tar.setDescription(getDescription());
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void addRefreshListener(AutomatonRefreshListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<AutomatonRefreshListener>();
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Tells every refresh listener that this automaton has changed.
	 */
	protected void fireRefresh() {
		if (listeners == null) {
			return;
		}
		AutomatonRefreshEvent e = new AutomatonRefreshEvent(this);
		for (AutomatonRefreshListener l : new ArrayList<AutomatonRefreshListener>(listeners)) {
			l.refresh(e);
		}
	}
}
