package welvomex.gui.action;

import javax.swing.Icon;

/**
 * An action on the automaton of an environment.
 */
public abstract class AutomatonAction extends RestrictedAction {

	private static final long serialVersionUID = 2309184468130275093L;

	public AutomatonAction(String name, Icon icon) {
		super(name, icon);
	}
}
