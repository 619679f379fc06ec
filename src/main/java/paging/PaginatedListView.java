/*
 * Drives a RecyclerView that loads data in pages through the subclass's loadPage, appends each
 * page as section items, and records item keys so repeated items are skipped. refresh requests the
 * first page, and its callback resets sections, keys, count and end flag before applying the
 * results. Later pages come from loadNextPage, called when bindItem binds the last section item or
 * when a page added nothing new. View changes are posted with runOnUiThread, so page callbacks may
 * arrive on any thread. Optional progress, error and empty-result rows are shown or hidden through
 * height and visibility.
 */
package paging;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SectionedAdapter;
import app.resources2.LayoutIds;
import app.format.UiUtils;
import app.listing.PagingListAdapter;
import app.tracking.TrackingDispatcher;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class PaginatedListView extends SectionedAdapter {

	/**
	 * Set once a page returns fewer items than its range asked for; bindItem then stops loading
	 * more until a refresh resets it.
	 */
	protected boolean endReached = false;

	/**
	 * Offset added to the section item count when the next page's start index is computed; it
	 * counts already-loaded and pinned items that were not added again.
	 */
	private int itemCount = 0;
	/**
	 * True while a page request is in flight, so bindItem does not start a second one.
	 */
	private boolean loadingMore = false;
	private final Activity activity;
	/**
	 * Null unless built from a pull-to-refresh view; after the first page is applied it calls
	 * finishRefresh on that view.
	 */
	private final Runnable refreshCallback;
	/**
	 * Keys from getKey, boxed as Long, of the items already added; isKeyLoaded checks against this
	 * set.
	 */
	private final Set loadedKeys = new TreeSet();
	protected final RecyclerView recyclerView;
	private int headerHeight = 0;
	private View progressView = null;
	private final View headerView, footerView;

	public PaginatedListView(final Activity activity, REPullRecyclerView view) {
		this(activity, view.getRecyclerView(), new Runnable() {

			@Override
			public void run() {
				view.finishRefresh();
			}
		});

		// A pull gesture reloads from the first page and hides the progress row.
		view.setOnRefreshListener(new REPullRecyclerView.PullRefreshListener() {

			@Override
			public void onRefreshRequested(Runnable callback) {
				PaginatedListView.this.refresh();
				setProgressVisible(false);
			}
		});
	}

	/**
	 * Without a pull view, no refresh callback runs after the first page is applied.
	 */
	public PaginatedListView(Activity activity, RecyclerView recyclerView) {
		this(activity, recyclerView, null);
	}



	private PaginatedListView(Activity activity, RecyclerView recyclerView, Runnable refreshCallback) {

		this.activity = activity;
		this.recyclerView = recyclerView;
		this.refreshCallback = refreshCallback;

		// progress row, added as header or footer depending on getHeaderMode()
		if (getHeaderMode() != 0) {
			progressView = UiUtils.getLayoutInflater2(activity).inflate(LayoutIds.list_progress, recyclerView, false);
			this.headerHeight = progressView.getLayoutParams().height;
			if (getHeaderMode() < 0) {
				addHeader(progressView);
			} else {
				addFooter(progressView);
			}
		}

		headerView = getHeaderView();
		if (headerView != null) {
			// Each optional view is wrapped in a FrameLayout row with match-parent width and
			// wrap-content height, so setViewVisible can resize the inner view.
			ViewGroup headerViewGroup = new FrameLayout(activity);
			headerViewGroup.addView(headerView, new ViewGroup.LayoutParams(-1, -2));
			addFooter(headerViewGroup);
		}

		footerView = getFooterView();
		if (footerView != null) {
			ViewGroup footerViewGroup = new FrameLayout(activity);
			footerViewGroup.addView(footerView, new ViewGroup.LayoutParams(-1, -2));
			addFooter(footerViewGroup);
		}

		// Error and empty views start hidden; only applyResults shows them.
		setViewVisible(footerView, false);
		setViewVisible(headerView, false);

		setLoading(false);
	}

	// this method is called to initiate a request for a new page
	protected abstract void loadPage(int fromIndex, int toIndex, ListCallback callback);

	/**
	 * Must return a stable key per item, because equal keys count as the same item across pages.
	 */
	protected abstract long getKey(Object item);

	public void refresh() {
		refresh(null);
	}

	public void refresh(final Runnable completionCallback) {

		setLoading(true);
		setViewVisible(footerView, false);
		setViewVisible(headerView, false);

		// With the default size of 20 this requests indices 1 to 19, and applyResults takes 19 as
		// the full page size, so fewer than 19 results marks the end.
		final int pageSize = getInitialPageSize();
		final int firstItemIndex = 1;
		final int lastItemIndex = pageSize - 1;

		loadPage(firstItemIndex, lastItemIndex, createPageCallback(firstItemIndex, lastItemIndex, completionCallback));
	}

	private ListCallback createPageCallback(final int firstItemIndex, final int lastItemIndex, final Runnable completionCallback) {
		return new ListCallback() {

			@Override
			public void onResult(List list) {

				// The reset is posted before applyResults posts its own work, so on the UI thread
				// it runs first and the new page replaces the old rows instead of being skipped as
				// already loaded.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						clearSections();
						loadedKeys.clear();
						itemCount = 0;
						endReached = false;
					}
				});

				applyResults(list, lastItemIndex - firstItemIndex + 1, firstItemIndex == 1);

				// Runs after the results are applied: it ends the pull refresh and scrolls to
				// getScrollPosition, which defaults to the top; a null position keeps the current
				// scroll.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						runRefreshCallback();
						Integer position = getScrollPosition();
						if (position != null) {
							recyclerView.scrollToPosition(position);
						}
					}
				});

				// Runs on the thread that delivered the result, so it may run before the posted UI
				// work has finished.
				if (completionCallback != null) {
					completionCallback.run();
				}
			}
		};
	}

	private void runRefreshCallback() {
		if (refreshCallback != null) {
			refreshCallback.run();
		}
	}

	/**
	 * Null results mean the load failed: the error view is shown, loading ends and the list is
	 * left unchanged. An empty first page shows the empty view instead.
	 */
	private void applyResults(final List results, final int pageSize, final boolean firstPage) {

		// display error or empty view if necessary
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (results == null) {
					setViewVisible(footerView, true);
				} else if (results.isEmpty() && firstPage) {
					setViewVisible(headerView, true);
				}
			}
		});

		if (results == null) {
			setLoading(false);
			return;
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// A page shorter than its range means the source has no more items.
				if (results.size() < pageSize) {
					endReached = true;
				}

				// Captured before rows are added and passed to onItemsLoaded, or 0 if unknown.
				Integer pos = UiUtils.getFirstVisiblePosition(recyclerView);

				boolean force = false;
				int numAdded = 0;

				// Pinned items are never added here, but they are always counted. Among the rest,
				// already-loaded items at the start of the page are counted and skipped; after the
				// first new item, later loaded items are neither counted nor added. Example:
				// loaded A, loaded B, new C, loaded D give itemCount +2, add C and ignore D.
				for (Object obj : results) {
					long key = getKey(obj);
					boolean loaded = isKeyLoaded(obj);
					boolean pinned = isPinned(obj);
					if (pinned) {
						itemCount++;
					} else {
						if (!force) {
							if (!loaded) {
								force = true;
							} else {
								itemCount++;
								continue;
							}
						}
					}
					if (!loaded && !pinned) {
						numAdded++;
						int sectionCount = getSectionItemCount();
						addSectionItem(obj);
						// more than one row was added for this item
						if (getSectionItemCount() - sectionCount > 1) {
							// Subtracts one however many extra rows were added, so in loadNextPage
							// an item that produced two rows moves the start index by one.
							itemCount--;
						}
						loadedKeys.add(key);
					}
				}

				notifyDataSetChanged();

				onItemsLoaded(pos == null ? 0 : pos, numAdded);

				setLoading(false);

				// If every item was already loaded or pinned, nothing new reached the list, so the
				// next page is requested at once; this repeats until a new item or a short page
				// arrives.
				if (!force && !endReached) {
					loadNextPage();
				}
			}
		});
	}

	private void loadNextPage() {
		setLoading(true);
		// Example: 19 section items and itemCount 0 give indices 20 to 39, a page of 20 with the
		// default getPageSize.
		int firstItemIndex = getSectionItemCount() + 1 + getLoadedCount();
		int lastItemIndex = firstItemIndex + getPageSize() - 1;
		loadPage(firstItemIndex, lastItemIndex, new ListCallback() {

			@Override
			public void onResult(List list) {
				applyResults(list, lastItemIndex - firstItemIndex + 1, false);
			}
		});
	}

	protected int getInitialPageSize() {
		return 20;
	}

	protected int getPageSize() {
		return 20;
	}

	/**
	 * Hidden views keep a one-pixel height and stay INVISIBLE rather than GONE; shown views take
	 * their content height. Used for both the error view and the empty view.
	 */
	private void setViewVisible(final View headerView, final boolean visible) {
		if (headerView == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
				if (layoutParams != null) {
					layoutParams.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 1;
					headerView.setLayoutParams(layoutParams);
				}
				headerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	/**
	 * The default of 1 places the progress row as a footer.
	 */
	protected int getHeaderMode() {
		// positive for footer, negative for header, 0 for nothing
		return 1;
	}

	protected View getHeaderView() {
		// no header view by default
		return null;
	}

	protected View getFooterView() {
		// no footer view by default
		return null;
	}

	protected void onItemsLoaded(int scrollPosition, int numItems) {
	}

	/**
	 * Subclasses may override this to change where loadNextPage starts.
	 */
	protected int getLoadedCount() {
		return itemCount;
	}

	protected Integer getScrollPosition() {
		return 0;
	}

	protected boolean isKeyLoaded(Object obj) {
		long key = getKey(obj);
		return loadedKeys.contains(key);
	}

	protected boolean isPinned(Object obj) {
		// by default objects are not pinned
		return false;
	}

	/**
	 * May be called off the UI thread: the flag is set at once, while the progress change is
	 * posted.
	 */
	private void setLoading(boolean loading) {
		this.loadingMore = loading;
		setProgressVisible(loading);
	}

	private void setProgressVisible(final boolean visible) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (progressView == null) {
					return;
				}
				progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});

	}

	/**
	 * Binding the last section item starts the next page, unless the end was reached or a load is
	 * running. Example: with one header row and 19 items, binding position 19 triggers it.
	 */
	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int pos, Object item) {
		if (endReached) {
			return;
		}

		if (getSectionItemCount() - 1 != pos - getHeaderCount()) {
			return;
		}

		if (loadingMore) {
			return;
		}

		loadNextPage();
	}

	/**
	 * Builds a message view whose button reloads the list from the first page.
	 */
	protected final View createButtonView(Activity activity, String buttonStr) {
		return PagingListAdapter.createMessageView(activity, null, null, buttonStr, new ClickListener(TrackingDispatcher.getAccountId()) {

			@Override
			public void onClickImpl(View view, ActionCallback callback) {
				PaginatedListView.this.refresh();
			}
		});
	}
}
