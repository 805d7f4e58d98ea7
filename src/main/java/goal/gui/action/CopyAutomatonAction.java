/*
 * Duplicates an automaton that has a non-null ACC and returns the clone, which the base class
 * opens in a new frame. process switches layout off, so postProcess does not run GEMLayout on the
 * copy. An initial state is required.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;

import welvomex.gui.environment.EnvironmentFrame;

public class CopyAutomatonAction extends AutomatonOperationAction {
	private static final long serialVersionUID = -4648663182664042622L;

	public CopyAutomatonAction(EnvironmentFrame frame) {
		super(frame, "Duplicate", null);
	}

	public static boolean isApplicable(Object object) {
	    boolean ret = false;

		if (object instanceof Automaton) {
			Automaton o = (Automaton) object;
			ACC acc = o.getACC();
			if (acc != null) {
				ret = true;
			}
		}

		return ret;
	}

	@Override
	public Automaton process() {
		// The flag is an instance field, so it stays false for later runs of this action object.
		this.setLayout(false);
		return this.getInput().clone();
	}

	@Override
	protected boolean needInitialState() {
		return true;
	}
}
