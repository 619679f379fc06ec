/*
 * Reads one channel post from JSON: the channel, the posting member's type, id and name, the
 * message text and an optional parent post id.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

public class PostData extends AbstractResource {
    
    public final long channel_id;
    
    public final int member_type;
    public final long member_id;
    public final String member_name;
    
    public final String message;
    @Nullable public final Long parent_post_id;
    
    public PostData(JSONObject jsonObject) {
        channel_id     = jsonObject.getLong("channel_id");
        
        member_type    = jsonObject.getInt("member_type");
        member_id      = jsonObject.getLong("member_id");
        member_name    = jsonObject.getString("member_name");
        
        // The message passes through CommonUtils.getPrefix with a limit of 128 rather than being
        // stored as sent.
        message        = CommonUtils.getPrefix(jsonObject.getString("message"), 128);
        // A boxed Long, so the absent case can be null rather than 0.
        parent_post_id = CommonUtils.getLong(jsonObject, "parent_post_id");
    }
    
}
