/*
 * Supplies a raw List through its one method, getList.
 */
package app.json;

import java.util.List;

public interface ListProvider {
    List getList();
}
