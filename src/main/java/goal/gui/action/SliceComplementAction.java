package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.slice.SliceComplement;
import goal.automata.fsa.omega.complement.slice.SliceComplementConfiguration;
import goal.automata.fsa.omega.complement.slice.SliceComplementConfigurationDialog;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Slice-based construction of Büchi automaton complementation
 * 
 * 
 */
public class SliceComplementAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = 1400149315302651020L;

	private SliceComplementConfiguration config = null;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            used to display
	 */
	public SliceComplementAction(EnvironmentFrame frame) {
		super(frame, "Slice-Based Construction", null);
	}

	@Override
	public void preProcess() throws Exception {
		// The base preprocessing runs first. The configuration is asked for only if it succeeds.
		super.preProcess();

		SliceComplementConfigurationDialog dialog = new SliceComplementConfigurationDialog();
		// A modal dialog makes setVisible(true) block until it closes, so getConfiguration() reads
		// the user's final choice.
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
			// Requires Büchi acceptance and OmegaUtil.isLOT to both hold.
			if (OmegaUtil.isBA(aut) && OmegaUtil.isLOT(aut)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		SliceComplement comp = new SliceComplement(this.getInput(), config);
		// The complement is built as a new automaton from the input and the chosen configuration.
		FiniteAutomaton aut = comp.complement();
		return aut;
	}
}
