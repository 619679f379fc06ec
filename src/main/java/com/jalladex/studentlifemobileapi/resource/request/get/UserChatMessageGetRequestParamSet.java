/*
 * Builds the parameters of the GET request that lists the chat messages exchanged with one user: a
 * start/end range in the path and the other user's id as user_id in the query string. Params start
 * null; user_id is written as "&user_id=<id>" only once set.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * Lists the chat messages exchanged with one user.
 */
public class UserChatMessageGetRequestParamSet extends AbstractGetRequestParamSet<UserChatMessage> {

    //*** Request Path Parameters
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      user_id                    = new HTTPRequestQueryStringLongParam("user_id");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // With user_id unset nothing is appended, so the request carries no user filter.
        list.add(user_id);
    }
}
