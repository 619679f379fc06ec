/*
 * Hosts a ViewPager and a tab strip inside a FrameLayout, choosing the layout and tab style from a
 * styled mode attribute read once in the constructor. Pages come from addPage calls or from XML
 * children gathered in onFinishInflate. The adapter's view list and pageTitles are kept
 * index-parallel, and every add or remove updates both along with the tab strip. In modes 3 and 5,
 * a header frame sits above a movable view; each page's list or scroll view gets a header-height
 * spacer, its scrolling shifts both views by top margin, and a per-page runnable realigns the page
 * when it is selected.
 */
package com.jalladex.view.uicomponents.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalladex.androidutils.view.listeners.PageChangeListener;
import com.jalladex.androidutils.view.uicomponents.REAScrollView;
import com.jalladex.androidutils.view.uicomponents.ScrollDirectionListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.accessibility.AccessibilityHelper;
import app.resources2.LayoutIds;
import app.format.StyleableAttrs;
import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;

/****
 * A ViewGroup wrapper that contains a ViewPager
 * */
public class REViewPagerWrapper extends FrameLayout {
	
	private REViewPager viewPager;
	private SlidingTabLayout tabLayout;
	private PageViewAdapter adapter;
	private FrameLayout headerView;
	/**
	 * Cleared by addPageAt and checked in onDraw, so the header and refresh offsets are placed
	 * again on the first draw after a page is added.
	 */
	private boolean headerLaidOut = false;
	/**
	 * When true, selecting a page gives it accessibility focus and hides the other pages from
	 * accessibility services.
	 */
	private boolean accessibilityForFullPages = false;
	/**
	 * Set only in header modes. Page scroll listeners call it with either an absolute offset or a
	 * delta.
	 */
	private HeaderScrollListener headerScrollListener;
	/**
	 * Spacer views made by createHeaderSpacer; moveHeaderTo resizes each of them to the header's
	 * current height.
	 */
	private final List headerViews = new ArrayList();
	private final List pageTitles = new ArrayList();
	/**
	 * Maps a page index to the runnable that realigns that page with the header. onPageSelected
	 * runs it, and removePage shifts keys so they keep matching page indices.
	 */
	private final Map pendingScrollActions = new HashMap();
	/**
	 * Receives forwarded page events. setCurrentPageByIndex sets it to null for the length of a
	 * programmatic page change.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = null;
	/**
	 * Found only in header modes; moveHeaderTo does nothing while it is null.
	 */
	private View movableView = null;
	
	private void collectExistingPages() {
		final List pageTitles = new ArrayList();
		final List pageViews = new ArrayList();
		
		// Walks backwards from the last child so removeView does not shift children not yet
		// visited. Index 0 is never treated as a page, and the header frame is skipped.
		for (int i = getChildCount() - 1; i >= 1; --i) {
			final View v = getChildAt(i);
			
			if (v != headerView) {

				removeView(v);
				
				final Object titleObj = v.getTag();
				// Inserting at 0 while walking backwards restores the XML order. A page's title is
				// its tag's text, or empty when it has no tag.
				pageTitles.add(0, titleObj == null ? "" : titleObj.toString());
				pageViews.add(0, v);
				
			}
		}
		
		for (int i = 0, size = pageViews.size(); i < size; ++i) {
			final String title = (String)pageTitles.get(i);
			final View pageView = (View)pageViews.get(i);
			
			// Adds without notifying; onFinishInflate refreshes the adapter and tabs once
			// afterwards.
			addPageAt(i, pageView, title, false);
		}
	}
	
	private interface HeaderScrollListener {
		
		void onScrollOffset(int topOffset);
		void onScrollDelta(int scrollYDelta);
		
	}
	
	private boolean isHeaderExpanded() {
		if (headerView == null) {
			return false;
		}
		
		final FrameLayout.LayoutParams movableParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
		// The header's top margin is 0 only when moveHeaderTo has pushed the movable view fully
		// down, which is the fully shown state.
		return movableParams.topMargin == 0;
	}
	
	private boolean isCurrentPage(final View pageView) {
		return adapter.getView(getCurrentPageByIndex()) == pageView;
	}
	
	private void moveHeaderTo(final View moveableView, final int topMargin, final boolean setExactValue) {
		if (moveableView == null) {
			return;
		}
		
		// Works in the movable view's top margin, which ranges from 0 to the header height. An
		// exact call sets it to height minus the offset, and a relative call subtracts a scroll
		// delta.
		final int margin = headerView.getMeasuredHeight();
		
		final FrameLayout.LayoutParams movableParams = (FrameLayout.LayoutParams) moveableView.getLayoutParams();
		if (setExactValue) {
			movableParams.topMargin = margin - topMargin; 
		} else {
			movableParams.topMargin -= topMargin; 
		}
		
		// Clamps into [0, height]. With a 200px header, an exact offset of 50 gives 150, and an
		// offset of -30 gives 230, clamped to 200.
		movableParams.topMargin = Math.max(0, movableParams.topMargin); 
		movableParams.topMargin = Math.min(margin, movableParams.topMargin); 
		
		moveableView.setLayoutParams(movableParams);

		final FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
		// Keeps the header's bottom edge on the movable view's top: a movable margin of 150 gives
		// the header -50, hiding its top 50px.
		headerParams.topMargin = movableParams.topMargin - margin;
		headerView.setLayoutParams(headerParams);

		// resize the header spacers to the header height
		for (final View headerView2 : (List<View>) headerViews) {
			// Spacers that have no layout params are skipped.
			final ViewGroup.LayoutParams lp = headerView2.getLayoutParams();
			if (lp != null) {
				lp.height = headerView.getMeasuredHeight();
				headerView2.setLayoutParams(lp);
				headerView2.measure(1, headerView.getMeasuredHeight());
			}
		}
	}
	
	private void setRefreshOffset(final PullToRefreshListViewContainer pageRefresher) {
		// The progress start is the header height minus the tab strip height, and the end is 16dp
		// below the header height. With a 200px header and 48px tabs, the start is 152.
		pageRefresher.setProgressViewOffset(false, headerView.getMeasuredHeight() - tabLayout.getMeasuredHeight(), 
				(int)(headerView.getMeasuredHeight() + UiUtils.dpToPx(getContext(), 16)));
	}
	
	private void updateRefreshOffset(final View view) {
		final View refresher = UiUtils.findDescendantOf(view, PullToRefreshListViewContainer.class);
		// Pages without a pull-to-refresh container are skipped; the instanceof test also rejects
		// null.
		if (refresher != null && refresher instanceof PullToRefreshListViewContainer) {
			setRefreshOffset((PullToRefreshListViewContainer) refresher);
		}
	}
	
	private void positionHeader() {
		// out of range on purpose: it gets clamped so the header is fully expanded
		final int topMargin = -headerView.getMeasuredHeight() - tabLayout.getMeasuredHeight();
		moveHeaderTo(movableView, topMargin, true);
		
		// Refresh offsets depend on measured heights, so every page is updated here during drawing
		// rather than when it is added.
		for (int page = 0; page < adapter.getCount(); ++page) {
			final View view = adapter.getView(page);
			
			updateRefreshOffset(view);
		}
		
	}
	
	/*************** CONSTRUCTORS ***************/
	
	public REViewPagerWrapper(final Context context) {
		super(context);
		initialize(context, null);
	}

	public REViewPagerWrapper(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}
	
	/*********************** METHODS AND ADAPTERS *************************/
	
	static abstract class PageViewAdapter extends PagerAdapter {
		
		/**
		 * Holds every page view for the adapter's lifetime. destroyItem only detaches a view from
		 * the pager, so the same view is added back when instantiated again.
		 */
		private final ArrayList views = new ArrayList();
		
		// used when adding
		public void addView2(final View view) {
			insertView(view, this.views.size());
		}
		
		public void insertView(final View view, final int position) {

			this.views.add(position, view);
		}
		
		public View getView(final int position) {
			return (View) views.get(position);
		}
		
		public void removeViewAt(final ViewPager pager, final int position) {
		    // Detaching and reattaching the adapter makes the pager drop its current items and
		    // rebuild them from the shortened list.
		    pager.setAdapter(null);
		    views.remove(position);
		    pager.setAdapter(this);
		}
		
	    @Override
	    public void destroyItem(final ViewGroup container, final int position, final Object object) {
	    	container.removeView((View) views.get(position));
	    }
	    
	    public void removeView2(final ViewPager pager, final View view) {
	    	final int index = views.indexOf(view);
	    	
	    	removeViewAt(pager, index);
	    }
		
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public int getItemPosition(final Object object) {
		    // Views still in the list report their current index and removed ones report
		    // POSITION_NONE, so notifyDataSetChanged lets the pager move or drop them.
		    int index = views.indexOf(object);
		    if (index == -1) {
		    	return POSITION_NONE;
		    } else {
		    	return index;
		    }
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			final View view = (View) views.get(position);
			// Returns the view itself as the item key, which isViewFromObject compares by
			// identity.
			container.addView(view);
			return view;
		}
		
		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}
		
	}
	
	public int getCurrentPageByIndex() {
		// Falls back to 0 while no pager exists yet.
		if(viewPager == null) return 0;
		return viewPager.getCurrentItem();
	}

	public FrameLayout getHeaderView() {
		// attention! will return null if not header view was set
		return headerView;
	}
	
	public void setTabsColors(final int indicatorColor, final int dividerColor) {
		tabLayout.setTabsColors(indicatorColor, dividerColor);
	}
	
	public void setTabsVisible(final boolean isVisible) {
		tabLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	public void setSwipeable(final boolean swipeable) {
		viewPager.setSwipeable(swipeable);
	}
	
	/*********************** INTERNALS *************************/
	
	private View createHeaderSpacer() {
    	final View view = new View(getContext()) {

			@Override
			protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
				// Measures 1px wide and as tall as the header's last measured height, so a page's
				// content starts below the header. It reads headerView, so spacers are only made
				// in header modes.
				this.setMeasuredDimension(1, headerView.getMeasuredHeight());
			}
    		
    	};
		headerViews.add(view);
		
		return view;
	}
	
	   
    private Runnable createScrollSync(final REAScrollView sv) {
		return new Runnable() {

			@Override
			public void run() {
				// Skips the sync when the page is already scrolled past the tab strip height or
				// the header is fully shown.
				if (sv.getScrollY() > REViewPagerWrapper.this.tabLayout.getMeasuredHeight()) {
					return;
				}
				
            	if (isHeaderExpanded()) {
            		// there's nothing to sync, the header is expanded
            		return;
            	}
				
    			final FrameLayout.LayoutParams movableParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
    			// The header's margin is negative, so this is the number of header pixels hidden.
    			// Scrolling the page by that amount lines its content up with the header.
    			final int topMargin = -movableParams.topMargin;
    			
    			sv.scrollTo(0, topMargin);
    			
        		// A ScrollView clamps scrollTo to its content, so a short page may not reach the
        		// target. The exact move then restores the header: if 50px of a 200px header are
        		// hidden, the offset -50 gives 250, which clamps to 200 and shows the header
        		// fully.
        		if (sv.getScrollY() != topMargin) {
        			moveHeaderTo(REViewPagerWrapper.this.movableView, -topMargin, true);
        		}
            		
			}
			
		};
	}
    
    private Runnable createListSync(final ListView list) {
    	return new Runnable() {

			@Override
			public void run() {
            	// getCount includes the spacer header row, so more than one item means the list
            	// has real rows. A first visible position of 0 means the spacer is still on
            	// screen.
            	if (list.getCount() > 1 && list.getFirstVisiblePosition() < 1) {
            		if (isHeaderExpanded()) {
            			// there's nothing to sync, the header is expanded
            			return;
            		}
            		
            		final FrameLayout.LayoutParams movableParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
            		// The header's margin is 0 or negative, and placing the spacer row at it lines
            		// the list up with the header's visible part. The listener call that follows
            		// uses moveHeaderTo's exact branch, where a margin of -50 on a 200px header
            		// gives 250, clamped to 200.
            		final int topMargin = movableParams.topMargin;
            		list.setSelectionFromTop(0, topMargin);
            		
            		// sync the header with the list position
        			headerScrollListener.onScrollOffset(topMargin);
            		
            	}
				
			}
			
		};
	}

	private void registerScrollable(final View pageView, final int currentPage) {
		// Takes the first descendant of any of the three types, unwrapping the pull-to-refresh
		// container to its inner list. Pages with none of them get no spacer, no listener and no
		// sync runnable.
		final View listView = UiUtils.findDescendantOf(pageView, PullToRefreshListViewContainer.class, REAListView.class, REAScrollView.class);
		
		Runnable sync = null;
		
		if (listView instanceof PullToRefreshListViewContainer) {
			final REAListView list = ((PullToRefreshListViewContainer)listView).getListView();
			attachListViewHeader(pageView, list);
			
			sync = createListSync(list);
		} else if (listView instanceof REAListView) {
			final REAListView list = (REAListView) listView;
			attachListViewHeader(pageView, list);
			
			sync = createListSync(list);
		} else if (listView instanceof REAScrollView) {
			final REAScrollView sv = (REAScrollView) listView;
			attachScrollView(pageView, sv);
			
			sync = createScrollSync(sv);
		}
		
		if (sync != null) {
			// Stored under the page's index so onPageSelected can run it when that page is shown.
			pendingScrollActions.put(currentPage, sync);
		}
	}
    
    private void attachListViewHeader(final View pageView, final REAListView list) {
		final ScrollDirectionListener onScrollListener = new ScrollDirectionListener() {
			
			@Override
			public void onScrollDelta(final int scrollYDelta) {
				// Pages kept off screen can still report scrolling, so only the page currently
				// shown may move the header.
				if (!isCurrentPage(pageView)) {
					// page not visible
					return;
				}
				
				headerScrollListener.onScrollDelta(scrollYDelta);
			}
			
			@Override
			public void onTopOffsetChanged(final int topOffset) {
				if (!isCurrentPage(pageView)) {
					// page not visible
					return;
				}
				
				headerScrollListener.onScrollOffset(topOffset);
			}
		};
		
		// The spacer becomes the list's first row, which is the row createListSync positions.
		list.addHeaderView(createHeaderSpacer());
		list.addOnScrollListener(onScrollListener);
    }
    
    private void attachScrollView(final View pageView, final REAScrollView sv) {
    	
    	final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged() {
				if (!isCurrentPage(pageView)) {
					// page not visible
					return;
				}
				
				// Passes the absolute scroll position, so a scroll of 50 hides 50px of header
				// through moveHeaderTo's exact branch.
				headerScrollListener.onScrollOffset(sv.getScrollY());
			}
		};
		
        sv.setOnScrollChangedListener(scrollListener);
        
        final View v = sv.getChildAt(0);
        // Only a LinearLayout content root receives the spacer. Other roots keep the scroll
        // listener but get no spacer.
        if (!(v instanceof LinearLayout)) {
            return;
        }
        
        final View spacer = this.createHeaderSpacer();
        
        final LinearLayout rootLayout = (LinearLayout)v;
        rootLayout.addView(spacer, 0);
    }
    
    private void removePage(final int index, final boolean addToAdapterAndRefresh) {
    	
    	// Keys are page indices, so removing page 1 of four moves the actions for pages 2 and 3 to
    	// keys 1 and 2. The count still includes the page being removed, so the loop reaches the
    	// last index.
    	pendingScrollActions.remove(index);
    	
    	// shift the pending actions of the following pages down by one index
    	for (int j = index + 1; j < adapter.getCount(); ++j) {
    		final Runnable action = (Runnable) pendingScrollActions.remove(j);
    		if (action != null) {
    			pendingScrollActions.put(j - 1, action);	
    		}
    	}
    	
		// Looked up before removal. The tab strip, adapter and titles are then updated for the
		// same index, so they stay parallel.
		final View pageView = adapter.getView(index);
		
		// UI changes in the tabs
		tabLayout.removeTabAt(index);
		
		// remove the view
		adapter.removeView2(viewPager, pageView);
		pageTitles.remove(index);
		
    	// removeAllPages passes false and notifies once after its loop.
    	if (!addToAdapterAndRefresh) {
    		// skip refresh
    		return;
    	}
    	
		adapter.notifyDataSetChanged();
    }
    
    private void addPageAt(final Integer pageIndex, final View pageView, final String pageTitle, final boolean notifyDataSetChanged) {
    	headerLaidOut = false; // let the header get positioned again
    	
    	// The count before inserting is the index an appended page will take.
    	final int currentPageByIndex = adapter.getCount();
    	
    	// A null index appends; otherwise the page and its title are inserted at that index,
    	// shifting later pages up by one.
    	if (pageIndex == null) {
    		pageTitles.add(pageTitle);
    		
    		adapter.addView2(pageView);
    	} else {
    		pageTitles.add(pageIndex, pageTitle);

    		adapter.insertView(pageView, pageIndex);
    	}
    	
    	if (headerView != null) {
    		// the page's scrolling has to move the header
    		final int currentPage = pageIndex == null ? currentPageByIndex : pageIndex;
    		// Registered only when a header exists, because the spacer and listeners depend on
    		// headerView.
    		registerScrollable(pageView, currentPage);
    	}
    	
    	if (!notifyDataSetChanged) {
    		// early exit, no sync.
    		return;
    	}

    	final PagerAdapter pagerAdapter = viewPager.getAdapter();
    	if (pagerAdapter != null) {
    		pagerAdapter.notifyDataSetChanged();
    	}
    	
		// A limit equal to the page count, and at least 1, keeps every page attached to the pager,
		// so their views and listeners persist.
		viewPager.setOffscreenPageLimit(Math.max(1, pageTitles.size()));
		
		// sync the tabs
		tabLayout.setViewPager(viewPager);
    }
	
	private PageViewAdapter createAdapter() {
		return new PageViewAdapter() {
			
            @Override
            public CharSequence getPageTitle(final int position) {
                // Titles are read from pageTitles by position, which is why that list must stay
                // index-parallel with the adapter's views.
                return (CharSequence)pageTitles.get(position);
            }
            
		};
	}
	
	public View getPageView(final int index) {
		return adapter.getView(index);
	}
	
	public int getPagesCount() {
		return adapter.getCount();
	}
	
	private void initialize(final Context context, final AttributeSet attrs) {
		// ViewGroups skip onDraw unless drawing is enabled, and the header is positioned from
		// onDraw.
		this.setWillNotDraw(false);
		
		// Defaults are mode 0, the theme accent as selected color, gray as unselected color and no
		// side margins. The array is recycled even if a read throws.
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.WRAPPER_ATTRS, 0, 0);
		
		final int mode;
		final int tabSelectedColor;
		final int tabUnselectedColor;
		final float tabLeftMargin;
		final float tabRightMargin;
		
		try {
			mode = a.getInteger(StyleableAttrs.MODE, 0);
			tabSelectedColor = a.getColor(StyleableAttrs.SELECTED_COLOR, ThemeColors.getAccentColor(context));
			tabUnselectedColor = a.getColor(StyleableAttrs.UNSELECTED_COLOR, Color.GRAY);
			tabLeftMargin = a.getDimension(StyleableAttrs.LEFT_MARGIN, 0.0f);
			tabRightMargin = a.getDimension(StyleableAttrs.RIGHT_MARGIN, 0.0f);
		} finally {
			a.recycle();
		}
		
		// Each branch inflates a layout into this view, finds the pager and tab strip in it and
		// gives the pager a fresh adapter. Only modes 3 and 5 create a header.
		if (mode == 1 || mode == 4) {
			final int layout = mode == 1 ? LayoutIds.TOP_HEADER_PAGER : LayoutIds.TOP_HEADER_PAGER_ALT;
			
			UiUtils.getLayoutInflater2(getContext()).inflate(layout, this, true);
			
			viewPager = (REViewPager) findViewById(ResourceIds.VIEW_PAGER);
			// A generated id keeps several wrappers built from the same layout from sharing one
			// pager id.
			viewPager.setId(UiUtils.generateViewId());
			
			adapter = createAdapter();
	        viewPager.setAdapter(adapter);
	        
	        tabLayout = (SlidingTabLayout) findViewById(ResourceIds.TAB_LAYOUT);
	        tabLayout.setViewPager(viewPager);
	        
	        headerView = null;
		} else if (mode == 2) {
			UiUtils.getLayoutInflater2(getContext()).inflate(LayoutIds.CIRCLE_PAGER, this, true);
			
			viewPager = (REViewPager) findViewById(ResourceIds.VIEW_PAGER);
			viewPager.setId(UiUtils.generateViewId());
			
			adapter = createAdapter();
	        viewPager.setAdapter(adapter);
	        
	        // Modes 2 and 6 need the layout's tab strip to be a RECircleSlidingTabLayout. The
	        // styled colors are applied only in these two modes.
	        final RECircleSlidingTabLayout tl = (RECircleSlidingTabLayout) findViewById(ResourceIds.TAB_LAYOUT);
	        tl.setSelectorSelectedColor(tabSelectedColor);
	        tl.setSelectorUnselectedColor(tabUnselectedColor);
	        
	        // The strip is not linked to the pager here; a notifying addPageAt or onFinishInflate
	        // calls setViewPager later.
	        tabLayout = tl;
	        headerView = null;
		} else if (mode == 6) {
			UiUtils.getLayoutInflater2(getContext()).inflate(LayoutIds.CIRCLE_PAGER_ALT, this, true);
			
			viewPager = (REViewPager) findViewById(ResourceIds.VIEW_PAGER);
			viewPager.setId(UiUtils.generateViewId());
			
			adapter = createAdapter();
	        viewPager.setAdapter(adapter);
	        
	        final RECircleSlidingTabLayout tl = (RECircleSlidingTabLayout) findViewById(ResourceIds.TAB_LAYOUT);
	        tl.setSelectorSelectedColor(tabSelectedColor);
	        tl.setSelectorUnselectedColor(tabUnselectedColor);
	        
	        tabLayout = tl;
	        headerView = null;
		} else if (mode == 3 || mode == 5) {
			// has header
			final int layout = mode == 3 ? LayoutIds.HEADER_PAGER : LayoutIds.HEADER_PAGER_ALT;
			
			UiUtils.getLayoutInflater2(getContext()).inflate(layout, this, true);
			
			viewPager = (REViewPager) findViewById(ResourceIds.VIEW_PAGER);
			viewPager.setId(UiUtils.generateViewId());
			
			adapter = createAdapter();
	        viewPager.setAdapter(adapter);
	        
	        // tab body
	        tabLayout = (SlidingTabLayout) findViewById(ResourceIds.TAB_LAYOUT);
	        tabLayout.setViewPager(viewPager);
	        
	        // adding header view at positions
	        headerView = new FrameLayout(getContext());
	        
	        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			
			// Added after the inflated layout, which is why onFinishInflate expects one more child
			// in header modes.
			addView(headerView, layoutParams);
			
			// sync tab and view params
			movableView = findViewById(ResourceIds.MOVABLE_VIEW);
			// bringToFront moves the view to the top of its parent's drawing order, above its
			// siblings.
			movableView.bringToFront();
			
			headerScrollListener = new HeaderScrollListener() {
				
				@Override
				public void onScrollOffset(final int topOffset) {
					moveHeaderTo(movableView, topOffset, true);
				}
				
				@Override
				public void onScrollDelta(final int scrollYDelta) {
					moveHeaderTo(movableView, scrollYDelta, false);
				}
			};
		} else {
			UiUtils.getLayoutInflater2(getContext()).inflate(LayoutIds.DEFAULT_PAGER, this, true);
			
			viewPager = (REViewPager) findViewById(ResourceIds.VIEW_PAGER);
			viewPager.setId(UiUtils.generateViewId());
			
			adapter = createAdapter();
	        viewPager.setAdapter(adapter);
	        
	        // As in the circle modes, this strip is linked to the pager later by addPageAt or
	        // onFinishInflate.
	        tabLayout = (SlidingTabLayout) findViewById(ResourceIds.TAB_LAYOUT);
	        headerView = null;
		}
		
		// Applied in every mode, which needs the tab strip's parent to give it margin layout
		// params.
		final MarginLayoutParams tabsLayoutParams = ((MarginLayoutParams) tabLayout.getLayoutParams());
		tabsLayoutParams.leftMargin = (int) tabLeftMargin;
		tabsLayoutParams.rightMargin = (int) tabRightMargin;
		tabLayout.setLayoutParams(tabsLayoutParams);
		
		tabLayout.setClickableTabContentDescriptionManager(new SlidingTabLayout.TabContentDescriptionManager() {
			@Override
			protected String describeTab(final int tabIndex, final int nbTabs) {
				// Passes a one-based tab index and the tab count to the string resource.
				return context.getString(ResourceIds2.tabContentDescription, tabIndex + 1, nbTabs);
			}
		});
		
		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(final int state) {
				if (pageChangeListener == null) {
					return;
				}
				
				pageChangeListener.onPageScrollStateChanged(state);
			}
			
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
				if (pageChangeListener == null) {
					return;
				}
				
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
			
			@Override
			public void onPageSelected(final int position) {
				// The realignment runs before the listener check, so it also happens while
				// setCurrentPageByIndex has muted the listener.
				final Runnable action = (Runnable) pendingScrollActions.get(position);
                if (action != null) {
                    action.run();
                }
                
    			// Returning here also skips the accessibility handling below, so that handling
    			// only runs while a listener is set.
    			if (pageChangeListener == null) {
    				return;
    			}
    			
    			if (accessibilityForFullPages) {
    				// focus on the new page
    				final View pageView = getPageView(position);
    				AccessibilityHelper.setImportance(pageView, AccessibilityHelper.Importance.YES);
    				AccessibilityHelper.requestAccessibilityFocus(pageView);
    				
    				// hide the other pages
    				for (int i = 0; i < REViewPagerWrapper.this.getPagesCount(); i++) {
    					// Every page other than the selected one is marked not important for
    					// accessibility, along with its descendants.
    					final View pageView1 = getPageView(i);
						if (i != position) {
    						AccessibilityHelper.setImportance(pageView1, AccessibilityHelper.Importance.NO_HIDE_DESCENDANTS);
    					}
    				}
    			}
    			
				pageChangeListener.onPageSelected(position);
			}
			
		});
		
		// Starts with a PageChangeListener bound to this wrapper, so forwarding and the
		// accessibility handling are active until a caller replaces it.
		setOnPageChangeListener(new PageChangeListener(this));
			
	}

	public void setAccessibilityForFullPageViews(final boolean accessibilityForFullPages) {
		this.accessibilityForFullPages = accessibilityForFullPages;
	}
	
	public void setPageMargin(final int newMargin) {
		viewPager.setPageMargin(newMargin);
	}
	
	/*********************** PUBLIC METHODS *************************/
	
	public void setCurrentPageByIndex(final @Nullable Integer index) {
		setCurrentPageByIndex(index, false);
	}
	
	public void setCurrentPageByIndex(final @Nullable Integer index, final boolean keepPageChangeListener) {
		// The current listener is saved and restored on both return paths, so a programmatic move
		// reaches it only when keepPageChangeListener is true.
		final ViewPager.OnPageChangeListener listener = pageChangeListener;
		if (!keepPageChangeListener) {
			setOnPageChangeListener(null);
		}
		
		final int pagesCount = adapter.getCount();
		if (pagesCount < 1) {
			if (!keepPageChangeListener) {
				setOnPageChangeListener(listener);
			}
			return;
		}
		
		final int target;
		// Null or negative indices go to 0, and too-large ones go to the last page: with 3 pages,
		// 7 becomes 2 and -1 becomes 0.
		if ((index != null) && index >= 0) {
			target = index > (pagesCount - 1) ? (pagesCount - 1) : index;
		} else {
			target = 0;
		}
		
		viewPager.setCurrentItem(target);
		
		if (!keepPageChangeListener) {
			setOnPageChangeListener(listener);
		}
	}
	
	public void setOnPageChangeListener(final @Nullable ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}
	
	public void addPage(final View pageView) {
		addPageTitled(pageView, "");
	}
	
	public void addPageTitled(final View pageView, final String pageTitle) {
		addPageAt(null, pageView, pageTitle, true);
	}
	
	public void removeAllPages() {
		// Removing from the last index down keeps lower indices valid. Each removal skips the
		// refresh, so notifyDataSetChanged runs once.
		for (int i = adapter.getCount() - 1; i >= 0; --i) {
			this.removePage(i, false);
		}
		
		adapter.notifyDataSetChanged(); // once.
	}
	
	@Override
	protected void onFinishInflate() {
		 super.onFinishInflate();
		 
		 final int childCount = this.getChildCount();
		 
		 if ((headerView == null && childCount > 1) ||
			 (headerView != null && childCount > 2)) { // sync tabs and views in case a view was added in XML
			 // Moves the XML children into the adapter, then refreshes the adapter and tab strip
			 // once.
			 this.collectExistingPages();
			 adapter.notifyDataSetChanged();
			 tabLayout.setViewPager(viewPager);
		 }
		 
		 viewPager.setOffscreenPageLimit(Math.max(1, adapter.getCount())); // keep all pages loaded, at least one
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (headerView == null) {
			return;
		}
		
		if (headerLaidOut) {
			return;
		}
		
		// The flag is set before positioning, and only addPageAt clears it. By draw time the
		// header and tab strip have been measured, which positionHeader relies on.
		headerLaidOut = true;
		
		// onDraw runs repeatedly, position the header only once
		positionHeader();
		
	}
	
	public void setTabCounter(final Activity activity, final int tabIndex, final int newValue) {
		// Does nothing for other tab strips, such as the circle strip.
		if (tabLayout instanceof RESlidingTabLayout) {
			((RESlidingTabLayout)tabLayout).setTabCounter(activity, tabIndex, newValue);
		}
	}
	
	public void setTabText(final Activity activity, final int tabIndex, final String newValue) {
		if (tabLayout instanceof RESlidingTabLayout) {
			((RESlidingTabLayout)tabLayout).setTabText(activity, tabIndex, newValue);
		}
	}
	
	@Override
	public void setPressed(final boolean pressed) {
		// do not propagate pressed state to children
	}

}
