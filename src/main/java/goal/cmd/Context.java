/*
 * Holds variable bindings for evaluation, keyed by each Lval's name, so Lvals with equal names
 * share one slot. put replaces an earlier value, and get returns null for both unbound names and
 * null values; contains tells these apart.
 */
package goal.cmd;

import java.util.HashMap;

public class Context {
	private HashMap<String, Object> map = new HashMap<String, Object>();

	public void put(Lval lv, Object value) {
		map.put(lv.getName(), value);
	}

	public Object get(Lval lv) {
		return map.get(lv.getName());
	}

	public Object remove(Lval lv) {
		return map.remove(lv.getName());
	}

	public boolean contains(Lval lv) {
		return map.containsKey(lv.getName());
	}

	@Override
	public String toString() {
		return map.toString();
	}

}
