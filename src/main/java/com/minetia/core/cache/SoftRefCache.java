/*
 * In-memory cache whose values the garbage collector may clear under memory pressure; a cleared
 * value reads as a miss.
 */
package com.minetia.core.cache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 软引用缓存: 内存不足时value可被回收，之后getValue返回null
 */
public class SoftRefCache<K, V> {
	private final HashMap<K, SoftReference<V>> map = new HashMap<K, SoftReference<V>>();

	public synchronized void putValue(K key, V value) {
		map.put(key, new SoftReference<V>(value));
	}

	public synchronized V getValue(K key) {
		SoftReference<V> ref = map.get(key);
		if (ref == null) {
			return null;
		}
		V value = ref.get();
		// The cleared entry is dropped so the map does not keep holding empty references.
		if (value == null) {
			map.remove(key);
		}
		return value;
	}
}
