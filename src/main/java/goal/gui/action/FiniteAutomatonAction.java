/*
 * Base for actions whose input is a FiniteAutomaton; the output type O is left to subclasses.
 * preProcess rejects an input without an initial state before any work is done.
 * getCompatibleAutomata and promptSelection let a subclass pick a second automaton from the open
 * frames: the first finds candidates, the second asks the user to choose one.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.config.Configuration;
import goal.gui.OptionPaneFactory;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

public abstract class FiniteAutomatonAction<O> extends AbstractAction<FiniteAutomaton, O> {

	private static final long serialVersionUID = 8715145204887684931L;

	public FiniteAutomatonAction(EnvironmentFrame frame, String string, Icon icon) {
		super(frame, string, icon);
	}

	/**
	 * Scans every frame in Universe and keeps those whose object is a FiniteAutomaton other than
	 * the input itself. Identity is compared by reference, so an equal copy in another frame still
	 * counts. A candidate must have a non-null ACC whose set type equals the input's, and the same
	 * alphabet type, compared with ==.
	 */
	protected EnvironmentFrame[] getCompatibleAutomata() throws Exception {
		ArrayList<EnvironmentFrame> combo = new ArrayList<EnvironmentFrame>();
		ACC acc = ((FiniteAutomaton) getInput()).getACC();
		EnvironmentFrame[] frames = Universe.frames();
		for (int i = 0; i < frames.length; i++) {
			Object obj = frames[i].getEnvironment().getObject();
			if (obj != getInput() && obj instanceof FiniteAutomaton) {
				FiniteAutomaton aut = (FiniteAutomaton) obj;
				if (aut.getACC() != null && aut.getACC().getSetType().equals(acc.getSetType())
						&& ((FiniteAutomaton) getInput()).getAlphabetType() == aut.getAlphabetType())
					combo.add(frames[i]);
			}
		}
		// Throws instead of returning an empty array, so promptSelection is never shown an empty
		// list by this path.
		if (combo.size() == 0)
			throw new Exception("No other automata of the same type around!");
		return combo.toArray(new EnvironmentFrame[0]);
	}

	/**
	 * Shows a modal selection dialog over the action's frame with desc as its title. The message
	 * names the input's ACC. Returns the chosen frame, or null when the dialog is closed without a
	 * value or any button other than YES is pressed.
	 */
	protected EnvironmentFrame promptSelection(EnvironmentFrame[] frames, String desc) throws Exception {
		JOptionPane pane = OptionPaneFactory.getSelectionPane("Select the other " + ((FiniteAutomaton) getInput()).getACC().getName() + " automaton from the following:", frames);
		JDialog dialog = pane.createDialog(getEnvironmentFrame(), desc);
		dialog.setVisible(true);
		Object selectedValue = pane.getValue();
		if (selectedValue == null || selectedValue == JOptionPane.UNINITIALIZED_VALUE)
			return null;
		if (!OptionPaneFactory.YES.equals(selectedValue))
			return null;
		return (EnvironmentFrame) pane.getInputValue();
	}

	/**
	 * Fails with Configuration.noInitialState when the input has no initial state; subclasses that
	 * override this replace the check unless they call super.
	 */
	@Override
	public void preProcess() throws Exception {
		if (((FiniteAutomaton) getInput()).getInitialState() == null)
			throw new Exception(Configuration.noInitialState);
	}

}
