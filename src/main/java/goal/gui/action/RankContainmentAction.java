package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.ContainmentResult;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.rank.RankContainmentChecker;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Rank-based containment test of Büchi automata
 * 
 * 
 */
public class RankContainmentAction extends FiniteAutomatonTestAction {
	private static final long serialVersionUID = -422037796534182184L;

	private FiniteAutomaton fa1 = null;

	private FiniteAutomaton fa2 = null;

	private String fa2_desc = null;

	/**
	 * Constructor, in which the super constructor is called with string label
	 * of image
	 * 
	 * @param frame
	 *            used to display
	 */
	public RankContainmentAction(EnvironmentFrame frame) {
		// Only the label is set here; fa1, fa2 and fa2_desc are filled by preProcess() before
		// process() runs.
		super(frame, "by Rank-Based Approach", null);
	}

	/**
	 * Check if the entity is applicable to this action
	 * 
	 * @param object
	 *            to be checked
	 * @return true if the entity is applicable to this action, otherwise false
	 */
	public static boolean isApplicable(Object object) {
		// Accepts classic or Büchi acceptance with labels on transitions. A null acceptance
		// condition is rejected before its set type is read.
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ACC acc = o.getACC();
			if (acc != null
					&& (acc.getSetType() == ACC.ACCSetType.CLASSIC || acc
							.getSetType() == ACC.ACCSetType.BUCHI)
					&& o.getLabelType() == Automaton.LabelType.ONTRANSITION) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * This method is only called when the float window pops up. It should be
	 * implemented by subclasses for necessary user input.
	 */
	public void preProcess() throws Exception {
		super.preProcess();

		// Only Büchi or classic input reaches the checker. Any other acceptance type stops the
		// action with this message.
		if (!OmegaUtil.isBA(this.getInput())
				&& !OmegaUtil.isClassic(this.getInput()))
			throw new Exception("This is neither a classic nor a B\u00fcchi automaton.");

		// The input is the left side of the test, and the selected automaton is the right side.
		this.fa1 = this.getInput();

		EnvironmentFrame frame = this.promptSelection(getCompatibleAutomata(),
				new StringBuilder("Take the intersection of two ")
						.append(this.getInput().getACC().getName())
						.append(" automata").toString());

		this.fa2 = (FiniteAutomaton) (frame == null ? null : frame.getEnvironment().getObject());
		if (this.fa2 == null)
			throw new NothingToDoException();
		// The selected frame's description is kept so the result can name both automata.
		this.fa2_desc = frame.getDescription();
	}

	/**
	 * Test if the language of this automaton is contained in that of the
	 * selected automaton
	 */
	public String process() throws Exception {

		// Without a second automaton there is no message, and null is returned.
		if (this.fa2 == null)
			return null;

		RankContainmentChecker checker = new RankContainmentChecker();

		ContainmentResult ret = checker.containment(this.fa1, this.fa2);
		boolean contained = ret.isContained();
		String ce = ret.getCounterexample();

		String fa1_desc = this.getEnvironmentFrame().getDescription();
		String contain_desc = contained ? " is contained in "
				: " is not contained in ";
		// The counterexample line is added only when the checker gives a non-empty string.
		// Otherwise the part after the break is empty.
		String ce_desc = ce != null && !ce.isEmpty() ? new StringBuilder(
				"Counterexample: ").append(ce).toString() : "";

		return new StringBuilder().append("<html>").append(fa1_desc)
				.append(contain_desc).append(this.fa2_desc).append("<br/>")
				.append(ce_desc).append("</html>").toString();
	}
}
