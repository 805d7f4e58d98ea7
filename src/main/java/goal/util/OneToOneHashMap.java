/*
 * Keeps a one-to-one pairing of keys and values in two HashMaps, one per direction, which every
 * mutator updates together so getValue and getKey stay inverse.
 */
package goal.util;

import java.util.HashMap;
import java.util.Map;

public class OneToOneHashMap<K, V> implements OneToOneMap<K, V> {
	
	private Map<K, V> mapKey = new HashMap<K, V>();
	private Map<V, K> mapValue = new HashMap<V, K>();

	@Override
	public void put(K key, V value) {
		// With a↔2 and b↔1 stored, put(a, 1) first drops a↔2 and b↔1, leaving only a↔1 in both
		// maps.
		if (mapKey.containsKey(key)) {
			mapValue.remove(mapKey.remove(key));
		}

		if (mapValue.containsKey(value)) {
			mapKey.remove(mapValue.remove(value));
		}

		mapKey.put(key, value);
		mapValue.put(value, key);
	}

	@Override
	public void removeKey(K key) {
		V value = mapKey.remove(key);
		mapValue.remove(value);
	}

	@Override
	public void removeValue(V value) {
		K key = mapValue.remove(value);
		mapKey.remove(key);
	}

	@Override
	public boolean containsValue(V value) {

		return mapValue.containsKey(value);
	}

	@Override
	public boolean containsKey(K key) {

		return mapKey.containsKey(key);
	}

	@Override
	public V getValue(K key) {
		return mapKey.get(key);
	}

	@Override
	public K getKey(V value) {
		return mapValue.get(value);
	}

}
