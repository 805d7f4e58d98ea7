package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.PromelaUtil;
import goal.game.Game;

import java.awt.event.ActionEvent;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * {@link Buchi2PromelaAction} translates this Buchi automaton into Promela
 * and shows the result.
 */
public class Buchi2PromelaAction extends
		welvomex.gui.action.AutomatonAction {
	private static final long serialVersionUID = 374954662628422279L;

	private FiniteAutomaton omega;
	protected EnvironmentFrame frame;

	/**
	 * Keeps the automaton and frame given at construction, since this extends the welvomex action
	 * directly and gets no pre- or post-processing.
	 */
	public Buchi2PromelaAction(FiniteAutomaton omega, EnvironmentFrame frame) {
		super("Büchi to Promela",null);
		this.omega = omega;
		this.frame = frame;
	}

	/**
	 * Translates the automaton captured at construction, and there is no initial-state check.
	 */
	public void actionPerformed(ActionEvent e) {
		PromelaUtil promela = new PromelaUtil(this.omega, this.frame);
		promela.showPromela(promela.B2PTransform());
	}

	public static boolean isApplicable(Object object) {
		// Games are rejected before the FiniteAutomaton test. Otherwise a Büchi ACC and transition
		// labels are required.
		if(object instanceof Game) return false;
		boolean ret = false;

		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ACC acc = o.getACC();
			if (acc != null && acc.getSetType()==ACC.ACCSetType.BUCHI) {
				ret = (o.getLabelType()==Automaton.LabelType.ONTRANSITION);
			}
		}

		return ret;
	}
}
