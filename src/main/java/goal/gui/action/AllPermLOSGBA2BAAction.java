/*
 * Works on label-on-state generalized Büchi automata. Each permutation from LTL2BA.allPermGBA is
 * converted with OMAConverter.GBA2BA and then passed to OMAConverter.labelOnState2Transition
 * before its transition display is refreshed; the inherited postProcess opens each result.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.translate.ltl2ba.LTL2BA;

import java.util.List;

import welvomex.gui.environment.EnvironmentFrame;

public class AllPermLOSGBA2BAAction extends AllPermAutomatonAction {

	private static final long serialVersionUID = 2590185534401677041L;

	public AllPermLOSGBA2BAAction(EnvironmentFrame frame) {
		super(frame, "To BA (all permutations)", null);
	}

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
			// This step is the only difference from AllPermLOSGBA2LOSBAAction, which keeps
			// GBA2BA's result as it is; it runs before updateTransDisplay.
			OMAConverter.labelOnState2Transition(ret[i]);
			ret[i].updateTransDisplay();
		}
		return ret;
	}
}
