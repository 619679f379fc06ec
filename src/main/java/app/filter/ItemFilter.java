/*
 * Base for list filters: subclasses decide matches, filterAll returns a new list of the matching
 * items in input order, and findFirst returns the first match.
 */
package app.filter;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemFilter  {

    public final List filterAll(List items) {
        List rez = new ArrayList();
        for (Object item : items) {
            if (matches(item)) {
                rez.add(item);
            }
        }
        return rez;
    }

    public final Object findFirst(List items) {
        for (Object item : items) {
            if (matches(item)) {
                return item;
            }
        }
        // Null when nothing matches; a matching null element also gives null, so the two cases
        // look the same.
        return null;
    }

    protected abstract boolean matches(Object item);
}
