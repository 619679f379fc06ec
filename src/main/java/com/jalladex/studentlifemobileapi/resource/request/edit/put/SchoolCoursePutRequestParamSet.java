/*
 * Describes a PUT that changes how one course, identified by the id passed to the superclass, sits
 * in a timetable calendar. The calendar id picks the calendar, and two arrays carry time tuples
 * and time ids. Three integer params cover add_to_timetable, remove_from_timetable and
 * auto_leave_group, and the edit fill adds all six on every call.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;

import java.util.List;

/**
 * Adds a course (path id) and its times to a timetable calendar, or removes them. times holds
 * [day_of_week, start_time, end_time, location, latitude, longitude] tuples of new times.
 */
public class SchoolCoursePutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SchoolCourse> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             calendar_id                = new HTTPRequestEditLongParam("calendar_id");
    public final HTTPRequestEditArrayParam            times                      = new HTTPRequestEditArrayParam("times");
    /**
     * This holds time ids, whereas times above holds whole tuples.
     */
    public final HTTPRequestEditArrayParam            course_time_ids            = new HTTPRequestEditArrayParam("course_time_ids");
    /**
     * add_to_timetable and remove_from_timetable are separate params; this class neither sets them
     * nor checks one against the other.
     */
    public final HTTPRequestEditIntegerParam          add_to_timetable           = new HTTPRequestEditIntegerParam("add_to_timetable");
    public final HTTPRequestEditIntegerParam          remove_from_timetable      = new HTTPRequestEditIntegerParam("remove_from_timetable");
    public final HTTPRequestEditIntegerParam          auto_leave_group           = new HTTPRequestEditIntegerParam("auto_leave_group");
    //***

    public SchoolCoursePutRequestParamSet(long id) {
        super(id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // The calendar comes first, then the time data, then the three integer switches.
        list.add(calendar_id);
        list.add(times);
        list.add(course_time_ids);
        list.add(add_to_timetable);
        list.add(remove_from_timetable);
        list.add(auto_leave_group);
    }
}
