/*
 * Feeds a ListView page by page, appending only items whose ids have not been seen yet. fetchRange
 * is left to subclasses. finishLoad, reached directly or through runLoad or runLoadFromSource,
 * runs the before step, applies the items on the UI thread through applyLoadedItems, then runs the
 * after step. Drawing the last row starts the next page. refreshWith clears the list inside its
 * before step and restores the selection or scroll position in its after step. A progress row, an
 * optional end footer and an optional empty footer are attached once in the constructor and are
 * shown or hidden by resizing them.
 */
package app.listing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;

import app.resources2.LayoutIds;
import app.resources2.R;
import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.json.ListProvider;
import app.tracking.TrackingDispatcher;
import tuple.SimplePair;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class PagingListAdapter
        extends StyledArrayAdapter
{
    private final Activity activity;
    private final Runnable refreshCallback;
    protected final ListView listView;
    private final View emptyView;
    private final View endView;
    /**
     * Set once a page returns fewer items than requested, and it stops further page loads until a
     * refresh resets it.
     */
    protected boolean endReached = false;
    /**
     * Counts items that were counted but not listed: known ones before the first new item, and
     * transient ones. loadNextPage adds this count to its start offset.
     */
    private int loadedCount = 0;
    /**
     * True from the moment a load is marked in progress until it is marked done; createView checks
     * it so a second page load does not start.
     */
    private boolean loading = false;
    /**
     * Ids of listed items, kept as Long values and cleared on refresh.
     */
    private final Set knownIds = new TreeSet();
    private int progressHeight = 0;
    private View progressView = null;
    /**
     * Scroll position saved during a refresh: the first visible position and that row's top
     * offset.
     */
    private SimplePair savedPosition;

    public PagingListAdapter(final Activity activity, final PullToRefreshListViewContainer container)
    {
        // refreshCallback hides the container's refresh indicator once a refresh's after step
        // runs.
        this(activity, container.getListView(), new Runnable()
        {
            public void run()
            {
                container.hideRefreshIndicator();
            }
        });
        container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            public void onRefresh()
            {
                // hideProgressRow is queued after refresh has expanded the row, so during a pull
                // the progress row ends collapsed while loading stays true.
                refresh();
                hideProgressRow();
            }
        });
    }

    public PagingListAdapter(final Activity activity, final ListView listView)
    {
        this(activity, listView, null);
    }

    private PagingListAdapter(final Activity activity, final ListView listView, final Runnable refreshCallback)
    {
        super(activity, android.R.layout.simple_list_item_1);
        this.activity = activity;
        this.listView = listView;
        this.refreshCallback = refreshCallback;

        if (getHeaderCount() != 0)  // 0 means no progress row, a negative value adds it as a header, a positive one as a footer.
        {
            // progressHeight keeps the inflated height, so setProgressVisible can restore it after
            // collapsing the row to 1 pixel.
            progressView = UiUtils.getLayoutInflater2(activity).inflate(LayoutIds.progressRow, listView, false);
            progressHeight = progressView.getLayoutParams().height;

            if (getHeaderCount() < 0)
            {
                listView.setHeaderDividersEnabled(false);   // Hide the divider next to the progress row.
                listView.addHeaderView(progressView, null, false);
            }
            else
            {
                listView.setFooterDividersEnabled(false);   // Hide the divider next to the progress row.
                listView.addFooterView(progressView, null, false);
            }
        }

        // Footers go in this order: the progress row (when added as a footer), then the end view,
        // then the empty view.
        this.endView = createFooterView();

        if (this.endView != null)
        {
            final FrameLayout frame = new FrameLayout(activity);
            frame.addView(this.endView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.addFooterView(frame);
        }

        this.emptyView = createEmptyView(); //nullable

        if (this.emptyView != null)
        {
            final FrameLayout frame = new FrameLayout(activity);
            frame.addView(this.emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.addFooterView(frame);
        }

        // All extra rows start collapsed, and setProgressVisible also clears loading.
        setViewVisible(this.emptyView, false);
        setViewVisible(this.endView, false);
        setProgressVisible(false);
    }

    protected int getHeaderCount()
    {
        // The default places the progress row as a footer.
        return 1;
    }

    private void hideProgressRow()
    {
        // Unlike setProgressVisible, this leaves loading unchanged.
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (progressView == null)
                {
                    return;
                }

                final ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
                layoutParams.height = 1;
                progressView.setLayoutParams(layoutParams);
            }
        });
    }

    private void setViewVisible(final View view, final boolean isVisible)
    {
        if (view == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null)
                {
                    // A hidden view shrinks to 1 pixel and stays attached as a footer.
                    layoutParams.height = (isVisible ? ViewGroup.LayoutParams.WRAP_CONTENT : 1);
                    view.setLayoutParams(layoutParams);
                }
                view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private void setProgressVisible(final boolean isVisible)
    {
        // loading changes at once on the calling thread, while the resize is queued for the UI
        // thread.
        loading = isVisible;
        if (progressView == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                final View localProgressView = progressView;
                if (localProgressView == null)
                {
                    return;
                }

                if (isVisible) {
                    final ViewGroup.LayoutParams layoutParams = localProgressView.getLayoutParams();
                    layoutParams.height = progressHeight;
                    localProgressView.setLayoutParams(layoutParams);
                }
                else {
                    final ViewGroup.LayoutParams layoutParams2 = localProgressView.getLayoutParams();
                    layoutParams2.height = 1;
                    localProgressView.setLayoutParams(layoutParams2);
                }
            }
        });
    }

    public static View createMessageView(final Activity context, final Integer imgResource, final String text, final String actionText, final View.OnClickListener actionClickListener)
    {
        final View result = context.getLayoutInflater().inflate(LayoutIds.messageView, null);
        final AbstractWebImageView img = (AbstractWebImageView)result.findViewById(ResourceIds.messageImage);
        // A missing image hides the view and clears its bitmap URL. The action label appears only
        // when both its text and its listener are given.
        if(imgResource == null)
        {
            img.setVisibility(View.GONE);
            img.setBitmapUrl(null);
        }
        else
        {
            img.setImageResource(imgResource);
        }
        final TextView textView = (TextView)result.findViewById(ResourceIds.messageText);
        if(text == null)
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setText(text);
        }
        final TextView actionTextView = (TextView)result.findViewById(ResourceIds.messageAction);
        if(actionText == null || actionClickListener == null)
        {
            actionTextView.setVisibility(View.GONE);
        }
        else
        {
            actionTextView.setText(actionText);
            actionTextView.setOnClickListener(actionClickListener);
        }

        return result;
    }

    /**
     * An empty-list view: an icon, a title, a message and a browse button. Each part is hidden
     * when its value is null.
     */
    public static View buildEmptyStateView(final Activity context, final Integer iconResource, final String title, final String message, final View.OnClickListener browseClickListener)
    {
        final View result = context.getLayoutInflater().inflate(R.layout.empty_state_view, null);
        final AbstractWebImageView icon = (AbstractWebImageView)result.findViewById(R.id.emptyStateIcon);
        if(iconResource == null)
        {
            icon.setVisibility(View.GONE);
        }
        else
        {
            icon.setImageResource(iconResource);
        }
        setTextOrHide((TextView)result.findViewById(R.id.emptyStateTitle), title);
        setTextOrHide((TextView)result.findViewById(R.id.emptyStateMessage), message);
        final View browseButton = result.findViewById(R.id.emptyStateButton);
        if(browseClickListener == null)
        {
            browseButton.setVisibility(View.GONE);
        }
        else
        {
            browseButton.setOnClickListener(browseClickListener);
        }

        return result;
    }

    private static void setTextOrHide(final TextView textView, final String text)
    {
        if(text == null)
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setText(text);
        }
    }

    protected View createEmptyView()
    {
        return null;
    }

    protected View createFooterView()
    {
        return null;
    }

    protected int getPageSize()
    {
        // refreshWith requests positions 1 to getPageSize() - 1, so the default first page asks
        // for 19 items.
        return 20;
    }

    protected int getPrefetchCount()
    {
        // Number of items each later page requests.
        return 20;
    }

    protected int getLoadedCount()
    {
        return loadedCount;
    }

    protected Integer getSelectedPosition()
    {
        // Null keeps the saved scroll position across a refresh. A non-null value is selected
        // after a refresh or a prependAndSelect.
        return null;
    }

    public void insertAt(final Object item, final int index)
    {
        insert(item, index);
        notifyDataSetChanged();
    }

    public void prependAndSelect(final Object item)
    {
        prepend(item);

        final Integer pos = getSelectedPosition();
        if(pos == null)
        {
            return;
        }

        listView.setSelection(pos.intValue());
    }

    public void prepend(final Object item)
    {
        insert(item, 0);
        notifyDataSetChanged();
    }

    protected abstract long getRowId(Object value);

    protected boolean isKnown(final Object item)
    {
        final long id = getRowId(item);
        // Ids are boxed to Long to match the values stored in knownIds.
        return knownIds.contains(Long.valueOf(id));
    }

    protected boolean isTransient(final Object item)
    {
        // Transient items count toward the next page's offset but are never listed.
        return false;
    }

    protected void onDataUpdated()
    {
    }

    protected abstract void fetchRange(int start, int end, Runnable before, Runnable after);

    protected void runLoad(final int start, final int end, final Runnable before, final Runnable after)
    {
        // A null list means the load failed, so the empty view shows and the progress row closes.
        finishLoad(start, end, before, after, null);
    }

    protected void runLoadFromSource(final int start, final int end, final Runnable before, final Runnable after, final ListProvider source)
    {
        if (source == null)
        {
            runLoad(start, end, before, after);
            return;
        }
        List response = null;
        // A throwing provider is logged and treated like a failed load with a null list.
        try {
            response = source.getList();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        finishLoad(start, end, before, after, response);
    }

    protected void finishLoad(final int start, final int end, final Runnable before, final Runnable after, final List items)
    {
        // before runs on the calling thread ahead of applyLoadedItems, which queues its work on
        // the UI thread.
        if(before != null)
        {
            before.run();
        }
        // Example: refreshWith asks for 1 to 19, so expected is 19 and this is the first page.
        // loadNextPage with 25 rows listed and 3 skipped asks for 29 to 48, so expected is 20.
        applyLoadedItems(items, end - start + 1, start == 1);
        if(after != null)
        {
            after.run();
        }
        // onDataUpdated may run here before the queued items are applied, and it runs again from
        // notifyDataSetChanged once they are.
        onDataUpdated();
    }

    private void applyLoadedItems(final List items, final int expected, final boolean firstPage)
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // A failed load shows the empty view and leaves endReached and the list as they
                // are.
                if (items == null)
                {
                    setViewVisible(emptyView, true);
                    return;
                }

                // An empty first page shows the end view. Being shorter than expected, it also
                // sets endReached below.
                if (items.isEmpty() && firstPage)
                {
                    setViewVisible(endView, true);
                }
            }
        });

        if (items == null)
        {
            setProgressVisible(false);
            return;
        }

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // A short page is treated as the last one. A page of exactly the expected size
                // still allows another load.
                if (items.size() < expected)
                {
                    endReached = true;
                }

                // The first visible position is taken before adding and is passed to
                // onRangeChanged along with the count of added rows.
                final int firstVisible = listView.getFirstVisiblePosition();
                int added = 0;
                boolean sawFreshItem = false;
                final Iterator itr = items.iterator();

                // Known items before the first new one are only counted; transient items are always counted and never added.
                itemLoop:
                while(true)
                {
                    long id;
                    boolean isKnown;
                    boolean isTransient;
                    // A continue, the normal end of the body, or a break each leave this inner
                    // loop after one item, because the closing isTransient test is only reached
                    // when it is false. Each item therefore gets one pass of the outer loop.
                    do
                    {
                        if (!itr.hasNext()) {
                            break itemLoop;
                        }

                        final Object item = itr.next();
                        id = getRowId(item);
                        isKnown = isKnown(item);
                        isTransient = isTransient(item);

                        if (isTransient)
                        {
                            ++loadedCount;
                        }
                        else if (!sawFreshItem)
                        {
                            if (isKnown)
                            {
                                ++loadedCount;
                                continue;
                            }
                            sawFreshItem = true;
                        }

                        // After the first new item, known items are skipped without being counted.
                        // Example: ids A (known), B (new), C (known), D (new) count A into
                        // loadedCount, add B, skip C uncounted and add D, so added is 2.
                        if (isKnown)
                        {
                            break;
                        }

                        if (isTransient)
                        {
                            break;
                        }

                        ++added;
                        add(item);
                        knownIds.add(Long.valueOf(id));
                    }
                    while (isTransient);
                }

                notifyDataSetChanged();
                onRangeChanged(firstVisible, added);
                setProgressVisible(false);

                // A page with no new item that is not the last starts the next page at once. Its
                // start has already moved past the items counted in loadedCount.
                if (!sawFreshItem && !endReached)
                {
                    loadNextPage();
                }
            }
        });
    }

    /**
     * Lets a subclass stop paging whatever the pages returned; itemsCount is the rows listed.
     */
    protected boolean canLoadMore(final int itemsCount)
    {
        return true;
    }

    protected void onRangeChanged(final int firstVisible, final int added)
    {
    }

    private void loadNextPage()
    {
        setProgressVisible(true);
        // Positions are 1-based: with 19 rows listed and 2 items skipped, start is 22 and end is
        // 41 with the default prefetch.
        final int start = getCount() + 1 + getLoadedCount();
        final int end = start + getPrefetchCount() - 1;
        fetchRange(start, end, null, null);
    }

    protected void replaceItem(final long id, final Object updated)
    {
        if(updated == null)
        {
            // A null update only closes the progress row.
            setProgressVisible(false);
            return;
        }

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < getCount(); ++i)
                {
                    final Object item = getItem(i);
                    if (id == getRowId(item))
                    {
                        // The update takes the old item's index. remove already notifies, and the
                        // explicit call notifies again after the insert.
                        remove(item);
                        insert(updated, i);
                        notifyDataSetChanged();
                        break;
                    }
                }
                setProgressVisible(false);
            }
        });
    }

    public void refresh()
    {
        refreshWith(null);
    }

    public void refreshWith(final Runnable after)
    {
        setProgressVisible(true);
        // Both footers collapse while the refresh loads, and applyLoadedItems shows the right one
        // again.
        setViewVisible(emptyView, false);
        setViewVisible(endView, false);

        fetchRange(1, getPageSize() - 1, new Runnable()
        {
            public void run()
            {
                activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // The scroll position is saved only when no row is to be selected
                        // afterwards.
                        if (getSelectedPosition() == null)
                        {
                            savedPosition = PagingListAdapter.saveScrollPosition(listView);
                        }
                        // Clearing happens inside before, so the old rows stay on screen until the
                        // fetch has returned.
                        clear();
                        knownIds.clear();
                        loadedCount = 0;
                        endReached = false;
                    }
                });
            }
        }, new Runnable()
        {
            public void run()
            {
                activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        runRefreshCallback();
                        final Integer pos = getSelectedPosition();
                        if (pos != null)
                        {
                            listView.setSelection(pos.intValue());
                        }
                        else if (savedPosition != null)
                        {
                            final ListView listView = PagingListAdapter.this.listView;
                            final Object first = savedPosition.getFirst();
                            final Object second = savedPosition.getSecond();
                            listView.setSelectionFromTop(((Integer)first).intValue(), ((Integer) second).intValue());
                        }
                        savedPosition = null;
                    }
                });

                // after runs on the calling thread without waiting for the queued restore, so it
                // may run first when called off the UI thread.
                if(after != null)
                {
                    after.run();
                }
            }
        });
    }

    protected void replaceItemWith(final long id, final Object updated)
    {
        replaceItem(id, updated);
    }

    public void removeById(final long id)
    {
        // Only the first row with a matching id is removed, and remove notifies again.
        for (int i = 0; i < getCount(); ++i)
        {
            final Object item = getItem(i);
            if (id == getRowId(item))
            {
                remove(item);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public View createView(final int position, View view, final ViewGroup parent)
    {
        // The next page loads only when the last listed row is drawn, no load is in flight, the
        // end has not been reached, and canLoadMore allows it.
        if (!endReached && getCount() - 1 == position && !loading && canLoadMore(getCount()))
        {
            loadNextPage();
        }
        return createItemView(position, getItem(position), parent, view);
    }

    protected abstract View createItemView(int index, Object data, ViewGroup parent, View view);

    private void runRefreshCallback()
    {
        if (refreshCallback != null)
        {
            refreshCallback.run();
        }
    }

    public void updateItem(final Object updated)
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Matches by the updated item's own id; nothing changes if no row has that id.
                for (int i = 0; i < getCount(); ++i)
                {
                    final Object item = getItem(i);
                    if (getRowId(updated) == getRowId(item))
                    {
                        remove(item);
                        insert(updated, i);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        });
    }

    public final void updateById(final long id)
    {
        // Progress ends when a matching non-null item reaches replaceItemWith, or here when none
        // is found; the default puts that same item back through replaceItem.
        setProgressVisible(true);
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < getCount(); ++i)
                {
                    final Object item = getItem(i);
                    if (id == getRowId(item))
                    {
                        // A null item at the matching row stops the search and only closes the
                        // progress row.
                        if (item != null)
                        {
                            replaceItemWith(id, item);
                            return;
                        }
                        break;
                    }
                }
                setProgressVisible(false);
            }
        });
    }

    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // Every data change, including remove and the loads, also calls onDataUpdated.
        onDataUpdated();
    }

    public void remove(final Object item)
    {
        super.remove(item);
        notifyDataSetChanged();
    }

    protected final View createRetryView(final Activity context, final String errorText)
    {
        // The error text becomes the action label, and tapping it runs refresh; the image and
        // message are hidden.
        return createMessageView(context, null, null, errorText, new ClickListener(TrackingDispatcher.getAccountId())
        {
            public void onClickImpl(final View view, final ActionCallback action)
            {
                refresh();
            }
        });
    }

    private static SimplePair saveScrollPosition(final ListView listView)
    {
        try {
            // Returns the first visible position and the top offset of the first child. When the
            // list has no child, getChildAt returns null and the catch yields null, so nothing is
            // restored.
            final int position = listView.getFirstVisiblePosition();
            final View view = listView.getChildAt(0);
            return new SimplePair(Integer.valueOf(position), Integer.valueOf(view.getTop()));
        } catch (Throwable e) {
            return null;
        }
    }
}
