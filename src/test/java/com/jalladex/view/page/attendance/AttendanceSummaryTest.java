package com.jalladex.view.page.attendance;

import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calendar2.CalendarDetailsPage;
import app.calendar2.CalendarsListPage;
import start.AppHarness;

/**
 * A calendar's attendance, from the campus tab's Academic calendars tile: "My activity" lists the
 * events the user was checked in to, not the calendar's other events.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceSummaryTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void myActivityListsOnlyAttendedEvents() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openCampusTile("Academic calendars");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CalendarsListPage && AppHarness.find(app.top(), "Academic calendar") != null);
        app.tap("Academic calendar");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CalendarDetailsPage && AppHarness.find(app.top(), "My activity") != null);
        app.tap("My activity");
        app.idleUntil(() -> app.pages.getTopPage() instanceof AttendanceSummaryPage && AppHarness.find(app.top(), "Advising session") != null);
        assertNull(AppHarness.find(app.top(), "Last day to add courses"));
    }
}
