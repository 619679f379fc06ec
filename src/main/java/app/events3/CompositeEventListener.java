/*
 * Forwards each EventListener2 callback to every observer returned by getObservers, in the order
 * of that list. This lets many listeners be registered as one.
 */
package app.events3;

import app.json.ObserverList;

import java.util.List;

public class CompositeEventListener extends ObserverList implements EventListener2 {

    @Override
    public void onTimeUpdated(long newTime, boolean isFinalValue) {
        for (EventListener2 v : (List<EventListener2>) getObservers()) {
            v.onTimeUpdated(newTime, isFinalValue);
        }
    }

    @Override
    public void onClose() {
        for (EventListener2 v : (List<EventListener2>) getObservers()) {
            v.onClose();
        }
    }

    @Override
    public void onRefresh() {
        for (EventListener2 v : (List<EventListener2>) getObservers()) {
            v.onRefresh();
        }
    }
}
