/*
 * Opens a stage-by-stage complementation view that goes through weak alternating automata, for a
 * transition-labelled Büchi automaton. isApplicable gates the menu entry. actionPerformed checks
 * the frame's automaton for an initial state and then builds a separate frame over a
 * ComplementController holding a clone of that automaton. It shows a ComplementPane of the waa
 * method there with that frame's menus disabled. Unlike its sibling actions, it clones and
 * completes omega once, in the constructor.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.config.Configuration;
import goal.gui.OptionPaneFactory;
import goal.gui.complement.ComplementPane;
import goal.gui.menu.MenuBarCreator;
import goal.util.ComplementController;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import welvomex.gui.environment.AutomatonEnvironment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;
import welvomex.gui.environment.tag.CriticalTag;

public class StageWAAComplementAction extends welvomex.gui.action.AutomatonAction {
	private static final long serialVersionUID = 7014368569435618092L;
	/**
	 * Completed copy of target, built once when the action is constructed.
	 */
	FiniteAutomaton omega;
	EnvironmentFrame frame;
	/**
	 * Automaton passed to the constructor and cloned there.
	 */
	FiniteAutomaton target;

	public StageWAAComplementAction(FiniteAutomaton omega,
			EnvironmentFrame frame) {
		super("Via Weak Alternating Automata", null);
		target = omega;
		this.frame = frame;

		// The copy is made at construction only, so changes made to target after construction
		// don't reach omega.
		this.omega = target.clone();
		this.omega.completeTransitions();
	}

	/**
	 * Accepts a FiniteAutomaton only when its ACC exists, is of Büchi set type and its labels are
	 * on transitions; for example, a null ACC yields false.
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
	public void actionPerformed(ActionEvent ae) {
		AutomatonEnvironment env = (AutomatonEnvironment) frame
				.getEnvironment();

		// complementation needs an initial state
		if (((FiniteAutomaton) env.getObject()).getInitialState() == null) {
			OptionPaneFactory.showMessageDialog((Component) ae.getSource(),
					Configuration.noInitialState, "No Initial State",
					JOptionPane.OK_OPTION);
			return;
		}
		
		// The new frame's controller holds a clone of the environment automaton, separate from the
		// one in the source frame.
		EnvironmentFrame nframe = FrameFactory.createFrame(new ComplementController(((FiniteAutomaton) env.getAutomaton()).clone()));
		AutomatonEnvironment nenv = (AutomatonEnvironment) nframe
				.getEnvironment();
        ComplementPane pane = new ComplementPane(nframe, nenv, ComplementPane.MethodType.waa);

		// Every top-level menu of the new frame is disabled, so its menu commands can't be started
		// there.
		for (int i = 0; i < MenuBarCreator.getMenuBar(nframe).getMenuCount(); i++)
			MenuBarCreator.getMenuBar(nframe).getMenu(i).setEnabled(false);

		// Adds the pane with this title and an empty anonymous CriticalTag and makes it the active
		// pane.
		nenv.add(pane, "Stage-by-Stage WAA", new CriticalTag() {
		});
		nenv.setActive(pane);
		return;

	}
}
