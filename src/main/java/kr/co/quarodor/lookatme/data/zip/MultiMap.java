package kr.co.quarodor.lookatme.data.zip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map from a key to the list of values put under it, in insertion order.
 */
public class MultiMap<K, V> {
	private final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

	public void put(K key, V value) {
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
		}
		list.add(value);
	}

	/**
	 * Returns null when nothing was put under the key.
	 */
	public List<V> get(Object key) {
		return map.get(key);
	}

	public Set<K> keySet() {
		return map.keySet();
	}
}
