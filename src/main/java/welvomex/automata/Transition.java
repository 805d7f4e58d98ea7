package welvomex.automata;

import java.io.Serializable;

/**
 * A transition from one state to another. Its ID is handed out by the automaton it is added to;
 * a transition that was never added has ID -1.
 */
public abstract class Transition implements Serializable {
	private static final long serialVersionUID = -2613458812240127735L;

	private State from;
	private State to;
	private int id = -1;
	private WELVOMEXAutomaton automaton = null;

	protected Transition(State from, State to) {
		this.from = from;
		this.to = to;
	}

	public State getFromState() {
		return from;
	}

	public State getToState() {
		return to;
	}

	public int getID() {
		return id;
	}

	/**
	 * "t" followed by the ID, e.g. "t4".
	 */
	public String getName() {
		return "t" + id;
	}

	/**
	 * The text shown on the transition.
	 */
	public abstract String getDescription();

	/**
	 * The automaton the transition was added to, or the automaton of its source state before
	 * that.
	 */
	public WELVOMEXAutomaton getAutomaton() {
		if (automaton == null && from != null) {
			return from.getAutomaton();
		}
		return automaton;
	}

	void setOwner(WELVOMEXAutomaton automaton, int id) {
		this.automaton = automaton;
		this.id = id;
	}
}
