/*
 * Chooses how a loaded image appears. Images served from Glide's memory cache appear with no
 * animation, and images from any other source get a cross-fade. The cross-fade transition is
 * created once, on first use, and reused for every later request, with the duration and flag fixed
 * at build time.
 */
package app.image.cache;

import com.bumptech.glide.load.DataSource;

public class ImageCacheTransitionFactory implements TransitionFactory {
    public static class Builder {
        private boolean crossFadeEnabled;
        private final int duration;

        public Builder() {
            // Defaults to a 300 ms fade; the builder's cross-fade flag keeps its default false
            // value.
            this(300);
        }

        public ImageCacheTransitionFactory build() {
            return new ImageCacheTransitionFactory(this.duration, this.crossFadeEnabled);
        }

        public Builder(int duration) {
            this.duration = duration;
        }
    }

    private final boolean crossFadeEnabled;
    private CrossFadeTransition crossFadeTransition;
    private final int duration;

    protected ImageCacheTransitionFactory(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    private Transition createCrossFadeTransition() {
        if (crossFadeTransition == null) {
            crossFadeTransition = new CrossFadeTransition(duration, crossFadeEnabled);
        }

        return crossFadeTransition;
    }

    @Override
    public Transition create(DataSource cacheStrategy, boolean isFirstLoad) {
        // A memory-cache hit gets no animation whatever isFirstLoad says.
        if (cacheStrategy == DataSource.MEMORY_CACHE) {
            return NoTransition.getNoTransition();
        }

        return createCrossFadeTransition();
    }
}
