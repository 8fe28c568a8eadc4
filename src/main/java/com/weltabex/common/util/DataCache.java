/*
 * Keeps a bounded key-value cache that drops its oldest entries once the size passes the capacity
 * set in the constructor. A read-write lock lets get and contains run concurrently while put,
 * remove and clear hold the lock alone.
 */
package com.weltabex.common.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DataCache<K, E> {
	public static final String TAG = "DataCache";

	private int mCapacity;
	protected LinkedHashMap<K, E> mCache;

	private final ReadWriteLock mLock = new ReentrantReadWriteLock();
	private final Lock mReadLock = mLock.readLock();
	private final Lock mWriteLock = mLock.writeLock();

	public DataCache(int capacity) {
		mCapacity = capacity;

		// The map keeps insertion order, so eviction removes the entry inserted first. With
		// capacity 2, putting A, B, C leaves B and C. Reads do not reorder entries, which is why
		// get can run under the shared read lock.
		mCache = new LinkedHashMap<K, E>(mCapacity) {
			private static final long serialVersionUID = -9165777183357349715L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, E> eldest) {
				return size() > mCapacity;
			}
		};
	}

	public E get(K key) {
		E value = null;

		mReadLock.lock();

		value = mCache.get(key);

		mReadLock.unlock();

		return value;
	}

	public void put(K key, E value) {
		// Null keys or values are silently ignored rather than stored.
		if (key != null && value != null) {
			mWriteLock.lock();

			mCache.put(key, value);

			mWriteLock.unlock();
		}
	}

	public void remove(K key) {
		mWriteLock.lock();

		mCache.remove(key);

		mWriteLock.unlock();
	}

	public boolean contains(K key) {
		mReadLock.lock();

		boolean result = mCache.containsKey(key);

		mReadLock.unlock();

		return result;
	}

	public int size() {
		return mCache.size();
	}

	public int capacity() {
		return mCapacity;
	}

	public void clear() {
		mWriteLock.lock();

		mCache.clear();

		mWriteLock.unlock();
	}
}
