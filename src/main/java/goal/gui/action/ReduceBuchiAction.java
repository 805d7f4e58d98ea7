package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Reduce a Buchi automaton by removing redundant states.
 * 
 * 
 */
public class ReduceBuchiAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = -1946223491330541341L;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            used to display
	 */
	public ReduceBuchiAction(EnvironmentFrame frame) {
		super(frame, "Reduce", null);
		// Works in place: process() changes the input automaton and returns that same object.
		setInPlace(true);
	}

	/**
	 * Check if the entity is applicable to this action
	 * 
	 * @param object
	 *            to be checked
	 * @return true if the entity is applicable to this action, otherwise false
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			// Both OmegaUtil.isLOT and OmegaUtil.isBA must hold.
			ret = OmegaUtil.isLOT(o) && OmegaUtil.isBA(o);
		}
		return ret;
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		FiniteAutomaton omega = this.getInput();

		// Unreachable states are removed first, then dead ones. Both passes modify the input
		// directly.
		StateReducer.removeUnReachable(omega);
		StateReducer.removeDead(omega);

		return omega;
	}
}
