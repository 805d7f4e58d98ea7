/*
 * Shows a fixed HTML help text for the top window in an information dialog owned by that window,
 * so the dialog appears over it.
 */
package welvomex.gui.action;

import goal.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

/**
 * Explains the top window.
 */
public class NewHelpAction extends RestrictedAction {

	private static final long serialVersionUID = -4178245318004003530L;

	/**
	 * HTML lets the text use bold and line breaks; the &gt; entities stand for the arrows of the
	 * menu paths so they are not read as tags.
	 */
	private static final String HELP = "<html><b>Getting started</b><br><br>"
			+ "Each button of this window opens a new window:<br>"
			+ "&nbsp;- QPTL Formula: write a temporal formula, then test or translate it;<br>"
			+ "&nbsp;- Automaton: draw a B\u00fcchi (or other omega-) automaton;<br>"
			+ "&nbsp;- Alternating Automaton and Game: draw those.<br><br>"
			+ "File &gt; Open reads a saved automaton or formula. Preference sets the<br>"
			+ "default algorithms, the repository and the fonts. Each window has its own Help.<br>"
			+ "Closing this window only hides it while other windows are open; File &gt; New<br>"
			+ "in any window brings it back.</html>";

	public NewHelpAction() {
		super("Help", null);
		putValue(MNEMONIC_KEY, KeyEvent.VK_H);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(MainFrame.getFrame(), HELP, "Help",
				JOptionPane.INFORMATION_MESSAGE);
	}
}
