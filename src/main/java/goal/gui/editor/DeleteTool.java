/*
 * Handles a left click by removing whatever the drawer finds under the pointer: a state if there
 * is one, otherwise a transition. After a removal the view is marked edited when it is an edit
 * canvas, and then repainted. Other buttons, and clicks on empty space, change nothing.
 */
package goal.gui.editor;

import goal.gui.viewer.AutomatonPane;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.WELVOMEXAutomaton;
import welvomex.gui.editor.EditCanvas;
import welvomex.gui.viewer.AutomatonDrawer;

/**
 * The tool that deletes the clicked state, with its transitions, or the clicked transition.
 */
public class DeleteTool extends Tool {

	public DeleteTool(AutomatonPane view, AutomatonDrawer drawer) {
		super(view, drawer);
	}

	@Override
	public String getToolTip() {
		return "Deleter";
	}

	@Override
	public KeyStroke getKey() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_D, 0);
	}

	@Override
	public Icon getIcon() {
		return ToolIcon.Delete;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.JToggleButton;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (!SwingUtilities.isLeftMouseButton(event))
			return;
		Point p = event.getPoint();
		WELVOMEXAutomaton aut = getDrawer().getAutomaton();
		// The state is looked up first, so a click where a state and a transition overlap removes
		// the state.
		State s = getDrawer().stateAtPoint(p);
		if (s != null) {
			aut.removeState(s);
		} else {
			Transition t = getDrawer().transitionAtPoint(p);
			// Empty space returns here, before the view is marked edited or repainted.
			if (t == null)
				return;
			aut.removeTransition(t);
		}
		if (getView() instanceof EditCanvas)
			((EditCanvas) getView()).edited();
		getView().repaint();
	}
}
