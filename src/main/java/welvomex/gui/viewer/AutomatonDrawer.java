package welvomex.gui.viewer;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.Orientation;
import goal.automata.alternating.AAState;
import goal.automata.alternating.AlternatingAutomaton;
import goal.config.Configuration;
import goal.game.GState;
import goal.util.Colors;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.fsa.FSATransition;

/**
 * Draws an automaton: its states (circles or squares, small ones for the virtual states of
 * alternating automata), the triangles of the initial states, the accepting states, and the
 * transitions as arrows with their labels. It also answers which state or transition lies at a
 * point, in the same coordinates the states are stored in.
 */
public class AutomatonDrawer {
	/** Fill of a state that is neither highlighted nor accepting. */
	public static final Color STATE_COLOR = new Color(255, 255, 204);

	/** Fill of an accepting state, where the accepting state style uses colour. */
	public static final Color ACCEPTING_COLOR = new Color(255, 204, 153);

	/** Default bend, in pixels, of each of two arrows running in opposite directions. */
	private static final double DEFAULT_CURVATURE = 18.0;

	private static final int HEAD_LENGTH = 10;

	private static final int HEAD_WIDTH = 5;

	private static final int INIT_LENGTH = 16;

	private WELVOMEXAutomaton automaton;

	private boolean drawStateLabels = true;

	private int stateLabelOpacity = 100;

	/** Bends the user gave to arrows, by source and target state. */
	private Map<State, Map<State, Double>> curvature = new IdentityHashMap<State, Map<State, Double>>();

	private List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	private FontMetrics metrics;

	/** The arrows while drawAutomaton runs, else null. */
	private Map<String, TransitionArrow> drawing = null;

	public AutomatonDrawer(WELVOMEXAutomaton automaton) {
		this.automaton = automaton;
	}

	public WELVOMEXAutomaton getAutomaton() {
		return automaton;
	}

	/**
	 * Lets the drawer show another automaton. The arrow bends kept for the old one are dropped.
	 */
	public void setAutomaton(WELVOMEXAutomaton automaton) {
		this.automaton = automaton;
		curvature.clear();
		distributeChangeEvent();
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	/**
	 * Tells every listener that the drawing changed.
	 */
	protected void distributeChangeEvent() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : new ArrayList<ChangeListener>(listeners))
			l.stateChanged(e);
	}

	/**
	 * Forgets everything worked out for the drawing, the arrow bends included, so that all is
	 * laid out afresh from the automaton.
	 */
	public void invalidate() {
		curvature.clear();
		distributeChangeEvent();
	}

	public boolean doesDrawStateLabels() {
		return drawStateLabels;
	}

	public void shouldDrawStateLabels(boolean b) {
		drawStateLabels = b;
		distributeChangeEvent();
	}

	public int getStateLabelOpacity() {
		return stateLabelOpacity;
	}

	/**
	 * @param percent 0 (invisible) to 100 (opaque)
	 */
	public void setStateLabelOpacity(int percent) {
		stateLabelOpacity = Math.max(0, Math.min(100, percent));
		distributeChangeEvent();
	}

	/**
	 * Returns the bend of the arrow from one state to another: the distance of the arrow's apex
	 * from the straight line, to the left seen along the arrow. Pairs of states joined in both
	 * directions are bent apart unless the user set a bend.
	 */
	public double getCurvature(State from, State to) {
		Map<State, Double> m = curvature.get(from);
		if (m != null && m.containsKey(to))
			return m.get(to);
		if (from != to && automaton.getTransitionsFromStateToState(to, from).length > 0)
			return DEFAULT_CURVATURE;
		return 0;
	}

	public void setCurvature(State from, State to, double c) {
		Map<State, Double> m = curvature.get(from);
		if (m == null) {
			m = new IdentityHashMap<State, Double>();
			curvature.put(from, m);
		}
		m.put(to, c);
		distributeChangeEvent();
	}

	// ------------------------------------------------------------------ drawing

	/**
	 * Draws the whole automaton: transitions first, states on top.
	 */
	public void drawAutomaton(Graphics g) {
		if (g instanceof Graphics2D)
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(Configuration.getDrawingFont());
		metrics = g.getFontMetrics();
		// The arrows are worked out once for the whole drawing.
		drawing = arrows(metrics);
		try {
			drawTransitions(g);
			drawStates(g);
		} finally {
			drawing = null;
		}
	}

	protected void drawTransitions(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.BLACK);
		for (TransitionArrow a : currentArrows(g).values())
			a.draw(g2);
	}

	protected void drawStates(Graphics g) {
		for (State s : automaton.getStates())
			drawState(g, s);
	}

	/**
	 * Draws one state with its initial triangle, its name and its label.
	 */
	public void drawState(Graphics g, State s) {
		Graphics2D g2 = (Graphics2D) g;
		FontMetrics fm = metrics(g);
		Point p = s.getPoint();
		int r = radius(s);
		Color old = g2.getColor();
		Stroke oldStroke = g2.getStroke();

		if (automaton.getInitialStates().contains(s)) {
			Polygon tri = initialTriangle(s);
			g2.setColor(Color.WHITE);
			g2.fill(tri);
			g2.setColor(Color.BLACK);
			g2.draw(tri);
		}

		boolean accepting = isAccepting(s);
		int style = Configuration.getAcceptingStateStyle();
		Color fill = Colors.fromString(s.getProperty("STATE_COLOR"));
		if (fill == null)
			fill = (accepting && style != Configuration.AcceptingStateStyle_CycleOnly) ? ACCEPTING_COLOR
					: STATE_COLOR;
		Shape shape = stateShape(s, r);
		g2.setColor(fill);
		g2.fill(shape);
		g2.setColor(Color.BLACK);
		g2.draw(shape);
		if (accepting && style != Configuration.AcceptingStateStyle_ColorOnly)
			g2.draw(stateShape(s, r - 4));

		if (!isSmall(s)) {
			String name = s.getName();
			if (name != null)
				g2.drawString(name, p.x - fm.stringWidth(name) / 2, p.y + (fm.getAscent() - fm.getDescent()) / 2);
		}
		String label = s.getLabel();
		if (drawStateLabels && label != null && label.length() > 0 && stateLabelOpacity > 0) {
			g2.setColor(new Color(0, 0, 0, stateLabelOpacity * 255 / 100));
			Rectangle box = labelBox(s, fm);
			g2.drawString(label, box.x, box.y + fm.getAscent());
		}
		g2.setColor(old);
		g2.setStroke(oldStroke);
	}

	// ------------------------------------------------------------------ queries

	/**
	 * Returns the state drawn topmost at the point, or null.
	 */
	public State stateAtPoint(Point p) {
		State[] states = automaton.getStates();
		for (int i = states.length - 1; i >= 0; i--) {
			if (stateShape(states[i], radius(states[i])).contains(p))
				return states[i];
		}
		return null;
	}

	/**
	 * Returns the transition whose label or arrow lies at the point, or null.
	 */
	public Transition transitionAtPoint(Point p) {
		List<TransitionArrow> list = new ArrayList<TransitionArrow>(arrows(metrics(null)).values());
		for (int i = list.size() - 1; i >= 0; i--) {
			Transition t = list.get(i).transitionAt(p);
			if (t != null)
				return t;
		}
		return null;
	}

	/**
	 * Returns the box holding everything drawn, in automaton coordinates; an empty box at the
	 * origin for an automaton without states.
	 */
	public Rectangle getBounds() {
		FontMetrics fm = metrics(null);
		Rectangle r = null;
		for (State s : automaton.getStates()) {
			Rectangle b = stateShape(s, radius(s)).getBounds();
			if (automaton.getInitialStates().contains(s))
				b.add(initialTriangle(s).getBounds());
			String label = s.getLabel();
			if (drawStateLabels && label != null && label.length() > 0)
				b.add(labelBox(s, fm));
			r = (r == null) ? b : r.union(b);
		}
		if (r == null)
			return new Rectangle(0, 0, 0, 0);
		for (TransitionArrow a : arrows(fm).values())
			r.add(a.getBounds());
		return r;
	}

	/**
	 * Returns the arrow drawn for the transition, or null if it has none.
	 */
	protected TransitionArrow arrowForTransition(Transition t) {
		for (TransitionArrow a : currentArrows(null).values()) {
			for (Transition u : a.getTransitions())
				if (u == t)
					return a;
		}
		return null;
	}

	// ------------------------------------------------------------------ geometry

	/**
	 * Whether the state is drawn as accepting: a final state, or a state of a single-set
	 * state-based acceptance condition.
	 */
	protected boolean isAccepting(State s) {
		if (automaton.isFinalState(s))
			return true;
		if (automaton instanceof Automaton) {
			ACC acc = ((Automaton) automaton).getACC();
			if (acc != null && acc.getElementType() == ACC.ACCElementType.STATE) {
				switch (acc.getSetType()) {
				case CLASSIC:
				case BUCHI:
				case COBUCHI:
				case REACHABILITY:
					return acc.getACC().contains(s);
				default:
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Virtual states of alternating automata and unlabelled game states are drawn small.
	 */
	protected boolean isSmall(State s) {
		if (s instanceof AAState)
			return ((AAState) s).getStateType() == AAState.StateType.Virtual;
		if (s instanceof GState)
			return ((GState) s).no_Label;
		return false;
	}

	/**
	 * Player 1 states of games are squares. In alternating automata the DNF style draws real
	 * states as circles and virtual ones as squares, the CNF style the other way round.
	 */
	protected boolean isSquare(State s) {
		if (s instanceof GState)
			return ((GState) s).getPlayer() == GState.Player.P1;
		if (s instanceof AAState && automaton instanceof AlternatingAutomaton) {
			boolean dnf = ((AlternatingAutomaton) automaton).getStyle() == AlternatingAutomaton.GraphicStyle.DNF;
			return dnf == isSmall(s);
		}
		return false;
	}

	protected int radius(State s) {
		int r = Configuration.getStateRadius();
		return isSmall(s) ? Math.max(4, r / 3) : r;
	}

	private Shape stateShape(State s, int r) {
		Point p = s.getPoint();
		if (isSquare(s))
			return new Rectangle2D.Double(p.x - r, p.y - r, 2 * r, 2 * r);
		return new Ellipse2D.Double(p.x - r, p.y - r, 2 * r, 2 * r);
	}

	private static double[] direction(Orientation o) {
		switch (o) {
		case Top:
			return new double[] { 0, -1 };
		case Bottom:
			return new double[] { 0, 1 };
		case Right:
			return new double[] { 1, 0 };
		default:
			return new double[] { -1, 0 };
		}
	}

	private Polygon initialTriangle(State s) {
		double[] v = direction(Orientation.fromString(s.getProperty("INIT_ORIENTATION"), Orientation.Left));
		Point p = s.getPoint();
		int r = radius(s);
		double tx = p.x + v[0] * r, ty = p.y + v[1] * r;
		double bx = p.x + v[0] * (r + INIT_LENGTH), by = p.y + v[1] * (r + INIT_LENGTH);
		Polygon tri = new Polygon();
		tri.addPoint((int) Math.round(tx), (int) Math.round(ty));
		tri.addPoint((int) Math.round(bx - v[1] * INIT_LENGTH / 2), (int) Math.round(by + v[0] * INIT_LENGTH / 2));
		tri.addPoint((int) Math.round(bx + v[1] * INIT_LENGTH / 2), (int) Math.round(by - v[0] * INIT_LENGTH / 2));
		return tri;
	}

	/**
	 * The box of the state's label: below the state, or above it when a self-loop is below.
	 */
	private Rectangle labelBox(State s, FontMetrics fm) {
		Point p = s.getPoint();
		int r = radius(s);
		int w = fm.stringWidth(s.getLabel());
		boolean loopBelow = Orientation.fromString(s.getProperty("SELFLOOP_ORIENTATION"), Orientation.Top) == Orientation.Bottom
				&& automaton.getTransitionsFromStateToState(s, s).length > 0;
		int y = loopBelow ? p.y - r - 2 - fm.getHeight() : p.y + r + 2;
		return new Rectangle(p.x - w / 2, y, w, fm.getHeight());
	}

	private FontMetrics metrics(Graphics g) {
		if (g != null && metrics == null)
			metrics = g.getFontMetrics(Configuration.getDrawingFont());
		if (metrics == null) {
			Graphics2D ig = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
			Font f = Configuration.getDrawingFont();
			metrics = ig.getFontMetrics(f);
			ig.dispose();
		}
		return metrics;
	}

	private Map<String, TransitionArrow> currentArrows(Graphics g) {
		return (drawing != null) ? drawing : arrows(metrics(g));
	}

	private static String labelText(Transition t) {
		if (t instanceof FSATransition && ((FSATransition) t).no_Label)
			return null;
		return t.getDescription();
	}

	/**
	 * Works out one arrow for each pair of states joined by transitions, in the order the
	 * transitions are listed.
	 */
	private Map<String, TransitionArrow> arrows(FontMetrics fm) {
		Map<String, TransitionArrow> map = new LinkedHashMap<String, TransitionArrow>();
		Map<State, Integer> ids = new IdentityHashMap<State, Integer>();
		for (Transition t : automaton.getTransitions()) {
			State f = t.getFromState(), to = t.getToState();
			if (!ids.containsKey(f))
				ids.put(f, ids.size());
			if (!ids.containsKey(to))
				ids.put(to, ids.size());
			String key = ids.get(f) + ">" + ids.get(to);
			TransitionArrow a = map.get(key);
			if (a == null) {
				a = new TransitionArrow(f, to);
				map.put(key, a);
			}
			a.add(t, labelText(t));
		}
		for (TransitionArrow a : map.values()) {
			if (a.getFromState() == a.getToState())
				layoutLoop(a, fm);
			else
				layoutArrow(a, fm);
		}
		return map;
	}

	private void layoutArrow(TransitionArrow a, FontMetrics fm) {
		Point p = a.getFromState().getPoint(), q = a.getToState().getPoint();
		double dx = q.x - p.x, dy = q.y - p.y;
		double len = Math.hypot(dx, dy);
		if (len < 1e-6) {
			dx = 1;
			len = 1;
		}
		double ux = dx / len, uy = dy / len;
		// the normal to the left seen along the arrow (y grows downwards)
		double nx = uy, ny = -ux;
		double c = getCurvature(a.getFromState(), a.getToState());
		double mx = (p.x + q.x) / 2.0, my = (p.y + q.y) / 2.0;
		// a quadratic curve passes its control point's distance halfway
		double cx = mx + nx * 2 * c, cy = my + ny * 2 * c;
		Point2D start = boundary(p, cx, cy, radius(a.getFromState()));
		Point2D end = boundary(q, cx, cy, radius(a.getToState()) + 1);
		QuadCurve2D curve = new QuadCurve2D.Double(start.getX(), start.getY(), cx, cy, end.getX(), end.getY());
		Point2D apex = new Point2D.Double(0.25 * start.getX() + 0.5 * cx + 0.25 * end.getX(),
				0.25 * start.getY() + 0.5 * cy + 0.25 * end.getY());
		double sx, sy;
		if (c > 0 || (c == 0 && (ny < 0 || (ny == 0 && nx < 0)))) {
			sx = nx;
			sy = ny;
		} else {
			sx = -nx;
			sy = -ny;
		}
		a.layout(curve, head(cx, cy, end), apex, sx, sy, fm);
	}

	private void layoutLoop(TransitionArrow a, FontMetrics fm) {
		State s = a.getFromState();
		Point p = s.getPoint();
		int r = radius(s);
		double[] v = direction(Orientation.fromString(s.getProperty("SELFLOOP_ORIENTATION"), Orientation.Top));
		double[] s1 = rotate(v, -0.45), e1 = rotate(v, 0.45);
		double[] c1 = rotate(v, -0.6), c2 = rotate(v, 0.6);
		double far = 3.2 * r;
		Point2D start = new Point2D.Double(p.x + s1[0] * r, p.y + s1[1] * r);
		Point2D end = new Point2D.Double(p.x + e1[0] * (r + 1), p.y + e1[1] * (r + 1));
		double c2x = p.x + c2[0] * far, c2y = p.y + c2[1] * far;
		CubicCurve2D curve = new CubicCurve2D.Double(start.getX(), start.getY(),
				p.x + c1[0] * far, p.y + c1[1] * far, c2x, c2y, end.getX(), end.getY());
		// the middle of the cubic curve
		double reach = 0.25 * r * Math.cos(0.45) + 0.75 * far * Math.cos(0.6);
		Point2D apex = new Point2D.Double(p.x + v[0] * reach, p.y + v[1] * reach);
		a.layout(curve, head(c2x, c2y, end), apex, v[0], v[1], fm);
	}

	private static double[] rotate(double[] v, double angle) {
		double cos = Math.cos(angle), sin = Math.sin(angle);
		return new double[] { v[0] * cos - v[1] * sin, v[0] * sin + v[1] * cos };
	}

	/**
	 * The point on the state's border towards (x, y).
	 */
	private static Point2D boundary(Point centre, double x, double y, int r) {
		double dx = x - centre.x, dy = y - centre.y;
		double len = Math.hypot(dx, dy);
		if (len < 1e-6)
			return new Point2D.Double(centre.x, centre.y);
		return new Point2D.Double(centre.x + dx / len * r, centre.y + dy / len * r);
	}

	/**
	 * The arrow head at end, pointing away from (x, y).
	 */
	private static Polygon head(double x, double y, Point2D end) {
		double dx = end.getX() - x, dy = end.getY() - y;
		double len = Math.hypot(dx, dy);
		if (len < 1e-6) {
			dx = 1;
			len = 1;
		}
		double ux = dx / len, uy = dy / len;
		double bx = end.getX() - ux * HEAD_LENGTH, by = end.getY() - uy * HEAD_LENGTH;
		Polygon head = new Polygon();
		head.addPoint((int) Math.round(end.getX()), (int) Math.round(end.getY()));
		head.addPoint((int) Math.round(bx - uy * HEAD_WIDTH), (int) Math.round(by + ux * HEAD_WIDTH));
		head.addPoint((int) Math.round(bx + uy * HEAD_WIDTH), (int) Math.round(by - ux * HEAD_WIDTH));
		return head;
	}
}
