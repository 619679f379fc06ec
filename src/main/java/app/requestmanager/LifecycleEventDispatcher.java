package app.requestmanager;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.manager.LifecycleListener;

import com.bumptech.glide.request.target.Target;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Forwards start, stop and destroy to every registered listener.
 */
public final class LifecycleEventDispatcher implements LifecycleListener {
    /**
     * Weak keys: a listener with no other reference may disappear without removeListener.
     */
    private final Set<Target> listeners =
            Collections.newSetFromMap(new WeakHashMap<Target, Boolean>());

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
    public List<Target> getListeners() {
        return Util.getSnapshot(listeners);
    }

    /**
     * Adds the given listener to the listeners notified of start, stop and destroy events.
     */
    public void addListener(Target listener) {
        listeners.add(listener);
    }

    /**
     * Removes the given listener from the listeners notified of start, stop and destroy events.
     */
    public void removeListener(Target listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        // Call order follows the WeakHashMap and is not fixed.
        for (Target lifecycleListener : (List<Target>) Util.getSnapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (Target lifecycleListener : (List<Target>) Util.getSnapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target lifecycleListener : (List<Target>) Util.getSnapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }
}
