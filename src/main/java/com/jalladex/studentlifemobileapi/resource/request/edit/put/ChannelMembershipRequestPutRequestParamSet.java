/*
 * Describes a PUT that answers a channel invitation, identified by the id the constructor hands to
 * the superclass. Its single edit param, status, is the whole body this class contributes.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

/**
 * Answers a channel invitation (path id): status 1 accepts, -1 declines.
 */
public class ChannelMembershipRequestPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<ChannelMembershipRequest> {

    //*** Request Edit Parameters
    public final HTTPRequestEditIntegerParam          status                     = new HTTPRequestEditIntegerParam("status");
    //***

    public ChannelMembershipRequestPutRequestParamSet(long id) {
        super(id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Only one entry is added, and this class sets no value on it, so status holds whatever
        // the caller set on the field.
        list.add(status);
    }
}
