package goal.file.dot;

/**
 * A directed edge of a dot graph.
 */
public class Edge extends Element {

	private final Node from;
	private final Node to;

	public Edge(Node from, Node to) {
		this.from = from;
		this.to = to;
	}

	@Override
	public String toString() {
		return quote(from.getID()) + " -> " + quote(to.getID()) + attributeList() + ";";
	}
}
