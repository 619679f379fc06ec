/*
 * Receives Firebase data messages, takes their message and custom_data entries, and tries to hand
 * them to REService through a startService intent. The action and extra keys it uses are the ones
 * that REService.handleIntent reads. When REService has not started yet, or the startService call
 * fails, the notification is built and shown here instead. Errors in that fallback are printed and
 * swallowed, so a bad payload does not throw out of the messaging callback.
 */
package com.jalladex.controller.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.notification.NotificationItem;
import app.resources2.WhiteLabelConfig;
import logging.Log2;

@SuppressWarnings("UnusedParameters")
public class REFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Returns false when REService has not started or when startService throws anything; the
     * caller then falls back to showing the notification itself.
     */
    private boolean sendToServiceIntent(final Context context, final String message, final String extra) {

        if (!REService.isStarted()) {
            return false;
        }

        try {
            final Intent serviceIntent = new Intent(context, REService.class);
            serviceIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
            serviceIntent.putExtra("oll_intent_message", message);
            serviceIntent.putExtra("oll_intent_extra_data", extra);
            context.startService(serviceIntent);
            return true;
        } catch (final Throwable e) {
            return false;
        }
    }

    /**
     * Fallback tooling: in normal circumstances, the notification should be displayed by the app
     */
    private void showFallbackNotification(final Context context, final String message, final String extraData) {

        // Puts the extra data under both custom_data and oll_intent_extra_data, so
        // NotificationItem can parse the type and target id from this bundle.
        final Bundle bundle = new Bundle();
        try {
            bundle.putString("custom_data", extraData);
            bundle.putString("message", message);
            bundle.putString("oll_intent_extra_data", extraData);

            final NotificationItem notificationItem = new NotificationItem(bundle);

            final String notificationType = notificationItem.getTypeName();
            final Long notificationId = notificationItem.getTargetId();

            // A payload with no target id shows nothing.
            if (notificationId != null) {
                // Loads app settings from the given context before showing the notification.
                new AppSettings(context).load();
                NotificationHelper.showNotification(context, notificationType, notificationId,
                        WhiteLabelConfig.getAppLabel(context), message, extraData);
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage msg) {
        super.onMessageReceived(msg);

        final String message;
        final String extra;
        final Map<String, String> data = msg.getData();
        message = data.get("message");
        extra = data.get("custom_data");

        // A payload is dropped only when both keys are missing; if just one is present, it is
        // still forwarded with the other as null.
        if ((message == null) && (extra == null)) {
            return;
        }

        Log2.log(Log2.LogCategory.FCM, "Received push notification payload:\nmessage: \"" + message + "\"\ncustom_data: " + extra);

        if (!sendToServiceIntent(getApplicationContext(), message, extra)) {
            Log2.log(Log2.LogCategory.FCM, "REFirebaseMessagingService could send the push notification intent to the service, falling back to simply displaying the notification instead");
            showFallbackNotification(getApplicationContext(), message, extra);

        } else {
            Log2.log(Log2.LogCategory.FCM, "REFirebaseMessagingService successfully sent the push notification intent to the service");
        }
    }

    /**
     * Only passes the token to the superclass; nothing here registers it.
     */
    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);
    }

}
