/*
 * Runs an emptiness test on the automaton given at construction and reports the outcome in a
 * dialog. actionPerformed stops early when no initial state is set, then dispatches on the
 * acceptance type to the matching isEmpty of ClassicACC, BuchiACC or GBAACC. Any result other than
 * that class's EMPTY marker is treated as a list of states forming a witness path. That path's
 * transitions are highlighted in the first editor pane's drawer, and the word read along it is
 * shown. isApplicable limits the action to transition-labelled classic, Büchi or generalized Büchi
 * automata.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.GBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.config.Configuration;
import goal.gui.OptionPaneFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.gui.editor.EditorPane;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.tag.EditorSatisfier;
import welvomex.gui.viewer.SelectionDrawer;

/**
 * This class represents a test to determine the emptiness of an Omega Automaton: {@link ClassicACC classic},
 * {@link BuchiACC BA} and {@link GBAACC GBA}.
 */
public class EmptinessCheckingAction extends welvomex.gui.action.AutomatonAction {
	private static final long serialVersionUID = 4803015796826335403L;
	/**
	 * The automaton tested is fixed at construction rather than read from the frame's environment
	 * on each run.
	 */
	private FiniteAutomaton fa;
	private EnvironmentFrame frame;

	public EmptinessCheckingAction(final FiniteAutomaton fa, final EnvironmentFrame frame) {
        super("Emptiness", null);
		this.fa = fa;
		this.frame = frame;
	}

	public void actionPerformed(final ActionEvent ae) {
		final ArrayList<State> path = new ArrayList<State>();
		String msg = null, example = null;
		Object result = null;
		
		if (fa.getInitialState() == null) { 
            OptionPaneFactory.showMessageDialog((Component)ae.getSource(), Configuration.noInitialState, "No Initial State", JOptionPane.ERROR_MESSAGE);
            return; 
		} 
		// Each case sets result back to null when the EMPTY marker comes back, so the later branch
		// sees only a witness path. The default case leaves result null and just reports the
		// unsupported type.
		switch (fa.getACC().getSetType()) {
		case CLASSIC:
			result = ClassicACC.isEmpty(fa);
			if (result != ClassicACC.EMPTY) {
				msg = "This classic automaton is not empty.";
			}
			else {
				msg = "This classic automaton is empty.";
				result = null;
			}
			break;
		case BUCHI:
			result = BuchiACC.isEmpty(fa);
			if (result != BuchiACC.EMPTY) {
				msg = "This Büchi automaton is not empty.";
			}
			else {
				msg = "This Büchi automaton is empty.";
				result = null;
			}
			break;
		case GBUCHI:
			result = GBAACC.isEmpty(fa);
			if (result != GBAACC.EMPTY) {
				msg = "This generalized Büchi automaton is not empty.";
			}
			else {
				msg = "This generalized Büchi automaton is empty.";
				result = null;
			}
			break;
		default:
			msg = "We only test emptiness for classic, Büchi and generalized Büchi automata now.";
			break;
		}

		if (result != null) {
			Component[] coms = frame.getEnvironment().getComponents(EditorSatisfier.satisfier);
			final SelectionDrawer sd = (SelectionDrawer) ((EditorPane) coms[0]).getDrawer();
			path.addAll((ArrayList<State>)result);

			// Consecutive states are joined by the first transition between them; for a path of 4
			// states, 3 transitions are selected.
			for (int i = 0; i < path.size() - 1; i ++) {
				final Transition[] trans = fa.getTransitionsFromStateToState(
					(State) path.get(i), (State) path.get(i + 1));
				sd.addSelected(trans[0]);
			}
		
			example = FiniteAutomaton.getInputFromPath(path, fa);
			// An empty input word is shown as () so the example line is never blank.
			if ("".equals(example)) example = "()";

			example = "\nAn example:  " + example;

			OptionPaneFactory.showMessageDialog(frame, msg + example, "Message");
		}
		else {
			OptionPaneFactory.showMessageDialog(frame, msg, "Message");
		}
		frame.repaint();
    }

	public static boolean isApplicable(final Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			final FiniteAutomaton fa = (FiniteAutomaton) object;
			final ACC acc = fa.getACC();
			if (acc != null &&
				(acc.getSetType() == ACC.ACCSetType.BUCHI || acc.getSetType() == ACC.ACCSetType.GBUCHI ||
                    acc.getSetType() == ACC.ACCSetType.CLASSIC) &&
				fa.getLabelType() == Automaton.LabelType.ONTRANSITION) {
				ret = true;
			}
		}
		return ret;
    }
}
