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
import welvomex.gui.editor.EditCanvas;
import welvomex.gui.viewer.AutomatonDrawer;

/**
 * The tool for moving states, bending transitions and opening the menus of states, transitions
 * and the empty area (right button).
 */
public class ArrowTool extends Tool {
	/** The state being moved, or null. */
	private State moving = null;

	/** Where the pointer grabbed the moving state, relative to its centre. */
	private int grabX, grabY;

	/** The transition whose arrow is being bent, or null. */
	private Transition bending = null;

	public ArrowTool(AutomatonPane view, AutomatonDrawer drawer) {
		super(view, drawer);
	}

	@Override
	public String getToolTip() {
		return "Attribute Editor";
	}

	@Override
	public KeyStroke getKey() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_A, 0);
	}

	@Override
	public Icon getIcon() {
		return ToolIcon.Arrow;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.JToggleButton;
	}

	/**
	 * Selecting the tool needs no further action.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Whether the tool moves states and bends arrows, besides showing menus.
	 */
	protected boolean canMove() {
		return true;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (event.isPopupTrigger()) {
			showPopup(event);
			return;
		}
		if (!SwingUtilities.isLeftMouseButton(event) || !canMove())
			return;
		Point p = event.getPoint();
		State s = getDrawer().stateAtPoint(p);
		if (s != null) {
			moving = s;
			grabX = p.x - s.getPoint().x;
			grabY = p.y - s.getPoint().y;
			return;
		}
		Transition t = getDrawer().transitionAtPoint(p);
		if (t != null && t.getFromState() != t.getToState())
			bending = t;
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		Point p = event.getPoint();
		if (moving != null) {
			moving.getPoint().setLocation(p.x - grabX, p.y - grabY);
			getView().revalidate();
			getView().repaint();
		} else if (bending != null) {
			// The apex of the arrow follows the pointer: the bend is the pointer's distance from
			// the straight line, to the left seen along the arrow.
			Point a = bending.getFromState().getPoint(), b = bending.getToState().getPoint();
			double dx = b.x - a.x, dy = b.y - a.y;
			double len = Math.hypot(dx, dy);
			if (len < 1)
				return;
			double nx = dy / len, ny = -dx / len;
			double c = (p.x - (a.x + b.x) / 2.0) * nx + (p.y - (a.y + b.y) / 2.0) * ny;
			getDrawer().setCurvature(bending.getFromState(), bending.getToState(), c);
			getView().repaint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (moving != null && getView() instanceof EditCanvas)
			((EditCanvas) getView()).edited();
		moving = null;
		bending = null;
		if (event.isPopupTrigger())
			showPopup(event);
	}

	/**
	 * Shows the menu of the state or transition under the pointer, or the menu of the empty area.
	 */
	protected void showPopup(MouseEvent event) {
		Point p = event.getPoint();
		State s = getDrawer().stateAtPoint(p);
		if (s != null) {
			stateMenu.show(s, getView(), p);
			return;
		}
		Transition t = getDrawer().transitionAtPoint(p);
		if (t != null)
			transitionMenu.show(t, getView(), p);
		else
			emptyMenu.show(getView(), p);
	}

	private StateMenu stateMenu = new StateMenu();

	private TransitionMenu transitionMenu = new TransitionMenu();

	private EmptyMenu emptyMenu = new EmptyMenu();
}
