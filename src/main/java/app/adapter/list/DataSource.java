/*
 * Abstract indexed, growable list of rows that list adapters read.
 */
package app.adapter.list;

public abstract class DataSource {
    public abstract void add(Object element);

    public abstract void clear();

    public abstract Object get(int position);

    public abstract int size();
}
