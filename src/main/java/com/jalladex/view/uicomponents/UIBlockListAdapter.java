/*
 * A paging recycler adapter whose subclasses fetch raw objects with requestPage and map each one
 * to block params with toParams. loadPage wraps the subclass's callback, so each page arrives as
 * params with the source object attached. getKey reads that attached object back through getIdOf
 * to give each row its key.
 */
package com.jalladex.view.uicomponents;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.ArrayList;
import java.util.List;

import paging.ListCallback;

public abstract class UIBlockListAdapter extends BaseRecyclerAdapter {

    public UIBlockListAdapter(final MainActivity activity, final REPullRecyclerView recyclerView) {
        // With no block classes given, only UIBImageRowItem.Params is registered.
        this(activity, recyclerView, UIBImageRowItem.Params.class);
    }

    public UIBlockListAdapter(final MainActivity activity, final REPullRecyclerView recyclerView, final Class... blockClasses) {
        super(activity, recyclerView, blockClasses);
    }

    public UIBlockListAdapter(final MainActivity activity, final RecyclerView recyclerView, final Class... blockClasses) {
        super(activity, recyclerView, blockClasses);
    }

    protected abstract AbstractUIBParams toParams(final Object associatedObject);

    protected abstract void requestPage(final int offset, final int limit, final ListCallback nextPageCallback);

    protected abstract long getIdOf(final Object associatedObject);

    @Override
    protected long getKey(final Object item) {
        // Items must be AbstractUIBParams, which loadPage ensures for loaded pages.
        return getAssociatedId((AbstractUIBParams) item);
    }

    @Override
    protected final void loadPage(final int offset, final int limit, final ListCallback listCallback) {
        requestPage(offset, limit, new ListCallback() {

            @Override
            public void onResult(final List results) {
                // Converts before passing the page on, so the base adapter only receives params
                // lists or null.
                listCallback.onResult(convertToParams(results));
            }
        });
    }

    private List convertToParams(final List associatedObjects) {
        // A null page is passed through as null rather than as an empty list.
        if (associatedObjects == null) {
            return null;
        }

        final List results = new ArrayList();
        for (final Object object : associatedObjects) {
            final AbstractUIBParams params = toParams(object);
            // Objects that toParams maps to null are dropped, so a page can shrink: 5 objects with
            // 2 nulls give 3 rows.
            if (params != null) {
                // The source object is attached so that getAssociatedId can later recover its id.
                params.setAssociatedObject(object);
                results.add(params);
            }
        }
        return results;
    }

    /**
     * Returns 0 when no object is attached or when getIdOf throws, in which case the throwable is
     * printed. Rows in either case share key 0.
     */
    protected final long getAssociatedId(final AbstractUIBParams params) {
        try {
            final Object object = AbstractUIBParams.getAssociatedObject(params);
            if (object != null) {
                return getIdOf(object);
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }

}
