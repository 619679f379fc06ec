/*
 * Describes one study program of a user, parsed from JSON. Every scalar key is required, so any
 * missing key throws JSONException. The optional extra_info object is parsed only when it is
 * present. The constants give the type codes for curriculum_type and the letter codes for
 * academic_status.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.UserCurriculumExtraInfo;

import org.json.JSONObject;

public class UserCurriculum extends AbstractResource {

	public static final int CURRICULUM_TYPE_PRIMARY = 1;
	public static final int CURRICULUM_TYPE_SECONDARY = 2;

	public static final String CURRICULUM_STATUS_UNDERGRADUATE = "U";
	public static final String CURRICULUM_STATUS_GRADUATE = "G";
	public static final String CURRICULUM_STATUS_POSTGRADUATE = "P";

	public final long calendar_id;
	
	public final String name;

	public final String program_id;
	public final String degree_name;
	public final String academic_status;
	public final int year_of_study;
	public final String faculty_name;
	public final String program_name;

	public final int curriculum_type;

	public final @Nullable UserCurriculumExtraInfo extra_info;

	public UserCurriculum(JSONObject json) {
		super();
		calendar_id = json.getLong("calendar_id");
		name = json.getString("name");
		program_id = json.getString("program_id");
		faculty_name = json.getString("faculty_name");
		program_name = json.getString("program_name");
		degree_name = json.getString("degree_name");
		academic_status = json.getString("academic_status");
		year_of_study = json.getInt("year_of_study");
		curriculum_type = json.getInt("curriculum_type");

		// An absent key leaves extra_info null instead of failing like the required keys above.
		if (json.has("extra_info")) {
			extra_info = new UserCurriculumExtraInfo(json.getJSONObject("extra_info"));
		} else {
			extra_info = null;
		}

	}

}
