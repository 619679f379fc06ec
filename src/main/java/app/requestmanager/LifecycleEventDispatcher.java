package app.requestmanager;

import androidx.annotation.NonNull;

import b0.k_2;

import app.requestmanager.f_2;

import y.h_2;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Forwards start, stop and destroy to every registered listener.
 */
public final class LifecycleEventDispatcher implements f_2 {
    /**
     * Weak keys: a listener with no other reference may disappear without removeListener.
     */
    private final Set<h_2> listeners =
            Collections.newSetFromMap(new WeakHashMap<h_2, Boolean>());

    /**
     * Clears all registered listeners.
     */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Returns a snapshot of all registered listeners.
     */
    @NonNull
    public List<h_2> getListeners() {
        return k_2.j(listeners);
    }

    /**
     * Adds the given listener to the listeners notified of start, stop and destroy events.
     */
    public void addListener(h_2 listener) {
        listeners.add(listener);
    }

    /**
     * Removes the given listener from the listeners notified of start, stop and destroy events.
     */
    public void removeListener(h_2 listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        // Call order follows the WeakHashMap and is not fixed.
        for (h_2 lifecycleListener : (List<h_2>) k_2.j(listeners)) {
            lifecycleListener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (h_2 lifecycleListener : (List<h_2>) k_2.j(listeners)) {
            lifecycleListener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (h_2 lifecycleListener : (List<h_2>) k_2.j(listeners)) {
            lifecycleListener.onStop();
        }
    }
}
