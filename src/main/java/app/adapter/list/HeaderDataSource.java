/*
 * Wraps another data source as a flat row list for a list view: the source elements in order, with
 * a null placeholder row put before the first element of each type the header factory names.
 * Header rows are tracked by position and by text; without a factory the rows mirror the source.
 */
package app.adapter.list;

import androidx.recyclerview.widget.RecyclerView;

import app.json.SortedArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class HeaderDataSource extends DataSource {
    /**
     * Rows shown to the adapter; header rows hold null.
     */
    private final List items = new ArrayList();
    private final Map headerTexts = new HashMap();
    /**
     * Maps a type to its header position; a type already present gets no second header.
     */
    private final Map headerIndexes = new HashMap();
    private final List headerPositions = new SortedArrayList();
    private ViewHolderFactory headerFactory = null;
    private final DataSource source;

    public HeaderDataSource(DataSource db) {
        this.source = db;
        rebuildHeaders();
    }

    // Shifts a source index past the header rows placed at or before it
    private int adjustIndex(int n) {
        Iterator iterator = headerPositions.iterator();
        int i = n;
        // Needs ascending positions, as it stops at the first header past the running index;
        // headers at 0 and 3 with n=2 give 3, then 4.
        while (iterator.hasNext() && ((Integer) iterator.next()).intValue() <= i) {
            i++;
        }
        return i;
    }

    private void insert(int n, Object obj) {
        int i = adjustIndex(n);
        items.add(i, obj);
        ViewHolderFactory viewHolderFactory = headerFactory;
        if (viewHolderFactory == null) {
            return;
        }
        String type = viewHolderFactory.typeOf(obj);
        if (headerIndexes.containsKey(type)) {
            return;
        }
        // The header takes slot i and pushes the element to i+1, so types x, x, y give the rows
        // header, A, B, header, C.
        items.add(i, null);
        headerTexts.put(i, type);
        headerIndexes.put(type, i);
        headerPositions.add(i);
    }

    @Override
    public void add(Object obj) {
        // Read before adding, so it is the new element's source index.
        int size = source.size();
        source.add(obj);
        insert(size, obj);
    }

    @Override
    public void clear() {
        source.clear();
        rebuildHeaders();
    }

    @Override
    public Object get(int n) {
        return items.get(n);
    }

    @Override
    public int size() {
        return items.size();
    }

    public boolean isHeader(int n) {
        return headerTexts.containsKey(n);
    }

    public void bindHeader(RecyclerView.ViewHolder viewHolder, int n) {
        if (headerFactory == null) {
            return;
        }
        String s = (String)headerTexts.get(n);
        if (s == null) {
            return;
        }
        this.headerFactory.bind(viewHolder, s);
    }

    public RecyclerView.ViewHolder createHeaderViewHolder() {
        ViewHolderFactory viewHolderFactory = headerFactory;
        if (viewHolderFactory == null) {
            return null;
        }
        else {
            return viewHolderFactory.createViewHolder();
        }
    }

    public void rebuildHeaders() {
        items.clear();
        headerTexts.clear();
        headerIndexes.clear();
        headerPositions.clear();
        for (int i = 0; i < source.size(); i++) {
            insert(i, source.get(i));
        }
    }

    /**
     * An identical factory skips the rebuild; any other, null included, recomputes all rows.
     */
    public void setHeaderFactory(ViewHolderFactory factory) {
        if (headerFactory == factory) {
            return;
        }
        headerFactory = factory;
        rebuildHeaders();
    }
}
