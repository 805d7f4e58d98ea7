package goal.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.undo.UndoableEdit;

import welvomex.gui.action.RestrictedAction;

/**
 * Action to redo changes
 * 
 */
public class RedoAction extends RestrictedAction {
	private static final long serialVersionUID = -472837056497992002L;
	
	/**
	 * The component on which one can perform do/undo
	 */
	private UndoableEdit comp = null;
	
	/**
	 * Check if the entity is applicable to this action
	 * 
	 * @param object
	 *            to be checked
	 * @return true if the entity is applicable to this action, otherwise false
	 */
	public static boolean isApplicable(Object object) {
		// Applicable to every object, because the action depends only on the edit given to the
		// constructor.
		return true;
	}
	
	/**
	 * Constructs and RedoAction with standard text "Redo"
	 */
	public RedoAction(UndoableEdit comp) {
		super("Redo", null);
		this.comp = comp;
		// Y is the mnemonic key for this action.
		putValue(MNEMONIC_KEY, KeyEvent.VK_Y);
	}

	/**
	 * Redoes an action in the current state.
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		// Redo runs only when an edit was given and it can redo. Swing's UndoableEdit throws
		// CannotRedoException if redo() is called otherwise.
		if (comp != null && comp.canRedo()) {
			comp.redo();
		}
	}
}
