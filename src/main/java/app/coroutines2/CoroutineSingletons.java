package app.coroutines2;

import app.enums.EnumEntries;
import app.enums.EnumEntriesFactory;

/**
 * Marker values. ENTRIES is built from values() once, when the class loads.
 */
public enum CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    private static final EnumEntries ENTRIES;

    static {
        ENTRIES = EnumEntriesFactory.create(values());
    }
}
