package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.rank.RankComplement;
import goal.automata.fsa.omega.complement.rank.RankComplementConfiguration;
import goal.automata.fsa.omega.complement.rank.RankComplementConfigurationDialog;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Rank-based construction of Büchi automaton complementation
 * 
 * 
 */
public class RankComplementAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = -6186093627612170398L;

	private RankComplementConfiguration config = null;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            used to display
	 */
	public RankComplementAction(EnvironmentFrame frame) {
		super(frame, "Rank-Based Construction", null);
	}

	@Override
	public void preProcess() throws Exception {
		super.preProcess();

		RankComplementConfigurationDialog dialog = new RankComplementConfigurationDialog();
		// Modal, so setVisible blocks until the dialog closes and the configuration can be read
		// straight after.
		dialog.setModal(true);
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
		// The adapter behind RankComplement works on its own clone of the input.
		return new RankComplement(config).complement(this.getInput());
	}
}
