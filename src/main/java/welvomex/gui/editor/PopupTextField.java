/*
 * Every edit of the field's document is recorded in its own UndoManager, and the field's
 * UndoableEdit methods pass straight through to that manager, so undo and redo step through the
 * text history. A mouse listener shows the optional context menu, first taking the focus.
 */
package welvomex.gui.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * A text field with a context menu, shown on the platform's popup trigger. Its edits can be undone
 * and redone through the field itself, which is an UndoableEdit.
 */
public class PopupTextField extends JTextField implements UndoableEdit {
	private static final long serialVersionUID = -2239419434357263519L;

	private JPopupMenu popup = null;

	private UndoManager undo = new UndoManager();

	public PopupTextField() {
		super();
		getDocument().addUndoableEditListener(new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent e) {
				// Each document edit goes to the manager, which becomes the single history behind
				// undo, redo and the presentation names.
				undo.addEdit(e.getEdit());
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				maybeShow(e);
			}

			// Both press and release are checked because platforms differ on which of them is the
			// popup trigger.
			@Override
			public void mouseReleased(MouseEvent e) {
				maybeShow(e);
			}
		});
	}

	private void maybeShow(MouseEvent e) {
		if (popup != null && e.isPopupTrigger()) {
			requestFocusInWindow();
			popup.show(this, e.getX(), e.getY());
		}
	}

	/**
	 * Sets the menu shown on the popup trigger; null shows none.
	 */
	public void setPopupMenu(JPopupMenu menu) {
		popup = menu;
	}

	public void undo() throws CannotUndoException {
		undo.undo();
	}

	public boolean canUndo() {
		return undo.canUndo();
	}

	public void redo() throws CannotRedoException {
		undo.redo();
	}

	public boolean canRedo() {
		return undo.canRedo();
	}

	/**
	 * Empties the whole edit history; the field stays usable and records new edits afterwards.
	 */
	public void die() {
		undo.discardAllEdits();
	}

	/**
	 * Returning false refuses to absorb other edits, so a manager holding this field keeps later
	 * edits separate.
	 */
	public boolean addEdit(UndoableEdit anEdit) {
		return false;
	}

	public boolean replaceEdit(UndoableEdit anEdit) {
		return false;
	}

	public boolean isSignificant() {
		return true;
	}

	public String getPresentationName() {
		return undo.getPresentationName();
	}

	public String getUndoPresentationName() {
		return undo.getUndoPresentationName();
	}

	public String getRedoPresentationName() {
		return undo.getRedoPresentationName();
	}
}
