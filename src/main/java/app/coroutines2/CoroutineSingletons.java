/*
 * Three marker constants whose entries list is built once, from values(), when the class
 * initialises.
 */
package app.coroutines2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    private static final EnumEntries ENTRIES;

    static {
        ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
