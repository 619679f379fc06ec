/*
 * Describes a PUT that joins or leaves one social group, identified by the id passed to the
 * superclass. join and leave are two separate integer params, and both are added to the edit list
 * on every call.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

/**
 * Joins or leaves a social group (path id).
 */
public class SocialGroupPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialGroup> {

    //*** Request Edit Parameters
    public final HTTPRequestEditIntegerParam          join                       = new HTTPRequestEditIntegerParam("join");
    /**
     * This is kept apart from join, and nothing here stops both from being set on one instance.
     */
    public final HTTPRequestEditIntegerParam          leave                      = new HTTPRequestEditIntegerParam("leave");
    //***

    public SocialGroupPutRequestParamSet(long id) {
        super(id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(join);
        list.add(leave);
    }
}
