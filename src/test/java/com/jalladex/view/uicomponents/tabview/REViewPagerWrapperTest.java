/*
 * Checks that a view pager wrapper adds one titled tab per page to its sliding tab layout, that
 * clicking a tab selects its page and that removing all pages empties the tab strip.
 */
package com.jalladex.view.uicomponents.tabview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources2.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class REViewPagerWrapperTest {

    @Test
    public void eachPageGetsATitledTabThatSelectsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        REViewPagerWrapper wrapper = new REViewPagerWrapper(activity);
        wrapper.addPageTitled(new View(activity), "First");
        wrapper.addPageTitled(new View(activity), "Second");

        SlidingTabLayout tabs = wrapper.findViewById(ResourceIds.TAB_LAYOUT);
        // The tab views sit in the layout's first child, the strip, so counts and indexes are
        // taken there.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals("Second", ((TextView) strip.getChildAt(1).findViewById(ResourceIds.TAB_TEXT)).getText().toString());

        // Clicking the second tab moves the pager to page index 1.
        strip.getChildAt(1).performClick();
        assertEquals(1, wrapper.getCurrentPageByIndex());

        // Removing the pages also removes their tabs from the strip.
        wrapper.removeAllPages();
        assertEquals(0, strip.getChildCount());
    }
}
