/*
 * Models one calendar entry of a user, such as a campus event, hangout, to-do or exam, built
 * either from a server JSON object or from explicit values. The class exposes the entry through
 * the getters of EventInterface and AttendanceEntryInterface, so callers can treat it like other
 * events and attendance entries. Two comparators give a sort order by time, then by title and id.
 * Static helpers convert weekdays between a Sunday-first numbering and a Monday-first numbering,
 * and from the Monday-first numbering to two-letter codes.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class UserEvent extends AbstractResourceWithLocation implements EventInterface, AttendanceEntryInterface{
	/**
	 * Integer codes for the type field. The codes are not contiguous, so group membership is
	 * checked against the arrays below rather than by range, and a new code must be added to the
	 * matching array by hand.
	 */
	public static final class UserEventType{//make sure to update all these static methods as necessary when adding new types
		public static final int DEFAULT = 0;
		public static final int CAMPUS_EVENT = 3;
		public static final int STUDY_USER_HANGOUT = 15;
		public static final int CHALLENGE_USER_HANGOUT = 20;
		
		public static final int ASSIGNMENT_TODO = 8;
		public static final int NORMAL_GENERIC_TODO = 13;
		public static final int QUIZ_TODO = 39;
		public static final int[] TODO_EVENT_TYPES = new int[]{NORMAL_GENERIC_TODO, ASSIGNMENT_TODO, QUIZ_TODO};
		public static boolean isTodo(int type) {
			for(int t : TODO_EVENT_TYPES){
				if(t == type)
					return true;
			}
			return false;
		}
		
		public static final int SCHOOL_EXAM = 12;
		public static final int SCHOOL_COURSE_EXAM = 36;
		public static final int[] EXAM_EVENT_TYPES = new int[]{SCHOOL_COURSE_EXAM, SCHOOL_EXAM};
	}
	
	public final long id;
	public final long user_id;
	public long calendar_id;
	/**
	 * Start and end are held in seconds, since the millisecond getters below multiply them by
	 * 1000.
	 */
	public long start;
	public long end;
	public boolean is_recurring;
	public boolean is_all_day;
	public String title;
	public String description;
	@NonNull public final List<MetadataInformation> metadata;
	public final String image_url;
	public String location;
	@Nullable public String room_data;
	@Nullable public MetadataInformation virtual_location_metadata;
	@Nullable public String address;
	public double latitude;
	public double longitude;
	public long alert_time;
	public final int type;
	public long extra_id;
	public long ref_id;
	public final long last_edit_time;
	public List<RecurringTimeInformation> recurring_time_info;
	public final long check_in_time_epoch;
	public final long check_out_time_epoch;
	public int rating_scale_maximum;
	public String custom_basic_feedback_label;
	public List<Integer> attend_verification_methods;
	public int user_rating_percent;
	public String user_feedback_text;
	
	/**
	 * The JSONObject constructor throws JSONException if the text is not a valid JSON object.
	 */
	public UserEvent(String objectStr) {
		this(new JSONObject(objectStr));
	}
	
	/**
	 * Keys read with json.getLong, getString, getDouble or getInt are required, and a missing or
	 * mistyped one throws JSONException. The remaining keys go through CommonUtils helpers with
	 * the defaults passed here, such as -1 for last_edit_time, the check-in and check-out times,
	 * the rating scale and the user rating.
	 */
	public UserEvent(JSONObject json) {
		id = json.getLong("id");
		user_id = json.getLong("user_id");
		calendar_id = json.getLong("calendar_id");
		start = json.getLong("start");
		end = json.getLong("end");
		is_recurring = CommonUtils.getBoolean(json, "is_recurring");
		is_all_day = CommonUtils.getBooleanOrDefault(json, "is_all_day", Boolean.FALSE);
		title = json.getString("title");
		description = json.getString("description");
		metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json, "metadata");
		image_url = json.getString("image_url");
		location = json.getString("location");
		room_data = CommonUtils.getString(json, "room_data");
		virtual_location_metadata = ResourceFactory.createResourceFromJSON(MetadataInformation.class, json, "virtual_location_metadata");
		address = CommonUtils.getString(json, "address");
		latitude = json.getDouble("latitude");
		longitude = json.getDouble("longitude");
		alert_time = json.getLong("alert_time");
		type = json.getInt("type");
		extra_id = json.getLong("extra_id");
		ref_id = CommonUtils.getLongOrDefault(json, "ref_id", 0L);
		last_edit_time = CommonUtils.getLongOrDefault(json, "last_edit_time", -1L);
		rating_scale_maximum = CommonUtils.getIntegerOrDefault(json, "rating_scale_maximum", -1);
		custom_basic_feedback_label = CommonUtils.getStringOrDefault(json, "custom_basic_feedback_label", "");
		attend_verification_methods = CommonUtils.getIntList(json, "attend_verification_methods");
		user_rating_percent = CommonUtils.getIntegerOrDefault(json, "user_rating_percent", -1);
		user_feedback_text = CommonUtils.getStringOrDefault(json, "user_feedback_text", "");
		check_in_time_epoch = CommonUtils.getLongOrDefault(json, "check_in_time_epoch", -1L);
		check_out_time_epoch = CommonUtils.getLongOrDefault(json, "check_out_time_epoch", -1L);
		// The has() check means that when the key is missing, recurring_time_info is an empty,
		// mutable ArrayList rather than an exception or null.
		if(json.has("recurring_time_info")) {
			recurring_time_info = ResourceFactory.createResourcesListFromJSON(RecurringTimeInformation.class, json.getJSONArray("recurring_time_info"));
		}else {
			recurring_time_info = new ArrayList<>();
		}
	}

	/**
	 * Builds an event from values rather than JSON. A null description, image_url or location
	 * becomes an empty string, and metadata starts empty. Fields this constructor never assigns
	 * keep Java defaults, which is null for room_data, address, virtual_location_metadata,
	 * custom_basic_feedback_label, attend_verification_methods and user_feedback_text, and 0 for
	 * user_rating_percent.
	 */
	public UserEvent(long id, long user_id, long calendar_id, long start, long end, boolean is_recurring, boolean is_all_day, String title,
			@Nullable String description, @Nullable String image_url, String location, double latitude, double longitude, long alert_time, int type,
			long extra_id, long ref_id, Integer rating_scale_maximum, List<RecurringTimeInformation> recurringTimeInformation) {
		this.id = id;
		this.user_id = user_id;
		this.calendar_id = calendar_id;
		this.start = start;
		this.end = end;
		this.is_recurring = is_recurring;
		this.is_all_day = is_all_day;
		this.title = title;
		this.description = description == null ? "" : description;
		metadata = new ArrayList<>();
		this.image_url = image_url == null ? "" : image_url;
		this.location = location == null ? "" : location;
		this.latitude = latitude;
		this.longitude = longitude;
		this.alert_time = alert_time;
		this.type = type;
		this.extra_id = extra_id;
		this.ref_id = ref_id;
		// A null rating maximum becomes 0 here, while the JSON constructor falls back to -1.
		this.rating_scale_maximum = rating_scale_maximum == null ? 0 : rating_scale_maximum;
		last_edit_time = -1L;
		check_in_time_epoch = -1L;
		check_out_time_epoch = -1L;
		this.recurring_time_info = recurringTimeInformation == null ? new ArrayList<RecurringTimeInformation>() : recurringTimeInformation;
	}
	
	public long getStartTimeEpochMillis() {
		// Converts seconds to milliseconds, so a start of 90 gives 90000.
		return start*1000;
	}
	
	public long getEndTimeEpochMillis() {
		return end*1000;
	}
	
	@Override public long getId() {
		return id;
	}

	@Override public String getTitle() {
		return title;
	}

	@Nullable @Override public String getRoom() {
		return room_data;
	}

	@Nullable @Override public String getLocation() {
		return location;
	}

	@Nullable@Override public String getAddress() {
		return address;
	}

	@Override public long getCheckinTimeEpoch() {
		return check_in_time_epoch;
	}

	@Override public long getCheckoutTimeEpoch() {
		return check_out_time_epoch;
	}

	@Override public boolean isAllDay() {
		return is_all_day;
	}
	
	@Override public long getStart() {
		return start;
	}

	@Override public String getThumbImageUrl() {
		return image_url;
	}

	@Override public String getUserFeedbackText() {
		return user_feedback_text;
	}

	@Override public int getUserFeedbackRatingPercent() {
		return user_rating_percent;
	}
	
	@Override public String getDescription() {
		return description;
	}
	
	/**
	 * Identical references compare equal, and a null event sorts before a non-null one. Events
	 * otherwise sort by start, then by end, then by title and id. For example, starts of 100 and
	 * 200 give -100, so event1 comes first. With equal start and end, NAME_THEN_ID_COMPARATOR
	 * decides.
	 */
	public static final Comparator<UserEvent> DEFAULT_COMPARATOR = new Comparator<UserEvent>() {//for sorting by start, end, name then by id
		@Override public int compare(UserEvent event1, UserEvent event2) {
			if (event1 == event2)
				return 0;
			if (event1 == null)
				return -1;
			if (event2 == null)
				return 1;

			long result = event1.start - event2.start;
			if (result == 0) {
				result = event1.end - event2.end;
				if (result == 0) {
					return NAME_THEN_ID_COMPARATOR.compare(event1, event2);
				}else {
					return (int)result;
				}
			}
			return (int) result;
		}
	};

	/**
	 * Uses the same null ordering as DEFAULT_COMPARATOR. Titles are compared with
	 * CommonUtils.compareStringsNullSafe, and Long.compare on the ids breaks a tie between equal
	 * titles.
	 */
	public static final Comparator<UserEvent> NAME_THEN_ID_COMPARATOR = new Comparator<UserEvent>() {//for sorting by name then by id
		@Override public int compare(UserEvent event1, UserEvent event2) {
			if (event1 == event2)
				return 0;
			if (event1 == null)
				return -1;
			if (event2 == null)
				return 1;

			int result = CommonUtils.compareStringsNullSafe(event1.title, event2.title);
			if (result == 0) {
				return Long.compare(event1.id, event2.id);
			}else {
				return result;
			}
		}
	};
	
	/**
	 * Maps a weekday where Sunday is 1 and Saturday is 7, as the case labels show, to the
	 * Monday-first code. For example, 4 (Wednesday) gives 3 and 1 gives 7. Any value without a
	 * case, meaning 2 or anything out of range such as 0 or 9, falls to the default and gives
	 * Monday (1).
	 */
	public static int getDayCodeFromGregorianCode(int gregorianCode) {
		int result;
		//Sunday: 7, Monday: 1, Tuesday: 2, Wednesday: 3, Thursday: 4, Friday: 5, Saturday: 6 
		switch(gregorianCode) {
			case 1: //SU
				result = 7;
				break;
			case 3:
				result = 2;
				break;
			case 4:
				result = 3;
				break;
			case 5:
				result = 4;
				break;
			case 6:
				result = 5;
				break;
			case 7:
				result = 6;
				break;
			default: //MO
				result = 1;
		}
		return result;
	}
	
	/**
	 * Inverse of getDayCodeFromGregorianCode. For example, 7 (Sunday) gives 1 and 3 gives 4. Any
	 * value without a case, including 1 or 0, gives 2 (Monday).
	 */
	public static int getGregorianCodeFromDayCode(int dayCode) {
		//Sunday: 7, Monday: 1, Tuesday: 2, Wednesday: 3, Thursday: 4, Friday: 5, Saturday: 6 
		int result;
		switch(dayCode) {
			case 7: //SU
				result = 1;
				break;
			case 2:
				result = 3;
				break;
			case 3:
				result = 4;
				break;
			case 4:
				result = 5;
				break;
			case 5:
				result = 6;
				break;
			case 6:
				result = 7;
				break;
			default: //MO
				result = 2; 
		}
		return result;
	}
	
	/**
	 * Uses the Monday-first code. For example, 4 gives "TH". Any value without a case, including 1
	 * and out-of-range numbers, gives "MO".
	 */
	public static String get2LettersDayCodeFromDayCode(int dayCode) {
		//Sunday: 7, Monday: 1, Tuesday: 2, Wednesday: 3, Thursday: 4, Friday: 5, Saturday: 6 
		switch(dayCode) {
			case 6:
				return "SA";
			case 7:
				return "SU";
			case 2:
				return "TU";
			case 3:
				return "WE";
			case 4:
				return "TH";
			case 5:
				return "FR";
			default: //MO
				return "MO";
		}
	}
}
