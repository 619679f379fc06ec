/*
 * Calls viewSizeChanged whenever a view's measured width or height differs from the last reported
 * pair. A global layout pass or re-attachment to a window triggers a check. The check is repeated
 * on a posted runnable when the view still has pending drawing work. kill() removes both
 * listeners.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.view.View;
import android.view.ViewTreeObserver;

import app.json.Killable;

public abstract class ViewSizeWatcher implements Killable
{
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private final View view;
    private final View.OnAttachStateChangeListener onAttachStateChangeListener;
    private int oldH;
    private int oldW;

    public ViewSizeWatcher(View view)
    {
        // A measured size is never negative, so -1 makes the first check always report, even for a
        // 0 x 0 view.
        oldW = -1;
        oldH = -1;
        this.view = view;

        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                onLayoutChanged();
            }
        };

        view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        onAttachStateChangeListener = new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                onLayoutChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {}
        };

        view.addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    private void onLayoutChanged()
    {
        measureAndNotify();

        // A pending layout may still change the size, so check again afterwards
        if (view.isDirty()) {
            view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    measureAndNotify();
                }
            });
        }
    }

    private void measureAndNotify()
    {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        // Unchanged sizes are dropped, so the repeated checks from layout, attach and the posted
        // retry give one notification per distinct size.
        if (oldW == w && oldH == h) {
            return;
        }

        oldW = w;
        oldH = h;

        // The new size is stored before the callback, so a layout triggered inside viewSizeChanged
        // that keeps the same size is not reported again.
        viewSizeChanged(w, h);
    }

    @Override
    public void kill()
    {
        // A runnable already posted by onLayoutChanged is not cancelled and may still report one
        // more time after kill.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        view.removeOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    protected abstract void viewSizeChanged(int w, int h);
}
