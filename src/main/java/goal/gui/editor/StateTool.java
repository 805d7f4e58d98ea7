package goal.gui.editor;

import goal.automata.alternating.AAState;
import goal.automata.alternating.AlternatingAutomaton;
import goal.config.Configuration;
import goal.game.GState;
import goal.game.Game;
import goal.gui.viewer.AutomatonPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import welvomex.automata.State;
import welvomex.automata.WELVOMEXAutomaton;
import welvomex.gui.viewer.AutomatonDrawer;
import welvomex.gui.editor.EditCanvas;
import welvomex.gui.viewer.AutomatonDrawer;

/**
 * The tool that adds a state where the empty area is clicked. Its icon tells which kind of state:
 * in alternating automata the large shape makes real states and the small one virtual states, in
 * games the circle makes states of player 0 and the square states of player 1.
 */
public class StateTool extends Tool {

	/**
	 * The shapes of the state tools, which are also their icons.
	 */
	public enum StateIcon implements Icon {
		LCircle, SSquare, LSquare, SCircle;

		public boolean isLarge() {
			return this == LCircle || this == LSquare;
		}

		public int getIconWidth() {
			return ToolIcon.SIZE;
		}

		public int getIconHeight() {
			return ToolIcon.SIZE;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int d = isLarge() ? 16 : 9;
			int ox = x + (ToolIcon.SIZE - d) / 2, oy = y + (ToolIcon.SIZE - d) / 2;
			g2.setColor(AutomatonDrawer.STATE_COLOR);
			if (this == LCircle || this == SCircle)
				g2.fillOval(ox, oy, d, d);
			else
				g2.fillRect(ox, oy, d, d);
			g2.setColor(Color.BLACK);
			if (this == LCircle || this == SCircle)
				g2.drawOval(ox, oy, d, d);
			else
				g2.drawRect(ox, oy, d, d);
			g2.dispose();
		}
	}

	private StateIcon icon;

	public StateTool(AutomatonPane view, AutomatonDrawer drawer, StateIcon icon) {
		super(view, drawer);
		this.icon = icon;
	}

	@Override
	public String getToolTip() {
		WELVOMEXAutomaton aut = getAutomaton();
		if (aut instanceof AlternatingAutomaton)
			return icon.isLarge() ? "State Creator" : "Virtual State Creator";
		if (aut instanceof Game)
			return (icon == StateIcon.LSquare) ? "Player 1 State Creator" : "Player 0 State Creator";
		return "State Creator";
	}

	/**
	 * S for the large circle, Q for the large square and V for the small (virtual) shapes.
	 */
	@Override
	public KeyStroke getKey() {
		switch (icon) {
		case LCircle:
			return KeyStroke.getKeyStroke(KeyEvent.VK_S, 0);
		case LSquare:
			return KeyStroke.getKeyStroke(KeyEvent.VK_Q, 0);
		default:
			return KeyStroke.getKeyStroke(KeyEvent.VK_V, 0);
		}
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.JToggleButton;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * A left click on the empty area adds a state there, named by the prefix of the preferences and
	 * its ID.
	 */
	@Override
	public void mousePressed(MouseEvent event) {
		if (!SwingUtilities.isLeftMouseButton(event))
			return;
		Point p = event.getPoint();
		if (getDrawer().stateAtPoint(p) != null)
			return;
		WELVOMEXAutomaton aut = getDrawer().getAutomaton();
		State state;
		if (aut instanceof AlternatingAutomaton)
			state = ((AlternatingAutomaton) aut).createState(new Point(p),
					icon.isLarge() ? AAState.StateType.Real : AAState.StateType.Virtual);
		else if (aut instanceof Game)
			state = ((Game) aut).createState(new Point(p), (icon == StateIcon.LSquare) ? GState.Player.P1 : GState.Player.P0);
		else
			state = aut.createState(new Point(p));
		// The name takes the prefix of the preferences, so it is kept when the file is saved.
		state.setName(Configuration.getStatePrefix() + state.getID());
		if (getView() instanceof EditCanvas)
			((EditCanvas) getView()).edited();
		getView().repaint();
	}
}
