/*
 * Keeps a view redrawing for 500 ms after startFlash: each updateFlash call while active posts
 * another invalidate.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.view.View;

class FlashHelper
{
    private boolean active;
    private long startTime;

    public FlashHelper()
    {
        this.active = false;
    }

    void startFlash(View v)
    {
        startTime = System.currentTimeMillis();
        active = true;

        v.postInvalidate();
    }

    void updateFlash(View v)
    {
        if (!active) {
            return;
        }

        v.postInvalidate();

        long now = System.currentTimeMillis();
        long time = FLASH_TIME;

        // Becomes inactive only once more than 500 ms have passed, and the call that ends the
        // flash still posts one last redraw.
        if (startTime + time < now) {
            active = false;
        }
    }

    private static final long FLASH_TIME = 500l;
}
