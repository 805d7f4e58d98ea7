/*
 * Removes one proposition, chosen by the user, from a propositionally labelled automaton, editing
 * the input in place. process shows the sorted alphabet in a selection dialog, calls
 * contractAlphabetSet with the chosen entry and returns the same automaton. Because in-place mode
 * is set, the base class then only brings the current frame to the front.
 */
package goal.gui.action;

import goal.automata.AlphabetType;
import goal.automata.Automaton;

import java.util.Arrays;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

public class ContractAlphabetAction extends AutomatonOperationAction {
	private static final long serialVersionUID = -3169327921478182442L;

	public ContractAlphabetAction(EnvironmentFrame frame) {
		super(frame, "Contract Alphabet (Projection)", null);
		this.setInPlace(true);
		this.setProgressBar(false);
	}

	public static boolean isApplicable(Object object) {
		if (object instanceof Automaton) {
			Automaton o = (Automaton) object;
			if (o.getLabelType() == Automaton.LabelType.ONTRANSITION) {
				if (o.getAlphabetType() == AlphabetType.PROPOSITIONAL) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Automaton process() throws Exception {
		// For inputs that isApplicable admits, the alphabet is PROPOSITIONAL, so the word is
		// "proposition".
		String type = getInput().getAlphabetType().equals(
				AlphabetType.PROPOSITIONAL) ? "proposition" : "symbol";
		String[] values = getInput().getAlphabets()
				.toArray(new String[0]);
		// An empty alphabet is reported as an error instead of opening an empty dialog; values[0]
		// below needs at least one entry.
		if (values.length == 0) throw new Exception("There is no " + type
				+ " to be deleted.");
		Arrays.sort(values);
		Object obj = JOptionPane.showInputDialog(getEnvironmentFrame(),
			"Select the " + type
				+ " to be deleted (projected out).", "Select a "
				+ type, JOptionPane.PLAIN_MESSAGE, null, values, values[0]);
		// Cancelling the dialog yields null, which ends the action through NothingToDoException.
		if (obj == null) throw new NothingToDoException();
		String p = obj.toString();
		getInput().contractAlphabetSet(p);
		return getInput();
	}

	/**
	 * Returning false lets automata without an initial state pass preProcess.
	 */
	@Override
	protected boolean needInitialState() {
		return false;
	}
}
