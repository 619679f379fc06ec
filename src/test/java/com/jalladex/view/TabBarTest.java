package com.jalladex.view;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.notifications.NotificationCenterPage;
import app.notifications.NotificationDetailPage;
import app.resources2.R;
import start.AppHarness;

/**
 * The tab bar: its notifications tab counts the user's unread notifications, reading one counts
 * it off, and tapping the tab that is already selected leads back to its first page.
 */
@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theNotificationsTabCountsTheUnreadAndLeadsBackToItsList() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        View tab = app.activity.findViewById(R.id.notificationsTab);
        // Six are unread: three of alex's notifications, two store announcements and Sam's friend request.
        app.idleUntil(() -> AppHarness.find(tab, "6") != null);

        tab.performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof NotificationCenterPage && AppHarness.find(app.top(), "Club fair starts tomorrow at 1 pm.") != null);
        app.tap("Club fair starts tomorrow at 1 pm.");
        app.idleUntil(() -> app.pages.getTopPage() instanceof NotificationDetailPage && AppHarness.find(tab, "5") != null);

        tab.performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof NotificationCenterPage);
    }
}
