/*
 * Gathers set suppliers and merges their values into one set on the first get, using
 * double-checked locking on the volatile resolved field. Suppliers added after that are read at
 * once and merged straight into the same set. Callers receive a read-only view, which also shows
 * later merges.
 */
package app.lazy;

import app.provider.SetSupplier;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class LazyUnionSet implements SetSupplier {
    private volatile Set resolved = null;
    private volatile Set pending = Collections.newSetFromMap(new ConcurrentHashMap());

    LazyUnionSet(Collection set) {
        // Every element must be a SetSupplier, since flush casts each one.
        this.pending.addAll(set);
    }

    static LazyUnionSet of(Collection pendingJoins)
    {
        return new LazyUnionSet((Set)pendingJoins);
    }

    // Moves the values of all pending suppliers into the resolved set.
    private synchronized void flush() {
        Set result = Collections.newSetFromMap(new ConcurrentHashMap());
        Iterator itr = this.pending.iterator();

        while(itr.hasNext()) {
            SetSupplier p = (SetSupplier)itr.next();
            result.addAll(p.get());
        }

        this.resolved = result;

        // Once pending is dropped, addSource can no longer reach it, because it touches pending
        // only while resolved is still null.
        this.pending = null;
    }

    synchronized void addSource(SetSupplier pendingJoin) {
        if (this.resolved == null) {
            this.pending.add(pendingJoin);
        } else {
            this.resolved.addAll(pendingJoin.get());
        }

    }

    // Resolves the pending suppliers once, on first access.
    public Set get() {
        if (this.resolved == null) {
            synchronized(this) {
                if (this.resolved == null) {
                    this.flush();
                }
            }
        }

        return Collections.unmodifiableSet(this.resolved);
    }
}
