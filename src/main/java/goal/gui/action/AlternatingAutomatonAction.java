package goal.gui.action;

import goal.automata.ACC;
import goal.automata.alternating.AlternatingAutomaton;
import goal.config.Configuration;
import goal.gui.OptionPaneFactory;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

public abstract class AlternatingAutomatonAction<O> extends
		AbstractAction<AlternatingAutomaton, O> {

	private static final long serialVersionUID = -1579793387814786025L;

	public AlternatingAutomatonAction(EnvironmentFrame frame, String string, Icon icon) {
		super(frame, string, icon);
	}

	/**
	 * Returns an array of frames holding other alternating automata that are
	 * compatible with the one in the current active frame.
	 * 
	 * @return an array with suitable environment frames
	 * @exception Exception
	 *                if no suitable automata exist
	 */
	protected EnvironmentFrame[] getCompatibleAutomata() throws Exception {
		ArrayList<EnvironmentFrame> combo = new ArrayList<EnvironmentFrame>();
		// getInput().getACC() must be non-null, because its set type is dereferenced for every
		// candidate.
		ACC acc = getInput().getACC();

		EnvironmentFrame[] frames = Universe.frames();
		for (int i = 0; i < frames.length; i++) {
			Object obj = frames[i].getEnvironment().getObject();
			// This is a reference comparison, so only the frame holding the input object itself is
			// excluded.
			if (obj != getInput() && obj instanceof AlternatingAutomaton) {
				AlternatingAutomaton aut = (AlternatingAutomaton) obj;
				// A compatible automaton has a non-null acceptance condition with the same set
				// type, and the same alphabet type as the input.
				if (aut.getACC() != null
						&& aut.getACC().getSetType().equals(acc.getSetType())
						&& getInput().getAlphabetType() == aut.getAlphabetType()) {
					combo.add(frames[i]);
				}
			}
		}

		if (combo.size() == 0) {
			throw new Exception(
					"No other automata of the same type around!");
		}
		return combo.toArray(new EnvironmentFrame[0]);
	}

	/**
	 * Prompts the user to select one automaton to use for an operation.
	 * 
	 * @param frames
	 *            the array of possible AutomataFrames
	 * @param desc
	 *            the action description
	 * @return the chosen automaton frame, or null if none was selected
	 */
	protected EnvironmentFrame promptSelection(
			EnvironmentFrame[] frames, String desc)
			throws Exception {
		// The input's acceptance condition must be non-null, because its name is built into the
		// prompt.
		JOptionPane pane = OptionPaneFactory.getSelectionPane("Select the other " + getInput().getACC().getName() + " automaton from the following:",
				frames);
		JDialog dialog = pane.createDialog(getEnvironmentFrame(), desc);
		dialog.setVisible(true);
		Object selectedValue = pane.getValue();
		// A dismissed dialog gives null or UNINITIALIZED_VALUE, and only the YES option returns
		// the chosen frame.
		if (selectedValue == null
				|| selectedValue == JOptionPane.UNINITIALIZED_VALUE) {
			return null;
		}
		if (OptionPaneFactory.YES.equals(selectedValue)) {
			return (EnvironmentFrame) pane.getInputValue();
		}
		return null;
	}

	/**
	 * Ensure that the automaton has an initial state.
	 * 
	 * @throws Exception
	 *             if the automaton has no initial state
	 */
	@Override
	public void preProcess() throws Exception {
		if (getInput().getInitialState() == null) {
			throw new Exception(Configuration.noInitialState);
		}
	}
}
