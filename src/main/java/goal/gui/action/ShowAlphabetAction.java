package goal.gui.action;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.gui.OptionPaneFactory;

import java.util.Arrays;

import welvomex.automata.fsa.AlphabetComparator;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * Show the alphabet/atomic propositions of one automaton.
 * 
 * 
 */
public class ShowAlphabetAction extends AutomatonOperationAction {

	private static final long serialVersionUID = -7052961558613914821L;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            used to display
	 */
	public ShowAlphabetAction(EnvironmentFrame frame) {
		super(frame, "Show Alphabet", null);
		setInPlace(true);
		// No progress bar, because listing the alphabet finishes immediately.
		setProgressBar(false); // it should be instantly done
	}

	/**
	 * Check if the entity is applicable to this action.
	 * 
	 * @param object
	 *            to be checked
	 * @return true if the entity is applicable to this action, otherwise false
	 */
	public static boolean isApplicable(Object object) {
		if (object instanceof Automaton) {
			return true;
		}
		return false;
	}

	/**
	 * This method is only called when the float window pops up. It should be
	 * implemented by subclasses for necessary user input.
	 */
	@Override
	public void preProcess() throws Exception {
	}

	@Override
	public Automaton process() throws Exception {

		String[] APArray = ((Automaton) this.getInput()).getAlphabets()
				.toArray(new String[0]);

		String APString = "{";
		boolean isFirst = true;

		// Sorted with AlphabetComparator rather than plain string order.
		Arrays.sort(APArray, new AlphabetComparator());

		// Builds text such as "{a, b, c}". isFirst keeps the separator off the first entry, and an
		// empty alphabet gives "{}".
		for (int i = 0; i < APArray.length; i++) {
			if (isFirst)
				isFirst = false;
			else
				APString += ", ";
			APString += APArray[i];
		}

		APString += "}";

		// The heading depends on the alphabet type: propositions or plain symbols.
		String type = getInput().getAlphabetType() == AlphabetType.PROPOSITIONAL ? "Atomic Propositions"
				: "Alphabet";

		OptionPaneFactory.showMessageDialog(this.getEnvironmentFrame(),
				type + ": " + APString, "Alphabet list", 2);

		// The automaton is returned unchanged, because the action only shows a dialog.
		return this.getInput();
	}

	/**
	 * {@inheritDoc}
	 */
	protected boolean needInitialState() {
		// Showing the alphabet does not use states, so no initial state is needed.
		return false;
	}
}
