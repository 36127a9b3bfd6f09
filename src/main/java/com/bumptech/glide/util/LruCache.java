package com.bumptech.glide.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every entry weighs 1 unless getSize(Y) is overridden, so the limit maxSize is then an entry count. With a
 * limit of 1, every put goes straight to onItemEvicted and is never stored.
 */
public class LruCache<T, Y> {
    // access-ordered, so the first entry is the least recently used one
    private final LinkedHashMap<T, Y> cache = new LinkedHashMap<>(100, 0.75f, true);
    // current total size of the entries
    private int currentSize = 0;
    // maximum total size
    private int maxSize;

    public LruCache(int size) {
        maxSize = size;
    }

    public Y get(T key) {
        return cache.get(key);
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public Y remove(T key) {
        final Y value = cache.remove(key);
        if (value != null) {
            currentSize -= getSize(value);
        }
        return value;
    }

    public void clearMemory() {
        trimToSize(0);
    }

    public Y put(T key, Y item) {
        // an item that alone fills the cache is evicted right away
        if (getSize(item) >= maxSize) {
            onItemEvicted(key, item);
            return null;
        }

        final Y result = cache.put(key, item);
        if (item != null) {
            currentSize += getSize(item);
        }
        if (result != null) {
            // put returns the value it replaced. Its size is taken back so each key is counted
            // only once in currentSize.
            currentSize -= getSize(result);
        }
        evict();
        return result;
    }

    private void evict() {
        trimToSize(maxSize);
    }

    // evicts the least recently used entries until the total size is at most the given size
    protected void trimToSize(int size) {
        Map.Entry<T, Y> last;
        while (currentSize > size) {
            // In access order the first entry is the least recently used one.
            last = cache.entrySet().iterator().next();
            final Y toRemove = last.getValue();
            currentSize -= getSize(toRemove);
            final T key = last.getKey();
            cache.remove(key);
            onItemEvicted(key, toRemove);
        }
    }

    protected void onItemEvicted(T key, Y item) {
        // Do nothing.
    }

    protected int getSize(Y item) {
        return 1;
    }
}
