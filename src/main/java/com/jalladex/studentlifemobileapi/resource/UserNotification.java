/*
 * Holds a notification parsed from JSON with its type, related ids, display text and the key-value
 * data for that text, plus metadata, images and timestamps. Optional nested objects become a
 * CampusLink (data_obj) and a PostData (post_data), and lists and single objects are built through
 * ResourceFactory.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import app.json.CommonUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class UserNotification extends AbstractResource{
	public final long id;
	public final int notification_type;
	public final long related_obj_id;
	public final long extra_obj_id;
	@NonNull public final String display_text;
	@NonNull public final Map<String, String> display_text_data;
	@NonNull public final List<MetadataInformation> metadata;
	@NonNull public final List<WallImage> image_list;
	public final long content_updated_time_epoch;
	public final long read_at_epoch;
	@Nullable public final CampusLink data_obj;
	@Nullable public final PostData post_data;

	/**
	 * Parses the text first. Malformed JSON throws JSONException from the JSONObject constructor.
	 */
	public UserNotification(String json) {
		this(new JSONObject(json));
	}

	/**
	 * The id, type, related and extra object ids, display_text, content_updated_time_epoch and
	 * read_at_epoch are read with json.getX calls, so a missing key throws JSONException. The
	 * nested lists and objects are left to ResourceFactory.
	 */
	public UserNotification(JSONObject json) {
		super(json);
		id = json.getLong("id");
		notification_type = json.getInt("notification_type");
		related_obj_id = json.getLong("related_obj_id");
		extra_obj_id = json.getLong("extra_obj_id");
		display_text = json.getString("display_text");
		display_text_data = CommonUtils.getStringMap(json, "display_text_data");
		metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json, "metadata");
		image_list = ResourceFactory.createResourcesListFromJSON(WallImage.class, json, "image_list");
		content_updated_time_epoch = json.getLong("content_updated_time_epoch");
		read_at_epoch = json.getLong("read_at_epoch");
		data_obj = ResourceFactory.createResourceFromJSON(CampusLink.class, json, "data_obj");
		post_data = ResourceFactory.createResourceFromJSON(PostData.class, json, "post_data");
	}
}
