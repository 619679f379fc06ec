package com.jalladex.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.campusevents.EventDetailPage;
import app.resources2.R;
import start.AppHarness;

/**
 * A push reaches the app while it is in the background: the app shows its notification, and
 * tapping it opens the page the push is about. While the app is open, a push updates what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /** Firebase hands the push to the app's messaging service, which forwards it to REService. */
    private void push(String message, String customData) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("custom_data", customData);
        Robolectric.setupService(REFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        app.startServices();
    }

    @Test
    public void aPushInTheBackgroundShowsANotificationThatOpensItsPage() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.host.pause().stop();

        push("Your attendance at Club fair was verified", "{\"type\":402,\"related_obj_id\":1}");

        NotificationManager manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your attendance at Club fair was verified", shadowOf(shown.get(0)).getContentText());

        app.tapNotification(shown.get(0));
        app.idleUntil(() -> app.pages.getTopPage() instanceof EventDetailPage && AppHarness.find(app.top(), "Meet the clubs and sign up.") != null);
        assertTrue(app.activity.isResumed());
    }

    @Test
    public void aPushWhileTheAppIsOpenRefreshesTheUnreadCount() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        View tab = app.activity.findViewById(R.id.notificationsTab);
        app.idleUntil(() -> AppHarness.find(tab, "6") != null);

        // alex reads one on another device, then Jordan accepts a friend request.
        app.api("PUT", "/user_notification/11", "{}");
        push("Jordan Lee accepted your friend request.", "{\"type\":211,\"related_obj_id\":3}");
        app.idleUntil(() -> AppHarness.find(tab, "5") != null);
    }
}
