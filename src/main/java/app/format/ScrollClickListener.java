/*
 * Click handler for the alert dialog's scroll hint button: it queues a ScrollRunnable on the
 * scroll view and then runs the tracking action callback.
 */
package app.format;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;

import action.Action;

class ScrollClickListener extends ClickListener {
    final ScrollView scrollView;
    final Context context;

    ScrollClickListener(Action action, ScrollView scrollView, Context context) {
        super(action);
        this.scrollView = scrollView;
        this.context = context;
    }

    @Override
    public void onClickImpl(View v, ActionCallback actionCallback) {
        // Posted, so the scroll happens on a later turn of the view's message queue, after this
        // click handling returns.
        scrollView.post(new ScrollRunnable(this));
        actionCallback.execute();
    }
}
