/*
 * Cross-fades an image host from its current drawable to the new one, using a two-layer
 * TransitionDrawable. When the host shows nothing, a transparent colour drawable stands in as the
 * starting layer.
 */
package app.image.cache;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements Transition {
    private final boolean crossFadeEnabled;
    private final int duration;

    public CrossFadeTransition(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    public boolean crossFade(Drawable from, Transition.TransitionHost host) {
        Drawable to = host.getCurrentDrawable();
        if (to == null) {
            to = new ColorDrawable(0);
        }
        // Layer order matters: startTransition fades from the first layer, the old image, to the
        // second, the new one.
        TransitionDrawable result = new TransitionDrawable(new Drawable[] { to, from});
        result.setCrossFadeEnabled(crossFadeEnabled);
        result.startTransition(duration);
        host.setDrawable(result);
        // Always reports that it handled the drawable.
        return true;
    }

    @Override
    public boolean transition(Object from, Transition.TransitionHost host) {
        return crossFade((Drawable) from, host);
    }
}
