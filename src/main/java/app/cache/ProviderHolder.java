/*
 * Holds an arbitrary value and serves as the factory for the ResourceCache subclass.
 */
package app.cache;

public abstract class ProviderHolder {
    public final Object value;

    public ProviderHolder(Object obj) {
        this.value = obj;
    }

    protected abstract ResourceCache createCache();
}
