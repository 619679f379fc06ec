package app.requestmanager;

import app.requestmanager.f_2;

/**
 * The interface sets no rule for duplicates or for removing an observer that was never added.
 */
public interface LifecycleObserverRegistry {
  void addObserver(f_2 observer);
  void removeObserver(f_2 observer);
}
