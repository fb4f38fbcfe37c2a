/*
 * Maps keys to softly held values, so the garbage collector may reclaim a value when memory is
 * low; a lookup that finds a cleared value returns null as if the key were absent.
 */
package com.alletra.dealoftheday.urlimageviewhelper;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

@SuppressWarnings("unused")
public class SoftReferenceHashTable<K, V> {
	Hashtable<K, SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();

	public V put(K key, V value) {
		SoftReference<V> old = mTable.put(key, new SoftReference<V>(value));
		if (old == null)
			return null;
		return old.get();
	}

	public V get(K key) {
	    SoftReference<V> val = mTable.get(key);
	    V ret = null;
	    if (val == null)
	        ret = null;
	    else {
	        ret = val.get();
	        // The entry is dropped once its referent is gone so stale keys do not pile up in the
	        // table.
	        if (ret == null)
	            mTable.remove(key);
	    }
	    return ret;
	}

	public V remove(K k) {
		SoftReference<V> v = mTable.remove(k);
		return v == null ? null : v.get();
	}
}
