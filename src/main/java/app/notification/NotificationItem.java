/*
 * Describes one notification by its integer type code and a few related ids, and maps between
 * those codes, NotificationHelper.NotificationType names and display categories. An instance is
 * built either from a UserNotification resource, with two codes remapped, or from an Android
 * Bundle, read from a JSON extra-data string or else from the notification tag. typeFromCode and
 * codeFromName translate between codes and type names, and categoryKey, categoryName and
 * categoryTitle place a type name into a category. The constant lists group codes;
 * NotificationGrouper uses channelPostTypes to decide which items it collapses.
 */
package app.notification;

import android.content.Context;
import android.os.Bundle;

import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.NotificationHelper.NotificationType;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.PostData;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.resources2.R;

import org.json.JSONObject;

/**
 * All instance fields are final and set once by one of the two constructors; the static members
 * work without an instance.
 */
public class NotificationItem {
	// -- app reminders -----------------------------------------
	public static final int CODE_APP_REMINDER_EVENT = -2;
	/**
	 * The app reminder codes have no case in typeFromCode, so they map to OTHER there, while
	 * codeFromName returns them for the matching names.
	 */
	public final static int CODE_APP_REMINDER_TODO = -22;
	public final static int CODE_APP_REMINDER_EXAM = -23;
	public final static int CODE_APP_REMINDER_CAMPUS_EVENT = -24;

	// -- chat --------------------------------------------------
	public final static int CODE_NEW_CHAT_MESSAGE = -1;

	// -- app ---------------------------------------------------
	public final static int CODE_APP_ANNOUNCEMENT__TYPEID = 0;

	// -- social ------------------------------------------------
	public final static int CODE_NEW_SOCIAL_GROUP_THREAD = 5;
	public final static int CODE_NEW_SOCIAL_GROUP_COMMENT = 6;

	public final static int CODE_NEW_SOCIAL_GROUP_THREAD_LIKE = 7;
	public final static int CODE_NEW_SOCIAL_GROUP_COMMENT_LIKE = 8;

	/**
	 * These two codes sit in knownTypes next to the social codes, but categoryKey and categoryName
	 * list neither, so they fall into the default msg and OTHER categories.
	 */
	public final static int CODE_CHANNEL_INVITATION = 101;
	public final static int CODE_CHANNEL_JOIN_REQUEST_ACCEPTED = 102;

	// -- channel -----------------------------------------------
	public final static int CODE_NEW_CHANNEL_TOP_LEVEL_POST = 110;
	/**
	 * 110, 111 and 113 make up channelPostTypes.
	 */
	public final static int CODE_NEW_CHANNEL_SUB_LEVEL_POST = 111;

	/**
	 * Has no case in typeFromCode and no name in codeFromName; the UserNotification constructor
	 * rewrites it to 111, while the Bundle constructor keeps whatever code the JSON holds.
	 */
	public final static int CODE_NEW_SUB_LEVEL_ACTIVITY_UNDER_FOLLOWING = 113;

	public final static int CODE_REACTION_TO_CHANNEL_TOP_LEVEL_POST = 112;
	public final static int CODE_REACTION_TO_CHANNEL_SUB_LEVEL_POST = 114;

	// -- social cont. ------------------------------------------
	public final static int CODE_USER_FRIEND_REQUEST = 201;

	/**
	 * Mapped in both directions by typeFromCode and codeFromName, but not added to knownTypes.
	 */
	public final static int CODE_USER_SCHEDULE_REQUEST = 202;

	public final static int CODE_USER_FRIEND_REQUEST_ACCEPTED = 211;

	// -- app announcement ---------------------------------------
	public final static int CODE_STORE_ANNOUNCEMENT__TYPEID = 301;

	/**
	 * getTargetId returns relatedObjId for this type.
	 */
	public final static int CODE_USER_TARGETED_IN_APP_ANNOUNCEMENT = 302;

	// -- campus events ------------------------------------------
	public final static int CODE_CAMPUS_EVENT_NOTIFICATION = 401;
	
	public final static int CODE_CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION = 402;
	
	public final static int CODE_CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION = 403;

	// -- service rating -----------------------------------------
	public final static int CODE_CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION = 601;

	/**
	 * Counted as a reminder by categoryKey and categoryName, along with the app reminder, campus
	 * event and service rating types.
	 */
	public final static int CODE_NEW_FINANCIAL_INFORMATION = 701;

    /**
     * Unmodifiable list of autoboxed Integers holding the store announcement code and 1101;
     * getTargetId also treats 1101 specially.
     */
    public final static List announcementTypes = Collections.unmodifiableList(
            Arrays.asList(
                    CODE_STORE_ANNOUNCEMENT__TYPEID,
                    1101) );

    /**
     * Twelve consecutive codes, 801 through 812, added as one block into knownTypes.
     */
    public final static List rangeTypes = Collections.unmodifiableList(
            Arrays.asList(
                    801, 802, 803, 804, 805, 806, 807, 808, 809, 810,
                    811, 812) );

    /**
     * An anonymous ArrayList subclass fills the list in its initializer block, and the result is
     * wrapped unmodifiable, so later add or remove calls throw UnsupportedOperationException.
     */
    public static final List knownTypes = Collections.unmodifiableList(new ArrayList() {{
                                              add(-3);

                                              // social types
                                              add(CODE_NEW_SOCIAL_GROUP_THREAD);
                                              add(CODE_NEW_SOCIAL_GROUP_COMMENT);
                                              add(CODE_NEW_SOCIAL_GROUP_THREAD_LIKE);
                                              add(CODE_NEW_SOCIAL_GROUP_COMMENT_LIKE);
                                              add(CODE_CHANNEL_INVITATION);
                                              add(CODE_CHANNEL_JOIN_REQUEST_ACCEPTED);

                                              // channel types
                                              add(CODE_NEW_CHANNEL_TOP_LEVEL_POST);
                                              add(CODE_NEW_CHANNEL_SUB_LEVEL_POST);
                                              add(CODE_REACTION_TO_CHANNEL_TOP_LEVEL_POST);
                                              add(CODE_NEW_SUB_LEVEL_ACTIVITY_UNDER_FOLLOWING);
                                              add(CODE_REACTION_TO_CHANNEL_SUB_LEVEL_POST);

                                              // social cont.
                                              add(CODE_USER_FRIEND_REQUEST);

                                              // app announcement
                                              add(CODE_STORE_ANNOUNCEMENT__TYPEID);
                                              add(CODE_USER_TARGETED_IN_APP_ANNOUNCEMENT);

                                              // financial
                                              add(CODE_NEW_FINANCIAL_INFORMATION);

                                              // 10 is also the code the UserNotification
                                              // constructor rewrites to
                                              // CODE_NEW_SOCIAL_GROUP_COMMENT.
                                              add(10);
                                              // rangeTypes is declared above, so static
                                              // initialization in textual order has it set when
                                              // this runs; declared below, it would still be null
                                              // here and addAll would throw.
                                              addAll(rangeTypes);
                                              add(901);
                                              add(1101);
                                          }} );

    // these have shared handling of items
    public final static List channelPostTypes = Collections.unmodifiableList(
        Arrays.asList(
            // these are treated the same way
            CODE_NEW_CHANNEL_TOP_LEVEL_POST,
            CODE_NEW_CHANNEL_SUB_LEVEL_POST,

            CODE_NEW_SUB_LEVEL_ACTIVITY_UNDER_FOLLOWING )
    );


	// -- fields -------------------------------------------------
	public final int type;     // type of notification ^^

	/**
	 * From a UserNotification it is set only for friend requests, from related_obj_id; from a
	 * Bundle it is null without extra data, -1 if the JSON fails to parse, and otherwise user_id
	 * with -1 as default.
	 */
	public final Long userId;
    /**
     * getTargetId chooses among relatedObjId, extraObjId and userId by type.
     */
    public final Long relatedObjId;
    public final Long extraObjId;
    /**
     * dataObj and postData stay null when a Bundle has no extra data or when building them from
     * the JSON fails.
     */
    public final CampusLink dataObj;

    public final PostData postData;

    /**
     * Maps a NotificationType name to a short key: reminder for app reminder, campus event,
     * service rating and financial types; msg for chat and app or store announcements; social for
     * social group and friend types. Any other name, including null and the channel types, also
     * gets msg.
     */
    public static String categoryKey(String type) {
        if ( matchesAny(type, NotificationHelper.NotificationType.APP_REMINDER_EVENT,
                NotificationHelper.NotificationType.APP_REMINDER_TODO,
                NotificationHelper.NotificationType.APP_REMINDER_EXAM,
                NotificationHelper.NotificationType.APP_REMINDER_CAMPUS_EVENT,
                NotificationHelper.NotificationType.CAMPUS_EVENT_NOTIFICATION,
                NotificationHelper.NotificationType.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION,
                NotificationHelper.NotificationType.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION,
                NotificationHelper.NotificationType.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION,
                NotificationHelper.NotificationType.NEW_FINANCIAL_INFORMATION ) ) {

            return "reminder";

        } else if ( matchesAny(type, NotificationType.NEW_CHAT_MESSAGE,
                NotificationType.APP_ANNOUNCEMENT,
                NotificationType.STORE_ANNOUNCEMENT) ) {

            return "msg";

        } else if ( matchesAny(type, NotificationType.NEW_SOCIAL_GROUP_THREAD,
                NotificationType.NEW_SOCIAL_GROUP_COMMENT,
                NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE,
                NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE,
                NotificationType.USER_FRIEND_REQUEST,
                NotificationType.USER_FRIEND_REQUEST_ACCEPTED ) ) {

            return "social";

        } else {
            return "msg";
        }
    }

    /**
     * Uses the same three lists as categoryKey but returns upper-case names and OTHER as the
     * fallback; NEW_CHANNEL_TOP_LEVEL_POST gives OTHER here and msg in categoryKey.
     */
    public static String categoryName(String type) {
        if ( matchesAny(type, NotificationHelper.NotificationType.APP_REMINDER_EVENT,
                NotificationHelper.NotificationType.APP_REMINDER_TODO,
                NotificationHelper.NotificationType.APP_REMINDER_EXAM,
                NotificationHelper.NotificationType.APP_REMINDER_CAMPUS_EVENT,
                NotificationHelper.NotificationType.CAMPUS_EVENT_NOTIFICATION,
                NotificationHelper.NotificationType.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION,
                NotificationHelper.NotificationType.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION,
                NotificationHelper.NotificationType.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION,
                NotificationHelper.NotificationType.NEW_FINANCIAL_INFORMATION ) ) {

            return "REMINDER";

        } else if ( matchesAny(type, NotificationType.NEW_CHAT_MESSAGE,
                NotificationType.APP_ANNOUNCEMENT,
                NotificationType.STORE_ANNOUNCEMENT) ) {

            return "MESSAGES";

        } else if ( matchesAny(type, NotificationType.NEW_SOCIAL_GROUP_THREAD,
                NotificationType.NEW_SOCIAL_GROUP_COMMENT,
                NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE,
                NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE,
                NotificationType.USER_FRIEND_REQUEST,
                NotificationType.USER_FRIEND_REQUEST_ACCEPTED ) ) {

            return "SOCIAL";

        } else {
            return "OTHER";
        }
    }

    /**
     * OTHER falls back to the messages title, which matches categoryKey's msg default.
     */
    public static String categoryTitle(Context context, String type) {
        String categoryName = categoryName(type);
        if ("REMINDER".equals(categoryName)) {
            return context.getString(R.string.categoryReminders);

        } else if ("MESSAGES".equals(categoryName)) {
            return context.getString(R.string.categoryMessages);

        } else if ("SOCIAL".equals(categoryName)) {
            return context.getString(R.string.categorySocial);

        } else {
            return context.getString(R.string.categoryMessages);
        }
    }

    /**
     * Any code without a case, such as the app reminder codes, 113, 10 or 801 to 812, returns
     * OTHER; typeFromCode(-22) gives OTHER even though codeFromName maps APP_REMINDER_TODO to -22.
     */
    public static NotificationType typeFromCode(int code) {
        switch (code) {
            // typeid <==> action
            case NotificationItem.CODE_NEW_CHAT_MESSAGE:
                return NotificationType.NEW_CHAT_MESSAGE;

            case NotificationItem.CODE_APP_ANNOUNCEMENT__TYPEID:
                return NotificationType.APP_ANNOUNCEMENT;

            // social
            case NotificationItem.CODE_NEW_SOCIAL_GROUP_THREAD:
                return NotificationType.NEW_SOCIAL_GROUP_THREAD;

            case NotificationItem.CODE_NEW_SOCIAL_GROUP_COMMENT:
                return NotificationType.NEW_SOCIAL_GROUP_COMMENT;

            case NotificationItem.CODE_NEW_SOCIAL_GROUP_THREAD_LIKE:
                return NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE;

            case NotificationItem.CODE_NEW_SOCIAL_GROUP_COMMENT_LIKE:
                return NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE;

            case NotificationItem.CODE_CHANNEL_INVITATION:
                return NotificationType.CHANNEL_INVITATION;

            case NotificationItem.CODE_CHANNEL_JOIN_REQUEST_ACCEPTED:
                return NotificationType.CHANNEL_JOIN_REQUEST_ACCEPTED;

            // channel
            case NotificationItem.CODE_NEW_CHANNEL_TOP_LEVEL_POST:
                return NotificationType.NEW_CHANNEL_TOP_LEVEL_POST;

            case NotificationItem.CODE_NEW_CHANNEL_SUB_LEVEL_POST:
                return NotificationType.NEW_CHANNEL_SUB_LEVEL_POST;

            case NotificationItem.CODE_REACTION_TO_CHANNEL_TOP_LEVEL_POST:
                return NotificationType.REACTION_TO_CHANNEL_TOP_LEVEL_POST;

            case NotificationItem.CODE_REACTION_TO_CHANNEL_SUB_LEVEL_POST:
                return NotificationType.REACTION_TO_CHANNEL_SUB_LEVEL_POST;

            // users
            case NotificationItem.CODE_USER_FRIEND_REQUEST:
                 return NotificationType.USER_FRIEND_REQUEST;

            case NotificationItem.CODE_USER_SCHEDULE_REQUEST:
                return NotificationType.USER_SCHEDULE_REQUEST;

            case NotificationItem.CODE_USER_FRIEND_REQUEST_ACCEPTED:
                return NotificationType.USER_FRIEND_REQUEST_ACCEPTED;

            // app announcements
            case NotificationItem.CODE_STORE_ANNOUNCEMENT__TYPEID:
                return NotificationType.STORE_ANNOUNCEMENT;

            case NotificationItem.CODE_USER_TARGETED_IN_APP_ANNOUNCEMENT:
                return NotificationType.USER_TARGETED_ANNOUNCEMENT;

            // campus events
            case NotificationItem.CODE_CAMPUS_EVENT_NOTIFICATION:
                return NotificationType.CAMPUS_EVENT_NOTIFICATION;

            case NotificationItem.CODE_CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION:
                return NotificationType.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION;

            case NotificationItem.CODE_CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION:
                return NotificationType.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION;


            // service
            case NotificationItem.CODE_CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION:
                return NotificationType.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION;

            case NotificationItem.CODE_NEW_FINANCIAL_INFORMATION:
                return NotificationType.NEW_FINANCIAL_INFORMATION;

            default:
                break;
        }

        return NotificationType.OTHER;
    }

    /**
     * Reverse of typeFromCode by name, plus the four app reminder names that only this direction
     * maps. A null name gives -5 and any other unmatched name -4; equals with a null argument is
     * false, so a null passes every check before reaching its own branch.
     */
    public static int codeFromName(String notificationTypeStr) {
        // These four checks are separate ifs, but each returns, so they behave like the else-if
        // chain below.
        if (NotificationType.APP_REMINDER_EVENT.name().equals(notificationTypeStr))
            return NotificationItem.CODE_APP_REMINDER_EVENT;
        if (NotificationType.APP_REMINDER_TODO.name().equals(notificationTypeStr))
            return NotificationItem.CODE_APP_REMINDER_TODO;
        if (NotificationType.APP_REMINDER_EXAM.name().equals(notificationTypeStr))
            return NotificationItem.CODE_APP_REMINDER_EXAM;
        if (NotificationType.APP_REMINDER_CAMPUS_EVENT.name().equals(notificationTypeStr))
            return NotificationItem.CODE_APP_REMINDER_CAMPUS_EVENT;


        if (NotificationType.NEW_CHAT_MESSAGE.name().equals(notificationTypeStr))
            return NotificationItem.CODE_NEW_CHAT_MESSAGE;

        else if (NotificationType.APP_ANNOUNCEMENT.name().equals(notificationTypeStr))
            return NotificationItem.CODE_APP_ANNOUNCEMENT__TYPEID;

        // social
        else if (NotificationType.NEW_SOCIAL_GROUP_THREAD.name().equals(notificationTypeStr))
            return NotificationItem.CODE_NEW_SOCIAL_GROUP_THREAD;

        else if (NotificationType.NEW_SOCIAL_GROUP_COMMENT.name().equals(notificationTypeStr))
            return NotificationItem.CODE_NEW_SOCIAL_GROUP_COMMENT;

        else if (NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE.name().equals(notificationTypeStr))
            return NotificationItem.CODE_NEW_SOCIAL_GROUP_THREAD_LIKE;

        else if (NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE.name().equals(notificationTypeStr))
            return NotificationItem.CODE_NEW_SOCIAL_GROUP_COMMENT_LIKE;
        
        else if (NotificationType.CHANNEL_INVITATION.name().equals(notificationTypeStr))
            return NotificationItem.CODE_CHANNEL_INVITATION;
        
        else if (NotificationType.CHANNEL_JOIN_REQUEST_ACCEPTED.name().equals(notificationTypeStr))
            return NotificationItem.CODE_CHANNEL_JOIN_REQUEST_ACCEPTED;
        
        // channel
        else if (NotificationType.NEW_CHANNEL_TOP_LEVEL_POST.name().equals(notificationTypeStr))
            return NotificationItem.CODE_NEW_CHANNEL_TOP_LEVEL_POST;
        
        else if (NotificationType.NEW_CHANNEL_SUB_LEVEL_POST.name().equals(notificationTypeStr))
            return NotificationItem.CODE_NEW_CHANNEL_SUB_LEVEL_POST;

        else if (NotificationType.REACTION_TO_CHANNEL_TOP_LEVEL_POST.name().equals(notificationTypeStr))
            return NotificationItem.CODE_REACTION_TO_CHANNEL_TOP_LEVEL_POST;

        else if (NotificationType.REACTION_TO_CHANNEL_SUB_LEVEL_POST.name().equals(notificationTypeStr))
            return NotificationItem.CODE_REACTION_TO_CHANNEL_SUB_LEVEL_POST;

        // users
        else if (NotificationType.USER_FRIEND_REQUEST.name().equals(notificationTypeStr))
            return NotificationItem.CODE_USER_FRIEND_REQUEST;

        else if (NotificationType.USER_SCHEDULE_REQUEST.name().equals(notificationTypeStr))
            return NotificationItem.CODE_USER_SCHEDULE_REQUEST;

        else if (NotificationType.USER_FRIEND_REQUEST_ACCEPTED.name().equals(notificationTypeStr))
            return NotificationItem.CODE_USER_FRIEND_REQUEST_ACCEPTED;

        // app announcements
        else if (NotificationType.STORE_ANNOUNCEMENT.name().equals(notificationTypeStr))
            return NotificationItem.CODE_STORE_ANNOUNCEMENT__TYPEID;
        
        else if (NotificationType.USER_TARGETED_ANNOUNCEMENT.name().equals(notificationTypeStr))
            return NotificationItem.CODE_USER_TARGETED_IN_APP_ANNOUNCEMENT;

        // campus events
        else if (NotificationType.CAMPUS_EVENT_NOTIFICATION.name().equals(notificationTypeStr))
            return NotificationItem.CODE_CAMPUS_EVENT_NOTIFICATION;

        else if (NotificationType.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION.name().equals(notificationTypeStr))
            return NotificationItem.CODE_CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION;

        else if (NotificationType.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION.name().equals(notificationTypeStr))
            return NotificationItem.CODE_CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION;

        // service rating
        else if (NotificationType.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION.name().equals(notificationTypeStr))
            return NotificationItem.CODE_CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION;

        // financial
        else if (NotificationType.NEW_FINANCIAL_INFORMATION.name().equals(notificationTypeStr))
            return NotificationItem.CODE_NEW_FINANCIAL_INFORMATION;
        
        // unknown
        else if (notificationTypeStr == null)
            return -5;

        else
            return -4;
    }

    /**
     * Matching compares the given string with each constant's name(), so spelling and case must be
     * exact; null entries in types are skipped.
     */
    private static boolean matchesAny(String typeStr, NotificationHelper.NotificationType... types) {
        if ( (types==null) || (types.length==0) ) return false;

        if (typeStr == null) return false;

        for (NotificationHelper.NotificationType type : types) {
            if (type == null) continue;
            if ( typeStr.equals(type.name()) ) return true;
        }

        return false;
    }

    /**
     * The id of the object this notification targets, depending on its type.
     */
    public Long getTargetId() {
        // Social group thread and thread-like items target extraObjId, user-targeted announcements
        // target relatedObjId, and type 1101 with a dataObj uses its hash code; every other case
        // returns userId, which may be null.
        if (type == NotificationItem.CODE_NEW_SOCIAL_GROUP_THREAD
                || type == NotificationItem.CODE_NEW_SOCIAL_GROUP_THREAD_LIKE) {

            return extraObjId;

        }else if (type == NotificationItem.CODE_USER_TARGETED_IN_APP_ANNOUNCEMENT) {
            return relatedObjId;

        } else if (type == 1101 && dataObj != null) {
            // The cast widens the int hash code, so a negative hash stays negative, e.g. -7
            // becomes -7L.
            return (long)dataObj.hashCode();
        }
        return userId;
    }

    public String getTypeName() {
        // Codes without a typeFromCode case give the name OTHER, e.g. an app reminder code read by
        // the Bundle constructor.
        return typeFromCode(type).name();
    }

    /**
     * Copies fields from a UserNotification, rewriting two codes: 10 becomes
     * CODE_NEW_SOCIAL_GROUP_COMMENT and 113 becomes CODE_NEW_CHANNEL_SUB_LEVEL_POST; all other
     * codes are kept as they are.
     */
    public NotificationItem(UserNotification notification) {
        // map the notification type
        int legacyType = notification.notification_type;
        if (legacyType == 10)
            type = NotificationItem.CODE_NEW_SOCIAL_GROUP_COMMENT;
        else if (legacyType == NotificationItem.CODE_NEW_SUB_LEVEL_ACTIVITY_UNDER_FOLLOWING)
            type = NotificationItem.CODE_NEW_CHANNEL_SUB_LEVEL_POST;
        else
            type = legacyType;

        // Tests legacyType rather than the remapped type; 201 is never remapped, so both give the
        // same result.
        if (legacyType == NotificationItem.CODE_USER_FRIEND_REQUEST)
            userId = notification.related_obj_id;
        else
            userId = null;

        // The remaining fields are copied by reference from the resource.
        relatedObjId = notification.related_obj_id;
        extraObjId = notification.extra_obj_id;

        dataObj = notification.data_obj;
        postData = notification.post_data;
        
    }

    /**
     * Without extra data, the type comes from the notification tag through codeFromName; otherwise
     * the extra data is parsed as JSON and every field is read from its keys.
     */
    public NotificationItem(Bundle notificationBundle) {
        String extra_data_str = NotificationHelper.getExtraData(notificationBundle);
        // without extra data, the type comes from the notification tag
        if  ( CommonUtils.isEmpty(extra_data_str) ) {
            type = codeFromName( NotificationHelper.getNotificationTag(notificationBundle) );

            // Only the four app reminder codes take the Bundle's notification id; every other tag,
            // including unknown ones giving -4 or -5, leaves relatedObjId null.
            if ( (type == CODE_APP_REMINDER_EVENT)          ||
                    (type == CODE_APP_REMINDER_TODO)        ||
                    (type == CODE_APP_REMINDER_EXAM)        ||
                    (type == CODE_APP_REMINDER_CAMPUS_EVENT) )  {

                relatedObjId = NotificationHelper.getNotificationId(notificationBundle);
            }
            else
                relatedObjId = null;

            userId = null;
            extraObjId = null;
            dataObj = null;
            postData = null;
            // Each final field must be assigned exactly once on every path, so this branch sets
            // all of them before returning.
            return;
        }

        JSONObject jsonObject = null;
        // A parse failure is printed and leaves jsonObject null, which the next check handles.
        try {
            jsonObject = new JSONObject(extra_data_str);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            // -5 matches what codeFromName returns for a null name; on this path the ids become -1
            // rather than null.
            type = -5;
            userId = -1l;
            relatedObjId = -1l;
            extraObjId = -1l;
            dataObj = null;
            postData = null;
            return;
        }

        // A default of -1 equals CODE_NEW_CHAT_MESSAGE, so typeFromCode would report
        // NEW_CHAT_MESSAGE for an item whose JSON yields the default type.
        type = CommonUtils.getIntegerOrDefault(jsonObject, "type", -1);
        userId = CommonUtils.getLongOrDefault(jsonObject, "user_id", -1l);
        // Unlike userId, these two use getLong with no default value.
        relatedObjId = CommonUtils.getLong(jsonObject, "related_obj_id");
        extraObjId = CommonUtils.getLong(jsonObject, "extra_obj_id");

        // A temporary is used because a final field can't be assigned inside try and then left
        // unassigned in catch; assigning once after the try keeps it definitely assigned exactly
        // once.
        CampusLink dataObj_t = null;
        try {
            // Any Throwable while building the CampusLink is printed and leaves dataObj null;
            // postData below follows the same pattern.
            dataObj_t = (CampusLink) ResourceFactory.createResourceFromJSON(CampusLink.class, jsonObject, "data_obj");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        dataObj = dataObj_t;

        PostData postData_t = null;
        try {
            postData_t = (PostData) ResourceFactory.createResourceFromJSON(PostData.class, jsonObject, "post_data");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        postData = postData_t;
    }

	
}
