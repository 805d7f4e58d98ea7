/*
 * Menu action "Get Intermediate GBA" for automata that OmegaUtil.isBA accepts. It shows the
 * automaton returned by OMAConverter.getGBAfromBA in a new frame.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

public class GetGBAFromBAAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = -2793122464143697455L;

	public GetGBAFromBAAction(EnvironmentFrame frame) {
		super(frame, "Get Intermediate GBA", null);
	}

	public static boolean isApplicable(Object object) {
		boolean ret = false;

		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ret = OmegaUtil.isBA(o);
		}

		return ret;
	}

	/**
	 * Replaces the parent's initial-state check with an existence test. A null result from
	 * getGBAfromBA aborts the action with a message before process runs.
	 */
	@Override
	public void preProcess() throws Exception {
		FiniteAutomaton omega = OMAConverter.getGBAfromBA(getInput());
		if (omega == null)
			throw new Exception("There is no intermediate GBA.");
	}

	@Override
	public FiniteAutomaton process() {
		return OMAConverter.getGBAfromBA(getInput());
	}

}
