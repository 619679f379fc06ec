/*
 * Picks a transition from the image's load source and first-load flag.
 */
package app.image.cache;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory {
    Transition create(DataSource cacheStrategy, boolean isFirstLoad);
}
