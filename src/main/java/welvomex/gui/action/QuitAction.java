package welvomex.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

/**
 * Ends the program once every frame is closed.
 */
public class QuitAction extends RestrictedAction {

	private static final long serialVersionUID = 4433012009735417580L;

	public QuitAction() {
		super("Quit", null);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
		putValue(MNEMONIC_KEY, KeyEvent.VK_Q);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		beginQuit();
	}

	/**
	 * Closes the frames one by one, asking about each unsaved one, and exits. If the user cancels
	 * at a frame, that frame and the ones after it stay open and the program goes on.
	 */
	public static void beginQuit() {
		for (EnvironmentFrame frame : Universe.frames())
			if (!CloseWindowAction.close(frame))
				return;
		System.exit(0);
	}
}
