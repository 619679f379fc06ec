package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.format.UiUtils;

/**
 * Horizontally scrolling row of tabs bound to a ViewPager: one tab a page, titled with the
 * adapter's page title. Tapping a tab selects its page, and the strip underlines the selected tab
 * and follows the pager while it is swiped, keeping the selected tab in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Gives the accessibility description of each clickable tab.
	 */
	public static abstract class TabContentDescriptionManager {
		protected abstract String describeTab(int tabIndex, int nbTabs);
	}

	private static final int TITLE_OFFSET_DIPS = 24;
	private static final int TAB_VIEW_PADDING_DIPS = 16;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

	final SlidingTabStrip tabStrip;

	private final int titleOffset;

	private int tabViewLayoutId;
	private int tabViewTextViewId;

	@Nullable
	private ViewPager viewPager;
	@Nullable
	private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
	@Nullable
	private TabContentDescriptionManager contentDescriptionManager;

	private final InternalViewPagerListener pageListener = new InternalViewPagerListener();
	private final OnClickListener tabClickListener = new TabClickListener();

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.horizontalScrollViewStyle);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setHorizontalScrollBarEnabled(false);
		// the strip fills the width when its tabs are narrower than the layout
		setFillViewport(true);

		titleOffset = Math.round(UiUtils.dpToPx(context, TITLE_OFFSET_DIPS));

		tabStrip = createTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public SlidingTabStrip createTabStrip(Context context) {
		return new SlidingTabStrip(context);
	}

	/**
	 * Tabs are then inflated from layoutResId, their title going to the text view textViewId.
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setSelectedIndicatorColors(colors);
	}

	public void setTabsColors(int indicatorColor, int dividerColor) {
		tabStrip.setSelectedIndicatorColors(indicatorColor);
		tabStrip.setDividerColors(dividerColor);
	}

	public void setClickableTabContentDescriptionManager(@Nullable TabContentDescriptionManager manager) {
		contentDescriptionManager = manager;
	}

	/**
	 * The layout listens to the pager itself; this listener gets the pager's events after it.
	 */
	public void setOnPageChangeListener(@Nullable ViewPager.OnPageChangeListener listener) {
		viewPagerPageChangeListener = listener;
	}

	/**
	 * Binds the pager and rebuilds one tab per page; called again after pages change.
	 */
	public void setViewPager(@Nullable ViewPager viewPager) {
		tabStrip.removeAllViews();

		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(pageListener);
		}
		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(pageListener);
			populateTabStrip();
		}
	}

	public void removeTabAt(int index) {
		if (index >= 0 && index < tabStrip.getChildCount()) {
			tabStrip.removeViewAt(index);
		}
	}

	/**
	 * Creates the view of tab position: the custom tab layout when one is set, else a plain bold
	 * text. Subclasses may draw tabs another way.
	 */
	View createDividerView(PagerAdapter adapter, OnClickListener tabClickListener, int position) {
		View tabView;
		TextView titleView;
		if (tabViewLayoutId != 0) {
			tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
			titleView = tabView.findViewById(tabViewTextViewId);
		} else {
			titleView = createDefaultTabView(getContext());
			tabView = titleView;
		}

		if (titleView != null) {
			titleView.setText(adapter.getPageTitle(position));
		}
		tabView.setOnClickListener(tabClickListener);
		return tabView;
	}

	private TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setAllCaps(true);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		int padding = Math.round(UiUtils.dpToPx(context, TAB_VIEW_PADDING_DIPS));
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}

		final int count = adapter.getCount();
		final int current = viewPager.getCurrentItem();
		for (int i = 0; i < count; i++) {
			View tabView = createDividerView(adapter, tabClickListener, i);
			if (contentDescriptionManager != null) {
				tabView.setContentDescription(contentDescriptionManager.describeTab(i, count));
			}
			tabView.setSelected(i == current);
			tabStrip.addView(tabView);
		}
		tabStrip.onViewPagerPageChanged(current, 0f);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * Scrolls so that the tab (shifted by positionOffset pixels toward the next one) shows, with
	 * the previous tab's edge still visible.
	 */
	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				targetScrollX -= titleOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	private void updateSelectedTab(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = tabStrip.getChildCount();
			if (position >= 0 && position < tabStripChildCount) {
				tabStrip.onViewPagerPageChanged(position, positionOffset);

				View selectedTitle = tabStrip.getChildAt(position);
				int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
				scrollToTab(position, extraOffset);
			}

			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;

			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// A page set without a swipe gets no onPageScrolled calls, so the strip is moved here.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			updateSelectedTab(position);

			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}

	private class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (v == tabStrip.getChildAt(i)) {
					if (viewPager != null) {
						viewPager.setCurrentItem(i);
					}
					return;
				}
			}
		}
	}
}
