package welvomex.automata.graph;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.WELVOMEXAutomaton;

/**
 * The undirected graph underlying an automaton, as seen by a {@link LayoutAlgorithm}.
 * The vertices are the states of the automaton, starting at the positions the states have
 * now, and two states are adjacent when a transition leads from one to the other. Self-loops
 * and parallel transitions give no extra edges.
 * The layout works on the positions kept here; {@link #moveAutomatonStates()} writes them
 * back into the states.
 */
public class AutomatonGraph {

	/** The automaton whose graph this is. */
	private final WELVOMEXAutomaton automaton;

	/** The position of every vertex, in the order of the states of the automaton. */
	private final Map<State, Point2D> positions = new LinkedHashMap<State, Point2D>();

	/** The neighbours of every vertex. */
	private final Map<State, Set<State>> adjacent = new LinkedHashMap<State, Set<State>>();

	/**
	 * Creates the graph of the automaton.
	 * @param automaton the automaton.
	 */
	public AutomatonGraph(WELVOMEXAutomaton automaton) {
		this.automaton = automaton;
		for (State s : automaton.getStates()) {
			Point p = s.getPoint();
			positions.put(s, p == null ? new Point2D.Double() : new Point2D.Double(p.x, p.y));
			adjacent.put(s, new LinkedHashSet<State>());
		}
		for (Transition t : automaton.getTransitions()) {
			State from = t.getFromState(), to = t.getToState();
			if (from == null || to == null || from == to
					|| !adjacent.containsKey(from) || !adjacent.containsKey(to))
				continue;
			adjacent.get(from).add(to);
			adjacent.get(to).add(from);
		}
	}

	/**
	 * Returns the automaton whose graph this is.
	 * @return the automaton.
	 */
	public WELVOMEXAutomaton getAutomaton() {
		return automaton;
	}

	/**
	 * Returns the vertices of the graph.
	 * @return a new list of the vertices.
	 */
	public List<State> vertices() {
		return new ArrayList<State>(positions.keySet());
	}

	/**
	 * Returns the neighbours of a vertex.
	 * @param v the vertex.
	 * @return the vertices adjacent to v.
	 */
	public Set<State> neighbours(State v) {
		return adjacent.get(v);
	}

	/**
	 * Returns the position of a vertex.
	 * @param v the vertex.
	 * @return the position; changing it moves the vertex.
	 */
	public Point2D pointForVertex(State v) {
		return positions.get(v);
	}

	/**
	 * Moves every state of the automaton to the position of its vertex, rounded to whole
	 * pixels. A state that would land on the pixel of another is moved on until it has its own.
	 */
	public void moveAutomatonStates() {
		Set<Point> taken = new LinkedHashSet<Point>();
		for (Map.Entry<State, Point2D> e : positions.entrySet()) {
			Point p = new Point((int) Math.round(e.getValue().getX()), (int) Math.round(e.getValue().getY()));
			while (!taken.add(new Point(p)))
				p.translate(1, 1);
			State s = e.getKey();
			if (s.getPoint() == null)
				s.setPoint(p);
			else
				s.getPoint().setLocation(p);
		}
	}
}
