/*
 * Each constant paints itself into a SIZE-by-SIZE square. paintIcon draws on a copy of the
 * graphics and moves its origin to the icon's corner, so every shape uses coordinates from 0 to
 * SIZE. The copy is disposed at the end, which leaves the caller's stroke and colour unchanged.
 */
package goal.gui.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * The drawn icons of the arrow, transition and delete tools.
 */
enum ToolIcon implements Icon {
	Arrow, Transition, Delete;

	static final int SIZE = 22;

	public int getIconWidth() {
		return SIZE;
	}

	public int getIconHeight() {
		return SIZE;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(x, y);
		g2.setColor(Color.BLACK);
		switch (this) {
		case Arrow: {
			Polygon p = new Polygon(new int[] { 5, 5, 9, 12, 14, 11, 16 }, new int[] { 3, 18, 14, 20, 19, 13, 13 }, 7);
			g2.fill(p);
			break;
		}
		case Transition:
			g2.setStroke(new BasicStroke(1.5f));
			g2.drawArc(3, 6, 16, 16, 30, 120);
			// This triangle sits near the arc's 30-degree end, at about (18, 10), and serves as
			// its arrowhead.
			g2.fill(new Polygon(new int[] { 17, 20, 13 }, new int[] { 5, 12, 10 }, 3));
			break;
		case Delete:
			g2.setStroke(new BasicStroke(2.5f));
			g2.setColor(new Color(200, 0, 0));
			g2.drawLine(5, 5, 17, 17);
			g2.drawLine(17, 5, 5, 17);
			break;
		}
		g2.dispose();
	}
}
