/*
 * Fans each PageListener callback out to every observer held by ObserverList, so a page can treat
 * a set of listeners as one. Each method walks getObservers() in list order and passes the same
 * arguments to each listener; an exception from one listener stops delivery to those after it.
 */
package ui.listener;

import java.util.List;

import app.json.ObserverList;

public class PageListenerGroup extends ObserverList implements PageListener {
    @Override
    public void onStart() {
        // The unchecked cast assumes only PageListener instances were added; any other element
        // throws ClassCastException when the loop reaches it.
        for (PageListener listener : (List<PageListener>) getObservers())
            listener.onStart();
    }

    @Override
    public void onStop() {
        for (PageListener listener : (List<PageListener>) getObservers())
            listener.onStop();
    }

    @Override
    public void onDestroy() {
        for (PageListener listener : (List<PageListener>) getObservers())
            listener.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean isFirstTimeVisible) {
        for (PageListener listener : (List<PageListener>) getObservers())
            listener.onVisibilityChanged(isFirstTimeVisible);
    }

    @Override
    public void onDataChanged(int resultCode, Object resource) {
        for (PageListener listener : (List<PageListener>) getObservers())
            listener.onDataChanged(resultCode, resource);
    }

    @Override
    public void onRefresh() {
        for (PageListener listener : (List<PageListener>) getObservers())
            listener.onRefresh();
    }

    @Override
    public void onClear() {
        for (PageListener listener : (List<PageListener>) getObservers())
            listener.onClear();
    }
}
