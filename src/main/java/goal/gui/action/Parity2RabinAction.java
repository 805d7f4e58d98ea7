/*
 * Converts a parity automaton into a Rabin automaton. It keeps the inherited applicability and
 * parity checks and changes only the menu name and the conversion.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;

import welvomex.gui.environment.EnvironmentFrame;

public class Parity2RabinAction extends Parity2BuchiAction {

	private static final long serialVersionUID = -2385521470880960385L;

	public Parity2RabinAction(EnvironmentFrame frame) {
		super(frame);
		putValue(NAME, "Parity to Rabin");
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		// NP2NR works on a clone of its argument.
		return OMAConverter.NP2NR(getInput());
	}

}
