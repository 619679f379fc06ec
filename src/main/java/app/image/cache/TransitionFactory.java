package app.image.cache;

/**
 * Picks the transition for a load from its cache strategy.
 */
public interface TransitionFactory {
    Transition create(CacheStrategy cacheStrategy, boolean isFirstLoad);
}
