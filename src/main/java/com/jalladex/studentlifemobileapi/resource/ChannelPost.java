package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A top-level post in a channel; its comments are ChannelComments.
 */
public class ChannelPost extends AbstractChannelPost {

    public ChannelPost(JSONObject jsonObject) {
        super(jsonObject);
    }
}
