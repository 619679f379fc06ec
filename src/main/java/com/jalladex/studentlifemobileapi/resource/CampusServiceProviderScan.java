/*
 * Extends a service provider, as read from a scan, with an optional extra_info JSON object from
 * which getHealthPassState reads an integer state.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

public class CampusServiceProviderScan extends CampusServiceProvider {

    @Nullable
    public final JSONObject extra_info;

    public CampusServiceProviderScan(JSONObject jsonObject){
        super(jsonObject);

        //json: "extra_info":{"health_pass_state":1},
        extra_info = CommonUtils.getJsonObject(jsonObject, "extra_info");
    }

    @Nullable
    public final Integer getHealthPassState() {
        // Returns null when extra_info is absent. Otherwise it returns whatever
        // CommonUtils.getInteger gives for "health_pass_state".
        return extra_info == null ? null : CommonUtils.getInteger(extra_info, "health_pass_state");
    }
}
