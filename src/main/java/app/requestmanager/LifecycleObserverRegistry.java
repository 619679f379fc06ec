/*
 * Lets lifecycle listeners be registered and unregistered as observers.
 */
package app.requestmanager;

import com.bumptech.glide.manager.LifecycleListener;

public interface LifecycleObserverRegistry {
  void addObserver(LifecycleListener observer);
  void removeObserver(LifecycleListener observer);
}
