package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Reduce the number of states of an omega automaton, while preserving the
 * language
 * 
 * 
 */
public class SimulationOptimizationAction extends
		FiniteAutomatonOperationAction {

	private static final long serialVersionUID = -6033718516031704914L;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            used to display
	 */
	public SimulationOptimizationAction(EnvironmentFrame frame) {
		super(frame, "Simplify (by Simulation)", null);
		// Works in place: the optimizer changes the input, and the same object is returned.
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
			ACC acc = o.getACC();
			// Accepts generalized Büchi, Büchi, Rabin, Streett and parity acceptance with labels
			// on transitions. Classic acceptance is not accepted here.
			if (acc != null
					&& (acc.getSetType() == ACC.ACCSetType.GBUCHI
							|| acc.getSetType() == ACC.ACCSetType.BUCHI
							|| acc.getSetType() == ACC.ACCSetType.RABIN
							|| acc.getSetType() == ACC.ACCSetType.STREETT || acc.getSetType() == ACC.ACCSetType.PARITY)
					&& o.getLabelType() == Automaton.LabelType.ONTRANSITION) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		FiniteAutomaton omega = this.getInput();

		(new OMASimulationOptimizer()).optimize(omega);

		// The displayed transition labels are refreshed after the optimizer has changed the
		// automaton.
		omega.updateTransDisplay();

		return omega;
	}
}
