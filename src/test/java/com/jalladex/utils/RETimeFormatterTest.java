/*
 * Checks RETimeFormatter's relative date texts against a fixed now of 15 June 2023 at noon, in the
 * default time zone, using the Robolectric application as the context. GregorianCalendar months
 * are zero-based, so 5 is June, 8 is September and 2 is March.
 */
package com.jalladex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class RETimeFormatterTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final long now = new GregorianCalendar(2023, 5, 15, 12, 0).getTimeInMillis();

    /**
     * Millis for the given hour on the hour, in the default zone, in the same way as now.
     */
    private static long at(int year, int month, int day, int hour) {
        return new GregorianCalendar(year, month, day, hour, 0).getTimeInMillis();
    }

    @Test
    public void pastMessageTimeNamesTodayAndYesterdayAndKeepsOtherYears() {
        assertTrue(RETimeFormatter.pastMessageTimeToString(ctx, now, at(2023, 5, 15, 9)).startsWith("Today at "));
        // 23:00 on the 14th is only 13 hours before now, yet it is "Yesterday": the label follows
        // the calendar day, not a 24-hour window.
        assertTrue(RETimeFormatter.pastMessageTimeToString(ctx, now, at(2023, 5, 14, 23)).startsWith("Yesterday at "));
        assertTrue(RETimeFormatter.pastMessageTimeToString(ctx, now, at(2021, 2, 3, 9)).contains("2021"));
    }

    @Test
    public void assignmentDatesUseLabelsAroundTodayAndDropTheCurrentYear() {
        // 08:00 on the 16th and on the 14th are one calendar day after and before the 15th.
        assertEquals("Due tomorrow", RETimeFormatter.courseAssignmentDateToString(ctx, now, at(2023, 5, 16, 8)));
        assertEquals("Due yesterday", RETimeFormatter.courseAssignmentDateToString(ctx, now, at(2023, 5, 14, 8)));
        String sameYear = RETimeFormatter.courseAssignmentDateToString(ctx, now, at(2023, 8, 1, 8));
        // 1 September 2023 is in now's year, so the year is dropped; the 2024 date below keeps it.
        assertTrue(sameYear, !sameYear.contains("2023"));
        assertTrue(RETimeFormatter.courseAssignmentDateToString(ctx, now, at(2024, 8, 1, 8)).contains("2024"));
    }
}
