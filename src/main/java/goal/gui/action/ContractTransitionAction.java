/*
 * Action that calls simplifyTransitions on the finite automaton held by the given environment,
 * acting on that automaton itself rather than on a copy. It is applicable to finite automata with
 * labels on transitions, and it has no pre- or post-processing of its own.
 */
package goal.gui.action;

import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;

import java.awt.event.ActionEvent;

import welvomex.gui.environment.AutomatonEnvironment;

public class ContractTransitionAction extends
		welvomex.gui.action.AutomatonAction {
	private static final long serialVersionUID = 8279529536669739933L;

	protected AutomatonEnvironment environment;

	public ContractTransitionAction(AutomatonEnvironment environment) {
		super("Contract Transitions", null);
		this.environment = environment;
	}

	public void actionPerformed(ActionEvent e) {
	    ((FiniteAutomaton) this.environment.getObject()).simplifyTransitions();
	}

	/**
	 * Both conditions are needed: the object must be a FiniteAutomaton and its labels must be on
	 * transitions.
	 */
	public static boolean isApplicable(Object object) {
		if(object instanceof FiniteAutomaton &&
				((FiniteAutomaton)object).getLabelType() == Automaton.LabelType.ONTRANSITION){
			return true;
		}
		return false;
	}
}
