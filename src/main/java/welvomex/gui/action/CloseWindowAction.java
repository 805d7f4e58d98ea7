package welvomex.gui.action;

import goal.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

/**
 * Closes a frame, first asking whether to save its object if it is unsaved. When the last frame
 * closes while the top window is hidden, the top window comes back.
 */
public class CloseWindowAction extends RestrictedAction {

	private static final long serialVersionUID = -7907616718598683106L;

	private EnvironmentFrame frame;

	public CloseWindowAction(EnvironmentFrame frame) {
		super("Close Window", null);
		this.frame = frame;
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK
				| InputEvent.SHIFT_DOWN_MASK));
	}

	/**
	 * The event may be null (the frame's close button).
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (close(frame) && Universe.numberOfFrames() == 0) {
			JFrame top = MainFrame.getFrame();
			if (!top.isVisible())
				top.setVisible(true);
		}
	}

	/**
	 * Closes the frame unless the user cancels when asked about saving.
	 * 
	 * @return true if the frame was closed
	 */
	static boolean close(EnvironmentFrame frame) {
		Environment env = frame.getEnvironment();
		// An object no registered format can store is closed without asking.
		if (env.isDirty() && SaveAction.isApplicable(env.getObject())) {
			frame.toFront();
			int answer = JOptionPane.showConfirmDialog(frame, "Do you want to save the changes to "
					+ frame.getDescription() + "?", "Close", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (answer == JOptionPane.YES_OPTION) {
				if (!SaveAction.save(env))
					return false;
			} else if (answer != JOptionPane.NO_OPTION)
				return false;
		}
		Universe.unregisterFrame(frame);
		frame.dispose();
		return true;
	}
}
