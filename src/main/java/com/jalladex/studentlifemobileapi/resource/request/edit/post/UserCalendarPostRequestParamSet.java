/*
 * Request body for a new user calendar. The constructor sets the name, while type, the active
 * range and color are public params left for the caller to fill afterwards. The base class reads
 * all five through fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Creates a calendar of the current user.
 */
public class UserCalendarPostRequestParamSet extends AbstractPostRequestParamSet<UserCalendar> {

    //*** Request Edit Parameters
    public final HTTPRequestEditStringParam           name                       = new HTTPRequestEditStringParam("name");
    /**
     * Integer type code; its value is not checked in this class.
     */
    public final HTTPRequestEditIntegerParam          type                       = new HTTPRequestEditIntegerParam("type");
    /**
     * active_from and active_until are Long params set independently, so nothing here checks that
     * the start of the range comes before its end.
     */
    public final HTTPRequestEditLongParam             active_from                = new HTTPRequestEditLongParam("active_from");
    public final HTTPRequestEditLongParam             active_until               = new HTTPRequestEditLongParam("active_until");
    public final HTTPRequestEditStringParam           color                      = new HTTPRequestEditStringParam("color");
    //***

    public UserCalendarPostRequestParamSet(String calendarName) {
        name.setValue(calendarName);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // The name comes first, then type, the active range and color, matching field order.
        list.add(name);
        list.add(type);
        list.add(active_from);
        list.add(active_until);
        list.add(color);
    }
}
