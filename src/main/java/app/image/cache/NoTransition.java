/*
 * Provides a shared do-nothing transition and a factory that returns it for every request. Its
 * transition() returns false, reporting that the host was left unchanged.
 */
package app.image.cache;

import com.bumptech.glide.load.DataSource;

public class NoTransition implements Transition {
    static final NoTransition NO_TRANSITION;
    private static final TransitionFactory NO_TRANSITION_FACTORY;

    public static class NoTransitionFactory implements TransitionFactory {
        @Override
        public Transition create(DataSource cacheStrategy, boolean isFirstLoad) {
            return NO_TRANSITION;
        }
    }

    static {
        // Both singletons are built once, when the class initialises.
        NO_TRANSITION = new NoTransition();
        NO_TRANSITION_FACTORY = new NoTransitionFactory();
    }

    public static Transition getNoTransition() {
        return NO_TRANSITION;
    }

    public static TransitionFactory getNoTransitionFactory() {
        return NO_TRANSITION_FACTORY;
    }

    @Override
    public boolean transition(Object current, Transition.TransitionHost host) {
        return false;
    }
}
