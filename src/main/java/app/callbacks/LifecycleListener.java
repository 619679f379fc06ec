/*
 * Declares a pair of callbacks for resume and pause transitions.
 */
package app.callbacks;

public interface LifecycleListener {
    
    public void onResume();
    public void onPause();

}
