/*
 * A UIBlockListAdapter for rows backed by API resources. ResourceRowSizer turns a row item into a
 * key taken from the resource attached to its params. Constructors without block classes register
 * only UIBImageRowItem.Params.
 */
package com.jalladex.view.uicomponents;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.adapter.SectionedAdapter;
import app.ranking.KeyMapper;

public abstract class ResourceUIBlockListAdapter extends UIBlockListAdapter {

    public ResourceUIBlockListAdapter(final MainActivity activity, final REPullRecyclerView recyclerView) {
        this(activity, recyclerView, UIBImageRowItem.Params.class);
    }

    public ResourceUIBlockListAdapter(final MainActivity activity, final REPullRecyclerView recyclerView, final Class... blockClasses) {
        super(activity, recyclerView, blockClasses);
    }

    public ResourceUIBlockListAdapter(final MainActivity activity, final RecyclerView recyclerView) {
        this(activity, recyclerView, UIBImageRowItem.Params.class);
    }

    public ResourceUIBlockListAdapter(final MainActivity activity, final RecyclerView recyclerView, final Class... blockClasses) {
        super(activity, recyclerView, blockClasses);
    }

    /**
     * Key mapper whose row keys come from getResourceId. Both key methods are final, so subclasses
     * only supply the id.
     */
    public static abstract class ResourceRowSizer<T extends AbstractResource> extends KeyMapper {

        @Override
        public final long keyFor(final SectionedAdapter adapter, final int positionForSection) {
            return super.keyFor(adapter, positionForSection);
        }

        @Override
        public final long keyForValue(final SectionedAdapter adapter, final int combinedSection, final Object item) {
            // Items that are not UI block params, and params with no associated object, map to key
            // 0, so all such rows share that key. A non-null associated object that is not an
            // AbstractResource throws ClassCastException here.
            final AbstractUIBParams params = (item instanceof AbstractUIBParams ? (AbstractUIBParams) item : null);
            final AbstractResource abstractResource = params == null ? null : (AbstractResource) AbstractUIBParams.getAssociatedObject(params);

            // The cast to T is unchecked, so a resource of another subtype fails only when the
            // subclass's getResourceId is entered.
            return abstractResource == null ? 0 : getResourceId((T) abstractResource);
        }

        public abstract long getResourceId(final T associatedObject);
    }
}
