/*
 * Reads one conversation summary from JSON, holding the other participant's id and nested User
 * object, the last message with its time and whether it was an image, and the unread count.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import org.json.JSONObject;

public final class UserInbox extends AbstractResource {
	public final long id;
	public final long other_user_id;
	public final long last_message_time;
	public final String last_message;
	public final boolean last_message_is_image;
	public final int num_unread;
	public final User other_user;

	/**
	 * Each key read with a json.getX call is required, and a missing one throws JSONException.
	 */
	public UserInbox(JSONObject json) {
		super(json);
		id = json.getLong("id");
		other_user_id = json.getLong("other_user_id");
		last_message_time = json.getLong("last_message_time");
		last_message = json.getString("last_message");
		last_message_is_image = CommonUtils.getBoolean(json, "last_message_is_image");
		num_unread = json.getInt("num_unread");
		other_user = ResourceFactory.createResourceFromJSON(User.class, json, "other_user");
	}
}
