/*
 * Computes the closure of a Büchi automaton with transition labels by calling BuchiACC.closure on
 * a clone of the input and returning that clone.
 */
package goal.gui.action;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * ClosureBuchiAction produces the closure of a Buchi automaton (usually, infinite-word automaton).
 */
public class ClosureBuchiAction extends FiniteAutomatonOperationAction {
	private static final long serialVersionUID = -4140563994211854795L;

	FiniteAutomaton omega = null;
	EnvironmentFrame frame;

	public ClosureBuchiAction(EnvironmentFrame frame) {
		super(frame, "Closure", null);
		this.frame = frame;
	}

	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			// Both checks must hold, so a Büchi automaton with labels on states is refused.
			ret = (OmegaUtil.isLOT(o) && OmegaUtil.isBA(o));
		}

		return ret;
	}

	@Override
	public FiniteAutomaton process(){
		// The return value of closure, if any, is not used; the clone passed to it is what the
		// action outputs.
		FiniteAutomaton aut = this.getInput().clone();
		BuchiACC.closure(aut);
		return aut;
	}
}
