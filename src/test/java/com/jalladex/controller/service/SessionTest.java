/*
 * Drives the signed-in app through a session ended on the server, then through signing out and
 * signing in as a different user. It checks both the UI and the user session manager. Each test
 * makes its own AppHarness, and the @After method stops it. Waits use idleUntil because pages fill
 * in from the server asynchronously.
 */
package com.jalladex.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.favorites.HomePage;
import app.notifications.NotificationCenterPage;
import app.resources2.R;
import campusguide.EmergencyNotificationPage;
import login.LoginPage;
import start.AppHarness;
import welcome.WelcomePage;

/**
 * The user's session: the server ending it makes the app sign in again from what it cached, and
 * signing out then in as someone else leaves nothing of the first user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SessionTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * The tab is looked up inside the tab bar view, not across the whole activity.
     */
    private void openTab(int tab) {
        app.activity.findViewById(R.id.tabBar).findViewById(tab).performClick();
    }

    @Test
    public void anExpiredSessionIsOpenedAgainFromTheCachedCredentials() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        // The session id is captured before it is deleted on the server, so the check below can
        // show it was replaced.
        String expired = app.activity.getService().getUserSessionManager().getCurrentSession().id;
        app.api("DELETE", "/session/" + expired, null);

        openTab(R.id.profileTab);
        app.idleUntil(() -> AppHarness.find(app.top(), "My friends") != null);
        app.tap("My friends");
        // The friends list only appears if a server request succeeded after the deletion.
        app.idleUntil(() -> AppHarness.find(app.top(), "jordan.lee") != null);
        // A different session id with the same email shows the app opened a new session for the
        // same user.
        assertNotEquals(expired, app.activity.getService().getUserSessionManager().getCurrentSession().id);
        assertEquals("alex@campus.example", app.activity.getService().getUserSessionManager().getCurrentUser().email);
    }

    @Test
    public void signingOutAndInAsAnotherUserLeavesNothingOfTheFirst() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        openTab(R.id.homeTab);
        // Waiting for the first user's favourite here makes its later absence on the second user's
        // home page mean it was cleared, not that it never loaded.
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage && AppHarness.find(app.top(), "Library catalogue") != null);

        openTab(R.id.profileTab);
        app.idleUntil(() -> app.top().findViewById(R.id.settingsButton) != null);
        app.top().findViewById(R.id.settingsButton).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Sign out") != null);
        app.tap("Sign out");
        // Confirms through the dialog's button; tapping the settings entry alone is not enough to
        // sign out.
        app.tapInDialog("SIGN OUT");
        app.idleUntil(() -> app.pages.getTopPage() instanceof WelcomePage);
        assertNull(app.activity.getService().getUserSessionManager().getCurrentUser());

        app.tap("I already have an account");
        app.idleUntil(() -> app.pages.getTopPage() instanceof LoginPage);
        app.signIn("sam@campus.example", "student2");
        // Sam's own campus alert covers the app first; held down, it goes.
        app.idleUntil(() -> app.pages.getTopPage() instanceof EmergencyNotificationPage);
        long now = SystemClock.uptimeMillis();
        app.top().findViewById(R.id.emergencyButtonId).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof EmergencyNotificationPage));

        openTab(R.id.homeTab);
        // Waiting for the "Favorites" text means the home page has drawn before the absence check
        // below.
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage && AppHarness.find(app.top(), "Favorites") != null);
        assertNull(AppHarness.find(app.top(), "Library catalogue"));
        openTab(R.id.notificationsTab);
        app.idleUntil(() -> app.pages.getTopPage() instanceof NotificationCenterPage && AppHarness.find(app.top(), "Notifications") != null);
        // The first user's notification text must be missing from the second user's list.
        assertNull(AppHarness.find(app.top(), "Club fair starts tomorrow at 1 pm."));
        assertEquals("sam@campus.example", app.activity.getService().getUserSessionManager().getCurrentUser().email);
    }
}
