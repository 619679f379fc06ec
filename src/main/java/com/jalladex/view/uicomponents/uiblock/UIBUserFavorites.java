/*
 * Lays out the user's favorites as horizontal pages in a view pager and sizes each tile from the
 * screen width. setFavorites picks the tiles per page, their width and their margins;
 * createFavoritePagesContent splits the list into pages and appends an add or get-started
 * placeholder. createFavoritesPage then builds one row of UIBUserFavorite blocks per page.
 * applyParams rebuilds everything from scratch, reselects the stored page index and reattaches the
 * page-change callback. A size watcher installed in initView reruns applyParams with the current
 * params whenever the pager's size changes.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.PageChangeListener;
import com.jalladex.androidutils.view.uicomponents.ViewSizeWatcher;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import app.content.MainActivityController;
import app.json.CommonUtils;
import app.json.ResultCallback;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class UIBUserFavorites extends AbstractUIB<UIBUserFavorites.Params> {
    /**
     * Width bounds in dp: 80 is the least a tile may shrink to when trying the first larger count,
     * 94 the least for the larger counts and also the cap on the final width.
     */
    private static final int MAX_FAV_WIDTH_DIP      = 94;
    private static final int MIN_FAV_WIDTH_DIP      = 80;
    
    /**
     * Candidate tiles-per-page counts, tried in order; the first MIN entry is the fallback that
     * holds when no other count fits.
     */
    private static final int[] FAV_COUNT_PER_PAGE_MIN_ENFORCED   = {3,4}; // (when screen size hard limits)
    private static final int[] FAV_COUNT_PER_PAGE_MAX_ENFORCED   = {6,12}; // (when screen size is huge)
    
    private REViewPagerWrapper viewPagerWrapper;
    
    UIBUserFavorites(@NonNull Context _context) {
        super(_context);
    }
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uibUserFavorites;
    }
    
    @Override
    protected void initView(View _view) {
        viewPagerWrapper = _view.findViewById(ResourceIds.userFavoritesViewPager);
        
        // Update the favorites ViewPager content (pages number) when the UIBlock size changes
        new ViewSizeWatcher(viewPagerWrapper) {
            @Override
            protected void viewSizeChanged(int _newWidth, int _newHeight) {
                // The params field is read once into a local, so the null check and the call use
                // the same object; when it is null the resize is ignored.
                Params localParams = params;
                if (localParams == null) {
                    return;
                }
                
                applyParams(localParams);
            }
        };
        
    }
    
    /**
     * Splits the favorites into pages of at most _maxPerPage items, working on a copy so the
     * caller's list is left unchanged. With 4 per page, 5 favorites and a cap of 8 give [f1..f4]
     * and [f5, add]. 4 favorites and a cap of 4 give one full page and no placeholder. An empty
     * list with a cap above 0 gives one page holding only the get-started tile.
     */
    @NonNull
    private List<List<UserFavorite>> createFavoritePagesContent(@NonNull List<UserFavorite> _userFavorites, int _maxPerPage, int _maxFavoritesCount) {
        List<List<UserFavorite>> res = new ArrayList<>();
        
        List<UserFavorite> copyFavs = new ArrayList<>(_userFavorites);
        
        UserFavorite temp;
        List<UserFavorite> currentPage = new ArrayList<>();
        while (!copyFavs.isEmpty()) {
            temp = copyFavs.remove(0);
            // A page is closed only when the next item arrives, so after the loop the last page
            // may be full and still unsaved.
            if (currentPage.size() >= _maxPerPage) {
                res.add(currentPage);
                currentPage = new ArrayList<>();
            }
            currentPage.add(temp);
        }
        
        // A full last page is saved here so the placeholder starts a new page instead of
        // overflowing it; 4 favorites, 4 per page and a cap of 10 give [f1..f4] and [add].
        if (currentPage.size() >= _maxPerPage) {
            res.add(currentPage);
            currentPage = new ArrayList<>();
        }
        // At the cap no placeholder is added, but the favorites left on the last page are kept.
        if (_userFavorites.size() < _maxFavoritesCount) {
            if (_userFavorites.isEmpty()) {
                currentPage.add(new UserFavorite(UIBUserFavorite.FAVORITE_ID_GET_STARTED));
            } else {
                currentPage.add(new UserFavorite(UIBUserFavorite.FAVORITE_ID_ADD_FAVORITE));
            }
        }
        // Skips the empty trailing page left when the last page was full and no placeholder was
        // added.
        if (!currentPage.isEmpty()) {
            res.add(currentPage);
        }
        
        return res;
    }
    
    /**
     * Builds one page as a horizontal LinearLayout of UIBUserFavorite blocks, each with a fixed
     * pixel width, wrap-content height and the computed gap as its left margin; both dp values are
     * truncated to whole pixels. Each child is created through UIBlocksContainer with the activity
     * and its own Params, and its inflated view is added.
     */
    private View createFavoritesPage(@NonNull MainViewController _mainView, @NonNull List<UserFavorite> _userFavorites, float _widthDp, float _marginDp) {
        int width   = (int) UiUtils.dpToPx(context, _widthDp);
        int margin  = (int) UiUtils.dpToPx(context, _marginDp);
        
        LinearLayout favoritesContainer = new LinearLayout(context);
        favoritesContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (UserFavorite userFavorite : _userFavorites) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = margin;
            favoritesContainer.addView(UIBlocksContainer.createUIBlock(_mainView.getController().getActivity(), new UIBUserFavorite.Params(context, userFavorite)).getInflatedView(), layoutParams);
        }
        
        return favoritesContainer;
    }
    
    private void setCurrentPageByIndex(int _pageIndex) {
        viewPagerWrapper.setCurrentPageByIndex(_pageIndex);
    }
    
    private void setFavorites(@NonNull MainViewController _mainView, @NonNull List<UserFavorite> _userFavorites, int _maxFavoritesCount) {
        // Clear the ViewPager pages
        viewPagerWrapper.removeAllPages();
        
        // Create the ViewPager pages, each containing a set of dynamically sized Favorite items, with margins between each item
        
        float screenWidthDip = (float) UiUtils.pxToDp(context, UiUtils.getScreenWidth(_mainView.getController().getActivity()));
        
        // Starts from the minimum count and width, which stay in force when no larger count fits:
        // on a 300dp screen 300/4 = 75 < 80, so 3 tiles of 80dp remain and each gap is (300 - 240)
        // / 4 = 15dp.
        int favoritesPerPage = FAV_COUNT_PER_PAGE_MIN_ENFORCED[0];
        float favoriteWidthDip = MIN_FAV_WIDTH_DIP;
        float favoritesMarginsDip;
        float totalFavoritesMarginsWidthDip;
        
        boolean stopIteration = false;
        // A count is accepted only while screen width divided by it stays at or above 80dp; the
        // first failure stops this loop and also skips the next one.
        for (int i=1; i<FAV_COUNT_PER_PAGE_MIN_ENFORCED.length && !stopIteration; i++) {
            int currentCount = FAV_COUNT_PER_PAGE_MIN_ENFORCED[i];
            float currentWidth = screenWidthDip / currentCount;
            
            if (currentWidth >= MIN_FAV_WIDTH_DIP) { // if width still fits the minimum width, it becomes the new width
                favoriteWidthDip = currentWidth;
                favoritesPerPage = currentCount;
            } else {
                stopIteration = true;
            }
        }
        
        // only tried when the previous pass was not stopped
        for (int i=0; i<FAV_COUNT_PER_PAGE_MAX_ENFORCED.length && !stopIteration; i++) {
            int currentCount = FAV_COUNT_PER_PAGE_MAX_ENFORCED[i];
            float currentWidth = screenWidthDip / currentCount;
            
            if (currentWidth >= MAX_FAV_WIDTH_DIP) {
                favoriteWidthDip = currentWidth;
                favoritesPerPage = currentCount;
            } else {
                stopIteration = true;
            }
        }
        
        // Caps the width so extra space goes to the gaps: in the 600dp case tiles shrink from 100
        // to 94dp, and (600 - 564) / 7 gives about 5.1dp per gap; on a 360dp screen 4 tiles of
        // 90dp leave 0dp gaps.
        if (favoriteWidthDip > MAX_FAV_WIDTH_DIP) {
            favoriteWidthDip = MAX_FAV_WIDTH_DIP;
        }
        totalFavoritesMarginsWidthDip = screenWidthDip - (favoritesPerPage * favoriteWidthDip);
        
        int separatorsCount = favoritesPerPage + 1; // one margin before each favorite and one at the end of the page
        favoritesMarginsDip = totalFavoritesMarginsWidthDip / separatorsCount;
        
        // Create the ViewPager page structure
        List<List<UserFavorite>> viewPagerPages = createFavoritePagesContent(_userFavorites, favoritesPerPage, _maxFavoritesCount);
        for (List<UserFavorite> page : viewPagerPages) {
            viewPagerWrapper.addPage(createFavoritesPage(_mainView, page, favoriteWidthDip, favoritesMarginsDip));
        }
        viewPagerWrapper.setTabsVisible(viewPagerPages.size() > 1); // show favorites ViewPager tabs only if we have multiple pages of favorites
    }
    
    /**
     * Replaces the pager's page-change listener with one seeded with the pager's index at the time
     * it is built; each page change passes the possibly null callback and the new index to
     * ResultCallback.result.
     */
    private void setOnPageIndexChangedCallback(@Nullable final ResultCallback _pageIndexChangedCallback) {
        viewPagerWrapper.setOnPageChangeListener(new PageChangeListener(viewPagerWrapper, Integer.valueOf(viewPagerWrapper.getCurrentPageByIndex())) {
            @Override
            protected void onPageChangedImpl(int _pageIndex) {
                ResultCallback.result(_pageIndexChangedCallback, _pageIndex);
            }
        });
    }
    
    @Override
    protected void applyParams(@NonNull Params _params) {
        super.applyParams(_params);
        
        // With no MainActivityController the pager keeps whatever pages it showed before.
        MainActivityController ma = MainActivityController.getController(context);
        if (ma == null) {
            return;
        }
        
        // Pages are torn down and rebuilt on every call, including each resize from the watcher;
        // the stored index is reselected before the listener is attached, so the listener is
        // seeded with that page.
        setFavorites(ma.getPageNavigator(), _params.userFavorites, _params.maxFavoritesCount);
        setCurrentPageByIndex(_params.pageIndex);
        setOnPageIndexChangedCallback(_params.pageIndexChangedCallback);
    }
    
    /**
     * Builder-style params; the defaults are no favorites, a cap of 4 and the first page.
     */
    public static final class Params extends AbstractUIBParams<UIBUserFavorites> {
        @NonNull
        private final List<UserFavorite> userFavorites = new ArrayList<>();
        private       int        maxFavoritesCount  = 4;
        private       int        pageIndex          = 0;
        @Nullable
        private       ResultCallback pageIndexChangedCallback = null;
        
        public Params(@NonNull Context _context) {
            super(_context);
        }
        
        /**
         * Compares cap, page index and favorite list; the page-change callback is left out, so
         * params that differ only in their callback are equal.
         */
        @Override
        public boolean equals(Object _other) {
            if (!(_other instanceof Params)) {
                return false;
            }
            Params otherParams = (Params) _other;
            
            return maxFavoritesCount    == otherParams.maxFavoritesCount &&
                   pageIndex            == otherParams.pageIndex &&
                   CommonUtils.areCollectionsEqual(userFavorites, otherParams.userFavorites);
        }
        
        /**
         * Copies the given elements into this object's own list, so later changes to the caller's
         * list do not reach these params.
         */
        public Params setUserFavorites(@NonNull List<UserFavorite> _userFavorites) {
            userFavorites.clear();
            userFavorites.addAll(_userFavorites);
            return this;
        }
        
        public Params setMaxFavoritesCount(int _maxFavoritesCount) {
            maxFavoritesCount = _maxFavoritesCount;
            return this;
        }
        
        public Params setPageIndex(int _pageIndex) {
            pageIndex = _pageIndex;
            return this;
        }
        
        public Params setPageIndexChangedCallback(@Nullable ResultCallback _pageIndexChangedCallback) {
            pageIndexChangedCallback = _pageIndexChangedCallback;
            return this;
        }
        
        
    }
    
}
