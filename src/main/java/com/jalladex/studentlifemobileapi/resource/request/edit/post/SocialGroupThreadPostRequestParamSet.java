/*
 * Request body for a new social group thread: the group id, the message text and an image URL list
 * are public params the caller fills, as there is no constructor, and the base class reads them
 * through fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Starts a thread in a social group.
 */
public class SocialGroupThreadPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupThread> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             group_id                   = new HTTPRequestEditLongParam("group_id");
    public final HTTPRequestEditStringParam           message                    = new HTTPRequestEditStringParam("message");
    /**
     * Array param for the image URLs; unlike the comment classes, this set declares no
     * academic_account_id.
     */
    public final HTTPRequestEditArrayParam            message_image_url_list     = new HTTPRequestEditArrayParam("message_image_url_list");
    //***

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Group first, then the text and its images.
        list.add(group_id);
        list.add(message);
        list.add(message_image_url_list);
    }
}
