/*
 * Sub page built around a pull-to-refresh recycler list. initComponents creates a search header,
 * the subclass's adapter and the scroll wiring. Refreshing the UI and running a search both end in
 * adapter.refresh, and getPullMessage exposes the header's current query to subclasses that load
 * pages. Fields used by attachView, setItemListener, getPullMessage and refreshUIImpl are set only
 * in initComponents, so those methods need it to have run first. viewAdded refreshes, which
 * triggers the first load.
 */
package app.resourcelist;

import android.view.View;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import app.adapter.ItemCallback;
import app.adapter.list.ViewHolderFactory;
import app.pagehelpers.SearchHeader;
import app.resources2.ResourceIds;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import paging.PaginatedListView;

import java.util.List;

public abstract class PullRecyclerPage extends SubPage {

    PaginatedListView recyclerAdapter;
    private SearchHeader pullHandler;

    PullRecyclerPage(MainViewController controller) {
        super(controller);
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return ResourceIds.firstBodyViewId;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.page_pull_recycler;
    }

    protected void attachView(View view) {
        recyclerAdapter.addHeader(view);
    }

    @Override
    public void initComponents(View view) {
        REPullRecyclerView pullRecyclerView = (REPullRecyclerView)view.findViewById(ResourceIds.pull_recycler_view);
        pullHandler = new SearchHeader(controller.getActivity(), this, view) {
            @Override
            protected void performSearch(String constraint, final NullableResultCallback doneSearch) {
                recyclerAdapter.refresh(new Runnable() {
                    @Override
                    public void run() {
                        doneSearch.result(null);
                    }
                });
            }

            @Override
            protected void displayResults(List results) {
                // nothing to do
            }
        };

        // pullHandler already exists at this point, so a page request that reads getPullMessage
        // finds it set.
        recyclerAdapter = createAdapter(pullRecyclerView);
        recyclerAdapter.setDataSetListener(getPullOptions());
        pullRecyclerView.setAdapter(recyclerAdapter);
        pullRecyclerView.getRecyclerView().addOnScrollListener(pullHandler.getRecyclerScrollListener());

        setWaitViewVisible(false);
    }

    protected ViewHolderFactory getPullOptions() {
        return null;
    }

    protected void setItemListener(final ItemCallback listener) {
        if (listener == null) {
            // A null listener clears the adapter's callback.
            recyclerAdapter.setCallback(null);
        } else {
            recyclerAdapter.setCallback(listener);
        }
    }

    String getPullMessage() {
        return pullHandler.getQuery();
    }

    protected abstract PaginatedListView createAdapter(REPullRecyclerView view);

    @Override
    protected void refreshUIImpl(Runnable callback) {
        recyclerAdapter.refresh(callback);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }

}
