/*
 * Ignores time and close events, and leaves onRefresh for subclasses to implement.
 */
package app.events3;

public abstract class NoOpEventListener implements EventListener2 {
    @Override
    public void onTimeUpdated(long newTime, boolean isFinalValue) {}
    @Override
    public void onClose() {}
}
