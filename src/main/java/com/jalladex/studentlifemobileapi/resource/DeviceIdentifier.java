/*
 * Parses one device record from JSON into immutable fields. The four ids and os_ver are required,
 * and a missing key makes org.json throw; push, font size and screen-reader settings take passed
 * fallbacks.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * Represents a device associated with a user.
 */
public class DeviceIdentifier extends AbstractResource {
    public final long id;

    public final long school_group_id;
    public final long school_persona_id;
    public final long user_id;
    
    public final String              os_ver;
    
    /**
     * Is push notification enabled for this device.
     */
    public final boolean push_enabled;   
    
    public final double base_system_font_size; 

    public final boolean screen_reader_enabled; // If the device has a screen reader enabled

    public DeviceIdentifier(JSONObject jsonObject){
        id = jsonObject.getLong("id");
        school_group_id = jsonObject.getLong("school_group_id");
        school_persona_id = jsonObject.getLong("school_persona_id");
        user_id = jsonObject.getLong("user_id");
        os_ver = jsonObject.getString("os_ver");
        push_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "push_enabled", false);
        // The fallback font size is 1.0, and push_enabled and screen_reader_enabled are given
        // false as their fallback.
        base_system_font_size = CommonUtils.getDoubleOrDefault(jsonObject, "base_system_font_size", 1.0d);
        screen_reader_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "screen_reader_enabled", false);
    }
}
