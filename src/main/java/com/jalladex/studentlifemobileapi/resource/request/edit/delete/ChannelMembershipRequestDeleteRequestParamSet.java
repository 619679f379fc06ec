/*
 * Builds the delete request for one channel membership request. The constructor stores the id in a
 * path parameter, and the override contributes it as the sole entry of the path parameter list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

/**
 * Deletes one ChannelMembershipRequest by id.
 */
public class ChannelMembershipRequestDeleteRequestParamSet extends AbstractDeleteRequestParamSet<ChannelMembershipRequest> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             id                         = new HTTPRequestPathLongParam();
    //***

    public ChannelMembershipRequestDeleteRequestParamSet(long id) {
        this.id.setValue(id);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // The id is the one path parameter. Leaving out this add would give the base class an
        // empty list.
        list.add(id);
    }
}
