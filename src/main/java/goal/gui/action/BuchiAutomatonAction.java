/*
 * Menu action that opens a new frame holding a newly constructed FiniteAutomaton each time it is
 * triggered.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;

import java.awt.event.ActionEvent;

import welvomex.gui.action.RestrictedAction;
import welvomex.gui.environment.FrameFactory;

public class BuchiAutomatonAction extends RestrictedAction {
	private static final long serialVersionUID = 124818884155453784L;

	public BuchiAutomatonAction() {
		super("Automaton", null);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		FrameFactory.createFrame(new FiniteAutomaton());
	}
}
