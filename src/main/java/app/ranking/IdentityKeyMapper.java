/*
 * Uses each item's global position as its key and ignores the item's value.
 */
package app.ranking;

import app.adapter.SectionedAdapter;

public class IdentityKeyMapper extends KeyMapper {

  @Override
  public long keyForValue(SectionedAdapter adapter, int globalPosition, Object value) {
    return globalPosition;
  }
}
