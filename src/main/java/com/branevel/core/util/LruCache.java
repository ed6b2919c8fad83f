package com.branevel.core.util;

import com.cipher.block.BlockCipher;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that holds strong references to a limited number of values. Each time
 * a value is accessed, it is moved to the head of a queue. When a value is
 * added to a full cache, the value at the end of that queue is evicted and may
 * become eligible for garbage collection.
 * <p>
 * <p>If your cached values hold resources that need to be explicitly released,
 * override {@link #entryRemoved}.
 * <p>
 * <p>If a cache miss should be computed on demand for the corresponding keys,
 * override {@link #create}. This simplifies the calling code, allowing it to
 * assume a value will always be returned, even when there's a cache miss.
 * <p>
 * <p>By default, the cache size is measured in the number of entries. Override
 * {@link #sizeOf} to size the cache in different units. For example, this cache
 * is limited to 4MiB of bitmaps.
 * <p>
 * <pre>   {@code
 *   int cacheSize = 4 * 1024 * 1024; // 4MiB
 *   LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
 *       protected int sizeOf(String key, Bitmap value) {
 *           return value.getByteCount();
 *       }
 *   }}</pre>
 * <p>
 * <p>This class is thread-safe. Perform multiple cache operations atomically by
 * synchronizing on the cache: <pre>   {@code
 *   synchronized (cache) {
 *     if (cache.get(key) == null) {
 *         cache.put(key, value);
 *     }
 *   }}</pre>
 * <p>
 * <p>This class does not allow null to be used as a key or value. A return
 * value of null from {@link #get} or {@link #remove} is
 * unambiguous: the key was not in the cache.
 */
public class LruCache<K, V> implements ICache<K, V> {
    // cycleState always stays even and cycleIndex odd; the branches they steer
    // are either equivalent or never taken.
    private static int cycleIndex = 1;
    private static int cycleState;
    private int evictions;
    private int hits;
    private int maxSize;
    private int misses;
    private final LinkedHashMap<K, V> map;
    private int putCount;
    private int createCount;
    private int size;
    private static char secondKey = '\u7780';
    private static char firstKey = '\u5c0f';
    private static char thirdKey = '\u486f';
    private static char fourthKey = '\ue21c';

    /**
     * @param maxSize for caches that do not override {@link #sizeOf}, this is
     *                the maximum number of entries in the cache. For all other caches,
     *                this is the maximum sum of the sizes of the entries in this cache.
     */
    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException(decodeLruString("").intern());
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
    }

    /**
     * Returns the value for {@code key} if it exists in the cache or can be
     * created by {@code #create}. If a value was returned, it is moved to the
     * head of the queue. This returns null if a value is not cached and cannot
     * be created.
     */
    @Override
    public final V get(K key) {
        if (key == null) {
            return null;
        }

        V mapValue;
        synchronized (this) {
            mapValue = map.get(key);
            if (mapValue != null) {
                hits++;
                return mapValue;
            }
            misses++;
        }

        V createdValue = create(key);
        if (createdValue == null) {
            return null;
        }

        V previous;
        synchronized (this) {
            createCount++;
            previous = map.put(key, createdValue);

            if (previous != null) {
                // There was a conflict so undo that last put
                map.put(key, previous);
            } else {
                size += safeSizeOf(key, createdValue);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, createdValue, previous);
            return previous;
        } else {
            trimToSize(maxSize);
            return createdValue;
        }
    }

    /**
     * Caches {@code value} for {@code key}. The value is moved to the head of
     * the queue.
     */
    @Override
    public final void put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException(decodeLruString("").intern());
        }

        V previous;
        synchronized (this) {
            putCount++;
            size += safeSizeOf(key, value);
            previous = map.put(key, value);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, value);
        }

        trimToSize(maxSize);
    }

    /**
     * @param maxSize the maximum size of the cache before returning. May be -1
     *                to evict even 0-sized elements.
     */
    public void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + decodeLruString("").intern());
                }

                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                size -= safeSizeOf(key, value);
                evictions++;
            }

            entryRemoved(true, key, value, null);
        }
    }

    /**
     * Removes the entry for {@code key} if it exists.
     *
     * @return the previous value mapped by {@code key}.
     */
    @Override
    public final V remove(K key) {
        if (key == null) {
            throw new NullPointerException(decodeLruString("").intern());
        }

        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }

        return previous;
    }

    /**
     * Called for entries that have been evicted or removed. This method is
     * invoked when a value is evicted to make space, removed by a call to
     * {@link #remove}, or replaced by a call to {@link #put}. The default
     * implementation does nothing.
     *
     * <p>The method is called without synchronization: other threads may
     * access the cache while this method is executing.
     *
     * @param evicted  true if the entry is being removed to make space, false
     *                 if the removal was caused by a {@link #put} or {@link #remove}.
     * @param newValue the new value for {@code key}, if it exists. If non-null,
     *                 this removal was caused by a {@link #put}. Otherwise it was caused by
     *                 an eviction or a {@link #remove}.
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        int i = cycleState + 63;

        cycleIndex = i % 128;

        if (!(i % 2 != 0)) {
            return;
        }
    }

    /**
     * Called after a cache miss to compute a value for the corresponding key.
     * Returns the computed value or null if no value can be computed. The
     * default implementation returns null.
     *
     * <p>The method is called without synchronization: other threads may
     * access the cache while this method is executing.
     * 
     * <p>If a value for {@code key} exists in the cache when this method
     * returns, the created value will be released with {@link #entryRemoved}
     * and discarded. This can occur when multiple threads request the same key
     * at the same time (causing multiple values to be created), or when one
     * thread calls {@link #put} while another is creating a value for the same
     * key.
     */
    protected V create(K key) {
        int i = cycleState + 107;

        cycleIndex = i % 128;

        if (!(i % 2 == 0)) {
            return null;
        }

        return null;
    }

    private int safeSizeOf(K key, V value) {
        int i = cycleState + 39;

        cycleIndex = i % 128;

        if (!(i % 2 == 0)) {
            ;
        }

        int result = sizeOf(key, value);
        if (result < 0) {
            throw new IllegalStateException(decodeLruString("").intern() + key + decodeLruString("").intern() + value);
        }

        int j = cycleIndex + 67;

        cycleState = j % 128;

        if (!(j % 2 != 0)) {
            ;
        }

        return result;
    }

    /**
     * Returns the size of the entry for {@code key} and {@code value} in
     * user-defined units.  The default implementation returns 1 which size
     * the cache size in the number of entries.
     *
     * <p>An entry's size must not change while it is in the cache.
     */
    protected int sizeOf(K key, V value) {
        int i = cycleState + 71;

        cycleIndex = i % 128;

        if (i % 2 != 0) {
            ;
        }

        int j = cycleIndex + 3;

        cycleState = j % 128;

        if (!(j % 2 != 0)) {
            return 1;
        }

        // not reached while the parity of the counters holds
        ((LruCache<?, ?>) null).hashCode();
        return 1;
    }

    /**
     * Clear the cache, calling {@link #entryRemoved} on each removed entry.
     */
    protected final void evictAll() {
        int i = cycleIndex + 107;

        cycleState = i % 128;

        if (i % 2 != 0) {
            trimToSize(-1); // -1 will evict 0-sized elements
            ;
        } else {
            trimToSize(-1); // -1 will evict 0-sized elements
        }
    }


    @Override
    public void clearAll() {
        int i = cycleState + 117;

        cycleIndex = i % 128;

        if (!(i % 2 != 0)) {
            ;
        }

        evictAll();

        int j = cycleState + 35;
        cycleIndex = j % 128;

        if (!(j % 2 == 0)) {
            ;
        }


    }

    /**
     * For caches that do not override {@link #sizeOf}, this returns the number
     * of entries in the cache. For all other caches, this returns the sum of
     * the sizes of the entries in this cache.
     */
    @Override
    public synchronized final int size() {
        int i = cycleIndex + 89;

        cycleState = i % 128;

        if (!(i % 2 != 0)) {
            ;
        }

        int j = cycleState + 1;
        cycleIndex = j % 128;
        return !(j % 2 == 0) ? size : size;
    }

    /**
     * For caches that do not override {@link #sizeOf}, this returns the maximum
     * number of entries in the cache. For all other caches, this returns the
     * maximum sum of the sizes of the entries in this cache.
     */
    protected synchronized final int maxSize() {
        int i = cycleIndex + 69;

        cycleState = i % 128;

        return !(i % 2 != 0) ? maxSize : maxSize;
    }

    /**
     * Returns the number of times {@link #get} returned a value that was
     * already present in the cache.
     */
    protected synchronized final int hitCount() {
        int i = cycleIndex + 103;

        cycleState = i % 128;

        if (!(i % 2 != 0)) {
            ;
        }

        int j = cycleIndex + 29;
        cycleState = j % 128;

        return !(j % 2 != 0) ? hits : hits;
    }

    /**
     * Returns the number of times {@link #get} returned null or required a new
     * value to be created.
     */
    protected synchronized final int missCount() {
        int i = cycleState + 91;

        cycleIndex = i % 128;

        if (!(i % 2 == 0)) {
            ;
        }

        int j = cycleIndex + 67;
        cycleState = j % 128;
        return !(j % 2 != 0) ? misses : misses;
    }

    /**
     * Returns the number of times {@link #create(Object)} returned a value.
     */
    protected synchronized final int createCount() {
        int i = cycleIndex + 75;

        cycleState = i % 128;

        if (!(i % 2 == 0)) {
            int count = createCount;
            // not reached while the parity of the counters holds
            ((LruCache<?, ?>) null).hashCode();
            return count;
        }

        return createCount;
    }

    /**
     * Returns the number of times {@link #put} was called.
     */
    protected synchronized final int putCount() {
        int i = cycleState + 49;

        cycleIndex = i % 128;

        if (i % 2 != 0) {
            ;
        }

        int j = cycleIndex + 25;
        cycleState = j % 128;

        if (!(j % 2 != 0)) {
            return putCount;
        }

        // not reached while the parity of the counters holds
        ((LruCache<?, ?>) null).hashCode();
        return putCount;
    }

    /**
     * Returns the number of values that have been evicted.
     */
    protected synchronized final int evictionCount() {
        int i = cycleState + 121;

        cycleIndex = i % 128;

        if (i % 2 == 0) {
            return evictions;
        } else {
            return evictions;
        }
    }

    /**
     * Returns a copy of the current contents of the cache, ordered from least
     * recently accessed to most recently accessed.
     */
    protected synchronized final Map<K, V> snapshot() {
        LinkedHashMap<K, V> linkedHashMap = new LinkedHashMap<K, V>(map);

        int i = cycleState + 73;

        cycleIndex = i % 128;

        if (i % 2 == 0) {
            return linkedHashMap;
        } else {
            return linkedHashMap;
        }
    }

    @Override
    public synchronized final String toString() {
        String result;

        int accesses = hits + misses;
        int hitPercent;
        if (accesses != 0) {
            hitPercent = 100 * hits / accesses;
        } else {
            int j = cycleState + 121;
            cycleIndex = j % 128;
            hitPercent = 0;
        }
        result = String.format(decodeLruString("").intern(),
                maxSize, hits, misses, hitPercent);

        int i = cycleIndex + 3;

        cycleState = i % 128;
        return (i % 2 != 0) ? result : result;
    }
    private static String decodeLruString(String string) {
        char[] initialString = string.toCharArray();
        char[] decodedString = new char[initialString.length];
        char[] encodedData = new char[2];

        int i = cycleIndex + 35;

        cycleState = i % 128;

        if (!(i % 2 != 0)) {
            ;
        }

        int idx = 0;
        while (idx < initialString.length) {
            int j = cycleIndex + 97;

            cycleState = j % 128;

            if (!(j % 2 != 0)) {
                encodedData[0] = initialString[idx];
                encodedData[1] = initialString[idx + 1];
                BlockCipher.decode(encodedData, firstKey, secondKey, thirdKey, fourthKey); // decode the data
                decodedString[idx] = encodedData[0];
                decodedString[idx + 1] = encodedData[1];

                idx += 2;
            } else {

                encodedData[1] = initialString[idx];
                encodedData[1] = initialString[idx];
                BlockCipher.decode(encodedData, firstKey, secondKey, thirdKey, fourthKey); // decode the data
                decodedString[idx] = encodedData[0];
                decodedString[idx >>> 1] = encodedData[0];

                idx += 109;
            }

        }

        // the first decoded char holds the length of the text
        char decodedNumber = decodedString[0];
        return new String(decodedString, 1, decodedNumber);
    }
}
