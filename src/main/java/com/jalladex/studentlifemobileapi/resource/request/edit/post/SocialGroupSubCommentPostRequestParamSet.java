/*
 * Request body for a reply to a group comment: the caller sets the academic account id, the parent
 * comment id and the text on the public fields, as no constructor does so, and the base class
 * reads them through fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Answers a group comment.
 */
public class SocialGroupSubCommentPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupSubComment> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             academic_account_id        = new HTTPRequestEditLongParam("academic_account_id");
    /**
     * Unlike SocialGroupCommentPostRequestParamSet, the target is a comment id rather than a
     * thread id, and no image list param is declared.
     */
    public final HTTPRequestEditLongParam             comment_id                 = new HTTPRequestEditLongParam("comment_id");
    public final HTTPRequestEditStringParam           comment                    = new HTTPRequestEditStringParam("comment");
    //***

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(academic_account_id);
        list.add(comment_id);
        list.add(comment);
    }
}
