/*
 * Sorts elements into named groups, and creates and fills header view holders with those names.
 */
package app.adapter.list;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolderFactory {
    public abstract String typeOf(Object object);

    public abstract void bind(RecyclerView.ViewHolder holder, String type);

    public abstract RecyclerView.ViewHolder createViewHolder();
}
