package com.jalladex.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.BasePage2;

import java.util.ArrayList;
import java.util.List;

import app.resources2.DimenIds;

/**
 * The container of the pages of the main view: a stack of pages whose bottom is a root page
 * (BasePage2) and whose top is the page shown. Each page's view is a child of this layout, the
 * top one last. Must be used on the UI thread.
 */
public class MainViewPagesContainer extends FrameLayout {

	/**
	 * Told of the changes of the top page, of the root page and of the stack.
	 */
	public interface PageChangeListener {
		void onTopPageChanged(BasePage page);

		void onRootPageChanged(Class rootPageClass);

		void onPagesChanged();
	}

	/** The open pages, the top page first. */
	private final List<BasePage> pages = new ArrayList<>();

	@Nullable
	private PageChangeListener pageChangeListener;

	public MainViewPagesContainer(Context context) {
		super(context);
	}

	public MainViewPagesContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainViewPagesContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setPageChangeListener(@Nullable PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	// ---------------------------------------------------------------------------------------------
	// Reading the stack

	/**
	 * The open pages, the top page first.
	 */
	public List<BasePage> getPagesList() {
		return pages;
	}

	@Nullable
	public BasePage getTopPage() {
		return pages.isEmpty() ? null : pages.get(0);
	}

	/**
	 * The page right under the top page, or null.
	 */
	@Nullable
	public BasePage getSecondTopPage() {
		return pages.size() < 2 ? null : pages.get(1);
	}

	/**
	 * The pages that can be seen: the top page, and the pages under it as long as the page above
	 * is transparent. The top page first.
	 */
	public List<BasePage> getTopVisiblePages() {
		final List<BasePage> visible = new ArrayList<>();
		for (BasePage page : pages) {
			visible.add(page);
			if (!page.isTransparent()) {
				break;
			}
		}
		return visible;
	}

	/**
	 * The page of this class nearest to the top, or null.
	 */
	@Nullable
	public BasePage findPageByClass(Class pageClass) {
		for (BasePage page : pages) {
			if (page.getClass() == pageClass) {
				return page;
			}
		}
		return null;
	}

	/**
	 * The topmost open page that is an instance of pageClass (a subclass matches too, so an
	 * abstract class finds any of its pages), or null. findPageByClass matches the exact class.
	 */
	@Nullable
	public BasePage findPage(Class pageClass) {
		for (BasePage page : pages) {
			if (pageClass.isInstance(page)) {
				return page;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	// Opening

	/**
	 * Puts a page on top of the stack. A root page replaces every open page instead.
	 */
	public void openPage(BasePage page) {
		if (page instanceof BasePage2) {
			resetToPage((BasePage2) page);
			return;
		}
		if (page.isKilled() || pages.contains(page)) {
			return;
		}

		final BasePage previousTop = getTopPage();
		pages.add(0, page);
		addPageView(page);
		page.viewAdded();
		animateIn(page);

		BasePage.setVisibleToAccessibility(previousTop, false);
		showTopPage(page, false);
		notifyPagesChanged();
	}

	/**
	 * Same as openPage.
	 */
	public void setRootPage(BasePage page) {
		openPage(page);
	}

	/**
	 * Same as openPage.
	 */
	public void pushPage(BasePage page) {
		openPage(page);
	}

	/**
	 * Closes every open page and makes this page the root, alone in the stack.
	 */
	public void resetToPage(BasePage2 page) {
		if (page.isKilled()) {
			return;
		}
		killAllPages();

		pages.add(page);
		addPageView(page);
		page.viewAdded();

		if (pageChangeListener != null) {
			pageChangeListener.onRootPageChanged(page.getClass());
		}
		showTopPage(page, false);
		notifyPagesChanged();
	}

	private void addPageView(BasePage page) {
		final View view = page.getView();
		if (view.getParent() != null) {
			((android.view.ViewGroup) view.getParent()).removeView(view);
		}
		final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.bottomMargin = page.isFullScreen() ? 0 : getResources().getDimensionPixelSize(DimenIds.pageBottomMargin);
		addView(view, params);
	}

	/**
	 * Makes the page the one the user works with: accessibility, keyboard mode, listener, then
	 * the page's own display callback.
	 */
	private void showTopPage(BasePage page, boolean alreadyViewed) {
		BasePage.setVisibleToAccessibility(page, true);
		page.applySoftInputMode();
		if (pageChangeListener != null) {
			pageChangeListener.onTopPageChanged(page);
		}
		page.viewDisplayed(alreadyViewed);
	}

	private void notifyPagesChanged() {
		if (pageChangeListener != null) {
			pageChangeListener.onPagesChanged();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Closing

	public void closePage(BasePage page) {
		closePage(page, true);
	}

	public void closePageWithoutAnimation(BasePage page) {
		closePage(page, false);
	}

	public void removePage(BasePage page) {
		closePage(page, false);
	}

	public void closeTopPage() {
		final BasePage top = getTopPage();
		if (top != null) {
			closePage(top, true);
		}
	}

	/**
	 * Closes every page above the root page.
	 */
	public void closeSubPages() {
		while (pages.size() > 1) {
			closePage(pages.get(0), pages.size() == 2);
		}
	}

	/**
	 * The root page is never closed this way, and closing a page also closes the pages above it
	 * when it applies its closing to them (BasePage.isApplyClosingToSubPages).
	 */
	private void closePage(BasePage page, boolean animated) {
		final int index = pages.indexOf(page);
		if (index < 0 || index == pages.size() - 1) {
			return;
		}
		if (index > 0 && page.isApplyClosingToSubPages()) {
			for (int i = index - 1; i >= 0; i--) {
				removeFromStack(pages.get(0), false);
			}
		}

		final boolean wasTop = pages.indexOf(page) == 0;
		removeFromStack(page, animated && wasTop);

		if (wasTop) {
			showTopPage(getTopPage(), true);
		}
		notifyPagesChanged();
	}

	private void removeFromStack(final BasePage page, boolean animated) {
		pages.remove(page);
		page.viewRemoved();
		final View view = page.getView();
		if (animated) {
			animateOut(page, new Runnable() {
				@Override
				public void run() {
					removeView(view);
					page.viewAnimationRemovalOver();
				}
			});
		} else {
			removeView(view);
			page.viewAnimationRemovalOver();
		}
		page.kill();
	}

	/**
	 * Kills every page and removes their views.
	 */
	public void killAllPages() {
		final List<BasePage> all = new ArrayList<>(pages);
		pages.clear();
		for (BasePage page : all) {
			page.viewRemoved();
			removeView(page.getView());
			page.kill();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Back button

	/**
	 * Lets the top page handle the back button itself (e.g. closing its search).
	 */
	public boolean interceptBackButton() {
		final BasePage top = getTopPage();
		return top != null && top.interceptBackButtonAction();
	}

	/**
	 * Closes the top page when it can be closed with the back button.
	 */
	public boolean handleBackButton() {
		final BasePage top = getTopPage();
		if (top != null && pages.size() > 1 && top.canBeClosedWithBackButton()) {
			closePage(top, true);
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// Display

	public void focusAccessibility() {
		final BasePage top = getTopPage();
		if (top != null) {
			top.focusAccessibilityOnFirstView();
		}
	}

	/**
	 * Colours the status bar; a light bar gets dark icons.
	 */
	public void setSystemBarColor(Window window, int color, boolean light) {
		window.setStatusBarColor(color);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			flags = light ? (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			decor.setSystemUiVisibility(flags);
		}
	}

	private void animateIn(BasePage page) {
		final View view = page.getView();
		switch (page.getInAnimation()) {
			case BasePage.ANIMATION_TOP_PAGE_SLIDES_UP:
				view.setTranslationY(getHeight());
				view.animate().translationY(0).setDuration(BasePage.PAGE_ANIMATION_DURATION).start();
				break;
			case BasePage.ANIMATION_TOP_PAGE_FADE:
				view.setAlpha(0f);
				view.animate().alpha(1f).setDuration(BasePage.PAGE_ANIMATION_DURATION).start();
				break;
			case BasePage.ANIMATION_BOTH_PAGES_SLIDE_LEFT:
				view.setTranslationX(getWidth());
				view.animate().translationX(0).setDuration(BasePage.PAGE_ANIMATION_DURATION).start();
				break;
			case BasePage.ANIMATION_BOTH_PAGES_SLIDE_RIGHT:
				view.setTranslationX(-getWidth());
				view.animate().translationX(0).setDuration(BasePage.PAGE_ANIMATION_DURATION).start();
				break;
			default:
				break;
		}
	}

	private void animateOut(BasePage page, Runnable end) {
		final View view = page.getView();
		switch (page.getOutAnimation()) {
			case BasePage.ANIMATION_TOP_PAGE_SLIDES_DOWN:
				view.animate().translationY(getHeight()).setDuration(BasePage.PAGE_ANIMATION_DURATION).withEndAction(end).start();
				break;
			case BasePage.ANIMATION_TOP_PAGE_FADE:
				view.animate().alpha(0f).setDuration(BasePage.PAGE_ANIMATION_DURATION).withEndAction(end).start();
				break;
			case BasePage.ANIMATION_BOTH_PAGES_SLIDE_LEFT:
				view.animate().translationX(-getWidth()).setDuration(BasePage.PAGE_ANIMATION_DURATION).withEndAction(end).start();
				break;
			case BasePage.ANIMATION_BOTH_PAGES_SLIDE_RIGHT:
				view.animate().translationX(getWidth()).setDuration(BasePage.PAGE_ANIMATION_DURATION).withEndAction(end).start();
				break;
			default:
				end.run();
				break;
		}
	}
}
