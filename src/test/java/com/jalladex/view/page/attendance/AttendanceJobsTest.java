package com.jalladex.view.page.attendance;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calendar2.CalendarDetailsPage;
import app.calendar2.CalendarsListPage;
import app.resources2.R;
import start.AppHarness;

/**
 * Attendance: the student log on the profile tab lists every check-in; a scanned check-in to a
 * calendar's event joins that calendar's "My activity" (campus tab, Academic calendars), which lists
 * only the events the user was checked in to.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theStudentLogListsEveryCheckIn() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "My student log") != null);
        app.tap("My student log");
        app.idleUntil(() -> app.pages.getTopPage() instanceof AttendanceLogPage
                && AppHarness.find(app.top(), "Club fair") != null && AppHarness.find(app.top(), "Writing centre") != null);
    }

    @Test
    public void aScannedCheckInJoinsTheCalendarsActivity() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        // The link in the QR code of "Midterm exam week" (an Academic calendar event), opened from the camera app.
        app.host.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.campus.example/app_start/?qr_scan_result=oe$4")));
        app.idleUntil(() -> AppHarness.find(app.top(), "You are checked in to Midterm exam week") != null);
        app.tap("Close");

        app.openCampusTile("Academic calendars");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CalendarsListPage && AppHarness.find(app.top(), "Academic calendar") != null);
        app.tap("Academic calendar");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CalendarDetailsPage && AppHarness.find(app.top(), "My activity") != null);
        app.tap("My activity");
        app.idleUntil(() -> app.pages.getTopPage() instanceof AttendanceSummaryPage
                && AppHarness.find(app.top(), "Advising session") != null && AppHarness.find(app.top(), "Midterm exam week") != null);
        // Not checked in to: not listed.
        assertNull(AppHarness.find(app.top(), "Last day to add courses"));
    }
}
