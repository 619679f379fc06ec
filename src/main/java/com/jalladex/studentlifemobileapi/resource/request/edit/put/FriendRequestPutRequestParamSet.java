/*
 * Describes a PUT that answers one friend request, identified by the id passed to the superclass.
 * Its only edit param is the integer answer, which this class adds to the edit list without
 * setting a value itself.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

/**
 * Answers a friend request (path id): answer 1 accepts, 0 declines.
 */
public class FriendRequestPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<FriendRequest> {

    //*** Request Edit Parameters
    public final HTTPRequestEditIntegerParam          answer                     = new HTTPRequestEditIntegerParam("answer");
    //***

    public FriendRequestPutRequestParamSet(long id) {
        super(id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // This is the single entry, and its value comes from the caller.
        list.add(answer);
    }
}
