package data.cache;

import android.util.Log;
import android.util.LruCache;

import app.log.AppLogger2;

/**
 * Generic LRU cache whose values carry an absolute expiry in epoch seconds. get drops and hides
 * expired values, put sets the expiry from a relative number of seconds, and the capacity counts
 * entries.
 */
public class MemoryCache<K, V> {

	// 本地缓存的默认数量
	public static final int DEFAULT_CACHE_SIZE = 64;
	private LruCache<K, CacheValue> lruCache;

	public MemoryCache() {
		this(DEFAULT_CACHE_SIZE);
	}

	public MemoryCache(int size) {
		lruCache = new LruCache<K, CacheValue>(size) {
			@Override
			public void entryRemoved(boolean evicted, K key, CacheValue oldValue, CacheValue newValue) {
				Log.i("MemoryCache", "DataDroid#The entryRemoved of LruCache");
			}
		};
	}

	public V get(K key) {
		CacheValue cValue = lruCache.get(key);
		if (cValue != null) {
			// An expired value still counts as a hit in LruCache's statistics, even though the
			// entry is removed and null is returned.
			if (cValue.expireTime < System.currentTimeMillis() / 1000) {
				lruCache.remove(key);
				return null;
			} else {
				AppLogger2.log("MemoryCache", "DataDroid#The hit of LruCache: " + lruCache.hitCount());
				return cValue.value;
			}
		}

		AppLogger2.log("MemoryCache", "DataDroid#The missCount of LruCache : " + lruCache.missCount());
		return null;
	}


	public void put(K key, V value, int expireSeconds) {
		long expireTime = (System.currentTimeMillis() / 1000) + expireSeconds;
		CacheValue cValue = new CacheValue(value, expireTime);
		lruCache.put(key, cValue);
	}

	public boolean remove(K key) {
		// A null key returns false without touching the cache; any other key returns true, even if
		// it was absent.
		if (key != null) {
			lruCache.remove(key);
			return true;
		}
		return false;
	}



	public class CacheValue {
		public V value;
		public long expireTime;

		public CacheValue(V value, long expiretime) {
			this.value = value;
			this.expireTime = expiretime;
		}
	}
}
