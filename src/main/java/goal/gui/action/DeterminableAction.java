package goal.gui.action;

import goal.automata.fsa.omega.classify.DeterminableCheck;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * This class represents a test whether a Büchi automaton is {@link DeterminableCheck semantically
 * deterministic} or not.
 * 
 * @see DeterminableCheck#isNBWDeterminable(goal.automata.fsa.FiniteAutomaton)
 */
public class DeterminableAction extends FiniteAutomatonTestAction {
	private static final long serialVersionUID = -91075106307099202L;

	public DeterminableAction(final EnvironmentFrame f) {
		super(f, "Semantically Deterministic", null);
	}

	/**
	 * Offered for any object that OmegaUtil.isBA accepts.
	 */
	public static boolean isApplicable(final Object obj) {
		return OmegaUtil.isBA(obj);
	}

	@Override
	public String process() throws Exception {
		// This only tells whether an equivalent deterministic Büchi automaton exists. No automaton
		// is built or returned.
		final boolean b = DeterminableCheck.isNBWDeterminable(getInput());
		return "This automaton is " + (b ? "" : "not ") +
			"equivalent to a deterministic Büchi automaton.";
	}
}
