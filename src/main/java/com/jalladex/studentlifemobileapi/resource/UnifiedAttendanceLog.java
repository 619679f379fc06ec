package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * One entry of the user's attendance log: what was attended, when the user checked in and out
 * (epoch seconds, -1 if not), and the feedback given.
 */
public class UnifiedAttendanceLog extends AbstractResource implements AttendanceEntryInterface {

    /**
     * The kinds of attendance in the log. resourcePath is the attendance_type value of a log entry
     * and of the attendance_type query param; id identifies the kind in the type picker.
     */
    public enum UnifiedAttendanceLogType {
        ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT(1, "event"),
        ATTENDANCE_ACTIVITY_TYPE_USER_EVENT(2, "user_event"),
        ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER(3, "service_provider");

        public final long id;
        public final String resourcePath;

        UnifiedAttendanceLogType(long id, String resourcePath) {
            this.id = id;
            this.resourcePath = resourcePath;
        }

        /**
         * Null when no kind has the id (or the id is null).
         */
        @Nullable
        public static UnifiedAttendanceLogType getById(@Nullable Long id) {
            if (id == null) {
                return null;
            }
            for (UnifiedAttendanceLogType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * What was attended: an event, a user event or a service provider visit, with its parent (the
     * store, calendar or service) named by parent_id and parent_name.
     */
    public static final class RelatedObject extends AbstractSubResource {
        public final long id;
        public final long parent_id;
        public final String title;
        public final String parent_name;
        public final String img_thumb_url;

        public RelatedObject(JSONObject jsonObject) {
            super(jsonObject);
            id = jsonObject.getLong("id");
            parent_id = CommonUtils.getLongOrDefault(jsonObject, "parent_id", 0L);
            title = CommonUtils.getStringOrDefault(jsonObject, "title", "");
            parent_name = CommonUtils.getStringOrDefault(jsonObject, "parent_name", "");
            img_thumb_url = CommonUtils.getStringOrDefault(jsonObject, "img_thumb_url", "");
        }
    }

    public final String attendance_type;
    public final long checkin_epoch;
    public final long checkout_epoch;
    public final int user_rating_percent;
    @Nullable public final String user_feedback_text;
    public final RelatedObject related_obj;

    public UnifiedAttendanceLog(JSONObject jsonObject) {
        super(jsonObject);
        attendance_type = jsonObject.getString("attendance_type");
        checkin_epoch = CommonUtils.getLongOrDefault(jsonObject, "checkin_epoch", -1L);
        checkout_epoch = CommonUtils.getLongOrDefault(jsonObject, "checkout_epoch", -1L);
        user_rating_percent = CommonUtils.getIntegerOrDefault(jsonObject, "user_rating_percent", -1);
        user_feedback_text = CommonUtils.getString(jsonObject, "user_feedback_text");
        related_obj = new RelatedObject(jsonObject.getJSONObject("related_obj"));
    }

    @Override
    public String getTitle() {
        return related_obj.title;
    }

    @Override
    public long getCheckinTimeEpoch() {
        return checkin_epoch;
    }

    @Override
    public long getCheckoutTimeEpoch() {
        return checkout_epoch;
    }

    @Override
    public int getUserFeedbackRatingPercent() {
        return user_rating_percent;
    }

    @Nullable
    @Override
    public String getUserFeedbackText() {
        return user_feedback_text;
    }
}
