/*
 * Checks that RETintableRatingBar, given a percentage, shows full star drawables up to that share
 * and empty ones after it. It reads each child ImageView's source resource id through Robolectric.
 */
package com.jalladex.androidutils.view.uicomponents.ratingbar;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources2.DrawableIds;

@RunWith(RobolectricTestRunner.class)
public class RETintableRatingBarTest {

    /**
     * Expects the child at index to be an ImageView whose drawable was created from a resource.
     */
    private static int starResource(RETintableRatingBar bar, int index) {
        return org.robolectric.Shadows.shadowOf(((ImageView) bar.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starsUpToTheRatingAreFull() {
        RETintableRatingBar bar = new RETintableRatingBar(RuntimeEnvironment.getApplication());
        // At 60 percent, indexes 0 and 2 must be full and indexes 3 and 4 empty, so the change
        // from full to empty falls between index 2 and index 3.
        bar.setRatingPercent(60);

        assertEquals(DrawableIds.ic_rating_star_full, starResource(bar, 0));
        assertEquals(DrawableIds.ic_rating_star_full, starResource(bar, 2));
        assertEquals(DrawableIds.ic_rating_star_empty, starResource(bar, 3));
        assertEquals(DrawableIds.ic_rating_star_empty, starResource(bar, 4));
    }
}
