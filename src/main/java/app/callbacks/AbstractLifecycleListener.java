/*
 * Abstract base for LifecycleListener that implements neither callback, so concrete subclasses
 * must supply onResume and onPause.
 */
package app.callbacks;

public abstract class AbstractLifecycleListener implements LifecycleListener {

}
