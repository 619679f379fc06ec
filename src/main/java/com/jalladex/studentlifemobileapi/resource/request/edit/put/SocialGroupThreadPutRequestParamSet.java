/*
 * Describes a PUT on one group thread, identified by the id passed to the superclass, that can
 * change its message, its image URL list and the user's like. It mirrors the group comment set
 * with message keys in place of comment keys, and its edit fill adds all three params on every
 * call.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Edits or likes a group thread (path id): like 1 likes, -1 dislikes, 0 withdraws.
 */
public class SocialGroupThreadPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialGroupThread> {

    //*** Request Edit Parameters
    public final HTTPRequestEditStringParam           message                    = new HTTPRequestEditStringParam("message");
    public final HTTPRequestEditArrayParam            message_image_url_list     = new HTTPRequestEditArrayParam("message_image_url_list");
    /**
     * An integer lets the three like states -1, 0 and 1 fit in one param.
     */
    public final HTTPRequestEditIntegerParam          like                       = new HTTPRequestEditIntegerParam("like");
    //***

    public SocialGroupThreadPutRequestParamSet(long id) {
        super(id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(message);
        list.add(message_image_url_list);
        list.add(like);
    }
}
