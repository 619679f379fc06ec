/*
 * Builds a fresh TripleDependency from a Context and two Dependency values, each read from its
 * provider on every get call. The static create and newInstance let callers skip the factory
 * instance or the providers.
 */
package app.factory;

import android.content.Context;

import component.Dependency;

import inject.DependencyFactory;

import javax.inject.Provider;

public final class TripleDependencyFactory implements DependencyFactory {
    private final Provider contextProvider;
    private final Provider firstProvider;
    private final Provider secondProvider;

    public TripleDependencyFactory(Provider contextProvider, Provider firstProvider, Provider secondProvider) {
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static TripleDependencyFactory create(Provider contextProvider, Provider firstProvider, Provider secondProvider) {
        return new TripleDependencyFactory(contextProvider, firstProvider, secondProvider);
    }

    public static TripleDependency newInstance(Context context, Dependency first, Dependency second) {
        return new TripleDependency(context, first, second);
    }

    @Override
    public TripleDependency get() {
        // Providers are queried in the order context, first, second; a provider that returns the
        // wrong type fails its cast.
        return newInstance((Context) contextProvider.get(), (Dependency) firstProvider.get(), (Dependency) secondProvider.get());
    }
}
