/*
 * Context menu for a text component that offers cut, copy and paste, plus undo and redo when the
 * component itself implements UndoableEdit. The menu listens to its own popup events. Each time it
 * is about to show, it enables undo and redo from the component's canUndo and canRedo.
 */
package goal.gui.menu;

import goal.gui.PopupMenu;
import goal.gui.action.CopyAction;
import goal.gui.action.CutAction;
import goal.gui.action.PasteAction;
import goal.gui.action.RedoAction;
import goal.gui.action.UndoAction;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoableEdit;

public class EditPopupMenu extends PopupMenu implements PopupMenuListener
{
	private static final long serialVersionUID = 2381237653561703042L;
	private JTextComponent parent = null;
	private JMenuItem undo = null;
	private JMenuItem redo = null;

	public EditPopupMenu(JTextComponent parent)
	{
		// A null parent yields an empty menu with no listener and null undo and redo items.
		if(parent==null)
			return;
		this.parent = parent;
		if(parent instanceof UndoableEdit)
		{
			undo = add(new UndoAction((UndoableEdit)parent));
			redo = add(new RedoAction((UndoableEdit)parent));
			addSeparator();
		}
		add(new CutAction());
		add(new CopyAction());
		add(new PasteAction());
		addPopupMenuListener(this);
	}
	
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		// Here undo and redo are non-null, because the constructor creates them under the same
		// instanceof test.
		if(parent!=null && parent instanceof UndoableEdit)
		{
			UndoableEdit ue = (UndoableEdit)parent;
			undo.setEnabled(ue.canUndo());
			redo.setEnabled(ue.canRedo());
		}
	}
}
