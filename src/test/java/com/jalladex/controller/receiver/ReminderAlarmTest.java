package com.jalladex.controller.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.event.detail.UserEventDetailPage;
import start.AppHarness;

/**
 * A reminder on one of the user's events: the app arms its alarm, the alarm firing shows the
 * reminder, and tapping it opens the event.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    private static ShadowAlarmManager.ScheduledAlarm reminderAlarm(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (OnAlarmEventReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void anEventsReminderFiresAndOpensTheEvent() throws Exception {
        app = AppHarness.launch();
        // alex set a reminder 10 minutes before "Buy lab notebook" (on another device).
        long start = new JSONObject(app.api("PUT", "/user_event/1", "{\"alert_time\":600}")).getLong("start");
        app.chooseSchool();
        app.signIn("alex@campus.example", "student1");

        AlarmManager alarms = (AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE);
        app.idleUntil(() -> reminderAlarm(alarms) != null);
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm(alarms);
        assertEquals((start - 600) * 1000, alarm.triggerAtTime);

        // The time comes: Android delivers the alarm's broadcast to the app's receiver.
        shadowOf(alarms).fireAlarm(alarm);
        NotificationManager manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        app.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Buy lab notebook", shadowOf(reminder).getContentTitle());

        app.tapNotification(reminder);
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventDetailPage && AppHarness.find(app.top(), "Buy lab notebook") != null);
    }
}
