package app.format;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Shows a list adapter's rows bottom-up, the way a chat reads: the adapter's first row (the
 * newest message) is at the bottom, and its last row (the oldest loaded, where the next page is
 * asked for) is at the top.
 */
public class ChatListAdapter implements WrapperListAdapter {

    private final ListAdapter adapter;

    public ChatListAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    private int reversed(int position) {
        return adapter.getCount() - 1 - position;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(reversed(position));
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(reversed(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(reversed(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(reversed(position));
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(reversed(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
