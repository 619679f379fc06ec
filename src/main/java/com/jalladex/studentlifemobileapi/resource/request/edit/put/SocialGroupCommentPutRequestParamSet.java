/*
 * Describes a PUT on one group comment, identified by the id passed to the superclass, that can
 * change its text, its image URL list and the user's like. All three edit params are added to the
 * edit list, so one set can carry both a text change and a like.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Edits or likes a group comment (path id): like 1 likes, -1 dislikes, 0 withdraws.
 */
public class SocialGroupCommentPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialGroupComment> {

    //*** Request Edit Parameters
    public final HTTPRequestEditStringParam           comment                    = new HTTPRequestEditStringParam("comment");
    public final HTTPRequestEditArrayParam            comment_image_url_list     = new HTTPRequestEditArrayParam("comment_image_url_list");
    /**
     * The param is an integer rather than a boolean, which lets it hold the three states -1, 0 and
     * 1.
     */
    public final HTTPRequestEditIntegerParam          like                       = new HTTPRequestEditIntegerParam("like");
    //***

    public SocialGroupCommentPutRequestParamSet(long id) {
        super(id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(comment);
        list.add(comment_image_url_list);
        list.add(like);
    }
}
