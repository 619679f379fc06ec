/*
 * Holds the parameters for listing friend requests: a single integer range in the path and two
 * query-string parameters, all public final fields. Only the range goes to the path list, while
 * the user id and the resource flag go to the query-string list. There is no id path parameter, so
 * this set cannot address one friend request on its own.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * Lists the incoming friend requests, optionally from one user.
 */
public class FriendRequestGetRequestParamSet extends AbstractGetRequestParamSet<FriendRequest> {

    //*** Request Path Parameters
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      other_user_id              = new HTTPRequestQueryStringLongParam("other_user_id");
    /**
     * This is an integer parameter, not a boolean one, so a flag value must be passed as a number.
     */
    public final HTTPRequestQueryStringIntegerParam   with_other_user_resource   = new HTTPRequestQueryStringIntegerParam("with_other_user_resource");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // The range is the only path parameter.
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(other_user_id);
        list.add(with_other_user_resource);
    }
}
