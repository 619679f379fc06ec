/*
 * Describes a PUT on one event, with the event id in the path and edit params named for
 * attendance, check-in, coordinates, like, share, rating percent, feedback text and attendance
 * verification. Each of the ten declared edit params is handed to the body printer, in declaration
 * order, and the id is handed only to the path list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class EventPutRequestParamSet extends AbstractPutRequestParamSet<Event> {

    /**
     * A path param, not an edit param, so the id is never part of the list the body printer
     * receives.
     */
    public final HTTPRequestPathLongParam id;

    public final HTTPRequestEditIntegerParam attend;
    public final HTTPRequestEditIntegerParam checkin;
    public final HTTPRequestEditDoubleParam latitude;
    public final HTTPRequestEditDoubleParam longitude;
    public final HTTPRequestEditIntegerParam like;
    public final HTTPRequestEditIntegerParam fb_share;
    public final HTTPRequestEditIntegerParam user_rating_percent;
    public final HTTPRequestEditStringParam user_feedback_text;
    public final HTTPRequestEditIntegerParam attend_verification_method;
    public final HTTPRequestEditStringParam attend_verification_data;

    /**
     * Passes a null event id to the main constructor.
     */
    public EventPutRequestParamSet() {
        this(null);
    }

    /**
     * The id may be null, as the annotation allows; it is given to setValue as is, before any edit
     * param is created.
     */
    public EventPutRequestParamSet(@Nullable Long event_id) {
        id = new HTTPRequestPathLongParam();

        id.setValue(event_id);

        attend = new HTTPRequestEditIntegerParam("attend");
        checkin = new HTTPRequestEditIntegerParam("checkin");
        // latitude and longitude are the only double params; the other numeric params in this set
        // are integer params.
        latitude = new HTTPRequestEditDoubleParam("latitude");
        longitude = new HTTPRequestEditDoubleParam("longitude");
        like = new HTTPRequestEditIntegerParam("like");
        fb_share = new HTTPRequestEditIntegerParam("fb_share");
        user_rating_percent = new HTTPRequestEditIntegerParam("user_rating_percent");
        user_feedback_text = new HTTPRequestEditStringParam("user_feedback_text");
        attend_verification_method = new HTTPRequestEditIntegerParam("attend_verification_method");
        attend_verification_data = new HTTPRequestEditStringParam("attend_verification_data");
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> listToFillUp) {
        // Adding a new edit field needs both a declaration and a line here; a field missing from
        // this list is never passed to the body printer.
        listToFillUp.add(attend);
        listToFillUp.add(checkin);
        listToFillUp.add(latitude);
        listToFillUp.add(longitude);
        listToFillUp.add(like);
        listToFillUp.add(fb_share);
        listToFillUp.add(user_rating_percent);
        listToFillUp.add(user_feedback_text);
        listToFillUp.add(attend_verification_method);
        listToFillUp.add(attend_verification_data);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listToFillUp) {
        // The only path param, so the request path carries exactly one id segment from this set.
        listToFillUp.add(id);
    }

}
