/*
 * Simplifies a DNF-style alternating Büchi automaton with AASimplifier.delayedSimplification, then
 * simplifies the transitions of the returned automaton before the base class opens it.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.alternating.AASimplifier;
import goal.automata.alternating.AlternatingAutomaton;

import welvomex.gui.environment.EnvironmentFrame;

public class AADelayedSimplifyAction extends AlternatingAutomatonOperationAction {

	private static final long serialVersionUID = -6326934063943556323L;

	public AADelayedSimplifyAction(EnvironmentFrame frame) {
		super(frame, "Delayed Simplify", null);
	}

	/**
	 * CNF-style automata are rejected before the acceptance condition is read; otherwise the
	 * condition must be non-null and of Büchi set type. Unlike the conversion actions, there is no
	 * label-on-transition check.
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof AlternatingAutomaton) {
			AlternatingAutomaton aa = (AlternatingAutomaton) object;
			if (aa.getStyle().equals(AlternatingAutomaton.GraphicStyle.CNF)) {
				return false;
			}

			ACC acc = aa.getACC();
			if (acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public AlternatingAutomaton process() throws Exception {
		AASimplifier simplifier = new AASimplifier();
		// The input is passed to the simplifier without cloning, and simplifyTransitions acts on
		// the automaton the simplifier returns.
		AlternatingAutomaton aa = simplifier.delayedSimplification(getInput());
		aa.simplifyTransitions();
		return aa;
	}
}
