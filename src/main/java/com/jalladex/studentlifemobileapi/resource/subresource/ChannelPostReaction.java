package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * One reaction on a channel post (e.g. the like emoji): how many reacted, and whether the current
 * user did. The counts change locally when the user toggles the reaction.
 */
public class ChannelPostReaction extends AbstractResource.AbstractSubResource {

    public final String reaction_data;
    public int num_reacted;
    public boolean user_reacted;

    public ChannelPostReaction(JSONObject jsonObject) {
        super(jsonObject);
        reaction_data = jsonObject.getString("reaction_data");
        num_reacted = CommonUtils.getIntegerOrDefault(jsonObject, "num_reacted", 0);
        user_reacted = CommonUtils.getBooleanOrDefault(jsonObject, "user_reacted", false);
    }

    public ChannelPostReaction(String reactionData, int numReacted, boolean userReacted) {
        this.reaction_data = reactionData;
        this.num_reacted = numReacted;
        this.user_reacted = userReacted;
    }
}
