/*
 * Opens the about box owned by the window holding keyboard focus, or with no owner when no window
 * is active or the active one is not a frame.
 */
package welvomex.gui.action;

import goal.gui.GOALAboutBox;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Shows the about box, with the program's version, over the active window.
 */
public class AboutAction extends RestrictedAction {

	private static final long serialVersionUID = 2181424963016853520L;

	public AboutAction() {
		super("About", null);
	}

	/**
	 * Window.show is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void actionPerformed(ActionEvent e) {
		Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		new GOALAboutBox(active instanceof Frame ? (Frame) active : null).show();
	}
}
