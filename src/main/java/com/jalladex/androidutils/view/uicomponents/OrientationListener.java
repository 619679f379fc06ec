/*
 * Reports switches between portrait and any other orientation by checking the view's resource
 * configuration on every global layout pass of its tree. The last seen state is kept in a field,
 * so a subclass hears each switch once rather than on every layout pass.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class OrientationListener
{
    private boolean portrait;

    public OrientationListener(final View view)
    {
        // The starting state is taken at construction, so the subclass is not notified for the
        // orientation the view starts in.
        portrait = (view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        ViewTreeObserver vto = view.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Configuration configuration = view.getContext().getResources().getConfiguration();
                // Landscape and undefined orientation both count as not portrait, so a switch
                // between those two is not reported.
                boolean isPortrait = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);

                if (portrait == isPortrait) {
                    return;
                }

                portrait = isPortrait;

                onOrientationChanged(isPortrait);
            }
        });
    }

    protected abstract void onOrientationChanged(final boolean isPortrait);
}
