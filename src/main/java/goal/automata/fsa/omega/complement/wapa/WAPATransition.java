/*
 * Bundles a source WAPAState, a label and a set of target state sets; the constructor keeps the
 * given set itself, so later changes to it show here.
 */
package goal.automata.fsa.omega.complement.wapa;

import java.util.Set;

public class WAPATransition {
	private WAPAState fromState;
	private Set<Set<WAPAState>> trans;
	private String label;

	WAPATransition(WAPAState from, Set<Set<WAPAState>> to, String lab) {
		this.fromState = from;
		this.trans = to;
		this.label = lab;
	}

	public WAPAState getFromState() {
		return this.fromState;
	}

	public Set<Set<WAPAState>> getToState() {
		return this.trans;
	}

	public String getLabel() {
		return this.label;
	}
}
