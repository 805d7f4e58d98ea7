/*
 * Opens a stage-by-stage Safra-Piterman complementation view for a transition-labelled Büchi
 * automaton. isApplicable decides whether the menu offers the action. When the action fires, it
 * first requires an initial state on the automaton in the current frame. It then creates a
 * separate frame driven by a ComplementController over a clone of that automaton, puts a
 * ComplementPane of the piterman method in it, disables that frame's menus and activates the pane.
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

public class StagePitermanComplementAction extends welvomex.gui.action.AutomatonAction {
	private static final long serialVersionUID = 7014368569435618092L;
	/**
	 * Working copy produced from target by init.
	 */
	FiniteAutomaton omega;
	EnvironmentFrame frame;
	/**
	 * Automaton supplied at construction, only cloned by init.
	 */
	FiniteAutomaton target;

	public StagePitermanComplementAction(FiniteAutomaton omega,
			EnvironmentFrame frame) {
		super("Safra-Piterman Construction", null);
		target = omega;
		this.frame = frame;
	}

	/**
	 * Makes a fresh clone of target each run and calls completeTransitions on that clone, so
	 * target is not passed to it.
	 */
	private void init() {
		omega = target.clone();
		omega.completeTransitions();
	}

	/**
	 * Returns true only when the object is a FiniteAutomaton, its ACC is not null, the ACC is a
	 * Büchi set and the labels are on transitions; for example, a Büchi automaton with labels on
	 * states is rejected.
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
		init();

		AutomatonEnvironment env = (AutomatonEnvironment) frame.getEnvironment();
		// complementation needs an initial state
		if (((FiniteAutomaton) env.getObject()).getInitialState() == null) {
			OptionPaneFactory.showMessageDialog((Component) ae.getSource(),
					Configuration.noInitialState, "No Initial State",
					JOptionPane.OK_OPTION);
			return;
		}

		// A clone of the environment's automaton, not the one on screen, is what the new
		// controller holds.
		EnvironmentFrame nframe = FrameFactory.createFrame(new ComplementController(((FiniteAutomaton) env.getAutomaton()).clone()));
		AutomatonEnvironment nenv = (AutomatonEnvironment) nframe
				.getEnvironment();
		ComplementPane pane = new ComplementPane(nframe, nenv,
				ComplementPane.MethodType.piterman);

		// Every top-level menu of the new frame is switched off, so its menu commands can't be run
		// from there.
		for (int i = 0; i < MenuBarCreator.getMenuBar(nframe).getMenuCount(); i++)
			MenuBarCreator.getMenuBar(nframe).getMenu(i).setEnabled(false);

		// The pane goes in under this title with an empty anonymous CriticalTag and becomes the
		// active pane.
		nenv.add(pane, "Stage-by-Stage Piterman's", new CriticalTag() {
		});
		nenv.setActive(pane);
		return;

	}
}
