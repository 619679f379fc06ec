/*
 * Builds the delete request for one channel post. The constructor stores the id in a path
 * parameter, and the override contributes it as the only entry of the path parameter list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

/**
 * Deletes one ChannelPost by id.
 */
public class ChannelPostDeleteRequestParamSet extends AbstractDeleteRequestParamSet<ChannelPost> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             id                         = new HTTPRequestPathLongParam();
    //***

    public ChannelPostDeleteRequestParamSet(long id) {
        this.id.setValue(id);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // The id is the one path parameter. Leaving out this add would give the base class an
        // empty list.
        list.add(id);
    }
}
