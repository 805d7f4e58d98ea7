package goal.gui.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

public class PasteAction extends DefaultEditorKit.PasteAction {
	private static final long serialVersionUID = -2671482457216408134L;

	/**
	 * Keeps the editor kit's paste behaviour and adds the menu name, the Ctrl+V accelerator and the
	 * mnemonic V.
	 */
	public PasteAction() {
		putValue(Action.NAME, "Paste");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V,
				InputEvent.CTRL_DOWN_MASK));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_V);
	}
}
