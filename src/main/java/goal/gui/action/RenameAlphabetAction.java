package goal.gui.action;

import goal.automata.AlphabetType;
import goal.automata.Automaton;

import java.util.Arrays;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Rename an alphabet symbol or atomic proposition.
 * 
 * 
 */
public class RenameAlphabetAction extends AutomatonOperationAction {

	private static final long serialVersionUID = 1831698455309412851L;

	private String from = null;

	private String to = null;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            used to display
	 */
	public RenameAlphabetAction(EnvironmentFrame frame) {
		// The label depends on the alphabet type. The frame must already hold an Automaton, or
		// this cast throws ClassCastException.
		super(
				frame,
				((Automaton) frame.getEnvironment().getObject())
						.getAlphabetType().equals(AlphabetType.PROPOSITIONAL) ? "Rename Proposition"
						: "Rename Symbol", null);
		setInPlace(true);
		// No progress bar, because the rename finishes immediately.
		setProgressBar(false); // it should be instantly done
	}

	/**
	 * Ask user for a new symbol.
	 * 
	 * @return new string.
	 */
	protected Object newInput() {
		return JOptionPane.showInputDialog(this.getEnvironmentFrame(),
				this.getInput().getAlphabetType()
						.equals(AlphabetType.PROPOSITIONAL) ? "Enter a new proposition:"
						: "Enter a new symbol:");
	}

	/**
	 * Check if the entity is applicable to this action.
	 * 
	 * @param object
	 *            to be checked
	 * @return true if the entity is applicable to this action, otherwise false
	 */
	public static boolean isApplicable(Object object) {
		if (object instanceof Automaton
				&& ((Automaton) object).getLabelType() == Automaton.LabelType.ONTRANSITION) {
			return true;
		}
		return false;
	}

	/**
	 * This method is only called when the float window pops up. It should be
	 * implemented by subclasses for necessary user input.
	 */
	public void preProcess() throws Exception {
		String type = this.getInput().getAlphabetType()
				.equals(AlphabetType.PROPOSITIONAL) ? "proposition" : "symbol";

		String[] values = ((Automaton) this.getInput()).getAlphabets().toArray(
				new String[0]);
		// An empty alphabet leaves nothing to pick, and values[0] below would be out of range, so
		// the action fails early.
		if (values.length == 0)
			throw new IllegalArgumentException("There is no " + type
					+ " to be renamed.");

		// Sorted so the list is in order and the default choice is the first symbol.
		Arrays.sort(values);

		Object obj = JOptionPane.showInputDialog(this.getEnvironmentFrame(),
				"Select the " + type + " to be renamed.", "Select a " + type,
				JOptionPane.PLAIN_MESSAGE, null, values, values[0]);

		// Null means the dialog was cancelled. Cancelling either prompt ends the action without
		// any change.
		if (obj == null)
			throw new NothingToDoException();

		this.from = obj.toString();

		obj = newInput();

		if (obj == null)
			throw new NothingToDoException();

		this.to = obj.toString();

		// Only the new name is checked against the alphabet type's rule. The old name always comes
		// from the existing alphabet.
		if (!this.getInput().getAlphabetType().isValidAtomic(this.to))
			throw new IllegalArgumentException("\" " + this.to
					+ "\" is not a valid "
					+ this.getInput().getAlphabetType().getSymbolName() + ".");
	}

	public Automaton process() throws Exception {

		// Renames in place and returns the same automaton, as set by setInPlace(true).
		this.getInput().renameAlphabetSet(this.from, this.to);

		return this.getInput();
	}

	/**
	 * {@inheritDoc}
	 */
	protected boolean needInitialState() {
		// Renaming does not look at states, so no initial state is needed.
		return false;
	}
}
