/*
 * Holds a timestamp fixed at construction and two untyped collections, items and selectedItems.
 * Both are set through chainable setters that return this, and both stay null until set.
 */
package app.planner.model;

import java.util.Collection;

public class CollectionParams extends PlannerParams
{
    public Collection items;
    public final long timestamp;
    public Collection selectedItems;

    public CollectionParams(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public CollectionParams setItems(Collection items) {
        this.items = items;
        return this;
    }

    public CollectionParams setSelectedItems(Collection selectedItems) {
        this.selectedItems = selectedItems;
        return this;
    }
}
