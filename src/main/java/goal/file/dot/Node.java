package goal.file.dot;

/**
 * A node of a dot graph, named by its id.
 */
public class Node extends Element {

	private final String id;

	public Node(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	@Override
	public String toString() {
		return quote(id) + attributeList() + ";";
	}
}
