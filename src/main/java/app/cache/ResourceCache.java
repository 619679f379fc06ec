/*
 * Lazily creates one process-wide cache instance and two ValueHolder values, each built once under
 * a lock on the class using double-checked locking. The concrete subclass comes from the first
 * ProviderHolder passed in, and later holders are not used for creation. getCachedValue reads the
 * secondary holder and falls back to a fixed default when that holder holds null.
 */
package app.cache;

import app.holder.ValueHolder;

public abstract class ResourceCache {
    private static ResourceCache instance = null;
    private static volatile ValueHolder primaryValue = null;
    private static volatile ValueHolder secondaryValue = null;

    public static int getCachedValue(ProviderHolder providerHolder) {
        return resolveValue(providerHolder);
    }

    public static ValueHolder getPrimary(ProviderHolder providerHolder) {
        if (primaryValue == null) {
            synchronized (ResourceCache.class) {
                if (primaryValue == null) {
                    primaryValue = getInstance(providerHolder).createPrimary(providerHolder, -8947849);
                }
            }
        }
        return primaryValue;
    }

    private static ResourceCache getInstance(ProviderHolder providerHolder) {
        if (instance == null) {
            synchronized (ResourceCache.class) {
                if (instance == null) {
                    // The first caller's holder decides the subclass; every later call reuses this
                    // instance whichever holder is passed.
                    instance = providerHolder.createCache();
                }
            }
        }
        return instance;
    }

    private static int resolveValue(ProviderHolder providerHolder) {
        Integer num = (Integer) getSecondary(providerHolder).getValue();
        // A null value maps to the same default that createSecondary receives.
        return num == null ? -8947849 : num.intValue();
    }

    public static ValueHolder getSecondary(ProviderHolder providerHolder) {
        if (secondaryValue == null) {
            synchronized (ResourceCache.class) {
                if (secondaryValue == null) {
                    secondaryValue = getInstance(providerHolder).createSecondary(providerHolder, -8947849);
                }
            }
        }
        return secondaryValue;
    }

    protected abstract ValueHolder createPrimary(ProviderHolder providerHolder, int defaultValue);

    protected abstract ValueHolder createSecondary(ProviderHolder providerHolder, int defaultValue);
}
