/*
 * Holds a list of observers without duplicates and ignores null. Each method is synchronized, and
 * getObservers returns a copy, so a caller can walk the snapshot while others add or remove
 * entries.
 */
package app.json;

import java.util.ArrayList;
import java.util.List;

/*
Utility that can store a list of objects to notify.
 */

public class ObserverList {
    private final List observers = new ArrayList();

    synchronized public void addObserver(Object other) {
        if (other == null) {
            return;
        }
        if (!observers.contains(other)) {
            observers.add(other);
        }
    }

    synchronized public List getObservers() {
        return new ArrayList(observers);
    }

    synchronized public void removeObserver(Object other) {
        if (other == null) {
            return;
        }
        observers.remove(other);
    }
}
