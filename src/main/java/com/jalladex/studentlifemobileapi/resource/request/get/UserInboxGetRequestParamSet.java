/*
 * Builds the parameters of the GET request for inboxes: an inbox id and a start/end range are the
 * path params, and two integer flags are the query params. With no constructor every param starts
 * null, so a caller sets inbox_id to read one inbox or start_end to page the list, and each flag
 * is sent only when set.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * Reads one inbox (path id) or lists the current user's inboxes.
 */
public class UserInboxGetRequestParamSet extends AbstractGetRequestParamSet<UserInbox> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             inbox_id                   = new HTTPRequestPathLongParam();
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringIntegerParam   blocked_only               = new HTTPRequestQueryStringIntegerParam("blocked_only");
    /**
     * Like blocked_only, this is an integer flag; a value of 1 is sent as
     * "&with_other_user_resource=1".
     */
    public final HTTPRequestQueryStringIntegerParam   with_other_user_resource   = new HTTPRequestQueryStringIntegerParam("with_other_user_resource");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // inbox_id is handed over before start_end.
        list.add(inbox_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(blocked_only);
        list.add(with_other_user_resource);
    }
}
