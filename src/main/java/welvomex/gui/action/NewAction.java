package welvomex.gui.action;

import goal.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

/**
 * Brings up the top window, whose buttons make new formulae, automata and games.
 */
public class NewAction extends RestrictedAction {

	private static final long serialVersionUID = 3968734069574226497L;

	public NewAction() {
		super("New", null);
		putValue(MNEMONIC_KEY, KeyEvent.VK_N);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFrame top = MainFrame.getFrame();
		top.setVisible(true);
		top.toFront();
	}
}
