/*
 * Converts a transition-labelled parity automaton into a Büchi automaton. isApplicable offers the
 * action for a parity condition on transition labels, preProcess then rejects an input that fails
 * the stricter parity check with the message in Configuration.noParityAut, and process converts
 * the input with NPWConverter.toNBW and refreshes the result's transition labels before returning
 * it.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.NPWConverter;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.config.Configuration;

import welvomex.gui.environment.EnvironmentFrame;

public class Parity2BuchiAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = 5503512180813931297L;

	public Parity2BuchiAction(EnvironmentFrame frame) {
		super(frame, "Parity to Büchi", null);
	}

	/**
	 * Availability only needs a parity condition on transition labels. Whether every state has a
	 * priority is checked in preProcess, which reports it as an error.
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ACC acc = o.getACC();
			if (acc != null && acc.getSetType() == ACC.ACCSetType.PARITY
					&& o.getLabelType() == Automaton.LabelType.ONTRANSITION)
				ret = true;
		}
		return ret;
	}

	@Override
	public void preProcess() throws Exception {
		super.preProcess();
		if (!OmegaUtil.isParityAut(getInput()))
			throw new Exception(Configuration.noParityAut);
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		// Converting a clone leaves the input automaton in the frame untouched, whatever toNBW
		// does to its argument.
		FiniteAutomaton omega = getInput().clone();
		FiniteAutomaton oa = NPWConverter.toNBW(omega);
		oa.updateTransDisplay();
		return oa;
	}

}
