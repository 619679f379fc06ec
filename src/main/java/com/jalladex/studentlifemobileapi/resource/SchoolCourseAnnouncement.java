/*
 * Parses a course announcement from JSON. id and publish_time are required, while subject and both
 * message forms default to empty strings.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * An announcement posted in a course, as plain text and as HTML.
 */
public class SchoolCourseAnnouncement extends AbstractResource {

    public final long id;
    public final String subject;
    public final String message;
    public final String message_html;
    public final long publish_time;

    public SchoolCourseAnnouncement(JSONObject jsonObject) {
        super(jsonObject);
        // getLong throws JSONException when id or publish_time is absent, so no announcement is
        // built without them.
        id = jsonObject.getLong("id");
        subject = CommonUtils.getStringOrDefault(jsonObject, "subject", "");
        message = CommonUtils.getStringOrDefault(jsonObject, "message", "");
        message_html = CommonUtils.getStringOrDefault(jsonObject, "message_html", "");
        publish_time = jsonObject.getLong("publish_time");
    }
}
