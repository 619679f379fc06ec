/*
 * Builds an immutable user profile from a JSON object or string. Required keys are read with
 * strict org.json getters that throw JSONException when absent; optional keys go through
 * CommonUtils lookups with per-field defaults. Nested lists (secondary emails, addresses, friends)
 * and the admin sub-object are handed to ResourceFactory. After construction the query methods
 * only read fields: badge and admin checks look at related_cc_admin_data, and picture checks look
 * at the avatar and cover URLs. A static helper formats a personal address into display lines.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.UserPersonalAddress;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class User extends AbstractResource implements UserInterface {
	
	/**
	 * Access levels; ACCESS_LEVEL_GROUP_WIDE is also the value the constructor uses when
	 * access_level is missing.
	 */
	public static final int ACCESS_LEVEL_GROUP_WIDE = 0;
	public static final int ACCESS_LEVEL_CLIENT_WIDE = 1;
	public static final int ACCESS_LEVEL_ACROSS_CLIENT = 2;
	
	public final long id;
	public final String username;
	public final String firstname;
	public final String lastname;
	public final String jid;
	public final String looking_for;
	public final long school_id;
	public final long school_persona_id;
	public final @Nullable Integer member_type;
	public final @Nullable String member_position;
	public final int status;
	public final boolean has_avatar;
	@Deprecated
	public final String avatar_url;
	@Deprecated
	public final String avatar_thumb_url;
	@Deprecated
	public final String cover_photo_url;
	public final @NonNull String email;
	public final List<UserSecondaryEmail> secondary_emails;
	public final List<UserPersonalAddress> addresses;
	
	public final boolean primary_email_verified;
	
	public final @Nullable Boolean is_friend;
	public final @Nullable Boolean is_blocked;
	public final @Nullable Boolean pending_friend_request_sent;
	public final @Nullable Boolean pending_friend_request_received;
	
	public final boolean is_facebook;
	public final @Nullable String jid_pass;
	public final String temp_password;
	public final @Nullable String academic_year;
	
	public final boolean is_dev;
	
	public final int access_level;
	/**
	 * Filled from the read_only_fields key by a string-list helper.
	 */
	public final @NonNull List<String> read_only_fields;
	
	public final @Nullable CCAdminData related_cc_admin_data;
	
	public static final String FIRST_NAME_FIELD_NAME = "firstname";
	public static final String LAST_NAME_FIELD_NAME = "lastname";
	public static final String PASSWORD_FIELD_NAME = "password";
	
	public static final int FIRST_NAME_MAX_CHAR_COUNT = 60;
	public static final int LAST_NAME_MAX_CHAR_COUNT = 60;
	
	public static final int LOOKING_FOR_MAX_CHAR_COUNT = 128;
	
	/**
	 * Holds an empty list when the JSON has no friend_list key; otherwise it holds whatever
	 * ResourceFactory parses.
	 */
	public final @Nullable List<User> friend_list;

	public final boolean has_accepted_latest_tos;

	@Nullable
	public final String student_identifier;

	public final boolean allow_friend_requests;

	public final boolean hide_profile;

	/**
	 * The text is parsed first, so malformed JSON fails with JSONException before any field is
	 * set.
	 */
	public User(String jsonParamString) {
		this(new JSONObject(jsonParamString));
	}

	public User(JSONObject json) {
		super();
		// Required keys: each of these getters throws JSONException if its key is missing, which
		// aborts construction.
		id = json.getLong("id");
		username = json.getString("username");
		firstname = json.getString("firstname");
		lastname = json.getString("lastname");
		school_id = json.getLong("school_id");
		school_persona_id = json.getLong("school_persona_id");
		status = json.getInt("status");
		// has_avatar passes false as its default, unlike the strict URL getters that follow.
		has_avatar = CommonUtils.getBooleanOrDefault(json, "has_avatar", false);
		avatar_url = json.getString("avatar_url");
		avatar_thumb_url = json.getString("avatar_thumb_url");
		cover_photo_url = json.getString("cover_photo_url");
		jid = json.getString("jid");
		looking_for = json.getString("looking_for");
		is_friend = CommonUtils.getBooleanOrNull(json, "is_friend");
		is_blocked = CommonUtils.getBooleanOrNull(json, "is_blocked");
		pending_friend_request_sent = CommonUtils.getBooleanOrNull(json, "pending_friend_request_sent");
		pending_friend_request_received = CommonUtils.getBooleanOrNull(json, "pending_friend_request_received");
		// Passes an empty string as the default, which matches the @NonNull annotation on email.
		email = CommonUtils.getStringOrDefault(json, "email", "");

		primary_email_verified = CommonUtils.getBooleanOrDefault(json, "primary_email_verified", false);
		secondary_emails = ResourceFactory.createResourcesListFromJSON(UserSecondaryEmail.class, json, "secondary_emails");
		addresses = ResourceFactory.createResourcesListFromJSON(UserPersonalAddress.class, json, "addresses");

		is_facebook = CommonUtils.getBooleanOrDefault(json, "is_facebook", false);
		jid_pass = CommonUtils.getString(json, "jid_pass");
		academic_year = CommonUtils.getString(json, "academic_year");
		is_dev = CommonUtils.getBooleanOrDefault(json, "is_dev", false);

		// optInt returns ACCESS_LEVEL_GROUP_WIDE (0) when the key is missing or is not a number.
		access_level = json.optInt("access_level", ACCESS_LEVEL_GROUP_WIDE);
		read_only_fields = CommonUtils.getStringList(json, "read_only_fields");

		// The friend list is read as the key's string form and parsed again as a list of User
		// resources.
		if (json.has("friend_list")) {
			friend_list = ResourceFactory.createResourcesListFromJSON(User.class, json.getString("friend_list"));
		} else {
			friend_list = new ArrayList<>();
		}

		member_type = CommonUtils.getInteger(json, "member_type");
		member_position = CommonUtils.getString(json, "member_position");
		temp_password = CommonUtils.getString(json, "temp_password");

		// This default is true, not false; allow_friend_requests below also defaults to true.
		has_accepted_latest_tos = CommonUtils.getBooleanOrDefault(json, "has_accepted_latest_tos", true);

		related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, json, "related_cc_admin_data");
		student_identifier = CommonUtils.getString(json, "student_identifier");

		allow_friend_requests = CommonUtils.getBooleanOrDefault(json, "allow_friend_requests", true);

		hide_profile = CommonUtils.getBooleanOrDefault(json, "hide_profile", false);

	}
	
	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getUserName() {
		return username;
	}

	@Deprecated
	@Override
	public String getAvatarUrl() {
		return avatar_url;
	}

	@Deprecated
	@Override
	public String getAvatarThumbUrl() {
		return avatar_thumb_url;
	}

	@Override
	public boolean hasCCUserBadge() {
		// Returns false when no admin data was parsed; otherwise it returns the show_badge flag.
		return related_cc_admin_data != null && related_cc_admin_data.show_badge;
	}

	public boolean hasCCAdminId() {
		return related_cc_admin_data != null && related_cc_admin_data.admin_id != null;
	}

	/**
	 * Needs both a non-empty thumbnail URL and has_avatar; a URL alone is not enough.
	 */
	public boolean hasCustomProfilePicture() {
		return !CommonUtils.isEmpty(avatar_thumb_url) && has_avatar;
	}

	/**
	 * Joins the address parts in a fixed order, skips empty ones and puts no separator before the
	 * first part. Street lines, city and postal code each start a new line. Province and country
	 * join the previous part with a comma when a city or province comes before them. Example:
	 * address_1 "1 Main St", city "Town", province "ON", country "CA", postal_code "X1" gives "1
	 * Main St\nTown, ON, CA\nX1". With no city the result is "1 Main St\nON, CA\nX1".
	 */
	public static String getAddressToString(UserPersonalAddress address) {
		StringBuilder sb = new StringBuilder();
		// Tracks whether any part has been written yet, so separators go only between parts.
		boolean hasAlreadyAppended = false;
		if (!CommonUtils.isEmpty(address.address_1)) {
			sb.append(address.address_1);
			hasAlreadyAppended = true;
		}
		if (!CommonUtils.isEmpty(address.address_2)) {
			if (hasAlreadyAppended) {
				sb.append("\n");
			} else {
				hasAlreadyAppended = true;
			}
			sb.append(address.address_2);
		}
		if (!CommonUtils.isEmpty(address.address_3)) {
			if (hasAlreadyAppended) {
				sb.append("\n");
			} else {
				hasAlreadyAppended = true;
			}
			sb.append(address.address_3);
		}
		if (!CommonUtils.isEmpty(address.city)) {
			if (hasAlreadyAppended) {
				sb.append("\n");
			} else {
				hasAlreadyAppended = true;
			}
			sb.append(address.city);
		}
		// Province stays on the city's line; without a city it starts a new line.
		if (!CommonUtils.isEmpty(address.province)) {
			if (hasAlreadyAppended) {
				if (CommonUtils.isEmpty(address.city)) {
					sb.append("\n");
				} else {
					sb.append(", ");
				}
			} else {
				hasAlreadyAppended = true;
			}
			sb.append(address.province);
		}
		// Country gets a newline only when both city and province are empty.
		if (!CommonUtils.isEmpty(address.country)) {
			if (hasAlreadyAppended) {
				if (CommonUtils.isEmpty(address.city) && CommonUtils.isEmpty(address.province)) {
					sb.append("\n");
				} else {
					sb.append(", ");
				}
			} else {
				hasAlreadyAppended = true;
			}
			sb.append(address.country);
		}
		// Postal code never sets the flag because it is the last part.
		if (!CommonUtils.isEmpty(address.postal_code)) {
			if (hasAlreadyAppended) {
				sb.append("\n");
			}
			sb.append(address.postal_code);
		}
		return sb.toString();
	}

	public boolean hasCustomCoverPhoto() {
		return !CommonUtils.isEmpty(cover_photo_url);
	}

	public boolean isSpecialMember() {
		// Integer.equals copes with a null member_type, so a missing value gives false.
		return Integer.valueOf(2).equals(member_type);
	}
}
