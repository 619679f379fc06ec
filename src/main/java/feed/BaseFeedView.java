/*
 * Builds the shared feed screen: a pull-to-refresh list with a tappable post header on top, a
 * FeedHeader footer at the bottom, a search bar and a jump-to-start button. The constructor wires
 * the list, search and header, then gets the list adapter from the subclass through createAdapter.
 * Subclasses must call initListeners after construction to attach the click and scroll listeners
 * and set the first header and search state. A search stores its text in searchQuery and goes
 * through reloadData, which clears the adapter and asks it to refresh on the UI thread. Subclasses
 * decide posting rights, wall availability and the page opened for a new post.
 */
package feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import app.analytics.AnalyticsAction;
import app.comments.WallPostListAdapter;
import app.content.MainActivityController;
import app.pagehelpers.SearchHeader;
import app.drawable.TouchFeedbackDrawable;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;

import logging.Log2;

import app.model2.ProfileSection.ProfileViewHolder;

import java.util.List;

public abstract class BaseFeedView {
	
	final MainActivityController activity;
	final MainViewController viewManager;
	final BasePage pageController;
	
	private final PullToRefreshListViewContainer listContainer;
	final WallPostListAdapter adapter;
	SearchHeader searchInfo;
	/**
	 * Last text handed to performSearch, returned by getSearchQuery.
	 */
	private String searchQuery = "";
	/**
	 * Optional hooks run after the search bar opens or closes; runSafely skips them while they are
	 * null.
	 */
	private Runnable searchOpenedCallback, searchClosedCallback;
	
	private View headerView;
	
	BaseFeedView(final MainActivityController activity, final MainViewController viewManager, final BasePage pageController, final View rootLayout) {
		
		this.activity = activity;
		this.viewManager = viewManager;
		this.pageController = pageController;
		
		listContainer = rootLayout.findViewById(ResourceIds.feedListContainer);
		
		// A null divider with zero height draws no separator between rows.
		listContainer.getListView().setDivider(null);
		listContainer.getListView().setDividerHeight(0);
		
		// Search and header are set up before the adapter exists, and the header and footer are
		// added before setAdapter, which ListView requires on older platform versions.
		setupSearch(rootLayout);
		setupHeader();
		
		FeedHeader feedHeader = new FeedHeader(activity.getActivity(), listContainer.getListView());
		// The footer starts hidden; with isOn false the two -1 resource ids are never read.
		feedHeader.updateView(activity.getActivity(), false, -1, -1);
		
		// Runs while the base constructor is still executing, so subclass fields such as a channel
		// or group id are not yet initialized; implementations read the group id from
		// pageController instead.
		adapter = createAdapter(feedHeader, listContainer);
		
		listContainer.getListView().addFooterView(feedHeader.getRootView());
		listContainer.setAdapter(adapter);
	}
	
	/**
	 * Needs headerView from setupHeader; the image and badge come from overridable getters so
	 * subclasses can swap them.
	 */
	private void refreshHeader() {
		WebRoundImageView profimg = (WebRoundImageView) headerView.findViewById(ResourceIds.feedHeaderProfileImage);
		View profDot = headerView.findViewById(ResourceIds.feedHeaderBadge);

		// Profile image
		profimg.setImage(getHeaderImage());
		// Profile dot
		profDot.setVisibility(shouldShowBadge() ? View.VISIBLE : View.GONE);
	}

	private void setupHeader() {
		headerView = inflateHeader(activity, listContainer.getListView());
		listContainer.getListView().addHeaderView(headerView);
		
		TouchFeedbackDrawable.createFlatOutlined(headerView, true, -1, null);
	}

	private View inflateHeader(final MainActivityController activity, final REAListView listView) {
		final View  inflatedHeaderView = UiUtils.getLayoutInflater2(activity.getActivity())
				.inflate(LayoutIds.feedPostHeader, listView, false);
		
		return inflatedHeaderView;
	}

	/**
	 * The anonymous SearchHeader runs the optional callbacks after the base open and close
	 * behavior, and displayResults does nothing because matches appear in the feed list itself.
	 * Any Throwable during setup is only logged, which can leave searchInfo null, so every later
	 * use checks it.
	 */
	private void setupSearch(View root) {
        try {
			(searchInfo = new SearchHeader(activity.getActivity(), pageController, root) {
				@Override
				public void closeSearch() {
					super.closeSearch();
					runSafely(searchClosedCallback);
				}
				
				@Override
				protected void openSearch() {
					super.openSearch();
					runSafely(searchOpenedCallback);
				}
				
				@Override protected Integer getTrailingTag()						{ return ResourceIds.feedListContainer; }
				@Override protected void displayResults(List results) {}
				
				@Override
				protected void performSearch(final String searchText,
						final NullableResultCallback callback) {
					// adapter is still null if a search fires before the constructor reaches
					// createAdapter.
					if (adapter == null) { return; }
					searchQuery = searchText;
					// The search callback gets a null result once the adapter refresh started by
					// reloadData completes.
					reloadData(new Runnable() { @Override public void run() { callback.result(null); }});
				}
			}).setSearchRightMargin(48);
			
			searchInfo.setProgressEnabled(false);
			
		} catch (Throwable t1) {
			Log2.log(Log2.LogCategory.MISC, "Could not init UISearchInfo", true);
		}
    }
	
	private static void runSafely(Runnable r) {
		if (r == null) { return; }
		r.run();
	}
	
	/**
	 * True only with a signed-in user who has the badge; with no user the badge dot is hidden.
	 */
	boolean shouldShowBadge() {
		final User user = activity.getAuthService().getUser();
		
		return (user != null) && user.hasCCUserBadge();
	}

	public String getSearchQuery() {
		return searchQuery;
	}
	
    ImageUtils.ImageResource getHeaderImage() {
    	final User user = activity.getAuthService().getUser();
    	// With no signed-in user the header image is null.
    	if (user == null) { return null; }
    	
		return new ImageUtils.ImageResource(ProfileViewHolder.thumbUrl(user));
	}
	
	/**
	 * The jump button lives in the list container's parent layout, not in the list, so it stays in
	 * place while the list scrolls.
	 */
	void initListeners() {
		
		final Button jumpButton = (Button) ((View) listContainer.getParent()).findViewById(ResourceIds.feedJumpToStartButton);

		jumpButton.setOnClickListener(new ClickListener(AnalyticsAction.FEED_JUMP_TO_START_BUTTON) {
			@Override
			public void onClickImpl(final View v, final ActionCallback callback) {
				// Pending touches on the list are cancelled before it jumps to row 0, the post
				// header.
				if (listContainer.getListView().getCount() > 1) {
					UiUtils.cancelTouches(listContainer.getListView());
					listContainer.getListView().setSelection(0);
				}			
				// The callback runs whether or not the jump happened.
				callback.execute();
			}
		});
		jumpButton.setVisibility(View.INVISIBLE);
				
		listContainer.getListView().addOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Position of the previous scroll event; starting at -1 makes the first event past row
			// 10 count as scrolling down, which hides the button.
			private int lastFirstItem = -1;
			private int lastOffset = 0;
			
			@Override public void onScrollStateChanged(final AbsListView view, final int scrollState) {
				// Scroll events are forwarded to the search header's own listener before the
				// jump-button logic.
				if (searchInfo != null) { searchInfo.getAbsScrollListener().onScrollStateChanged(view, scrollState); }
			}
			
			@Override public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
				if (searchInfo != null) { searchInfo.getAbsScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount); }
				// Within the first 10 rows the button fades out.
				if (firstVisibleItem < 10) {
					UiUtils.setVisibilityFaded(jumpButton, View.INVISIBLE);
				} else {
					View v = listContainer.getListView().getChildAt(0);
					// With no child laid out yet, the last position is left unchanged.
					if (v == null) { return; }
					// Pixels that the first visible row has scrolled above the top edge.
					int offset = -v.getTop();
					// The button fades in when scrolling back up and out when scrolling down; e.g.
					// the first row going 15 to 14, or staying 15 with the offset dropping from 40
					// to 20, shows it.
					if (lastFirstItem > firstVisibleItem || (lastFirstItem == firstVisibleItem && lastOffset > offset)){ UiUtils.setVisibilityFaded(jumpButton, View.VISIBLE);}
					if (lastFirstItem < firstVisibleItem || (lastFirstItem == firstVisibleItem && lastOffset < offset)){ UiUtils.setVisibilityFaded(jumpButton, View.INVISIBLE);}
					lastFirstItem = firstVisibleItem;
					lastOffset = offset;
				}
			}
		});
		
		refreshHeader();
		
		headerView.findViewById(ResourceIds.feedHeaderPostButton).setOnClickListener(new ClickListener(AnalyticsAction.POST_MESSAGE_TEXT) {
			@Override
			public void onClickImpl(final View v, final ActionCallback callback) {
				if (!canPost()) { return; } 
				
				openDetailPage();
				callback.execute();
			}
		});
		
		// Initial header and search state come from the subclass rules.
		setHeaderVisible(canPost());
		setSearchEnabled(isWallEnabled());
	}
	
	/**
	 * Returns what collapseIfOpen reports, so asking also collapses an open search; without a
	 * search header it is false.
	 */
	public boolean isSearchActive() {
		return searchInfo == null ? false : searchInfo.collapseIfOpen();
	}
	
	public final void refresh() {
		reloadData(null);
	}

    /**
     * Work is posted to the UI thread: the header visibility is re-evaluated, then the adapter is
     * emptied and refilled, and callbackOrNull goes to the adapter's refresh; refresh passes null.
     */
    void reloadData(final Runnable callbackOrNull) {
        activity.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                setHeaderVisible(canPost());			// reset it
                if (adapter != null) { adapter.clear();
                    adapter.refreshWith(callbackOrNull);
                }
            }
        });
    }

	/**
	 * The value is a right margin in pixels for the search bar.
	 */
	public void setSearchLimit(int maxValuePx) {
		if (searchInfo == null) { return; }
		
		searchInfo.setSearchRightMargin(maxValuePx);
	}

	/**
	 * Visibility needs both the request and canPost, while the height follows the request alone;
	 * e.g. visible true with canPost false gives an INVISIBLE header that still takes its
	 * wrap-content height.
	 */
	void setHeaderVisible(boolean visible) {
	
		final boolean shown = visible && canPost();
		
		headerView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
		ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
		// Layout params can be null before the header has been laid out in the list.
		if (layoutParams != null) {
			// the height follows the requested state, not the posting permission
			if (visible) { layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; }
			else { layoutParams.height = 1; }
			
			headerView.setLayoutParams(layoutParams);
		}
	}

	public void setSearchClosedCallback(final Runnable searchClosedCallback) {
		this.searchClosedCallback = searchClosedCallback;
	}
	
	public void setSearchOpenedCallback(final Runnable searchOpenedCallback) {
		this.searchOpenedCallback = searchOpenedCallback;
	}

	void setSearchEnabled(final boolean enabled) {
		if (searchInfo == null) { return; }
		
		searchInfo.setOpenButtonVisible(enabled);
	}

	/**
	 * Called from the base constructor, before any subclass field initializers have run.
	 */
	protected abstract WallPostListAdapter createAdapter(final FeedHeader feedHeader, final PullToRefreshListViewContainer listContainer);
	
	protected abstract boolean canPost();
	
	protected abstract boolean isWallEnabled();
	protected abstract void openDetailPage();

    /**
     * Posts refreshHeader to the UI thread so it can be called from any thread.
     */
    final void refreshHeaderAsync() {
		activity.getActivity().runOnUiThread(new Runnable() {
			@Override public void run() { refreshHeader(); } 
		});
	}
	
}
