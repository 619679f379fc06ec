/*
 * Request body for a comment in a social group thread. With no constructor, the caller sets all
 * four public params: an academic account id, the thread id, the text and a list of image URLs.
 * The base class reads them through fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Comments on a group thread.
 */
public class SocialGroupCommentPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupComment> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             academic_account_id        = new HTTPRequestEditLongParam("academic_account_id");
    public final HTTPRequestEditLongParam             thread_id                  = new HTTPRequestEditLongParam("thread_id");
    public final HTTPRequestEditStringParam           comment                    = new HTTPRequestEditStringParam("comment");
    /**
     * An array param, unlike the scalar text in comment; it carries the image URL list.
     */
    public final HTTPRequestEditArrayParam            comment_image_url_list     = new HTTPRequestEditArrayParam("comment_image_url_list");
    //***

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Listing order: account, thread, text, images.
        list.add(academic_account_id);
        list.add(thread_id);
        list.add(comment);
        list.add(comment_image_url_list);
    }
}
