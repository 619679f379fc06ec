/*
 * Parses a notification setting with an optional enabled flag. Child settings of the same class
 * are parsed from sub_items, which makes the settings a tree.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class UserNotificationSetting extends AbstractResource {
	public final long id;
	@NonNull public final String name;
	@NonNull public final String description;
	@NonNull public final String img_url;
	@Nullable public final Boolean is_enabled;
	@NonNull public final List<UserNotificationSetting> sub_items;

	public UserNotificationSetting(JSONObject json) {
		super(json);
		id = json.getLong("id");
		name = json.getString("name");
		// Description and image URL go through CommonUtils with an empty-string default, while id
		// and name are required by getLong and getString.
		description = CommonUtils.getStringOrDefault(json, "description", "");
		img_url = CommonUtils.getStringOrDefault(json, "img_url", "");
		is_enabled = CommonUtils.getBooleanOrNull(json, "is_enabled");
		// Recurses through ResourceFactory with this same class, so each child parses its own
		// sub_items in turn.
		sub_items = ResourceFactory.createResourcesListFromJSON(UserNotificationSetting.class, json, "sub_items");
	}

}
