/*
 * Builds and posts Android notifications from push data and tracks their IDs so they can be
 * cancelled later. handleNotificationBundle turns a pushed Bundle into a NotificationItem and
 * calls showNotification. That method picks an icon and builds a click intent back to MainActivity
 * carrying the message, tag and ID as extras. It then applies sound or vibration, sets a channel
 * or priority, posts under the type name as tag, and records the ID in a static map by tag. The
 * cancel methods use that map to cancel every recorded ID for a tag, and the Bundle getters read
 * the extras back when a notification is opened.
 */
package com.jalladex.controller.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.json.CommonUtils;
import app.notification.NotificationItem;
import app.resources2.DrawableIds;
import app.resources2.WhiteLabelConfig;
import app.theme.ThemeColors;

import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public abstract class NotificationHelper {
    public enum NotificationType {
        OTHER,
        APP_REMINDER_EVENT, APP_REMINDER_TODO, APP_REMINDER_EXAM, APP_REMINDER_CAMPUS_EVENT,
        NEW_CHAT_MESSAGE,
        APP_ANNOUNCEMENT,
        NEW_SOCIAL_GROUP_THREAD, NEW_SOCIAL_GROUP_COMMENT, NEW_SOCIAL_GROUP_THREAD_LIKE, NEW_SOCIAL_GROUP_COMMENT_LIKE,
        USER_FRIEND_REQUEST, USER_SCHEDULE_REQUEST, USER_FRIEND_REQUEST_ACCEPTED,
        STORE_ANNOUNCEMENT,
        USER_TARGETED_ANNOUNCEMENT, CAMPUS_EVENT_NOTIFICATION,
        CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION, CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION, CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION, NEW_FINANCIAL_INFORMATION,
        CHANNEL_INVITATION, CHANNEL_JOIN_REQUEST_ACCEPTED, NEW_CHANNEL_TOP_LEVEL_POST, NEW_CHANNEL_SUB_LEVEL_POST, REACTION_TO_CHANNEL_TOP_LEVEL_POST, REACTION_TO_CHANNEL_SUB_LEVEL_POST
    }

    /**
     * Process-wide map from tag (the type string passed to showNotification) to a TreeSet of Long
     * IDs posted under it; IDs are added after each notify and removed on cancel.
     */
    private static final Map notificationIds;

    static{
        notificationIds = new HashMap();
    }

    /**
     * Creates the set for a tag on first use; the TreeSet ignores a repeated ID, so reposting the
     * same tag and ID keeps a single entry.
     */
    private static void addNotificationId(final String tag, final long notificationId) {
        Set set = (Set)(notificationIds.get(tag));
        if (set == null) {
            set = new TreeSet();
            notificationIds.put(tag, set);
        }
        set.add(notificationId);
    }

    private static int getSmallIconFor(final String type) {
        // Maps the numeric code from NotificationItem.codeFromName to one of a few icon groups;
        // any code not listed gets the default icon.
        final int code = NotificationItem.codeFromName(type);
        switch(code){
            case -5:
            case -4:
                return DrawableIds.ICON_DEFAULT;
            case -2:
                return DrawableIds.ICON_FRIEND;
            case -1:
                return DrawableIds.ICON_CHAT;
            case 0:
                return DrawableIds.ICON_REMINDER;
            case 5:
            case 6:
            case 7:
            case 8:
            case 101:
            case 102:
            case 110:
            case 111:
            case 112:
            case 114:
                return DrawableIds.ICON_SOCIAL;
            case 201:
            case 202:
            case 211:
                return DrawableIds.ICON_ANNOUNCEMENT;
            case 301:
            case 302:
            case 401:
                return DrawableIds.ICON_REMINDER;
            case 402:
                return DrawableIds.ICON_FINANCIAL;
            case 403:
            case 601:
                return DrawableIds.ICON_EVENT;
            case 701:
                return DrawableIds.ICON_STORE;
            case -24:
            case -23:
            case -22:
            case 901:
            case 902:
                return DrawableIds.ICON_FRIEND;
            default:
                return DrawableIds.ICON_DEFAULT;

        }
    }

    /**
     * Returns null only for null extras or an empty key; for a missing key Bundle.getLong yields
     * 0, so callers get 0 rather than null.
     */
    private static Long getLongExtra(final Bundle extras, final String key) {
        if (extras == null || (CommonUtils.isEmpty(key))) {
            return null;
        }
        return extras.getLong(key);
    }

    private static String getStringExtra(final Bundle extras, final String key) {
        if (extras == null || (CommonUtils.isEmpty(key))) {
            return null;
        }
        return extras.getString(key);
    }
    public static String getExtraData(final Bundle extras) {
        return getStringExtra(extras, "oll_intent_extra_data");
    }

    private static String getMessage(final Bundle extras) {
        return getStringExtra(extras, "oll_intent_message");
    }

    public static Long getNotificationId(final Bundle extras) {
        return getLongExtra(extras, "oll_notification_id");
    }

    public static String getNotificationTag(final Bundle extras){
        return getStringExtra(extras, "oll_notification_tag");
    }

    /**
     * A null or -2 ID cancels every ID recorded under the tag. The IDs are copied into a list
     * first because cancelSystemNotification removes each one from the same set, which would break
     * an iterator over the set itself.
     */
    public static void cancelNotification(final REService mainService, final String tag, Long notificationId) {
        // -2 means all notifications with this tag
        if (notificationId == null){
            notificationId = -2L;
        }

        if (-2L == notificationId) {
            final List idsToCancel = new ArrayList();
            final Set set = (Set)(notificationIds.get(tag));
            if (set != null) {
                idsToCancel.addAll(set);
            }

            final Iterator iterator = idsToCancel.iterator();
            while (iterator.hasNext()) {
                final Long id = (Long)(iterator.next());
                cancelSystemNotification(mainService, tag, id);
            }
        } else {
            cancelSystemNotification(mainService, tag, notificationId);
        }
    }

    /**
     * Covers only tags equal to a NotificationType name; IDs recorded under any other tag string
     * stay posted.
     */
    static void cancelAllNotifications(final REService mainService) {
        for(final NotificationType notificationType :  NotificationType.values()) {
            cancelNotification(mainService, notificationType.name(), -2L);
        }
    }

    /**
     * The ID is narrowed to int for the NotificationManager, and it is dropped from the map only
     * when a NotificationManager was obtained.
     */
    private static void cancelSystemNotification(final Context context, final String tag, final long notificationId) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        notificationManager.cancel(tag, (int) notificationId);
        removeNotificationId(tag, notificationId);
    }

    private static void removeNotificationId(final String tag, final long notificationId) {
        final Set set = (Set) (notificationIds.get(tag));
        if (set != null) {
            set.remove(notificationId);
        }
    }

    /**
     * Time of the last call, not of the last sound or vibration, in epoch milliseconds; starting
     * at 0 lets the first call pass the one-second check.
     */
    private static long lastVibrationTime = 0;
    private static void applyVibrationAndSound(final Context context, final NotificationCompat.Builder builder) {
        final long currentTime = System.currentTimeMillis();
        final long deltaTime = currentTime - lastVibrationTime;
        // The timestamp moves on every call, even when nothing is applied, so a burst keeps itself
        // quiet: with calls at t, t+800 and t+1600 ms, the later two each see a delta of 800 and
        // get neither sound nor vibration.
        lastVibrationTime = currentTime;

        //only applied if the delta is >= 1 second
        if(deltaTime >= 1000L){
            final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }

            final int ringerMode = audioManager.getRingerMode();

            boolean useVibration = false;
            boolean useSound = false;

            // Normal mode gives sound only, vibrate mode gives vibration only, and silent mode
            // gives neither; any other value also leaves both off.
            switch(ringerMode){
                case AudioManager.RINGER_MODE_NORMAL:
                    useVibration    = false;
                    useSound        = true;
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    useVibration     = false;
                    useSound        = false;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    useVibration     = true;
                    useSound        = false;
                    break;
            }

            if(useVibration){
                // The pattern waits 1000 ms, then vibrates for 1000 ms.
                builder.setVibrate(new long[]{1000,1000});
            }

            if(useSound){
                //general notification sound
                try {
                    // If the default sound cannot be resolved, the error is printed and the
                    // notification goes out without sound.
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } catch (final Throwable pE) {
                    pE.printStackTrace();
                }
            }
        }
    }

    public static void showNotification(final Context context, final String notificationType, final long notificationId, final String title, final String message, final String extraData) {

        // notificationType doubles as the tag for notify and the ID map, and is compared with
        // NotificationType names further down.
        final int smallIcon = getSmallIconFor(notificationType);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        final Intent notifyIntent;

        notifyIntent = new Intent(context, MainActivity.class);

        notifyIntent.setAction("com.jalladex.click_on_notification");
        notifyIntent.setData(Uri.fromParts("oll-notification", notificationType + "/" + notificationId, null));
        // These extras are what getMessage, getNotificationTag, getNotificationId and getExtraData
        // read back when MainActivity receives the click.
        notifyIntent.putExtra("oll_intent_message", message);
        notifyIntent.putExtra("oll_notification_tag", notificationType);
        notifyIntent.putExtra("oll_notification_id", notificationId);
        if (extraData != null) {
            notifyIntent.putExtra("oll_intent_extra_data", extraData);
        }

        final PendingIntent activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request code is the ID and the data holds tag and ID, so each tag/ID pair gets
            // its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes its extras when an ID is reused. FLAG_IMMUTABLE exists
            // only from API 23.
            activity = PendingIntent.getActivity(context, (int)notificationId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            activity = PendingIntent.getActivity(context, (int)notificationId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(activity);

        builder.setColor(ThemeColors.getPrimaryColor(context));

        //vibration and sound
        applyVibrationAndSound(context, builder);

        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Chat messages and store announcements are the only types raised above the default:
        // maximum importance on a channel, or maximum priority before channels.
        final boolean chatOrAnnouncement = NotificationType.NEW_CHAT_MESSAGE.toString()  .equals(notificationType) ||
                NotificationType.STORE_ANNOUNCEMENT.toString().equals(notificationType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // From API 26 a notification needs a channel. One channel per category name is created
            // on every post, and Android keeps the importance an existing channel already has, so
            // the importance chosen here takes effect only when the channel is first created.
            builder.setCategory(NotificationItem.categoryKey(notificationType));

            final String channelKey = NotificationItem.categoryName(notificationType);
            final NotificationChannel auxChannel = new NotificationChannel(channelKey,
                    NotificationItem.categoryTitle(context, notificationType),
                    chatOrAnnouncement ? NotificationManager.IMPORTANCE_MAX : NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel( auxChannel );
            builder.setChannelId(channelKey);
        } else if (chatOrAnnouncement) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        // The tag plus the int ID identify the notification, so a post with the same type and ID
        // replaces the earlier one.
        notificationManager.notify(notificationType, (int)notificationId, builder.build());

        final int type = NotificationItem.codeFromName(notificationType);
        // The settings service is refreshed only when the post comes from the running REService,
        // the type is in NotificationItem.knownTypes and MainActivity is in the foreground.
        if(context instanceof REService && NotificationItem.knownTypes.contains(type)){
            final REService service = (REService)context;

            final MainActivity activity1 = service.getActiveActivity();

            if (activity1 != null && activity1.isInForeground()) {
                // Refresh app notifications
                service.getSettingsService().refresh();
            }
        }
        // Recorded last, so an early return for a missing NotificationManager leaves no ID to
        // cancel.
        addNotificationId(notificationType, notificationId);
    }

    public static void handleNotificationBundle(final REService context, final Bundle bundle) {
        try {
            final NotificationItem notificationItem = new NotificationItem(bundle);
            // The item's target ID becomes the notification ID; items without one are dropped, and
            // any throwable while parsing or posting is printed and swallowed.
            final Long notificationId = notificationItem.getTargetId();
            if(notificationId != null){
                // The title is always the app label, while the message and extra data come
                // straight from the raw Bundle keys rather than from the item.
                showNotification(context, notificationItem.getTypeName(), notificationId, WhiteLabelConfig.getAppLabel(context), getMessage(bundle), getExtraData(bundle));
            }
        } catch (final Throwable pE) {
            pE.printStackTrace();
        }
    }
}
