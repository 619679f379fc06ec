/*
 * Reads a channel post's auto response from its JSON: an active flag and a campus link, which the
 * resource factory builds from the nested "campus_link_data" object.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * The automatic response of a channel post: a campus link offered while it is active.
 */
public class ChannelPostAutoResponseData extends AbstractResource.AbstractSubResource {

    public final boolean is_active;
    public final CampusLink campus_link_data;

    public ChannelPostAutoResponseData(JSONObject jsonObject) {
        super(jsonObject);
        // A missing "is_active" is given false as the default, so a response without the flag
        // counts as inactive.
        is_active = CommonUtils.getBooleanOrDefault(jsonObject, "is_active", false);
        campus_link_data = ResourceFactory.createResourceFromJSON(CampusLink.class, jsonObject, "campus_link_data");
    }
}
