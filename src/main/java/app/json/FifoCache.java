/*
 * Keeps up to maxSize key/value pairs and evicts the oldest inserted keys first once that size is
 * passed. The map holds the values and the list holds the keys in the order they first arrived;
 * put changes both together, so each key in the map appears once in the list. Both public methods
 * are synchronized on the cache, so callers on different threads share one instance.
 */
package app.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FifoCache {

    private final List insertionOrder = new ArrayList();
    private final Map entries = new HashMap();
    private final int maxSize;

    public FifoCache(int maxSize) {
        this.maxSize = maxSize;
    }

    synchronized public Object get(Object key) {
        if (key == null) {
            return null;
        }
        return entries.get(key);
    }

    synchronized public void put(Object key, Object value) {
        if (key == null || value == null) {
            return;
        }

        boolean contained = entries.containsKey(key);
        entries.put(key, value);
        // Re-putting a key replaces its value but keeps its first position, so it is evicted no
        // sooner or later than before.
        if (contained) { // already there as index: update without changing the index
            return;
        }
        insertionOrder.add(key);

        // With maxSize 0 the new key is removed again at once, so nothing is kept.
        while (insertionOrder.size() > maxSize) {
            Object removal = insertionOrder.remove(0);
            entries.remove(removal);
        }
    }

}
