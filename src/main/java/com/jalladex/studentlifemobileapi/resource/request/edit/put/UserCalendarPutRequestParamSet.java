/*
 * Describes a PUT on one calendar, identified by the id passed to the superclass, that either sets
 * the user's subscription or edits the calendar's name, active range and colour. Five edit params
 * cover this, and each is added to the edit list on every call.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Edits a calendar (path id) or (un)subscribes the user to it.
 */
public class UserCalendarPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<UserCalendar> {

    //*** Request Edit Parameters
    public final HTTPRequestEditIntegerParam          subscribe                  = new HTTPRequestEditIntegerParam("subscribe");
    public final HTTPRequestEditStringParam           name                       = new HTTPRequestEditStringParam("name");
    /**
     * Both ends of the range are longs, and nothing in this class orders them.
     */
    public final HTTPRequestEditLongParam             active_from                = new HTTPRequestEditLongParam("active_from");
    public final HTTPRequestEditLongParam             active_until               = new HTTPRequestEditLongParam("active_until");
    /**
     * The colour travels as a string, which this class does not parse.
     */
    public final HTTPRequestEditStringParam           color                      = new HTTPRequestEditStringParam("color");
    //***

    public UserCalendarPutRequestParamSet(long id) {
        super(id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // subscribe leads the list, followed by the four edit fields in declaration order.
        list.add(subscribe);
        list.add(name);
        list.add(active_from);
        list.add(active_until);
        list.add(color);
    }
}
