/*
 * Adapts a channel post to the WallComment interface. The raw text is the post's message_json, the
 * sub-comment count is its number of direct child posts, and getCommentHtmlText always returns
 * null because no HTML form is kept.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;

import org.json.JSONObject;

public class ChannelComment extends AbstractChannelPost implements WallComment {

    public ChannelComment(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public ReadyRichText getCommentRawText() {
        return message_json;
    }

    @Override
    public int getSubCommentsCount() {
        return num_direct_child_posts;
    }

    @Override
    public String getCommentHtmlText() {
        return null;
    }


}
