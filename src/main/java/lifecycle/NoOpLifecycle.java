/*
 * Empty implementations of every lifecycle callback, so subclasses override only the ones they
 * need.
 */
package lifecycle;

public abstract class NoOpLifecycle implements Lifecycle {
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
