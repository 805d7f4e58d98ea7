package welvomex.automata;

/**
 * A configuration in the simulation of an automaton: the current state and the configuration it
 * was reached from (null for a starting configuration).
 */
public class Configuration {
	private State currentState;
	private Configuration parent;

	public Configuration(State currentState, Configuration parent) {
		this.currentState = currentState;
		this.parent = parent;
	}

	public State getCurrentState() {
		return currentState;
	}

	public Configuration getParent() {
		return parent;
	}

	public String toString() {
		return currentState == null ? "" : currentState.getName();
	}
}
