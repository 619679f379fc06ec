/*
 * Derives a long key for an adapter item. keyFor fetches the item at the global position and
 * passes it, together with the position, to the subclass's keyForValue.
 */
package app.ranking;

import app.adapter.SectionedAdapter;

public abstract class KeyMapper {

  public long keyFor(SectionedAdapter sectionedAdapter, int globalPosition) {
    Object value = sectionedAdapter.getItemAt(globalPosition);
    return this.keyForValue(sectionedAdapter, globalPosition, value);
  }

  public abstract long keyForValue(SectionedAdapter sectionedAdapter, int globalPosition, Object value);
}
