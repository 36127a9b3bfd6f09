package com.bumptech.glide.r;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every entry weighs 1 unless b(Y) is overridden, so the limit b is then an entry count. With a
 * limit of 1, every put goes straight to a_5 and is never stored.
 */
public class e_2<T, Y> {
    // access-ordered, so the first entry is the least recently used one
    private final LinkedHashMap<T, Y> a = new LinkedHashMap<>(100, 0.75f, true);
    // current total size of the entries
    private int c = 0;
    // maximum total size
    private int b;

    public e_2(int size) {
        b = size;
    }

    public Y a(T key) {
        return a.get(key);
    }

    public int b() {
        return c;
    }

    public Y c_5(T key) {
        final Y value = a.remove(key);
        if (value != null) {
            c -= b(value);
        }
        return value;
    }

    public void a() {
        b(0);
    }

    public Y a(T key, Y item) {
        // an item that alone fills the cache is evicted right away
        if (b(item) >= b) {
            a_5(key, item);
            return null;
        }

        final Y result = a.put(key, item);
        if (item != null) {
            c += b(item);
        }
        if (result != null) {
            // put returns the value it replaced. Its size is taken back so each key is counted
            // only once in c.
            c -= b(result);
        }
        c();
        return result;
    }

    private void c() {
        b(b);
    }

    // evicts the least recently used entries until the total size is at most the given size
    protected void b(int size) {
        Map.Entry<T, Y> last;
        while (c > size) {
            // In access order the first entry is the least recently used one.
            last = a.entrySet().iterator().next();
            final Y toRemove = last.getValue();
            c -= b(toRemove);
            final T key = last.getKey();
            a.remove(key);
            a_5(key, toRemove);
        }
    }

    protected void a_5(T key, Y item) {
        // Do nothing.
    }

    protected int b(Y item) {
        return 1;
    }
}
