/*
 * Holds the session id for a logout request as a string path parameter, unlike the numeric ids of
 * the other delete sets. The override supplies it as the only path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathStringParam;

import java.util.List;

/**
 * Deletes a session (logout) by its id.
 */
public class SessionDeleteRequestParamSet extends AbstractDeleteRequestParamSet<Session> {

    //*** Request Path Parameters
    public final HTTPRequestPathStringParam           id                         = new HTTPRequestPathStringParam();
    //***

    public SessionDeleteRequestParamSet(String id) {
        this.id.setValue(id);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // Without this add, the base class would receive no session id in its path parameter list.
        list.add(id);
    }
}
