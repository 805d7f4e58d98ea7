/*
 * Works on transition-based generalized Büchi automata. Permutation results from LTL2BA.doPermTGBA
 * are collected into a list, each one's transition display is refreshed, and they are returned as
 * an array for the inherited postProcess to open.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.translate.ltl2ba.LTL2BA;

import java.util.LinkedList;
import java.util.List;

import welvomex.gui.environment.EnvironmentFrame;

public class AllPermTGBA2BAAction extends AllPermAutomatonAction {

	private static final long serialVersionUID = -1160579417816895185L;

	public AllPermTGBA2BAAction(EnvironmentFrame frame) {
		super(frame, "To BA (all permutations)", null);
	}

	public static boolean isApplicable(Object obj) {
		boolean ret = false;
		if (obj instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) obj;
			ret = OmegaUtil.isTransitionGBA(o);
		}
		return ret;
	}

	@Override
	public FiniteAutomaton[] process() {

		FiniteAutomaton omega = getInput();
		// completeTransitions is applied to the input object itself, not to a copy, before any
		// permutation is built.
		omega.completeTransitions();
		List<FiniteAutomaton> ls = new LinkedList<FiniteAutomaton>();
		// Results arrive by being added to ls rather than as a return value.
		LTL2BA.doPermTGBA(omega, 0, ls);
		List<FiniteAutomaton> oalist = new LinkedList<FiniteAutomaton>();
		oalist.addAll(ls);
		FiniteAutomaton[] ret = new FiniteAutomaton[oalist.size()];

		for (int i = 0; i < oalist.size(); i++) {
			ret[i] = oalist.get(i);
			ret[i].updateTransDisplay();
		}
		// The returned array holds the same automata as ret, in the same order, so the display
		// updates made above carry over.
		return oalist.toArray(new FiniteAutomaton[0]);
	}
}
