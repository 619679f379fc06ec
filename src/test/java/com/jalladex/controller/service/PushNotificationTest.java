package com.jalladex.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.garrenex.EventDetailPage;
import start.AppHarness;

/**
 * A push reaches the app while it is in the background: the app shows its notification, and
 * tapping it opens the page the push is about.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aPushInTheBackgroundShowsANotificationThatOpensItsPage() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.host.pause().stop();

        // Firebase hands the push to the app's messaging service, which forwards it to REService.
        Map<String, String> data = new HashMap<>();
        data.put("message", "Your attendance at Club fair was verified");
        data.put("custom_data", "{\"type\":402,\"related_obj_id\":1}");
        Robolectric.setupService(REFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        app.startServices();

        NotificationManager manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your attendance at Club fair was verified", shadowOf(shown.get(0)).getContentText());

        app.tapNotification(shown.get(0));
        app.idleUntil(() -> app.pages.getTopPage() instanceof EventDetailPage && AppHarness.find(app.top(), "Meet the clubs and sign up.") != null);
        assertTrue(app.activity.isResumed());
    }
}
