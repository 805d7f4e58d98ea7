/*
 * Swing text cut action named "Cut" with Ctrl+X as accelerator and X as mnemonic; the cutting
 * itself comes from DefaultEditorKit.CutAction.
 */
package goal.gui.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

public class CutAction extends DefaultEditorKit.CutAction {
	private static final long serialVersionUID = 3736836542908685489L;

	public CutAction() {
		putValue(Action.NAME, "Cut");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X,
				InputEvent.CTRL_DOWN_MASK));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_X);
	}
}
