/*
 * Builds a DualDependency from a Context and a second dependency, pulling both from providers each
 * time get is called.
 */
package app.factory;

import android.content.Context;

import inject.DependencyFactory;

import javax.inject.Provider;

public final class DualDependencyFactory implements DependencyFactory {
    private final Provider contextProvider;
    private final Provider dependencyProvider;

    public DualDependencyFactory(Provider contextProvider, Provider dependencyProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static DualDependencyFactory create(Provider contextProvider, Provider dependencyProvider) {
        return new DualDependencyFactory(contextProvider, dependencyProvider);
    }

    public static DualDependency newInstance(Context context, Object dependency) {
        // The dependency arrives as Object and must be a TripleDependency, otherwise the cast
        // throws ClassCastException.
        return new DualDependency(context, (TripleDependency) dependency);
    }

    @Override
    public DualDependency get() {
        // A new instance is made on every call; nothing is cached.
        return newInstance((Context) contextProvider.get(), dependencyProvider.get());
    }
}
