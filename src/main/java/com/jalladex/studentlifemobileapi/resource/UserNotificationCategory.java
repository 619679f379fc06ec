/*
 * Describes a named notification category with active and inactive icon URLs and the list of
 * notification_type codes it groups.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class UserNotificationCategory extends AbstractResource {
	public final String name;
	public final String active_icon_url;
	public final String inactive_icon_url;
	public final List<Integer> notification_types;

	public UserNotificationCategory(JSONObject json) {
		super(json);
		name = json.getString("name");
		active_icon_url = json.getString("active_icon_url");
		inactive_icon_url = json.getString("inactive_icon_url");
		// Holds integer codes that can be matched against UserNotification.notification_type.
		notification_types = CommonUtils.getIntList(json, "notification_types");
	}

}
