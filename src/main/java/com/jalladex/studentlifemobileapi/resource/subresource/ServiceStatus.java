package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * How much content the school has, e.g. how many campus events and points of interest.
 */
public class ServiceStatus extends AbstractResource.AbstractSubResource {

    public final int num_campus_events;
    public final int num_campus_pois;

    public ServiceStatus(JSONObject jsonObject) {
        super(jsonObject);
        num_campus_events = CommonUtils.getIntegerOrDefault(jsonObject, "num_campus_events", 0);
        num_campus_pois = CommonUtils.getIntegerOrDefault(jsonObject, "num_campus_pois", 0);
    }
}
