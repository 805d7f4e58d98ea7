package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.safra.SafraConverter;
import goal.util.Debug;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Complementing a Buchi automaton by Safra's construction
 * 
 * 
 */
public class SafraComplementBuchiAction extends
		FiniteAutomatonOperationAction {
	private static final long serialVersionUID = 7321330317480858433L;

	private static final Debug debug = Debug.COMPLEMENTATION;

	/**
	 * Set once in the constructor. It chooses the menu label and is also passed to the converter.
	 */
	boolean optimized;

	/**
	 * Constructor, in which the super constructor is called with string label
	 * of image
	 * 
	 * @param frame
	 *            used to display
	 * @param optimized
	 *            enables all optimization techniques. This option affects both
	 *            the action label and also the complementation behavior.
	 */
	public SafraComplementBuchiAction(EnvironmentFrame frame, boolean optimized) {
		super(frame, optimized ? "Complement by Safra (with all optimization enabled)"
				: "Safra's Construction", null);
		this.optimized = optimized;
	}

	/**
	 * Check if the entity is applicable to this action
	 * 
	 * @param object
	 *            to be checked
	 * @return true if the entity is applicable to this action, otherwise false
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ACC acc = o.getACC();
			// Only Büchi acceptance is accepted. Unlike the rank-based containment test, classic
			// acceptance is rejected.
			if (acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI
					&& o.getLabelType() == Automaton.LabelType.ONTRANSITION) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		// The construction works on a clone of the input, not on the displayed automaton.
		FiniteAutomaton omega = this.getInput().clone();

		// Elapsed wall-clock time in milliseconds. It is written only to the complementation debug
		// channel.
		long time = System.currentTimeMillis();

		FiniteAutomaton cbuchi = SafraConverter.SafraComplement(omega,
				optimized);

		debug.println("SafraComplementBuchiAction",
				new StringBuilder("Time use for complementation:")
						.append((System.currentTimeMillis()) - time).toString());

		return cbuchi;
	}
}
