/*
 * Holds a changeable state name and integer parity, compares states by both, and prints them as
 * "(name, parity)".
 */
package goal.automata.fsa.omega.complement.wapa;

public class WAPAState {
	private String stateName;
	private int parity;

	WAPAState(String name, int par) {
		this.stateName = name;
		this.parity = par;
	}

	public String getStateName() {
		return this.stateName;
	}

	public int getParity() {
		return this.parity;
	}

	public void modifyName(String name) {
		this.stateName = name;
	}

	public void modifyParity(int par) {
		this.parity = par;
	}

	/**
	 * Takes a WAPAState, so it overloads rather than overrides Object.equals; hash-based
	 * collections do not use it.
	 */
	public boolean equals(WAPAState st) {
		boolean eq = false;
		if (this.stateName.equals(st.stateName) && this.parity == st.parity)
			eq = true;
		return eq;
	}

	@Override
	public String toString() {
		return "(" + this.stateName + ", " + this.parity + ")";
	}
}
