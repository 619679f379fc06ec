/*
 * Describes a PUT that edits one channel post, identified by the id passed through the constructor
 * to AbstractPutByIntIdRequestParamSet. It carries the same six edit params as the channel comment
 * set: acting member type and id, message text, a JSON message, an image array and an
 * auto-response flag, each keyed by its constructor string.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditJSONObjectParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Edits a channel post (path id).
 */
public class ChannelPostPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<ChannelPost> {

    //*** Request Edit Parameters
    public final HTTPRequestEditIntegerParam          as_member_type             = new HTTPRequestEditIntegerParam("as_member_type");
    /**
     * This is a long, unlike the integer member type above it, so ids beyond the int range fit.
     */
    public final HTTPRequestEditLongParam             as_member_id               = new HTTPRequestEditLongParam("as_member_id");
    public final HTTPRequestEditStringParam           message                    = new HTTPRequestEditStringParam("message");
    public final HTTPRequestEditJSONObjectParam       message_json               = new HTTPRequestEditJSONObjectParam("message_json");
    /**
     * This is an array param whose entries are whatever the caller stores; this class does not
     * check them.
     */
    public final HTTPRequestEditArrayParam            image_list                 = new HTTPRequestEditArrayParam("image_list");
    public final HTTPRequestEditBooleanParam          remove_auto_response       = new HTTPRequestEditBooleanParam("remove_auto_response");
    //***

    public ChannelPostPutRequestParamSet(long id) {
        // Apart from the id, the constructor leaves all six params as their field initialisers
        // made them.
        super(id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(as_member_type);
        list.add(as_member_id);
        list.add(message);
        list.add(message_json);
        list.add(image_list);
        list.add(remove_auto_response);
    }
}
