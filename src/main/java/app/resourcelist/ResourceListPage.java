/*
 * Puts resources into a paged recycler list. createAdapter builds a ResourceUIBlockListAdapter
 * whose hooks call the subclass's getItemId, createParams and loadItems, and each page request
 * passes offset, count and the current search text. setResourceListener maps a clicked row's
 * params back to its resource before calling the caller's listener. The list shows a message view
 * as its header, built from a string resource.
 */
package app.resourcelist;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

import app.adapter.ItemCallback;
import app.listing.PagingListAdapter;
import app.resources2.ResourceIds2;
import paging.ListCallback;
import paging.PaginatedListView;

public abstract class ResourceListPage extends PullRecyclerPage {

    /**
     * The row params types the adapter may build; ImageRowPage passes
     * UIBImageRowItem.Params.class.
     */
    private final Class[] paramClasses;

    protected ResourceListPage(MainViewController controller, Class... paramClasses) {
        super(controller);
        this.paramClasses = paramClasses;
    }

    @Override
    protected PaginatedListView createAdapter(REPullRecyclerView view) {
        return new ResourceUIBlockListAdapter(controller.getActivity(), view, paramClasses) {

            @Override
            protected long getIdOf(Object item) {
                return itemIdOf((AbstractResource)item);
            }

            @Override
            protected AbstractUIBParams toParams(Object item) {
                return paramsOf((AbstractResource)item);
            }

            @Override
            protected void requestPage(int offset, int count, ListCallback callback) {
                // The search text is read again for each page, so a refresh after a new search
                // loads matching items from offset 0.
                loadItems(offset, count, getPullMessage(), callback);
            }

            protected long itemIdOf(AbstractResource item) {
                return ResourceListPage.this.getItemId(item);
            }

            protected AbstractUIBParams paramsOf(AbstractResource item) {
                return createParams(item);
            }

            @Override
            protected int getPageSize() {
                // The first and later pages are both 50 items: the first request is offset 0 with
                // count 50, the next is offset 50 with count 50.
                return 50;
            }

            @Override
            protected int getInitialPageSize() {
                return 50;
            }

            @Override
            protected View getHeaderView() {
                return PagingListAdapter.createMessageView(controller.getActivity(), null, controller.getActivity().getString(ResourceIds2.resourceId2131821562), null, null);
            }
        };
    }

    protected abstract long getItemId(AbstractResource item);

    protected abstract AbstractUIBParams createParams(AbstractResource item);

    protected abstract void loadItems(int offset, int count, String pullMessage, ListCallback callback);

    protected void setResourceListener(final ItemCallback listener) {
        // A null listener clears the row callback instead of wrapping it.
        super.setItemListener(listener == null ? null : new ItemCallback() {

            @Override
            public void onResult(Object item, ActionCallback callback) {
                onParamsResult((AbstractUIBParams)item, callback);
            }

            public void onParamsResult(AbstractUIBParams params, ActionCallback callback) {
                AbstractResource resource = (AbstractResource)AbstractUIBParams.getAssociatedObject(params);
                // Rows whose params carry no associated resource are skipped, and neither the
                // listener nor its callback is called.
                if (resource == null) {
                    return;
                }
                listener.onResult(resource, callback);
            }
        });
    }
}
