/*
 * Takes a label-on-transition generalized Büchi automaton, gets its permutations from
 * LTL2BA.allPermGBA and converts each one with OMAConverter.GBA2BA. The inherited postProcess then
 * opens every result.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.translate.ltl2ba.LTL2BA;

import java.util.List;

import welvomex.gui.environment.EnvironmentFrame;

public class AllPermGBA2BAAction extends AllPermAutomatonAction {

	private static final long serialVersionUID = 6014520687311869513L;

	public AllPermGBA2BAAction(EnvironmentFrame frame) {
		super(frame, "To BA (all permutations)", null);
	}

	public static boolean isApplicable(Object obj) {
		boolean ret = false;
		if (obj instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) obj;
			ret = OmegaUtil.isLOT(o) && OmegaUtil.isGBA(o);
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
			// Output order follows the list from allPermGBA, and that order fixes the indices the
			// layout set refers to.
			ret[i] = OMAConverter.GBA2BA(oalist.get(i));
			ret[i].updateTransDisplay();
		}
		return ret;
	}
}
