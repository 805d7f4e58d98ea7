/*
 * Menu action "To BA" that converts an automaton accepted by both OmegaUtil.isLOT and
 * OmegaUtil.isGBA into the result of OMAConverter.GBA2BA, then shows it through the parent's
 * postProcess.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

public class GBA2BAAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = -458318173473599640L;

	public GBA2BAAction(EnvironmentFrame frame) {
		super(frame, "To BA", null);
	}

	public static boolean isApplicable(Object object) {
		boolean ret = false;

		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ret = OmegaUtil.isLOT(o) && OmegaUtil.isGBA(o);
		}

		return ret;
	}

	@Override
	public FiniteAutomaton process() {
		FiniteAutomaton fa = getInput();
		FiniteAutomaton oa = new FiniteAutomaton();
		// The returned automaton replaces the empty one created just above and gets its transition
		// display refreshed before it is shown.
		oa = OMAConverter.GBA2BA(fa);
		oa.updateTransDisplay();

		// When the state count is unchanged, for example 4 states in and 4 out, layout is turned
		// off, so postProcess skips GEMLayout for the new frame.
		if (fa.getStates().length == oa.getStates().length)
			setLayout(false);

		return oa;
	}

}
