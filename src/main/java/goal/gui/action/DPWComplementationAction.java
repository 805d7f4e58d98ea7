/*
 * Offers a menu action that complements a transition-labelled deterministic parity automaton.
 * isApplicable filters by parity acceptance and transition labelling. preProcess then throws if
 * the input is not parity or not deterministic. process builds the complement from the clone
 * returned by getInput().clone().
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.config.Configuration;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * This class represents an action which makes complementation to a DPW Omega
 * automaton.
 */
public class DPWComplementationAction extends FiniteAutomatonOperationAction {
	private static final long serialVersionUID = 602094340362186020L;

	public DPWComplementationAction(final EnvironmentFrame frame) {
		super(frame, "Complement", null);
	}

	public static boolean isApplicable(final Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			final FiniteAutomaton o = (FiniteAutomaton) object;
			final ACC acc = o.getACC();
			if (acc != null && acc.getSetType() == ACC.ACCSetType.PARITY &&
				o.getLabelType() == Automaton.LabelType.ONTRANSITION) ret = true;
		}
		return ret;
	}

	@Override
	public void preProcess() throws Exception {
		super.preProcess();
		if (!OmegaUtil.isParityAut(getInput())) throw new Exception(
			Configuration.noParityAut);
		if (!OmegaUtil.isDeterministic(getInput())) throw new Exception(
			"This automaton is nondeterministic.");
	}

	@Override
	public FiniteAutomaton process() {
		final FiniteAutomaton omega = getInput().clone();
		// completeTransitions is applied to the clone taken above, not to getInput() directly,
		// before complementDPW runs.
		omega.completeTransitions();

		final FiniteAutomaton cdpw = OMAConverter.complementDPW(omega);
		// The result's transition display and acceptance condition are refreshed before it is
		// returned.
		cdpw.updateTransDisplay();
		cdpw.refreshACC();
		return cdpw;
	}
}
