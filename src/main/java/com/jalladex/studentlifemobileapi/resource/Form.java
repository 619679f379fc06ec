/*
 * Parses a form header from JSON. Id, name, starting block id, confirmation flag, required version
 * and per-user response limit are all required keys, so a missing one throws, while the user's
 * response count falls back to 0.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import app.json.CommonUtils;

import org.json.JSONObject;

public class Form extends AbstractResource {
    public static final int FORM_CATEGORY_CODE_GENERIC  = 0;
    public static final int FORM_CATEGORY_CODE_HAW      = 1;

    public final long    id;
    public final String  name;
    public final long    init_form_block_id;
    public final boolean is_confirmation_required;
    public final int     ver_required;
    public final int     user_response_limit;
    public final int     user_response_count; // 0 when absent
    
    public Form(@NonNull JSONObject jsonObject){
        id = jsonObject.getLong("id");
        name = jsonObject.getString("name");
        init_form_block_id = jsonObject.getLong("init_form_block_id");
        is_confirmation_required = jsonObject.getBoolean("is_confirmation_required");
        ver_required = jsonObject.getInt("ver_required");
        user_response_limit = jsonObject.getInt("user_response_limit");
        user_response_count = CommonUtils.getIntegerOrDefault(jsonObject, "user_response_count", 0);
    }
}
