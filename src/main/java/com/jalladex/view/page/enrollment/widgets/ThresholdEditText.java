/*
 * Text field that reports its text to one listener only after typing pauses for a set time, 1000
 * ms by default. Each text change cancels the pending notification and schedules a new one, so
 * only the last change in a burst reaches the listener, while clearing the field reports at once.
 */
package com.jalladex.view.page.enrollment.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;

public class ThresholdEditText extends AppCompatEditText {
    /**
     * Shared by the watcher and the handler so that removeCallbacks cancels exactly the pending
     * post.
     */
    private Runnable notifyRunnable;
    private Handler handler;
    private OnThresholdTextChangedListener listener;
    private int thresholdMillis = 1000;

    public ThresholdEditText(Context context) {
        super(context);
        setupListeners();
    }

    public ThresholdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public ThresholdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    private void setupListeners() {
        handler = new Handler();
        notifyRunnable = new Runnable() {
            @Override
            public void run() {
                notifyListener();
            }
        };

        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling first means that edits at 0 ms and 600 ms, with a 1000 ms threshold,
                // give one callback at 1600 ms, not two.
                handler.removeCallbacks(notifyRunnable);
                if (s.length() == 0) {
                    notifyRunnable.run(); // immediate if empty
                } else {
                    // The delay is read at each change, so setThresholdMillis affects the next
                    // edit, not one already scheduled.
                    handler.postDelayed(notifyRunnable, thresholdMillis);
                }
            }
        });
    }

    private void notifyListener() {
        // With no listener set, notifications are dropped.
        if (listener != null) {
            listener.onThresholdReached(getText());
        }
    }

    public void setOnThresholdTextChanged(OnThresholdTextChangedListener listener) {
        this.listener = listener;
    }

    public void setThresholdMillis(int millis) {
        this.thresholdMillis = millis;
    }

    public interface OnThresholdTextChangedListener {
        void onThresholdReached(Editable text);
    }
}
