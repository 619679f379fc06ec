/*
 * Parses a course with its meeting times and extra info. It also offers static helpers that
 * convert between sets of course times, sets of their ids, and groupings by calendar id. The JSON
 * constructor defaults both nested lists to empty when their keys are missing, and the field
 * constructor always starts them empty. isOnGoing reads time_info to decide whether the course has
 * no weekly meeting day.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseExtraInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class SchoolCourse extends AbstractResource {
    
    public final long id;
    
    public final String course_name;
    public final String course_code;
    @Nullable public final String course_description;
    
    @NonNull public final List<SchoolCourseTime> time_info;
    
    public final List<SchoolCourseExtraInfo> extra_info;
    
    public SchoolCourse(String theJson) {
        this(new JSONObject(theJson));
    }
    
    public SchoolCourse(JSONObject jsonObject) {
        super(jsonObject);
        
        id 						= jsonObject.getLong("id");
        course_name				= jsonObject.getString("course_name");
        course_code				= jsonObject.getString("course_code");
        course_description		= CommonUtils.getString(jsonObject, "course_description");
        
        // has only checks that the key exists; a present key whose value is not an array makes
        // getJSONArray throw.
        if (jsonObject.has("time_info")) {
            time_info 	        = ResourceFactory.createResourcesListFromJSON(SchoolCourseTime.class, jsonObject.getJSONArray("time_info"));
        } else {
            time_info 	        = new ArrayList<>();
        }
        
        if (jsonObject.has("extra_info")) {
            extra_info 	        = ResourceFactory.createResourcesListFromJSON(SchoolCourseExtraInfo.class, jsonObject.getJSONArray("extra_info"));
        } else {
            extra_info 	        = new ArrayList<>();
        }
    }
    
    public SchoolCourse(long id,
                        String course_name,
                        String course_code,
                        @Nullable String course_description) {
        this.id = id;
        this.course_name = course_name;
        this.course_code = course_code;
        this.course_description = course_description;
        this.time_info = new ArrayList<SchoolCourseTime>();
        this.extra_info = new ArrayList<SchoolCourseExtraInfo>();
    }
    
    @NonNull
    public static Set<SchoolCourseTime> sctIdsToSctSet(@NonNull SchoolCourse course, @NonNull Collection<Long> sctIds) {
        Set<SchoolCourseTime> sctSet = new HashSet<>();
        for (SchoolCourseTime sct : course.time_info) {
            if (sctIds.contains(sct.id)) {
                sctSet.add(sct);
            }
        }
        return sctSet;
    }
    
    /**
     * Returns true only when every time has day_of_week -1. A course with no times at all also
     * returns true, since the loop never runs.
     */
    public boolean isOnGoing(){
        for (SchoolCourseTime sct : time_info ){
            if (sct.day_of_week != -1) return false;
        }
        
        return true;
    }
    
    @NonNull
    public static Set<Long> sctSetToSctIdSet(@NonNull Collection<SchoolCourseTime> sctSet) {
        Set<Long> sctIds = new HashSet<>();
        for (SchoolCourseTime sct : sctSet) {
            sctIds.add(sct.id);
        }
        return sctIds;
    }
    
    @NonNull
    public static Map<Long, Set<SchoolCourseTime>> sctSetAsCalIdToSctMap(@NonNull Collection<SchoolCourseTime> sctSet) {
        Map<Long, Set<SchoolCourseTime>> calIdSctMap = new HashMap<>();
        for (SchoolCourseTime sct : sctSet) {
            // A time with no calendar_id is grouped under key 0. Example: times A and B on
            // calendar 3 and C with a null calendar give {3: {A, B}, 0: {C}}.
            long calId = sct.calendar_id == null ? 0 : sct.calendar_id;
            Set<SchoolCourseTime> calSet = calIdSctMap.get(calId);
            if (calSet == null) {
                // The new set is put into the map before the add below, so the first time seen for
                // a calendar is kept.
                calIdSctMap.put(calId, (calSet = new HashSet<>()));
            }
            calSet.add(sct);
        }
        return calIdSctMap;
    }
    
}
