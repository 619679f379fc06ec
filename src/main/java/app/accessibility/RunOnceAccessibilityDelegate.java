package app.accessibility;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A {@code View.AccessibilityDelegate} which, while accessibility is enabled, runs the {@link #run} method
 * once when an accessibility focus event is requested to be sent through
 * {@link #onRequestSendAccessibilityEvent(android.view.ViewGroup, View,
 * android.view.accessibility.AccessibilityEvent)}, then deregisters itself from the
 * view.
 */
public abstract class RunOnceAccessibilityDelegate extends View.AccessibilityDelegate implements Runnable {
    @NonNull private final View rootView;
    /**
     * Guards against a second run if more focus events arrive before the delegate is removed.
     */
    private boolean hasAlreadyRun = false;

    public RunOnceAccessibilityDelegate (View rootView) {
        this.rootView = rootView;
        registerDelegate();
    }

    private void registerDelegate () {
        // Registers only when accessibility was enabled at construction; otherwise run never
        // fires.
        if (AccessibilityHelper.isEnabled()) {
            rootView.setAccessibilityDelegate(this);
        }
    }

    @Override
    public boolean onRequestSendAccessibilityEvent (
        @Nullable ViewGroup host,
        @Nullable View child,
        @Nullable AccessibilityEvent event
    ) {
        if (!hasAlreadyRun && (event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)) {
            hasAlreadyRun = true;
            // Removed before run so events raised inside run no longer reach this delegate.
            rootView.setAccessibilityDelegate(null);
            run();
        }
        // The event always passes on to the default handling, whether or not run fired.
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }
}
