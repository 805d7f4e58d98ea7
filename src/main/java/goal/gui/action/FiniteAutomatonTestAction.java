/*
 * Base for actions whose result is a String. postProcess shows that string in a message dialog
 * over the action's frame and then brings the frame to the front.
 */
package goal.gui.action;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

public abstract class FiniteAutomatonTestAction extends FiniteAutomatonAction<String> {

	private static final long serialVersionUID = -318808522912137422L;

	public FiniteAutomatonTestAction(EnvironmentFrame frame, String string, Icon icon) {
		super(frame, string, icon);
	}

	@Override
	public void postProcess() {
		JOptionPane.showMessageDialog(getEnvironmentFrame(), getOutput());
		getEnvironmentFrame().toFront();
	}

}
