/*
 * Offers a menu action that converts a deterministic Muller automaton into a deterministic Büchi
 * automaton by delegating to DeterminableCheck.DM2DB. isApplicable admits the input only when it
 * has a Muller acceptance condition that passes DeterminableMullerCheck, and process runs the
 * conversion on the action's input.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.classify.DeterminableCheck;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * This class represents an action which translates a deterministic Muller automaton to
 * a deterministic Büchi automaton.
 * 
 * @see DeterminableCheck#DM2DB(FiniteAutomaton)
 */
public class DM2DBAction extends FiniteAutomatonOperationAction {
	private static final long serialVersionUID = 2658822625702981603L;

	public DM2DBAction(final EnvironmentFrame frame) {
		super(frame, "Deterministic Muller to Deterministic Büchi", null);
	}

	public static boolean isApplicable(final Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			final FiniteAutomaton o = (FiniteAutomaton) object;
			// Automata with no acceptance condition are rejected here, before getSetType is called
			// on it.
			if (o.getACC() != null) {
				ret = (o.getACC().getSetType() == ACC.ACCSetType.MULLER &&
					DeterminableCheck.DeterminableMullerCheck(o));
			}
		}
		return ret;
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		final FiniteAutomaton omega = getInput();
		final DeterminableCheck dcheck = new DeterminableCheck();
		return dcheck.DM2DB(omega);
	}
}
