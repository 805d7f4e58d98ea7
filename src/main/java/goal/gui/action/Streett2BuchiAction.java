/*
 * Converts an automaton with a Streett acceptance condition and transition labels into a Büchi
 * automaton with OMAConverter.NS2NB, working on a clone of the input.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

public class Streett2BuchiAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = -197996195648108877L;

	public Streett2BuchiAction(EnvironmentFrame frame) {
		super(frame, "Streett to Büchi", null);
	}

	/**
	 * True only for a FiniteAutomaton that OmegaUtil reports as both isStreett and isLOT; other
	 * objects give false.
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ret = OmegaUtil.isStreett(o) && OmegaUtil.isLOT(o);
		}
		return ret;
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		// The conversion is given a clone, so the input automaton is not passed to NS2NB.
		FiniteAutomaton omega = getInput().clone();
		FiniteAutomaton oa = OMAConverter.NS2NB(omega);
		// Refreshes the transition display of the converted automaton before it is returned as the
		// output.
		oa.updateTransDisplay();
		return oa;
	}

}
