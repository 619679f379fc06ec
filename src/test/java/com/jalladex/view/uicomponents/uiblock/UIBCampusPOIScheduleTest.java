/*
 * Checks how a point of interest's weekly opening slots give its status color, and its single-day
 * status title, for a day and a second of that day. Slots are built from JSON with a day code and
 * start and end seconds; a slot whose end is below its start runs past midnight. Both today's
 * slots and yesterday's overnight slot decide the status.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISchedule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.resources2.ColorIds;
import tuple.Pair;

@RunWith(RobolectricTestRunner.class)
public class UIBCampusPOIScheduleTest {

    /** dayCode is a UserEvent day code (1 Monday ... 7 Sunday), times in seconds after midnight. */
    private static CampusPOISchedule day(int dayCode, int start, int end) throws Exception {
        // One slot with an empty name; the JSON is built by concatenation, so the day code and
        // times go in as plain numbers.
        return new CampusPOISchedule(new JSONObject("{\"day\":" + dayCode + ",\"items\":[{\"name\":\"\",\"start_time\":" + start + ",\"end_time\":" + end + "}]}"));
    }

    @Test
    public void statusFollowsTodaysSlotsAndYesterdaysOvernightSlot() throws Exception {
        // Monday 9:00-17:00, and Sunday 22:00 until Monday 2:00.
        List<CampusPOISchedule> schedule = Arrays.asList(day(1, 9 * 3600, 17 * 3600), day(7, 22 * 3600, 2 * 3600));
        // The day passed is a Calendar constant, unlike the 1-to-7 day codes inside the schedule.
        int monday = Calendar.MONDAY;

        assertEquals(ColorIds.poi_status_open, (int) UIBCampusPOISchedule.getStatusColorResId(schedule, monday, 10 * 3600));
        // 8:45 is 15 minutes before the 9:00 opening and counts as opening soon, while 8:00 is
        // still closed.
        assertEquals(ColorIds.poi_status_open_soon, (int) UIBCampusPOISchedule.getStatusColorResId(schedule, monday, 8 * 3600 + 45 * 60));
        assertEquals(ColorIds.poi_status_closed, (int) UIBCampusPOISchedule.getStatusColorResId(schedule, monday, 8 * 3600));
        // 1:00 on Monday falls inside Sunday's slot that runs until 2:00, so Monday reads open.
        assertEquals(ColorIds.poi_status_open, (int) UIBCampusPOISchedule.getStatusColorResId(schedule, monday, 3600));
        // At 18:00 Monday's slot has ended.
        assertEquals(ColorIds.poi_status_closed, (int) UIBCampusPOISchedule.getStatusColorResId(schedule, monday, 18 * 3600));
        // An empty schedule gives no color at all.
        assertNull(UIBCampusPOISchedule.getStatusColorResId(new ArrayList<CampusPOISchedule>(), monday, 10 * 3600));
    }

    @Test
    public void afterTheDaySlotTonightsOvernightSlotIsShown() throws Exception {
        // Monday 11:00-14:00, and 22:00 until Tuesday 2:00; it is 16:00.
        List<CampusPOISchedule> schedule = Arrays.asList(new CampusPOISchedule(new JSONObject("{\"day\":1,\"items\":["
                + "{\"name\":\"Lunch\",\"start_time\":39600,\"end_time\":50400},{\"name\":\"Late night\",\"start_time\":79200,\"end_time\":7200}]}")));
        // At 16:00 the lunch slot is over, and the title comes from the 22:00 slot that runs into
        // Tuesday.
        Pair status = UIBCampusPOISchedule.getStatusTitleAndDescriptionsForSingleDayView(RuntimeEnvironment.getApplication(), schedule, Calendar.MONDAY, 16 * 3600);
        assertEquals("Late night", status.getFirst());
    }
}
