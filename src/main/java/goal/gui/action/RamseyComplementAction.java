package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.ramsey.RamseyComplement;
import goal.automata.fsa.omega.complement.ramsey.RamseyConfiguration;
import goal.automata.fsa.omega.complement.ramsey.RamseyConfigurationDialog;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Ramsey-based construction of Büchi automaton complementation
 * 
 * 
 */
public class RamseyComplementAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = 2871716296357209385L;

	private RamseyConfiguration config = null;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            used to display
	 */
	public RamseyComplementAction(EnvironmentFrame frame) {
		super(frame, "Ramsey-Based Construction", null);
	}

	@Override
	public void preProcess() throws Exception {
		super.preProcess();

		RamseyConfigurationDialog dialog = new RamseyConfigurationDialog();
		// Modal, so setVisible blocks until the dialog closes and the configuration can be read
		// straight after.
		dialog.setModal(true);
		dialog.setTitle("Ramsey-Based Complementation");
		dialog.setLocationRelativeTo(getEnvironmentFrame());
		dialog.setVisible(true);
		config = dialog.getConfiguration();
		// A null configuration means the dialog was cancelled, and the action ends.
		if (config == null)
			throw new NothingToDoException();
	}

	/**
	 * Check if the entity is applicable to this action
	 * 
	 * @param obj
	 *            to be checked
	 * @return true if the entity is applicable to this action, otherwise false
	 */
	public static boolean isApplicable(Object obj) {
		if (obj instanceof FiniteAutomaton) {
			FiniteAutomaton aut = (FiniteAutomaton) obj;
			return OmegaUtil.isBA(aut) && OmegaUtil.isLOT(aut);
		}
		return false;
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		// The constructor clones the input and completes the clone's transitions.
		return new RamseyComplement(this.getInput(), config).complement();
	}
}
