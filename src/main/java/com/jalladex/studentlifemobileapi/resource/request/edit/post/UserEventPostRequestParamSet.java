/*
 * Request body for a new calendar event with seventeen params, all public fields the caller sets,
 * since no constructor assigns any. Ids, start, end and alert_time are Long params, flags and
 * codes are Integer params, coordinates are Double params, and times_to_add is the only array
 * param. The base class reads every param through fillListWithRequestEditParams, in the order
 * listed there.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Creates an event in one of the user's calendars. times_to_add holds [day_of_week, start, end]
 * triplets of a recurring event.
 */
public class UserEventPostRequestParamSet extends AbstractPostRequestParamSet<UserEvent> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             calendar_id                = new HTTPRequestEditLongParam("calendar_id");
    public final HTTPRequestEditIntegerParam          type                       = new HTTPRequestEditIntegerParam("type");
    public final HTTPRequestEditStringParam           title                      = new HTTPRequestEditStringParam("title");
    public final HTTPRequestEditStringParam           description                = new HTTPRequestEditStringParam("description");
    public final HTTPRequestEditStringParam           image_url                  = new HTTPRequestEditStringParam("image_url");
    /**
     * is_all_day and is_recurring are Integer params, not Boolean params, so a caller sets a
     * numeric value for them.
     */
    public final HTTPRequestEditIntegerParam          is_all_day                 = new HTTPRequestEditIntegerParam("is_all_day");
    /**
     * start and end are separate Long params; nothing in this class checks that end follows start.
     */
    public final HTTPRequestEditLongParam             start                      = new HTTPRequestEditLongParam("start");
    public final HTTPRequestEditLongParam             end                        = new HTTPRequestEditLongParam("end");
    public final HTTPRequestEditLongParam             alert_time                 = new HTTPRequestEditLongParam("alert_time");
    public final HTTPRequestEditIntegerParam          is_recurring               = new HTTPRequestEditIntegerParam("is_recurring");
    /**
     * Array param for the recurring times; its contents are not checked against is_recurring here.
     */
    public final HTTPRequestEditArrayParam            times_to_add               = new HTTPRequestEditArrayParam("times_to_add");
    public final HTTPRequestEditStringParam           location                   = new HTTPRequestEditStringParam("location");
    /**
     * latitude and longitude are Double params set independently of location, so the text and the
     * coordinates can each be set alone.
     */
    public final HTTPRequestEditDoubleParam           latitude                   = new HTTPRequestEditDoubleParam("latitude");
    public final HTTPRequestEditDoubleParam           longitude                  = new HTTPRequestEditDoubleParam("longitude");
    /**
     * extra_id, ref_id and extra_status are set like any other param; this class gives them no
     * further handling.
     */
    public final HTTPRequestEditLongParam             extra_id                   = new HTTPRequestEditLongParam("extra_id");
    public final HTTPRequestEditLongParam             ref_id                     = new HTTPRequestEditLongParam("ref_id");
    public final HTTPRequestEditIntegerParam          extra_status               = new HTTPRequestEditIntegerParam("extra_status");
    //***

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Order follows the field declarations; a new field has to be added both above and here,
        // or this method leaves it out of the list.
        list.add(calendar_id);
        list.add(type);
        list.add(title);
        list.add(description);
        list.add(image_url);
        list.add(is_all_day);
        list.add(start);
        list.add(end);
        list.add(alert_time);
        list.add(is_recurring);
        list.add(times_to_add);
        list.add(location);
        list.add(latitude);
        list.add(longitude);
        list.add(extra_id);
        list.add(ref_id);
        list.add(extra_status);
    }
}
