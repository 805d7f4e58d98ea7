package goal.gui.action;

import java.awt.event.ActionEvent;

import javax.swing.undo.UndoableEdit;

import welvomex.gui.action.RestrictedAction;

/**
 * Action that undoes the given edit when it can be undone.
 *
 */
public class UndoAction extends RestrictedAction
{
    private static final long serialVersionUID = 7441732998695954473L;
    private UndoableEdit comp = null;
    /**
     * Always applicable; whether anything happens is decided when the action runs.
     */
    public static boolean isApplicable(Object object){
        return true;
    }
    /**
     * Creates a new UndoAction which will be targeted on component.
     * 
     * @param comp the component this action will operate on
     */
    public UndoAction(UndoableEdit comp)
    {
        super("Undo", null);
        this.comp = comp;
        putValue("MnemonicKey", Integer.valueOf('Z'));
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        // With no edit, or an edit that cannot be undone, the event is ignored.
        if(comp != null && comp.canUndo())
            comp.undo();
    }
}
