package goal.util;

/**
 * A map that stays one-to-one, where each key has one value and each value has one key.
 */
public interface OneToOneMap<K, V> {
	/** Add a key-value pair */
	void put(K key, V value);

	/** Remove the value for the key, along with the corresponding key */
	void removeKey(K key);

	/** Remove the key of the value, along with the corresponding value */
	void removeValue(V value);
	
	public boolean containsValue(V value);
	
	public boolean containsKey(K key);

	public V getValue(K key);
	
	public K getKey(V value);
}
