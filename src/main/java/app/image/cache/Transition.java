/*
 * Contract for animating a newly loaded image into a host that exposes and accepts its drawable.
 */
package app.image.cache;

import android.graphics.drawable.Drawable;

public interface Transition {
    public interface TransitionHost {
        Drawable getCurrentDrawable();

        void setDrawable(Drawable drawable);
    }

    boolean transition(Object current, TransitionHost host);
}
