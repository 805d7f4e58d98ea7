package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.piterman.PitermanConfiguration;
import goal.automata.fsa.omega.complement.piterman.PitermanConfigurationDialog;
import goal.automata.fsa.omega.complement.piterman.PitermanConverter;
import goal.util.Debug;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Complementing a Buchi automaton by Piterman's improvement of Safra's construction
 * 
 * 
 */
public class PitermanComplementBuchiAction extends
		FiniteAutomatonOperationAction {
	private static final long serialVersionUID = -1804338920185417266L;

	private static final Debug debug = Debug.COMPLEMENTATION;

	/**
	 * Set once in the constructor. It chooses the menu label and whether the configuration is
	 * asked for.
	 */
	boolean optimized;

	private PitermanConfiguration config = null;

	/**
	 * Constructor, in which the super constructor is called with string label
	 * of image
	 * 
	 * @param frame
	 *            used to display
	 * @param optimized
	 *            enables all optimization techniques without asking for a
	 *            configuration. This option affects both the action label and
	 *            also the complementation behavior.
	 */
	public PitermanComplementBuchiAction(EnvironmentFrame frame, boolean optimized) {
		super(frame, optimized ? "Complement by Safra-Piterman (with all optimization enabled)"
				: "Safra-Piterman Construction", null);
		this.optimized = optimized;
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
			if (acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI
					&& o.getLabelType() == Automaton.LabelType.ONTRANSITION) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void preProcess() throws Exception {
		super.preProcess();

		if (optimized) {
			config = new PitermanConfiguration();
			config.setMaxAcc(true);
			config.setSimulationOpt(true);
			config.setEquivOpt(true);
			config.setReduceStates(true);
			return;
		}
		PitermanConfigurationDialog dialog = new PitermanConfigurationDialog();
		// Modal, so setVisible blocks until the dialog closes and the configuration can be read
		// straight after.
		dialog.setModal(true);
		dialog.setTitle("Safra-Piterman Construction");
		dialog.setLocationRelativeTo(getEnvironmentFrame());
		dialog.setVisible(true);
		config = dialog.getConfiguration();
		// A null configuration means the dialog was cancelled, and the action ends.
		if (config == null)
			throw new NothingToDoException();
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		// PitermanComplement works on its own clone of the input.
		FiniteAutomaton omega = this.getInput();

		long time = System.currentTimeMillis();

		FiniteAutomaton cbuchi = PitermanConverter.PitermanComplement(config, omega)
				.getAutomaton();

		debug.println("PitermanComplementBuchiAction",
				new StringBuilder("Time use for complementation:")
						.append((System.currentTimeMillis()) - time).toString());

		return cbuchi;
	}
}
