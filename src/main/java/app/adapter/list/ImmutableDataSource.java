/*
 * Base for read-only sources: add and clear are final no-ops.
 */
package app.adapter.list;

public abstract class ImmutableDataSource extends DataSource {
    @Override
    public final void add(Object object) {
    }

    @Override
    public final void clear() {
    }
}
