/*
 * Data source backed directly by the caller's list, with no copy taken. Every call passes straight
 * through, so changes made through either reference show in both.
 */
package app.adapter.list;

import java.util.List;

public final class ListDataSource extends DataSource {
    private final List array;

    public ListDataSource(List array) {
        this.array = array;
    }

    @Override
    public void add(Object object) {
        array.add(object);
    }

    @Override
    public void clear() {
        array.clear();
    }

    @Override
    public Object get(int position) {
        return array.get(position);
    }

    @Override
    public int size() {
        return array.size();
    }
}
