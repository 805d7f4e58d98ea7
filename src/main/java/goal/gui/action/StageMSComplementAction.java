/*
 * Opens a stage-by-stage Muller-Schupp complementation view for a Büchi automaton shown in an
 * environment frame. The menu calls isApplicable to decide whether to offer the action.
 * actionPerformed then checks the frame's automaton for an initial state and opens a new frame
 * whose controller holds a clone of that automaton. It attaches a ComplementPane set to the ms
 * method, disables the new frame's menus and makes the pane active.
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

public class StageMSComplementAction extends welvomex.gui.action.AutomatonAction {
	private static final long serialVersionUID = 7014368569435618092L;
	/**
	 * Working copy of target, rebuilt by init each time the action runs.
	 */
	FiniteAutomaton omega;
	EnvironmentFrame frame;
	/**
	 * Automaton given to the constructor; init reads it only through clone.
	 */
	FiniteAutomaton target;

	public StageMSComplementAction(FiniteAutomaton omega,
			EnvironmentFrame frame) {
		super("Muller-Schupp Construction", null);
		target = omega;
		this.frame = frame;
	}

	/**
	 * Clones target and calls completeTransitions on the copy, so the completion touches the copy
	 * and not target.
	 */
	private void init() {
		omega = target.clone();
		omega.completeTransitions();
	}

	/**
	 * True only for a FiniteAutomaton whose acceptance condition is non-null, of Büchi set type
	 * and labelled on transitions; a state-labelled Büchi automaton or one with a null ACC gives
	 * false.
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

		// The controller gets a clone of the environment's automaton rather than the automaton
		// shown in the source frame.
		EnvironmentFrame nframe = FrameFactory.createFrame(new ComplementController(((FiniteAutomaton) env.getAutomaton()).clone()));
		AutomatonEnvironment nenv = (AutomatonEnvironment) nframe
				.getEnvironment();
		ComplementPane pane = new ComplementPane(nframe, nenv, ComplementPane.MethodType.ms);

		// Each top-level menu of the new frame is disabled, so none of its menu commands can be
		// started from that frame.
		for (int i = 0; i < MenuBarCreator.getMenuBar(nframe).getMenuCount(); i++)
			MenuBarCreator.getMenuBar(nframe).getMenu(i).setEnabled(false);

		// The pane is added under this title with an empty anonymous CriticalTag, then made the
		// active pane of the new environment.
		nenv.add(pane, "Stage-by-Stage Muller-Schupp", new CriticalTag() {
		});
		nenv.setActive(pane);
		return;

	}
}
