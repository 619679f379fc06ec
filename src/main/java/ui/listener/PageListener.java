/*
 * Callbacks a page sends its listeners for lifecycle, visibility, data and refresh events.
 */
package ui.listener;

public interface PageListener {
    void onStart();
    void onStop();
    void onDestroy();

    void onVisibilityChanged(boolean isFirstTimeVisible);
    void onDataChanged(int resultCode, Object resource);
    void onRefresh();
    void onClear();
}
