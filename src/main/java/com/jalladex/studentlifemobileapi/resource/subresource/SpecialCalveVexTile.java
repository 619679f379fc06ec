/*
 * Holds a tile read from JSON with a name, a type and a list of integers as extra information.
 * name and type are required strings, and extra_info is read through CommonUtils.getIntList.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class SpecialCalveVexTile extends AbstractResource.AbstractSubResource {
    
    public final String name;
    public final String type;
    public final List<Integer> extra_info;

    public SpecialCalveVexTile(final JSONObject jsonObject) {
        name = jsonObject.getString("name");
        type = jsonObject.getString("type");
        extra_info = CommonUtils.getIntList(jsonObject,"extra_info");
    }

}
