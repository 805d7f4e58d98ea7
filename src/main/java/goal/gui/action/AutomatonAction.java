/*
 * Base for GUI actions whose input is an Automaton and whose output has type O. Its preProcess
 * throws an Exception with the no-initial-state message when the input has no initial state and
 * the subclass says it needs one.
 */
package goal.gui.action;

import goal.automata.Automaton;
import goal.config.Configuration;

import javax.swing.Icon;

import welvomex.gui.environment.EnvironmentFrame;

public abstract class AutomatonAction<O> extends AbstractAction<Automaton, O> {
	private static final long serialVersionUID = -8545209688593082098L;

	/**
	 * Answered by each subclass and read only in preProcess below.
	 */
	abstract protected boolean needInitialState();

	public AutomatonAction(EnvironmentFrame frame, String name, Icon icon) {
		super(frame, name, icon);
	}

	@Override
	public void preProcess() throws Exception {
		if (getInput().getInitialState() == null && needInitialState()) {
			throw new Exception(Configuration.noInitialState);
		}
	}
}
