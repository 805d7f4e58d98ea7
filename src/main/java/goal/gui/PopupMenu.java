package goal.gui;

import goal.gui.viewer.AutomatonPane;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;

/**
 * A popup menu. Shown on an {@link AutomatonPane}, it takes the place in automaton coordinates,
 * as the pane's mouse events give them.
 */
public class PopupMenu extends JPopupMenu {

	private static final long serialVersionUID = -2906004400829096409L;

	public PopupMenu() {
		super();
	}

	@Override
	public void show(Component invoker, int x, int y) {
		if (invoker instanceof AutomatonPane) {
			Point p = ((AutomatonPane) invoker).toView(new Point(x, y));
			x = p.x;
			y = p.y;
		}
		super.show(invoker, x, y);
	}
}
