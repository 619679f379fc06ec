/*
 * Keeps a sorted set of long values behind Collections.synchronizedSet, so each call locks the
 * set; every value is boxed to Long on entry.
 */
package util.longset;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class LongSet {

    private final Set values = Collections.synchronizedSet(new TreeSet<>());

    public boolean contains(long value) {
        return values.contains(value);
    }

    public void remove(long value) {
        values.remove(value);
    }

    public void add(long value) {
        values.add(value);
    }

}
