package welvomex.gui.environment;

import goal.automata.Automaton;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.event.AutomatonRefreshEvent;
import welvomex.automata.event.AutomatonRefreshListener;

/**
 * An environment whose object is an automaton. Changes the automaton reports mark the environment
 * unsaved.
 */
public class AutomatonEnvironment extends Environment {

	private static final long serialVersionUID = 4417702950834813960L;

	public AutomatonEnvironment(WELVOMEXAutomaton automaton) {
		super(automaton);
		automaton.addRefreshListener(new AutomatonRefreshListener() {
			@Override
			public void refresh(AutomatonRefreshEvent e) {
				setDirty();
			}
		});
	}

	/**
	 * @return the automaton of this environment, the same object as {@link #getObject()}
	 */
	public Automaton getAutomaton() {
		return (Automaton) getObject();
	}
}
