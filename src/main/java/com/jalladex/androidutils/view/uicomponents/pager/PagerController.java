/*
 * Snaps a horizontal scroll view to page centers and draws a dot indicator for its pages. A scroll
 * listener keeps the last three scrollX values. Touch down clears them and records the page under
 * the viewport center. Touch up turns the newest-minus-oldest delta into a direction and posts a
 * smooth scroll that centers the current, previous or next page. On each draw, page bounds are
 * read from the pager and the viewport center's position between two page centers becomes fill
 * weights for the dots.
 */
package com.jalladex.androidutils.view.uicomponents.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.resources2.ColorIds;
import app.format.UiUtils;

import com.jalladex.androidutils.view.uicomponents.listview.REAHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tuple.SimpleTriple;

import app.theme.ThemeColors;

class PagerController {

    /**
     * Owning view: it supplies the page views, the inner scroll view, the bottom padding and the
     * context for colors and sizes.
     */
    private final REHorizontalPagerScrollView pager;

    // a list holding the last 3 scroll history to know if we're scrolling and if so in which direction
    private final List scrollHistory = new ArrayList();

    // Which page has been touched down
    private Integer pendingPage = null;

    /**
     * Pixel sizes are converted from dp once here, so they do not follow later density changes;
     * only dotColor can change after construction.
     */
    private final float dotSize;
    private final float dotSpacing;
    private final float indicatorHeight;
    private final int innerColor;
    private final Paint dotPaint;
    private int dotColor;

    PagerController(final REHorizontalPagerScrollView pager, final REAHorizontalScrollView scrollView) {
        this.pager = pager;

        // Must come after pager is assigned, because refreshColors reads the pager's context.
        refreshColors();

        final Context context = pager.getContext();
        dotSize = UiUtils.dpToPx(context, 8f);
        dotSpacing = UiUtils.dpToPx(context, 6f);
        indicatorHeight = UiUtils.dpToPx(context, 32f);
        innerColor = UiUtils.getColor(context, ColorIds.indicatorInner);

        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);

        scrollView.addOnScrollListener(new REAHorizontalScrollView.OnScrollChangedListener() {

            @Override
            protected void onScrolled(final int scrollX, final int scrollY, final int oldX, final int oldY) {
                scrollHistory.add(scrollX);
                // Drops the oldest sample so only the three most recent positions drive the
                // direction on touch up.
                if (scrollHistory.size() > 3) scrollHistory.remove(0);
            }
        });
    }

	/* View event listeners ******************************************* */

    void onTouchDown() {
        // Cleared so the direction on release reflects only this gesture's scrolling.
        scrollHistory.clear();
        pendingPage = findCurrentPageIndex();
    }

    void onTouchUp() {
        // Direction is the newest sample minus the oldest, e.g. [300, 340, 380] gives 80, meaning
        // a move toward the next page. With fewer than two samples it is null, and the centered
        // page is chosen.
        final Integer scrollHistory1 = (scrollHistory.size() < 2) ? null : (Integer)scrollHistory.get(scrollHistory.size() - 1) - (Integer)scrollHistory.get(0);
        final Integer goToScrollX = computeTargetScroll(scrollHistory1, pendingPage);

        pendingPage = null;

        // A null target, meaning no page sits under the viewport center, scrolls back to the
        // start.
        final int targetX = (goToScrollX != null) ? goToScrollX : 0;

        // Posted, so it runs from the message queue after the current touch dispatch has returned.
        pager.scrollView.post(new Runnable() {
            @Override
            public void run() {
                UiUtils.cancelTouches(pager.scrollView);
                pager.scrollView.smoothScrollTo(targetX, pager.scrollView.getScrollY());
            }
        });
    }

    void drawIndicators(final Canvas canvas) {
        final int numberOfDots = pager.getPageViewsCount();
        // With no pages there is nothing to draw, and the layout math below would have no dots to
        // place.
        if (numberOfDots < 1) { return; }

        drawDots(canvas, numberOfDots);
    }

	/* Function parts for indicator display  ******************************************* */

    public boolean isSwiping() {
        // True only between touch down and touch up, and only once at least one scroll callback
        // has arrived.
        return pendingPage != null && scrollHistory.size() > 0;
    }

    public void refreshColors() {
        dotColor = ThemeColors.getMainColor(pager.getContext());
    }

    /**
     * Geometry of the dot row: center of the first dot, shared vertical center, and distance from
     * the first to the last dot center.
     */
    private static final class DotLayout {

        final float span;
        final float centerX;
        final float centerY;

        private DotLayout(final float centerX, final float centerY, final float span) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.span = span;
        }
    }

    private DotLayout computeDotLayout(final int clipWidth, final int clipHeight, final float dotsWidth) {
        // Centers the row horizontally. For example, clipWidth 1000, dotsWidth 100 and dotSize 24
        // give left 450, centerX 462, centerXEnd 538 and span 76.
        final float left = (clipWidth - dotsWidth) / 2f;
        final float bottom = clipHeight - pager.getPaddingBottom();
        final float top = bottom - indicatorHeight;
        // Vertical center of the indicator band, which sits indicatorHeight tall just above the
        // bottom padding.
        final float centerY = bottom - (bottom - top) / 2f;
        final float centerX = left + dotSize / 2f;
        final float centerXEnd = clipWidth - left - dotSize / 2f;
        final float span = centerXEnd - centerX;

        return new DotLayout(centerX, centerY, span);
    }

    private static final class DotWeights {

        private final Map weights;

        /**
         * Indexes missing from the map get 0. Values within 0.05 of either end snap to 0 or 1, so
         * a settled page shows a fully filled dot.
         */
        private float getWeight(final int index) {
            final Float weight = (Float)weights.get(index);

            if (weight == null) {
                return 0f;
            }
            if (weight > 0.95f) {
                return 1f;
            }
            if (weight < 0.05f) {
                return 0f;
            }

            return weight;
        }

        private DotWeights(final Map weights) {
            this.weights = weights;
        }
    }

    /**
     * Finds the first page whose surroundings contain the viewport center and splits weight
     * between it and one neighbour. If no page matches, page 0 gets full weight.
     */
    private DotWeights computeDotWeights(final int numberOfDots) {
        final List pagePositions = collectPageBounds(numberOfDots);

        final Map weights = new HashMap();

        final int scrollX = pager.scrollView.getScrollX();
        // Viewport center in content coordinates, comparable with the child left/right values
        // collected above.
        final int centerToScrollCenter = scrollX + pager.scrollView.getMeasuredWidth() / 2;

        for (int i = 0; i < numberOfDots; i++) {
            final SimpleTriple current = (SimpleTriple)pagePositions.get(i);
            final SimpleTriple left = (i < 1) ? null : (SimpleTriple)pagePositions.get(i - 1);
            final SimpleTriple right = (i > numberOfDots - 2) ? null : (SimpleTriple)pagePositions.get(i + 1);

            final int currentLeft = (Integer)current.getFirst();
            final int currentCenter = (Integer)current.getSecond();
            final int currentRight = (Integer)current.getThird();
            final Integer leftRight = (left == null) ? null : (Integer)left.getThird();
            final Integer leftCenter = (left == null) ? null : (Integer)left.getSecond();
            final Integer rightLeft = (right == null) ? null : (Integer)right.getFirst();
            final Integer rightCenter = (right == null) ? null : (Integer)right.getSecond();

            // A page matches if the center is past the previous page's right edge or past this
            // page's own left edge; the first page always passes this test.
            final boolean inLeftBounds = leftRight == null || leftRight < centerToScrollCenter || currentLeft < centerToScrollCenter;
            final boolean inRightBounds = rightLeft == null || centerToScrollCenter < rightLeft || centerToScrollCenter < currentRight;

            if (inLeftBounds && inRightBounds) {
                distributeWeights(weights, centerToScrollCenter, i, currentCenter, leftCenter, rightCenter);
                break;
            }
        }

        if (weights.isEmpty()) {
            // Fallback so at least one dot is marked, for instance when the scroll position lies
            // outside every page.
            weights.put(0, 1f);
        }

        return new DotWeights(weights);
    }

    private List collectPageBounds(final int numberOfDots) {
        final List pagePositions = new ArrayList();
        for (int i = 0; i < numberOfDots; i++) {
            final View view = pager.getPageView(i);
            final int pageLeft = view.getLeft();
            final int pageRight = view.getRight();
            // Integer midpoint, e.g. left 100 and right 301 give 200.
            final int pageMid = (pageRight - pageLeft) / 2 + pageLeft;
            pagePositions.add(new SimpleTriple(pageLeft, pageMid, pageRight));
        }
        return pagePositions;
    }

    /**
     * Natural row width, capped by the clip width minus a dotSpacing margin on each side. For
     * example, 3 dots of 24 with spacing 18 give 108. It returns 0 when there is no room or there
     * are no dots, which makes drawDots skip drawing.
     */
    private float computeDotsWidth(final float clipWidth, final int numberOfDots) {
        final float indicatorWidth = clipWidth - dotSpacing * 2f;
        if (indicatorWidth <= 0f) {
            return 0f;
        }
        if (numberOfDots <= 0) {
            return 0f;
        }

        final float defaultWidth = dotSize * numberOfDots + dotSpacing * (numberOfDots - 1);
        return Math.min(indicatorWidth, defaultWidth);
    }

    /**
     * A negative direction targets the previous page and a positive one the next page. The
     * returned scrollX centers the chosen page, or is null when no page lies under the viewport
     * center.
     */
    private Integer computeTargetScroll(final Integer scrollDirection, final Integer pendingPageIdx) {
        final int numberOfPages = pager.getPageViewsCount();
        final List pagePositions = collectPageBounds(numberOfPages);

        final int pagerWidth = pager.scrollView.getMeasuredWidth();
        final int scrollX = pager.scrollView.getScrollX();
        final int viewPortMidX = pagerWidth / 2 + scrollX;

        int currentPageIdx = 0;
        Integer prevMidX = null;
        Integer nextMidX = null;
        int pageMidX = 0;
        // On break, pageMidX, prevMidX and nextMidX describe the matched page; if no page matches,
        // the index ends at numberOfPages.
        for (; currentPageIdx < numberOfPages; currentPageIdx++) {
            final SimpleTriple current = (SimpleTriple)pagePositions.get(currentPageIdx);
            final SimpleTriple prev = (currentPageIdx < 1) ? null : (SimpleTriple)pagePositions.get(currentPageIdx - 1);
            final SimpleTriple next = (currentPageIdx > numberOfPages - 2) ? null : (SimpleTriple)pagePositions.get(currentPageIdx + 1);

            final int pageLeftX = (Integer)current.getFirst();
            pageMidX = (Integer)current.getSecond();
            final int pageRightX = (Integer)current.getThird();
            final Integer prevRightX = (prev == null) ? null : (Integer)prev.getThird();
            prevMidX = (prev == null) ? null : (Integer)prev.getSecond();
            final Integer nextLeftX = (next == null) ? null : (Integer)next.getFirst();
            nextMidX = (next == null) ? null : (Integer)next.getSecond();

            final boolean inLeftBounds = prevRightX == null || prevRightX < viewPortMidX || pageLeftX < viewPortMidX;
            final boolean inRightBounds = nextLeftX == null || viewPortMidX < nextLeftX || viewPortMidX < pageRightX;

            if (inLeftBounds && inRightBounds) {
                break;
            }
        }

        // No page is under the viewport center
        if (currentPageIdx >= numberOfPages) {
            return null;
        }

        if (scrollDirection == null || scrollDirection == 0) {
            // Centers the matched page, e.g. pageMidX 1500 and pagerWidth 1000 give scrollX 1000.
            return pageMidX - pagerWidth / 2;
        }

        if (scrollDirection < 0) {
            if (prevMidX == null) {
                // Moving backward on the first page returns to the very start.
                return 0;
            }
            if (pendingPageIdx != null && currentPageIdx != pendingPageIdx) {
                // The centered page is no longer the touched one, settle on it
                return pageMidX - pagerWidth / 2;
            }

            return prevMidX - pagerWidth / 2;
        }

        if (nextMidX == null) {
            // Moving forward on the last page keeps it centered.
            return pageMidX - pagerWidth / 2;
        }
        if (pendingPageIdx != null && currentPageIdx != pendingPageIdx) {
            // The centered page is no longer the touched one, settle on it
            return pageMidX - pagerWidth / 2;
        }

        return nextMidX - pagerWidth / 2;
    }

    /**
     * Uses strict edge tests, so a center on a margin gap, on an exact edge, or with no pages at
     * all yields 0.
     */
    private int findCurrentPageIndex() {
        final int numberOfPages = pager.getPageViewsCount();
        final List pagePositions = collectPageBounds(numberOfPages);

        final int pagerWidth = pager.scrollView.getMeasuredWidth();
        final int scrollX = pager.scrollView.getScrollX();
        final int viewPortMidX = pagerWidth / 2 + scrollX;

        for (int i = 0; i < numberOfPages; i++) {
            final SimpleTriple current = (SimpleTriple)pagePositions.get(i);
            final int currentLeftX = (Integer)current.getFirst();
            final int currentRightX = (Integer)current.getThird();
            final boolean inLeftBounds = currentLeftX < viewPortMidX;
            final boolean inRightBounds = viewPortMidX < currentRightX;
            if (inLeftBounds && inRightBounds) {
                return i;
            }
        }

        return 0;
    }

    private void drawDot(final Canvas canvas, final DotLayout layout, final DotWeights weights, final int index, final int numberOfDots) {
        // Calculate X position of the dot
        final float centerX;
        // The first dot is handled apart so that a single dot never divides by numberOfDots - 1 =
        // 0.
        if (index == 0) {
            centerX = layout.centerX;
        }
        else {
            // Spreads the dots evenly over the span, e.g. span 76 with 3 dots puts index 2 at
            // centerX + 76.
            centerX = layout.centerX + layout.span * index / (numberOfDots - 1);
        }

        final float outSize = dotSize / 2f;
        // Weight 1 shrinks the inner circle to 0, leaving a solid dotColor dot. Weight 0 covers it
        // fully with innerColor. For example, dotSize 24 with weight 0.25 gives an outer radius of
        // 12 and an inner radius of 9.
        final float inSize = outSize - weights.getWeight(index) * outSize;

        dotPaint.setColor(dotColor);
        // Outer circle first, so the inner circle drawn next paints over its middle.
        canvas.drawCircle(centerX, layout.centerY, outSize, dotPaint);

        dotPaint.setColor(innerColor);
        canvas.drawCircle(centerX, layout.centerY, inSize, dotPaint);
    }

    private void drawDots(final Canvas canvas, final int numberOfDots) {
        final int clipWidth = UiUtils.getClipWidth(canvas);
        final int clipHeight = UiUtils.getClipHeight(canvas);

        final float dotsWidth = computeDotsWidth(clipWidth, numberOfDots);
        // Nothing is drawn when the row has no usable width.
        if (dotsWidth <= 0f) {
            return;
        }

        final DotLayout layout = computeDotLayout(clipWidth, clipHeight, dotsWidth);
        final DotWeights weights = computeDotWeights(numberOfDots);
        for (int i = 0; i < numberOfDots; i++) {
            drawDot(canvas, layout, weights, i, numberOfDots);
        }
    }

    /**
     * Gives weights by linear position of the viewport center between two adjacent page centers,
     * and the two weights always add up to 1. For example, leftCenter 500, currentCenter 1500 and
     * center 1250 give the current page 0.75 and the previous page 0.25.
     */
    private void distributeWeights(final Map weights, final int centerToScrollCenter, final int currentPageIdx,
                                   final int currentCenterX, final Integer leftCenterX, final Integer rightCenterX) {
        if (centerToScrollCenter < currentCenterX) {
            // If there is no previous page, the current page takes full weight.
            if (leftCenterX == null) {
                weights.put(currentPageIdx, 1f);
                return;
            }
            // Left case
            final int range = currentCenterX - leftCenterX;
            final int leftRange = centerToScrollCenter - leftCenterX;
            final int rightRange = currentCenterX - centerToScrollCenter;

            weights.put(currentPageIdx, leftRange / (float)range);
            weights.put(currentPageIdx - 1, rightRange / (float)range);

            return;
        }

        if (centerToScrollCenter > currentCenterX) {
            // If there is no next page, the current page takes full weight.
            if (rightCenterX == null) {
                weights.put(currentPageIdx, 1f);
                return;
            }
            // Right case
            final int range = rightCenterX - currentCenterX;
            final int rightRange = rightCenterX - centerToScrollCenter;
            final int leftRange = centerToScrollCenter - currentCenterX;

            weights.put(currentPageIdx, rightRange / (float)range);
            weights.put(currentPageIdx + 1, leftRange / (float)range);

            return;
        }

        // The center lies exactly on this page's center.
        weights.put(currentPageIdx, 1f);
    }
}
