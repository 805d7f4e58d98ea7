package goal.file.dot;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed graph in the Graphviz dot language. Nodes are printed before edges, each in the
 * order added; a node added under an id already present replaces the earlier one.
 */
public class Graph {

	private final String name;
	private final Map<Attribute, String> attributes = new LinkedHashMap<Attribute, String>();
	private final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
	private final List<Edge> edges = new ArrayList<Edge>();

	public Graph(String name) {
		this.name = name;
	}

	public void setAttribute(Attribute attribute, String value) {
		attributes.put(attribute, value);
	}

	public void addNode(Node node) {
		nodes.put(node.getID(), node);
	}

	public void addEdge(Edge edge) {
		edges.add(edge);
	}

	/**
	 * Writes the graph; the writer is flushed but not closed.
	 */
	public void print(Writer writer) throws IOException {
		writer.write("digraph " + Element.quote(name) + " {\n");
		for (Map.Entry<Attribute, String> e : attributes.entrySet())
			writer.write("\t" + e.getKey().getName() + "=" + Element.quote(e.getValue()) + ";\n");
		for (Node node : nodes.values())
			writer.write("\t" + node + "\n");
		for (Edge edge : edges)
			writer.write("\t" + edge + "\n");
		writer.write("}\n");
		writer.flush();
	}
}
