package welvomex.automata.graph;

import java.awt.geom.Point2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import welvomex.automata.State;

/**
 * The GEM force-directed layout (graph embedder of Frick, Ludwig and Mehldau).
 * Every vertex is pushed away from all other vertices, pulled towards its neighbours and
 * drawn weakly towards the barycentre of the graph. Each vertex has its own temperature that
 * bounds how far it moves in one step; a vertex that oscillates or rotates cools down, so the
 * layout settles. The vertices are first inserted one by one, neighbours of placed vertices
 * first, and then the whole graph is arranged in rounds over all vertices in random order.
 */
public class GEMLayoutAlgorithm extends LayoutAlgorithm {

	/** The desired length of an edge. */
	private static final double ELEN = 120;

	/** The square of the desired edge length. */
	private static final double ELENSQR = ELEN * ELEN;

	/** The bound on the attraction of one neighbour. */
	private static final double MAXATTRACT = 1048576;

	/** Above this sine of the angle between two impulses a vertex is taken to rotate. */
	private static final double ROTATION_SIN = Math.sin(Math.PI / 2 + Math.PI / 6);

	/** Above this absolute cosine of that angle a vertex is taken to oscillate (or to go on). */
	private static final double OSCILLATION_COS = Math.cos(Math.PI / 4);

	/** The parameters of one phase of the layout. */
	private static class Phase {
		/** The highest temperature, the first temperature and the temperature to stop at. */
		final double maxTemp, startTemp, finalTemp;
		/** Rounds over all vertices (arrange), or steps for each vertex (insert). */
		final int maxIter;
		/** The pull towards the barycentre, the random shake, and the sensitivities. */
		final double gravity, shake, oscillation, rotation;

		Phase(double maxTemp, double startTemp, double finalTemp, int maxIter,
				double gravity, double shake, double oscillation, double rotation) {
			this.maxTemp = maxTemp * ELEN;
			this.startTemp = startTemp * ELEN;
			this.finalTemp = finalTemp * ELEN;
			this.maxIter = maxIter;
			this.gravity = gravity;
			this.shake = shake;
			this.oscillation = oscillation;
			this.rotation = rotation;
		}
	}

	/** The insertion phase. */
	private static final Phase INSERT = new Phase(1.0, 0.3, 0.05, 10, 0.05, 0.2, 0.4, 0.5);

	/** The arrangement phase. */
	private static final Phase ARRANGE = new Phase(1.5, 1.0, 0.02, 3, 0.1, 0.3, 0.5, 0.5);

	/** The state of one vertex during the layout. */
	private static class Vertex {
		final State state;
		final Point2D pos;
		final List<Vertex> neighbours = new ArrayList<Vertex>();
		double mass;
		double impulseX, impulseY;
		double heat;
		double skew;
		boolean placed;
		boolean fixed;

		Vertex(State state, Point2D pos) {
			this.state = state;
			this.pos = pos;
		}
	}

	/** The random numbers of the layout; seeded, so a graph always gets the same layout. */
	private Random random;

	/** The vertices of the graph being laid out. */
	private List<Vertex> vertices;

	/** The sum of the positions of the placed vertices, and their number. */
	private double sumX, sumY;
	private int placedCount;

	/** The sum of the temperatures of the movable vertices. */
	private double heatSum;

	/**
	 * Creates the layout algorithm.
	 */
	public GEMLayoutAlgorithm() {
	}

	/* (non-Javadoc)
	 * @see welvomex.automata.graph.LayoutAlgorithm#layout(welvomex.automata.graph.AutomatonGraph, java.util.Set)
	 */
	@Override
	public void layout(AutomatonGraph graph, Set<?> notMoving) {
		random = new Random(1);
		vertices = new ArrayList<Vertex>();
		Map<State, Vertex> map = new HashMap<State, Vertex>();
		for (State s : graph.vertices()) {
			Vertex v = new Vertex(s, graph.pointForVertex(s));
			v.fixed = notMoving != null && notMoving.contains(s);
			vertices.add(v);
			map.put(s, v);
		}
		int movable = 0;
		for (Vertex v : vertices) {
			for (State s : graph.neighbours(v.state))
				v.neighbours.add(map.get(s));
			v.mass = 1 + v.neighbours.size() / 3.0;
			if (v.fixed)
				place(v);
			else
				movable++;
		}
		if (movable == 0)
			return;
		insert();
		arrange(movable);
		// with nothing fixed, the layout starts at the origin
		if (movable == vertices.size()) {
			double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
			for (Vertex v : vertices) {
				minX = Math.min(minX, v.pos.getX());
				minY = Math.min(minY, v.pos.getY());
			}
			for (Vertex v : vertices)
				v.pos.setLocation(v.pos.getX() - minX, v.pos.getY() - minY);
		}
	}

	/**
	 * Counts the vertex in the barycentre.
	 * @param v a vertex that has got its position.
	 */
	private void place(Vertex v) {
		v.placed = true;
		sumX += v.pos.getX();
		sumY += v.pos.getY();
		placedCount++;
	}

	/**
	 * The insertion phase: the movable vertices are placed in breadth-first order from the
	 * vertex of highest degree, each near its placed neighbours, and moved a few steps among
	 * the vertices placed so far.
	 */
	private void insert() {
		for (Vertex v : insertionOrder()) {
			double x, y;
			int count = 0;
			x = y = 0;
			for (Vertex u : v.neighbours)
				if (u.placed) {
					x += u.pos.getX();
					y += u.pos.getY();
					count++;
				}
			if (count > 0) {
				x /= count;
				y /= count;
			} else if (placedCount > 0) {
				x = sumX / placedCount;
				y = sumY / placedCount;
			}
			if (placedCount > 0) {
				x += (random.nextDouble() - 0.5) * ELEN;
				y += (random.nextDouble() - 0.5) * ELEN;
			}
			v.pos.setLocation(x, y);
			place(v);
			v.heat = INSERT.startTemp;
			v.impulseX = v.impulseY = 0;
			heatSum += v.heat;
			for (int i = 0; i < INSERT.maxIter && v.heat > INSERT.finalTemp; i++)
				move(v, INSERT, placedCount);
		}
	}

	/**
	 * Returns the movable vertices in the order of insertion: breadth first from a vertex of
	 * highest degree, component by component.
	 * @return the order.
	 */
	private List<Vertex> insertionOrder() {
		List<Vertex> byDegree = new ArrayList<Vertex>(vertices);
		Collections.sort(byDegree, (a, b) -> b.neighbours.size() - a.neighbours.size());
		List<Vertex> order = new ArrayList<Vertex>();
		Set<Vertex> seen = new HashSet<Vertex>();
		for (Vertex root : byDegree) {
			if (seen.contains(root))
				continue;
			Deque<Vertex> queue = new ArrayDeque<Vertex>();
			queue.add(root);
			seen.add(root);
			while (!queue.isEmpty()) {
				Vertex v = queue.poll();
				if (!v.fixed)
					order.add(v);
				for (Vertex u : v.neighbours)
					if (seen.add(u))
						queue.add(u);
			}
		}
		return order;
	}

	/**
	 * The arrangement phase: rounds over all movable vertices in random order until the
	 * average temperature falls below the final temperature.
	 * @param movable the number of movable vertices.
	 */
	private void arrange(int movable) {
		heatSum = 0;
		for (Vertex v : vertices)
			if (!v.fixed) {
				v.heat = ARRANGE.startTemp;
				heatSum += v.heat;
			}
		List<Vertex> round = new ArrayList<Vertex>();
		for (Vertex v : vertices)
			if (!v.fixed)
				round.add(v);
		for (int i = 0; i < ARRANGE.maxIter * movable && heatSum / movable > ARRANGE.finalTemp; i++) {
			Collections.shuffle(round, random);
			for (Vertex v : round)
				move(v, ARRANGE, movable);
		}
	}

	/**
	 * Computes the impulse of a vertex from the placed vertices and moves it by its
	 * temperature, adjusting the temperature for oscillation and rotation.
	 * @param v the vertex.
	 * @param phase the parameters of the phase.
	 * @param n the number of vertices the phase works on.
	 */
	private void move(Vertex v, Phase phase, int n) {
		double x = v.pos.getX(), y = v.pos.getY();
		// gravity towards the barycentre
		double ix = (sumX / placedCount - x) * phase.gravity * v.mass;
		double iy = (sumY / placedCount - y) * phase.gravity * v.mass;
		// random shake
		ix += (random.nextDouble() * 2 - 1) * phase.shake * ELEN / 8;
		iy += (random.nextDouble() * 2 - 1) * phase.shake * ELEN / 8;
		// repulsion from every other placed vertex
		for (Vertex u : vertices) {
			if (u == v || !u.placed)
				continue;
			double dx = x - u.pos.getX(), dy = y - u.pos.getY();
			double d2 = dx * dx + dy * dy;
			if (d2 > 0) {
				ix += dx * ELENSQR / d2;
				iy += dy * ELENSQR / d2;
			} else {
				// two vertices on one spot push apart in a random direction
				double a = random.nextDouble() * 2 * Math.PI;
				ix += Math.cos(a) * ELEN;
				iy += Math.sin(a) * ELEN;
			}
		}
		// attraction to the placed neighbours
		for (Vertex u : v.neighbours) {
			if (!u.placed)
				continue;
			double dx = x - u.pos.getX(), dy = y - u.pos.getY();
			double d2 = Math.min((dx * dx + dy * dy) / v.mass, MAXATTRACT);
			ix -= dx * d2 / ELENSQR;
			iy -= dy * d2 / ELENSQR;
		}
		double length = Math.hypot(ix, iy);
		if (length == 0)
			return;
		// the step is as long as the temperature
		ix *= v.heat / length;
		iy *= v.heat / length;
		v.pos.setLocation(x + ix, y + iy);
		sumX += ix;
		sumY += iy;
		double product = Math.hypot(ix, iy) * Math.hypot(v.impulseX, v.impulseY);
		if (product > 0) {
			heatSum -= v.heat;
			double sin = (ix * v.impulseY - iy * v.impulseX) / product;
			double cos = (ix * v.impulseX + iy * v.impulseY) / product;
			// turning the same way again and again is rotation
			if (Math.abs(sin) >= ROTATION_SIN)
				v.skew += phase.rotation * Math.signum(sin) / n;
			// going back is oscillation and cools; going on warms
			if (Math.abs(cos) >= OSCILLATION_COS)
				v.heat *= 1 + cos * phase.oscillation;
			v.heat *= 1 - Math.min(Math.abs(v.skew), 0.9);
			v.heat = Math.min(v.heat, phase.maxTemp);
			heatSum += v.heat;
		}
		v.impulseX = ix;
		v.impulseY = iy;
	}
}
