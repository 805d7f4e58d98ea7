/*
 * Works on label-on-state generalized Büchi automata, converting every permutation from
 * LTL2BA.allPermGBA with OMAConverter.GBA2BA and leaving the result as GBA2BA returns it. The
 * inherited postProcess opens each one.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.translate.ltl2ba.LTL2BA;

import java.util.List;

import welvomex.gui.environment.EnvironmentFrame;

public class AllPermLOSGBA2LOSBAAction extends AllPermAutomatonAction {

	private static final long serialVersionUID = 8995436930635388622L;

	public AllPermLOSGBA2LOSBAAction(EnvironmentFrame frame) {
		super(frame, "To BA (label-on-state, all permutations)", null);
	}

	/**
	 * Uses the same test as AllPermLOSGBA2BAAction (OmegaUtil.isLOS and isGBA), so both actions
	 * accept the same automata and differ only in the labelOnState2Transition step.
	 */
	public static boolean isApplicable(Object obj) {
		boolean ret = false;
		if (obj instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) obj;
			ret = OmegaUtil.isLOS(o) && OmegaUtil.isGBA(o);
		}
		return ret;
	}

	@Override
	public FiniteAutomaton[] process() {
		FiniteAutomaton omega = getInput();
		List<FiniteAutomaton> oalist = LTL2BA.allPermGBA(omega);
		// convert each permuted GBA into a BA
		FiniteAutomaton[] ret = new FiniteAutomaton[oalist.size()];
		for (int i = 0; i < oalist.size(); i++) {
			ret[i] = OMAConverter.GBA2BA(oalist.get(i));
			ret[i].updateTransDisplay();
		}
		return ret;
	}
}
