/*
 * Runs a TranslationPlugin that turns a QPTL formula into an array of finite automata, then opens
 * every automaton in its own frame. Each frame is marked dirty, given the formula text as its
 * description, laid out with GEMLayout and offered simplification. A single dialog then lists each
 * description with its state count.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.automata.graph.GEMLayout;
import goal.gui.OptionPaneFactory;
import goal.logic.qptl.QPTL;
import goal.plugin.TranslationPlugin;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

public class AllPermTranslationAction extends QPTLAction<FiniteAutomaton[]> {

	private static final long serialVersionUID = 6632450001505523581L;

	private TranslationPlugin<QPTL, FiniteAutomaton[]> tran = null;

	public AllPermTranslationAction(String name, EnvironmentFrame frame, TranslationPlugin<QPTL, FiniteAutomaton[]> tran) {
		super(frame, name, null);
		this.tran = tran;
	}

	@Override
	public FiniteAutomaton[] process() throws Exception {
		return tran.translate(getInput());
	}

	@Override
	public void postProcess() {
		StringBuffer msg = new StringBuffer();
		for (FiniteAutomaton aut : this.getOutput()) {
			EnvironmentFrame frame = FrameFactory
					.createFrame(aut);
			frame.getEnvironment().setDirty();
			// Every frame from one run gets the same description, the input formula, so the dialog
			// lines differ only in their state counts.
			frame.setDescription(getInput().toString());

			GEMLayout.layout(frame);
			OmegaUtil.askForSimplification(frame);

			msg.append(frame.getDescription() + ": " + aut.getStates().length + "\n");
		}

		// msg stays empty only when the translator returned a zero-length array, and in that case
		// no dialog is shown.
		if (!msg.toString().equals("")) {
			msg.append("Please go to individual editing windows for details.");
			OptionPaneFactory.showMessageDialog(getEnvironmentFrame(), msg,
					"Number of states", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
