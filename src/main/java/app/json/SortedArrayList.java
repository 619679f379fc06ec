/*
 * Keeps an ArrayList in natural order by re-sorting the whole list after every add or addAll, so
 * each insertion costs a full sort. Index arguments only set where elements go before that sort.
 * Example: [1, 3] after add(0, 2) is briefly [2, 1, 3], then [1, 2, 3]. Elements must be
 * Comparable with one another, or the cast or the sort throws.
 */
package app.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/*
Un-optimized sorted list (only use in small constraint scenarios).
Uses Collections.sort.
 */

@SuppressWarnings("rawtypes")
public class SortedArrayList extends ArrayList {
    public void insertSorted(int index, Comparable o) {
        super.add(index, o);
        Collections.sort(this);
    }

    @Override
    public void add(int index, Object element) {
        insertSorted(index, (Comparable) element);
    }

    @Override
    public boolean addAll(Collection c) {
        boolean res = super.addAll(c);
        Collections.sort(this);
        return res;
    }

    public boolean addSorted(Comparable o) {
        boolean res = super.add(o);
        Collections.sort(this);
        return res;
    }

    @Override
    public boolean add(Object o) {
        return addSorted((Comparable) o);
    }

    @Override
    public boolean addAll(int index, Collection c) {
        boolean res = super.addAll(index, c);
        Collections.sort(this);
        return res;
    }
}
