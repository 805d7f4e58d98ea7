/*
 * Maps a pair of keys to one value through a HashMap of inner HashMaps, one inner map per first
 * key.
 */
package goal.util;

import java.util.HashMap;
import java.util.Map;

public class BinaryMap<K1,K2,V> {
    private Map<K1,Map<K2,V>> map = new HashMap<K1,Map<K2,V>>();
   
    /**
     * The inner map is created lazily on the first put for key1. A later put with the same key
     * pair replaces the value.
     */
    public void put(K1 key1, K2 key2, V value) {
        Map<K2,V> m = map.get(key1);
       
        if (m == null) {
            m = new HashMap<K2,V>();
            map.put(key1, m);
        }
       
        m.put(key2, value);
    }
   
    /**
     * This returns null both when the pair is absent and when null was stored; use contains to
     * tell the two apart.
     */
    public V get(K1 key1, K2 key2) {
        Map<K2,V> m = map.get(key1);
       
        if (m == null) {
            return null;
        } else {
            return m.get(key2);
        }
    }
    
    public V remove(K1 key1, K2 key2) {
        Map<K2,V> m = map.get(key1);
       
        if (m == null) {
            return null;
        } else {
            return m.remove(key2);
        }
    }
    
    public boolean contains(K1 key1, K2 key2) {
        Map<K2,V> m = map.get(key1);
       
        if (m == null) {
            return false;
        } else {
            return m.containsKey(key2);
        }
    }

   
    /**
     * The result is the sum of the inner map sizes; for example, {a: {x, y}, b: {z}} gives 2 + 1 =
     * 3.
     */
    public int size() {
        int i = 0;
        
        for (K1 key : map.keySet()) {
            i += map.get(key).size();
        }
        
        return i;
    }
    
    public boolean isEmpty() {
    	return map.isEmpty();
    }
    
    public void clear() {
    	map.clear();
    }
}
