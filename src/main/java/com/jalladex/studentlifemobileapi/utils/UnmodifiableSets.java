/*
 * Copies a collection into a new HashSet and wraps it read-only, so callers can iterate a snapshot
 * while the source changes. Any null element throws NullPointerException, and duplicate elements
 * collapse into one.
 */
package com.jalladex.studentlifemobileapi.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class UnmodifiableSets {

    public static Set copyToUnmodifiableSet(Collection originalCollection) {
        Set unmodifiableSet = new HashSet<>(originalCollection.size());
        for (Object itercat : originalCollection) {
            unmodifiableSet.add(Objects.requireNonNull(itercat));
        }

        return Collections.unmodifiableSet(unmodifiableSet);
    }
}
