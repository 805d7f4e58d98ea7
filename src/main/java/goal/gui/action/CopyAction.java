/*
 * Swing text copy action named "Copy" with Ctrl+C as accelerator and C as mnemonic; the copying
 * itself comes from DefaultEditorKit.CopyAction.
 */
package goal.gui.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

public class CopyAction extends DefaultEditorKit.CopyAction {
	private static final long serialVersionUID = 154662150327295870L;

	public CopyAction() {
		putValue(Action.NAME, "Copy");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C,
				InputEvent.CTRL_DOWN_MASK));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
	}
}
