/*
 * Runs slice-based complementation of a Büchi automaton step by step. preProcess collects a
 * SliceComplementConfiguration from a modal dialog. process opens a frame on an
 * AutomatonController and runs SliceComplement over the input with that configuration and
 * controller. postProcess disposes that frame and shows the result in a fresh one, optionally laid
 * out and then offered for simplification. The frame field is written by process and read by
 * postProcess, so their order matters.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.slice.SliceComplement;
import goal.automata.fsa.omega.complement.slice.SliceComplementConfiguration;
import goal.automata.fsa.omega.complement.slice.SliceComplementConfigurationDialog;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.automata.graph.GEMLayout;
import goal.gui.OptionPaneFactory;
import goal.util.AutomatonController;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;
import welvomex.gui.environment.Universe;

public class StepByStepSliceComplementAction extends
		FiniteAutomatonOperationAction {

	private static final long serialVersionUID = 1400149315302651020L;

	/**
	 * Intermediate frame set by process, then replaced in postProcess by the frame holding the
	 * result.
	 */
	private EnvironmentFrame frame = null;

	/**
	 * Configuration from the dialog in preProcess; process relies on it being non-null.
	 */
	private SliceComplementConfiguration config = null;

	public StepByStepSliceComplementAction(EnvironmentFrame frame) {
		super(frame, "Slice-Based Construction", null);
		setProgressBar(false);
	}

	/**
	 * Accepts only a FiniteAutomaton for which OmegaUtil.isBA and OmegaUtil.isLOT both hold; other
	 * objects give false.
	 */
	public static boolean isApplicable(Object obj) {
		if (obj instanceof FiniteAutomaton) {
			FiniteAutomaton aut = ((FiniteAutomaton) obj);
			if (OmegaUtil.isBA(aut) && OmegaUtil.isLOT(aut))
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * Pre-process the automaton, which will be in the swing event dispatching
	 * thread
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void preProcess() throws Exception {
		// Runs the parent's pre-processing before asking for a configuration.
		super.preProcess();

		SliceComplementConfigurationDialog dialog = new SliceComplementConfigurationDialog();
		dialog.setModal(true);
		dialog.setLocationRelativeTo(this.getEnvironmentFrame());
		dialog.setVisible(true);

		// A null configuration throws NothingToDoException, which stops the action before process
		// is reached.
		config = dialog.getConfiguration();
		if (config == null)
			throw new NothingToDoException();
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		// The same controller is given to SliceComplement and to the new frame, so the frame is
		// built on the controller the algorithm uses.
		AutomatonController controller = new AutomatonController();

		// Input, configuration and controller are fixed at construction here; complement() takes
		// no arguments, unlike RankComplement, which takes the input in complement.
		SliceComplement comp = new SliceComplement(getInput(),
				config, controller);
		frame = FrameFactory.createFrame(controller);

		FiniteAutomaton aut = comp.complement();
		return aut;
	}

	@Override
	public void postProcess() {
		// A null output returns early, leaving any intermediate frame as it is.
		if (getOutput() == null)
			return;

		boolean layout = true;
		// The question is shown over the intermediate frame while it still exists; the answer only
		// controls the GEMLayout call.
		layout = OptionPaneFactory
				.showBooleanDialog(frame,
						"Complementation finished. Do you want to layout the automaton again automatically?",
						"Done", JOptionPane.QUESTION_MESSAGE);

		// The intermediate frame is unregistered from Universe and disposed before the field is
		// reused for the result frame.
		Universe.unregisterFrame(frame);
		frame.dispose();

		frame = FrameFactory.createFrame(getOutput());
		// Sets the new environment dirty before the optional layout and the simplification prompt.
		frame.getEnvironment().setDirty();
		if (layout) {
			GEMLayout.layout(frame);
		}
		OmegaUtil.askForSimplification(frame);
	}
}
