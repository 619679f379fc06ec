/*
 * Gives every PageListener callback an empty body, so a subclass overrides only the events it
 * handles and inherits no-ops for the rest.
 */
package ui.listener;

public abstract class AbstractPageListener implements PageListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onVisibilityChanged(boolean isFirstTimeVisible) {
    }

    @Override
    public void onDataChanged(int resultCode, Object resource) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClear() {
    }
}
