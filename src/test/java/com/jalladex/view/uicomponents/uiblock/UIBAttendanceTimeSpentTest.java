/*
 * Checks the text given for an attendance stay from its check-in and check-out times in seconds.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIBAttendanceTimeSpentTest {

    @Test
    public void durationIsCountedInWholeMinutesAndNeedsACheckout() {
        Context context = RuntimeEnvironment.getApplication();

        // 3725 seconds is 62 minutes and 5 seconds, shown as 1 hour 2 minutes; with the last flag
        // set the short form is used, so 7200 seconds reads 2 h.
        assertEquals("1 hour 2 minutes", UIBAttendanceTimeSpent.getAttendanceDurationText(context, 1000, 1000 + 3725, false));
        assertEquals("2 h", UIBAttendanceTimeSpent.getAttendanceDurationText(context, 0, 7200, true));
        // 45 seconds, under a whole minute, reads < 1 minute.
        assertEquals("< 1 minute", UIBAttendanceTimeSpent.getAttendanceDurationText(context, 1000, 1045, false));
        // A check-out of -1 gives null instead of text.
        assertNull(UIBAttendanceTimeSpent.getAttendanceDurationText(context, 1000, -1, false));
    }
}
