package welvomex.gui.action;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * Closes the active tab of a frame, such as the pane of a stage-by-stage construction. The last
 * tab, and a tab the frame cannot do without, close the whole frame as Close Window does.
 */
public class CloseAction extends RestrictedAction {

	private static final long serialVersionUID = 1880209339934003367L;

	private EnvironmentFrame frame;

	private Environment environment;

	public CloseAction(EnvironmentFrame frame, Environment environment) {
		super("Close", null);
		this.frame = frame;
		this.environment = environment;
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK));
		putValue(MNEMONIC_KEY, KeyEvent.VK_C);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component active = (Component) environment.getActive();
		if (active != null && environment.getComponents().length > 1
				&& !environment.isCritical(active)) {
			environment.remove(active);
			environment.revalidate();
			environment.repaint();
		} else {
			new CloseWindowAction(frame).actionPerformed(e);
		}
	}
}
