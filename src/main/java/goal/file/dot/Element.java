package goal.file.dot;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Something in a dot graph that carries attributes, kept in the order they were set.
 */
abstract class Element {

	private Map<Attribute, String> attributes = new LinkedHashMap<Attribute, String>();

	public void setAttribute(Attribute attribute, String value) {
		attributes.put(attribute, value);
	}

	/**
	 * The attributes as a dot list such as [shape="circle", color="black"], or "" if none is set.
	 */
	protected String attributeList() {
		if (attributes.isEmpty())
			return "";
		StringBuilder sb = new StringBuilder(" [");
		boolean first = true;
		for (Map.Entry<Attribute, String> e : attributes.entrySet()) {
			if (!first)
				sb.append(", ");
			sb.append(e.getKey().getName()).append('=').append(quote(e.getValue()));
			first = false;
		}
		return sb.append(']').toString();
	}

	/** Quotes a dot identifier, escaping quotes and backslashes. */
	static String quote(String s) {
		if (s == null)
			s = "";
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
