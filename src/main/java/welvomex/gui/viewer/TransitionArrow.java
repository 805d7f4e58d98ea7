package welvomex.gui.viewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import welvomex.automata.State;
import welvomex.automata.Transition;

/**
 * The arrow drawn for all transitions from one state to another (or to itself). The labels of
 * the transitions are stacked in one box next to the arrow, one line per transition, so a click
 * on a line picks that transition and a click on the curve picks the first one.
 */
public class TransitionArrow {
	/** How far, in pixels, a click may be off the curve and still hit it. */
	private static final double TOLERANCE = 5.0;

	private State from;

	private State to;

	private List<Transition> transitions = new ArrayList<Transition>();

	private List<String> texts = new ArrayList<String>();

	private Shape curve;

	private Polygon head;

	private Rectangle labelBox;

	private int lineHeight;

	private int ascent;

	TransitionArrow(State from, State to) {
		this.from = from;
		this.to = to;
	}

	void add(Transition t, String text) {
		transitions.add(t);
		texts.add(text);
	}

	/**
	 * Sets the geometry. The label box is placed beside the apex, pushed off the curve along the
	 * unit vector (dx, dy).
	 */
	void layout(Shape curve, Polygon head, Point2D apex, double dx, double dy, FontMetrics fm) {
		this.curve = curve;
		this.head = head;
		lineHeight = fm.getHeight();
		ascent = fm.getAscent();
		int w = 0, lines = 0;
		for (String s : texts) {
			if (s != null) {
				w = Math.max(w, fm.stringWidth(s));
				lines++;
			}
		}
		if (lines == 0) {
			labelBox = null;
			return;
		}
		int h = lines * lineHeight;
		double push = Math.abs(dx) * w / 2.0 + Math.abs(dy) * h / 2.0 + 3;
		double cx = apex.getX() + dx * push;
		double cy = apex.getY() + dy * push;
		labelBox = new Rectangle((int) Math.round(cx - w / 2.0), (int) Math.round(cy - h / 2.0), w, h);
	}

	public State getFromState() {
		return from;
	}

	public State getToState() {
		return to;
	}

	/**
	 * Returns the transitions this arrow stands for, in drawing order.
	 */
	public List<Transition> getTransitions() {
		return transitions;
	}

	/**
	 * Draws the curve, the head and the labels.
	 */
	public void draw(Graphics2D g) {
		g.draw(curve);
		g.fill(head);
		if (labelBox == null)
			return;
		int y = labelBox.y + ascent;
		for (String s : texts) {
			if (s == null)
				continue;
			int w = g.getFontMetrics().stringWidth(s);
			g.drawString(s, labelBox.x + (labelBox.width - w) / 2, y);
			y += lineHeight;
		}
	}

	/**
	 * Draws the arrow again, broad and in the given (usually half-transparent) colour.
	 */
	public void drawHighlight(Graphics2D g, Color c) {
		Color oldColor = g.getColor();
		Stroke oldStroke = g.getStroke();
		g.setColor(c);
		g.setStroke(new BasicStroke(6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.draw(curve);
		g.fill(head);
		g.setStroke(oldStroke);
		g.setColor(oldColor);
	}

	/**
	 * Returns the transition at the point: the one whose label line holds it, or the first one
	 * when the point lies on the curve; null otherwise.
	 */
	public Transition transitionAt(Point p) {
		if (labelBox != null && labelBox.contains(p)) {
			int line = (p.y - labelBox.y) / lineHeight;
			int i = 0;
			for (int k = 0; k < texts.size(); k++) {
				if (texts.get(k) == null)
					continue;
				if (i == line)
					return transitions.get(k);
				i++;
			}
		}
		if (head.contains(p) || nearCurve(p))
			return transitions.get(0);
		return null;
	}

	private boolean nearCurve(Point p) {
		Rectangle box = curve.getBounds();
		box.grow((int) TOLERANCE, (int) TOLERANCE);
		if (!box.contains(p))
			return false;
		PathIterator it = curve.getPathIterator(null, 1.0);
		double[] c = new double[6];
		double lx = 0, ly = 0;
		while (!it.isDone()) {
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_LINETO
					&& java.awt.geom.Line2D.ptSegDist(lx, ly, c[0], c[1], p.x, p.y) <= TOLERANCE)
				return true;
			lx = c[0];
			ly = c[1];
			it.next();
		}
		return false;
	}

	/**
	 * Returns the box holding curve, head and labels.
	 */
	public Rectangle getBounds() {
		Rectangle r = curve.getBounds();
		r.add(head.getBounds());
		if (labelBox != null)
			r.add(labelBox);
		return r;
	}
}
