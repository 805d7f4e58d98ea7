package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.PruningGBAFairSet;
import goal.gui.viewer.AutomatonPane;

import welvomex.gui.editor.Editable;
import welvomex.gui.editor.EditorPane;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * Prunes the fair sets of a generalized Büchi automaton by the FJJV procedure: accepting states
 * that lie on no fair cycle are dropped from the sets, states that cannot reach a fair cycle are
 * removed, and redundant sets are left out. The automaton is changed in place.
 */
public class PruingGBAFairSetAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = 4150906536186151186L;

	/**
	 * The automaton shown in the frame when the menu was built.
	 */
	private FiniteAutomaton omega;

	public PruingGBAFairSetAction(FiniteAutomaton omega, EnvironmentFrame frame) {
		super(frame, "Prune Fair Sets", null);
		this.omega = omega;
		// The result replaces the current automaton instead of opening a new one.
		this.setInPlace(true);
	}

	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ACC acc = o.getACC();
			if (acc != null && acc.getSetType() == ACC.ACCSetType.GBUCHI
					&& o.getLabelType() == Automaton.LabelType.ONTRANSITION) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		AutomatonPane pane = null;
		Editable editor = getEnvironmentFrame().getEnvironment().getActive();
		if (editor instanceof EditorPane)
			pane = ((EditorPane) editor).getAutomatonPane();
		// Repainting stays off while the procedure rewrites the automaton, so no half-changed
		// state is drawn.
		if (pane != null)
			pane.setRepaint(false);
		try {
			// The procedure keeps its work set in a static field, so only one run at a time.
			synchronized (PruningGBAFairSet.class) {
				PruningGBAFairSet.optimizeACC(omega);
			}
			omega.updateTransDisplay();
		} finally {
			if (pane != null) {
				pane.setRepaint(true);
				pane.repaint();
			}
		}
		return omega;
	}

}
