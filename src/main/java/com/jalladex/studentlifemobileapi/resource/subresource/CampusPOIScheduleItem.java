package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * One opening slot of a day, in seconds after midnight, optionally named.
 */
public class CampusPOIScheduleItem extends AbstractResource.AbstractSubResource {

    public final String name;
    public final int start_time;
    public final int end_time;

    public CampusPOIScheduleItem(JSONObject jsonObject) {
        super(jsonObject);
        name = CommonUtils.getStringOrDefault(jsonObject, "name", "");
        start_time = jsonObject.getInt("start_time");
        end_time = jsonObject.getInt("end_time");
    }

    /**
     * An item ending before it starts ends on the next day, e.g. 22:00 to 02:00.
     */
    public boolean isOvernight() {
        return end_time < start_time;
    }
}
