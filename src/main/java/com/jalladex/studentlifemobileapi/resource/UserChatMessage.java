/*
 * Holds one chat message, either parsed from JSON (message_ref_id optional, the rest required) or
 * built directly from values.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

public final class UserChatMessage extends AbstractResource {
	
	public final long id;
	/**
	 * This is the only non-final field, so it can be set after construction.
	 */
	public @Nullable String message_ref_id;
	public final long from_user_id;
	public final String message;
	public final long time;
	public final String image_url;
	public final boolean is_read;

	public UserChatMessage(JSONObject json) {
		super(json);
		id = json.getLong("id");
		// isNull is true for both a JSON null and an absent key, so either case gives a Java null
		// instead of a JSONException.
		message_ref_id = json.isNull("message_ref_id") ? null : json.getString("message_ref_id");
		from_user_id = json.getLong("from_user_id");
		message = json.getString("message");
		time = json.getLong("time");
		image_url = json.getString("image_url");
		is_read = CommonUtils.getBoolean(json, "is_read");
	}
	
	public UserChatMessage(long id, @Nullable String message_ref_id, long from_user_id, long to_user_id, String message, long time, boolean new_message, String image_url, boolean is_read) {
		super();
		this.id = id;
		this.message_ref_id = message_ref_id;
		this.from_user_id = from_user_id;
		this.message = message;
		this.time = time;
		this.image_url = image_url;
		this.is_read = is_read;
	}
}
