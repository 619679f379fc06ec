/*
 * Adds a collapsible search bar to a page header on top of SearchBox, and registers itself as the
 * page's title search. The open button shows the bar and keyboard; the close button clears the
 * text and hides both. Each updates accessibility importance and then calls refreshState.
 * setSearchRightMargin and setOpenButtonVisible return early when the open button is absent, while
 * the close button and results list are used without checks.
 */
package app.pagehelpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uidatainfo.SearchBox;
import com.jalladex.view.page.BasePage;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.theme.ThemeColors;

public abstract class SearchHeader extends SearchBox {
	private final View openButton;
	private final View searchBarView;
	private final REAListView resultsList;
	private final BasePage page;
	private final View headerView;

	public SearchHeader(final Activity activity, BasePage page, View header) {
		this(activity, page, header, 0);
	}
	public SearchHeader(final Activity activity, BasePage page, View header, int searchStringResId) {
		// Passes the input, clear button and bar content ids to SearchBox, which runs before this
		// class's own fields are assigned.
		super(activity, header, searchStringResId, ResourceIds.search_input, ResourceIds.search_clear_button, ResourceIds.search_bar_content);
		
		this.page = page;
		
		this.headerView = header.findViewById(ResourceIds.search_header_content);
		
		// register this search box as the page's title search info
		page.setTitleSearchInfo(this);

		// apply navigation bar color to search box bump
		header.findViewById(ResourceIds.search_box_background).setBackgroundColor(ThemeColors.getNavigationBarColor(activity));
		searchBarView = header.findViewById(ResourceIds.search_bar);
		
		resultsList = (REAListView)header.findViewById(ResourceIds.search_results_list);
		openButton = header.findViewById(ResourceIds.search_open_button);
		View closeButton = header.findViewById(ResourceIds.search_close_button);
		
		// on resultsList scroll down, hide the keyboard.
		resultsList.hideKeyboardOnScroll(editText);

		if (openButton != null) openButton.setOnClickListener(new ClickListener(AnalyticsAction.OPEN_SEARCH_CLICK) {
			@Override
			public void onClickImpl(View paramView, ActionCallback callback) {
				openSearch();
				callback.execute();
			}
		});

		//close button when opening the search text Box
		closeButton.setOnClickListener(new ClickListener(AnalyticsAction.SEARCH_TEXT_BOX_CLOSE) {
			@Override
			public void onClickImpl(View paramView, ActionCallback callback) {
				closeSearch();
				callback.execute();
			}
		});
	}
	
	/**
	 * Returns accessibility importance to AUTO, then clears the text, fades the bar out and hides
	 * the keyboard. refreshState runs after the bar and text have changed.
	 */
	public void closeSearch() {
		AccessibilityHelper.setImportance(headerView, AccessibilityHelper.Importance.AUTO);
		AccessibilityHelper.setImportance(openButton, AccessibilityHelper.Importance.AUTO);
		
		clearText();
		UiUtils.setVisibilityFaded(searchBarView, View.GONE);
		UiUtils.hideKeyboard(searchBarView.getContext(), editText);
		refreshState();
	}

	public REAListView getResultsList() {
		return resultsList;
	}
	
	/**
	 * Returns true only when the bar was visible and has now been closed, so a caller can tell
	 * whether anything was collapsed.
	 */
	public boolean collapseIfOpen() {
		if (searchBarView.getVisibility()==View.VISIBLE) {
			closeSearch();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Marks the header content and the open button NO_HIDE_DESCENDANTS while the bar is open, then
	 * fades the bar in and shows the keyboard.
	 */
	protected void openSearch() {
		AccessibilityHelper.setImportance(headerView, AccessibilityHelper.Importance.NO_HIDE_DESCENDANTS);
		AccessibilityHelper.setImportance(openButton, AccessibilityHelper.Importance.NO_HIDE_DESCENDANTS);

		UiUtils.setVisibilityFaded(searchBarView, View.VISIBLE);
		UiUtils.showKeyboard(searchBarView.getContext(), editText);
		refreshState();
	}
	
	/**
	 * Converts the dp value to pixels and sets it as the right margin of the open button's parent.
	 * Nothing changes if the button or parent is missing, or if the parent has no margin layout
	 * params.
	 */
	public void setSearchRightMargin(int marginInDp) {
		if (openButton == null) return;
		
		View parentView = (View)openButton.getParent();
		if (parentView == null) return;
		
		ViewGroup.LayoutParams lp = parentView.getLayoutParams();
		if (lp == null) return;
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) return;
		
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
		mlp.rightMargin = (int)UiUtils.dpToPx(parentView.getContext(), marginInDp);
		
		parentView.setLayoutParams(mlp);
	}
	
	public void setOpenButtonVisible(boolean visible) {
		if (openButton == null) return;
		
		openButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected Integer getTrailingTag() {
		//this tag is retrieved dynamically since it may not be available 
		//when SearchBox constructor is called (subclass field not set) 
		if (page == null) return null;
			
		return page.getAccTravFirstBodyViewId(); // First body view from the page
	}
	
	@Override
	protected Integer getLeadingTag() {
		return ResourceIds.search_close_button; //close button
	}
	
	
	
}
