/*
 * Describes a PUT on one user event, with its id in the path and twenty-eight edit params. These
 * fall into three groups: a bulk-update type and calendar id, the event content itself (title,
 * times, description, image, location and coordinates, alert time, status, type, extra fields,
 * rank, recurrence and time lists), and four rating, feedback and verification params. All
 * twenty-eight are handed to the body printer in declaration order; the id goes only to the path
 * list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class UserEventPutRequestParamSet extends AbstractPutRequestParamSet<UserEvent> {

    /**
     * Path param only; it never appears among the edit params.
     */
    public final HTTPRequestPathLongParam id;

    /**
     * The bulk-update pair is declared and listed like every other edit param, with no special
     * handling in this class.
     */
    public final HTTPRequestEditIntegerParam bulk_update_type;
    public final HTTPRequestEditLongParam bulk_update_cal_id;

    public final HTTPRequestEditStringParam title;
    /**
     * start, end and alert_time are long params, as are the three id-like params below.
     */
    public final HTTPRequestEditLongParam start;
    public final HTTPRequestEditLongParam end;
    public final HTTPRequestEditStringParam description;
    public final HTTPRequestEditStringParam image_url;
    public final HTTPRequestEditStringParam location;
    public final HTTPRequestEditDoubleParam latitude;
    public final HTTPRequestEditDoubleParam longitude;
    public final HTTPRequestEditLongParam alert_time;
    public final HTTPRequestEditIntegerParam status;
    public final HTTPRequestEditIntegerParam type;
    public final HTTPRequestEditLongParam extra_id;
    public final HTTPRequestEditLongParam ref_id;
    public final HTTPRequestEditStringParam extra_str;
    public final HTTPRequestEditIntegerParam extra_status;
    public final HTTPRequestEditIntegerParam rank;
    /**
     * rank_reorder and the three times_to_* params are the only array params in this set.
     */
    public final HTTPRequestEditArrayParam rank_reorder;
    public final HTTPRequestEditIntegerParam is_recurring;
    public final HTTPRequestEditIntegerParam is_all_day;
    public final HTTPRequestEditArrayParam times_to_add;
    public final HTTPRequestEditArrayParam times_to_remove;
    public final HTTPRequestEditArrayParam times_to_replace;

    /**
     * These four use the same names as the matching params in EventPutRequestParamSet, so both
     * sets can send the same rating, feedback and verification fields.
     */
    public final HTTPRequestEditIntegerParam user_rating_percent;
    public final HTTPRequestEditStringParam user_feedback_text;
    public final HTTPRequestEditIntegerParam attend_verification_method;
    public final HTTPRequestEditStringParam attend_verification_data;

    /**
     * Passes a null user event id to the main constructor.
     */
    public UserEventPutRequestParamSet() {
        this(null);
    }

    public UserEventPutRequestParamSet(@Nullable Long userEventId) {
        // The id param is created and given its value, possibly null, before any edit param is
        // built.
        id = new HTTPRequestPathLongParam();
        id.setValue(userEventId);

        bulk_update_type = new HTTPRequestEditIntegerParam("bulk_update_type");
        bulk_update_cal_id = new HTTPRequestEditLongParam("bulk_update_cal_id");

        title = new HTTPRequestEditStringParam("title");
        start = new HTTPRequestEditLongParam("start");
        end = new HTTPRequestEditLongParam("end");
        description = new HTTPRequestEditStringParam("description");
        image_url = new HTTPRequestEditStringParam("image_url");
        location = new HTTPRequestEditStringParam("location");
        latitude = new HTTPRequestEditDoubleParam("latitude");
        longitude = new HTTPRequestEditDoubleParam("longitude");
        alert_time = new HTTPRequestEditLongParam("alert_time");
        status = new HTTPRequestEditIntegerParam("status");
        type = new HTTPRequestEditIntegerParam("type");
        extra_id = new HTTPRequestEditLongParam("extra_id");
        ref_id = new HTTPRequestEditLongParam("ref_id");
        extra_str = new HTTPRequestEditStringParam("extra_str");
        extra_status = new HTTPRequestEditIntegerParam("extra_status");
        rank = new HTTPRequestEditIntegerParam("rank");
        rank_reorder = new HTTPRequestEditArrayParam("rank_reorder");
        is_recurring = new HTTPRequestEditIntegerParam("is_recurring");
        is_all_day = new HTTPRequestEditIntegerParam("is_all_day");
        times_to_add = new HTTPRequestEditArrayParam("times_to_add");
        times_to_remove = new HTTPRequestEditArrayParam("times_to_remove");
        times_to_replace = new HTTPRequestEditArrayParam("times_to_replace");

        user_rating_percent = new HTTPRequestEditIntegerParam("user_rating_percent");
        user_feedback_text = new HTTPRequestEditStringParam("user_feedback_text");
        attend_verification_method = new HTTPRequestEditIntegerParam("attend_verification_method");
        attend_verification_data = new HTTPRequestEditStringParam("attend_verification_data");
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> listToFillUp) {
        // The order of adds here decides the order in which the body printer receives the params;
        // it matches the field declarations.
        listToFillUp.add(bulk_update_type);
        listToFillUp.add(bulk_update_cal_id);

        listToFillUp.add(title);
        listToFillUp.add(start);
        listToFillUp.add(end);
        listToFillUp.add(description);
        listToFillUp.add(image_url);
        listToFillUp.add(location);
        listToFillUp.add(latitude);
        listToFillUp.add(longitude);
        listToFillUp.add(alert_time);
        listToFillUp.add(status);
        listToFillUp.add(type);
        listToFillUp.add(extra_id);
        listToFillUp.add(ref_id);
        listToFillUp.add(extra_str);
        listToFillUp.add(extra_status);
        listToFillUp.add(rank);
        listToFillUp.add(rank_reorder);
        listToFillUp.add(is_recurring);
        listToFillUp.add(is_all_day);
        // Three separate array params let a caller send times to add, remove and replace in one
        // request.
        listToFillUp.add(times_to_add);
        listToFillUp.add(times_to_remove);
        listToFillUp.add(times_to_replace);

        // These last four are appended after the event fields, again in declaration order.
        listToFillUp.add(user_rating_percent);
        listToFillUp.add(user_feedback_text);
        listToFillUp.add(attend_verification_method);
        listToFillUp.add(attend_verification_data);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listToFillUp) {
        // The only path param of this set.
        listToFillUp.add(id);
    }

}
