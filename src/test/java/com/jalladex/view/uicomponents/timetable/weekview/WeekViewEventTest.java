/*
 * Checks the overlap test between two week view events built from start and end hours.
 */
package com.jalladex.view.uicomponents.timetable.weekview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalladex.view.uicomponents.timetable.weekview.WeekViewAdapter.WeekViewEvent;

import org.junit.Test;

public class WeekViewEventTest {

    private static WeekViewEvent event(double start, double end) {
        return new WeekViewEvent(start, end, "event", 0, null);
    }

    @Test
    public void eventsOverlapWhenTheyShareTimeButNotWhenTheyOnlyTouch() {
        // Ends that only touch, 9-10 then 10-11, do not count; sharing any span, by partial
        // overlap, containment or a common start, does.
        assertFalse(event(9, 10).overlaps(event(10, 11)));
        assertTrue(event(9, 11).overlaps(event(10, 12)));
        assertTrue(event(9, 12).overlaps(event(10, 11)));
        assertTrue(event(10, 11).overlaps(event(10, 10.5)));
    }
}
