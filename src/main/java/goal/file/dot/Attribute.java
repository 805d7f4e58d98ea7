package goal.file.dot;

/**
 * The Graphviz attributes used for graphs, nodes and edges.
 */
public enum Attribute {
	RANKDIR("rankdir"),
	STYLE("style"),
	COLOR("color"),
	SHAPE("shape"),
	FILLCOLOR("fillcolor"),
	LABEL("label");

	private final String name;

	private Attribute(String name) {
		this.name = name;
	}

	/** The attribute's name in the dot language. */
	public String getName() {
		return name;
	}
}
