package welvomex.automata.graph;

import java.util.Set;

/**
 * An algorithm that places the vertices of an {@link AutomatonGraph}.
 */
public abstract class LayoutAlgorithm {

	/**
	 * Lays out the graph by moving its vertices.
	 * @param graph the graph to lay out.
	 * @param notMoving the vertices that keep their positions; null if every vertex may move.
	 */
	public abstract void layout(AutomatonGraph graph, Set<?> notMoving);

}
