package goal.gui.viewer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import welvomex.automata.event.AutomatonRefreshEvent;
import welvomex.automata.event.AutomatonRefreshListener;
import welvomex.gui.viewer.AutomatonDrawer;

/**
 * A component that draws an automaton with an {@link AutomatonDrawer}.
 * <p>
 * The automaton may be shifted and, in adaptive mode ("Auto Zoom"), scaled to fit the visible
 * area. Mouse events reach the listeners of the pane already in automaton coordinates, so tools
 * can hand the points of the events to the drawer as they are. Subclasses that draw over the
 * automaton do so in {@link #drawOver(Graphics2D)}, which gets the same coordinates.
 */
public class AutomatonPane extends JComponent {

	private static final long serialVersionUID = -1502734839442598226L;

	/** Space left around the automaton when nothing else is asked for. */
	private static final int MARGIN = 30;

	private AutomatonDrawer drawer;

	private boolean adaptive = false;

	private boolean repaint = true;

	/** Shift of the automaton, in automaton coordinates. */
	private int offsetX = 0, offsetY = 0;

	private int margin = MARGIN;

	/**
	 * @param drawer the drawer of the automaton to show
	 */
	public AutomatonPane(AutomatonDrawer drawer) {
		this.drawer = drawer;
		setOpaque(true);
		setBackground(Color.WHITE);
		// Automata changed elsewhere, such as by a step-by-step controller, are drawn again.
		drawer.getAutomaton().addRefreshListener(new AutomatonRefreshListener() {
			@Override
			public void refresh(AutomatonRefreshEvent e) {
				revalidate();
				repaint();
			}
		});
		// So are changes of the drawer, such as a new selection.
		drawer.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				revalidate();
				repaint();
			}
		});
	}

	/**
	 * @return the drawer of this pane
	 */
	public AutomatonDrawer getDrawer() {
		return drawer;
	}

	/**
	 * @return true if the automaton is scaled to fit the visible area
	 */
	public boolean isAdaptive() {
		return adaptive;
	}

	/**
	 * Turns scaling the automaton to the visible area on or off.
	 */
	public void setAdaptive(boolean adaptive) {
		this.adaptive = adaptive;
		revalidate();
		repaint();
	}

	/**
	 * Turns drawing off, for example while the automaton is rewritten, or on again.
	 */
	public void setRepaint(boolean repaint) {
		this.repaint = repaint;
	}

	/**
	 * Shifts the automaton so that its drawing starts the given margin from the top left corner
	 * of the pane.
	 * 
	 * @param margin the space around the automaton, in pixels
	 * @param zoom true to also scale the automaton to the visible area from now on
	 */
	public void fitToBounds(int margin, boolean zoom) {
		this.margin = margin;
		Rectangle b = automatonBounds();
		offsetX = margin - b.x;
		offsetY = margin - b.y;
		if (zoom)
			adaptive = true;
		revalidate();
		repaint();
	}

	private Rectangle automatonBounds() {
		Rectangle b = drawer.getBounds();
		if (b == null || b.isEmpty())
			return new Rectangle(margin, margin, 0, 0);
		return b;
	}

	/**
	 * @return the transformation from automaton coordinates to pane coordinates
	 */
	public AffineTransform getTransform() {
		AffineTransform t = new AffineTransform();
		double s = getScale();
		t.scale(s, s);
		t.translate(offsetX, offsetY);
		return t;
	}

	private double getScale() {
		if (!adaptive)
			return 1.0;
		Dimension view = visibleSize();
		Rectangle b = automatonBounds();
		double w = b.x + offsetX + b.width + margin;
		double h = b.y + offsetY + b.height + margin;
		if (view.width <= 0 || view.height <= 0 || w <= 0 || h <= 0)
			return 1.0;
		return Math.min(view.width / w, view.height / h);
	}

	private Dimension visibleSize() {
		Container p = getParent();
		if (p instanceof JViewport)
			return ((JViewport) p).getExtentSize();
		return getSize();
	}

	/**
	 * @param p a point of the pane
	 * @return the same point in automaton coordinates
	 */
	public Point toAutomaton(Point p) {
		double s = getScale();
		return new Point((int) Math.round(p.x / s) - offsetX, (int) Math.round(p.y / s) - offsetY);
	}

	/**
	 * Not needed for popup menus: a {@link goal.gui.PopupMenu} shown on the pane takes its place
	 * in automaton coordinates, as mouse events give them, and maps it itself.
	 * 
	 * @param p a point in automaton coordinates
	 * @return the same point of the pane
	 */
	public Point toView(Point p) {
		Point2D q = getTransform().transform(p, null);
		return new Point((int) Math.round(q.getX()), (int) Math.round(q.getY()));
	}

	/**
	 * The automaton's extent with the margin; in adaptive mode, the visible area.
	 */
	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		if (adaptive)
			return visibleSize();
		Rectangle b = automatonBounds();
		return new Dimension(Math.max(b.x + offsetX + b.width + margin, 200),
				Math.max(b.y + offsetY + b.height + margin, 200));
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (!repaint)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.transform(getTransform());
			drawer.drawAutomaton(g2);
			drawOver(g2);
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Draws over the automaton, in automaton coordinates. Does nothing here.
	 * 
	 * @param g the graphics the automaton was drawn with
	 */
	protected void drawOver(Graphics2D g) {
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(convert(e));
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(convert(e));
	}

	private MouseEvent convert(MouseEvent e) {
		Point p = toAutomaton(e.getPoint());
		if (p.equals(e.getPoint()))
			return e;
		return new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiersEx(), p.x, p.y,
				e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(),
				e.getButton());
	}
}
