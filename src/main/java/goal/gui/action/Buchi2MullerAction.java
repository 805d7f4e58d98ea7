/*
 * Offers conversion of a Büchi automaton that passes OmegaUtil.isLOT into a Muller automaton
 * through OMAConverter.NB2NM, and returns the converted automaton as the action's output.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * {@link Buchi2MullerAction} shows a WELVOMEX finite automaton with Muller
 * accepting condition converted from this Buchi automaton.
 */
public class Buchi2MullerAction extends FiniteAutomatonOperationAction {
	private static final long serialVersionUID = -5152793975755480207L;

	public Buchi2MullerAction(EnvironmentFrame frame) {
		super(frame, "Büchi to Muller", null);
	}

	/**
	 * The null ACC is tested first so getSetType is never called on it; any object that is not a
	 * FiniteAutomaton gives false.
	 */
	public static boolean isApplicable(Object object) {
	    boolean ret = false;

		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			if (o.getACC() != null) {
				ret = (OmegaUtil.isLOT(o) && o.getACC().getSetType() == ACC.ACCSetType.BUCHI);
			}
		}

		return ret;
	}

	@Override
	public FiniteAutomaton process() {
		FiniteAutomaton omega = this.getInput();
		// The states are reordered on the input itself, not on a clone as the classic actions do,
		// so the open automaton is changed before the conversion.
		omega.statesReorder();
		FiniteAutomaton oa = null;
			// convert a Buchi to Muller
			oa = OMAConverter.NB2NM(omega);
			oa.updateTransDisplay();
		return oa;
	}

}
