/*
 * Turns the school's feature flags JSON into final booleans, one per feature, plus the nested
 * health and wellness settings. Each flag is read from its own key with false as the default, so a
 * flag the server leaves out reads as turned off. The resource factory builds the health and
 * wellness part from its own nested object, and that field is marked nullable, so callers check it
 * before use.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * Which features the school has turned on.
 */
public class FeatureInfo extends AbstractResource.AbstractSubResource {

    public final boolean group_wall_enabled;
    public final boolean community_enabled;
    public final boolean community_rrt_enabled;
    public final boolean campus_events_enabled;
    public final boolean attendance_verification_enabled;
    public final boolean digital_id_enabled;
    public final boolean profile_my_form_responses_enabled;
    /**
     * Marked nullable: callers check for null before they read the health and wellness settings.
     */
    @Nullable
    public final HealthAndWellnessConfig health_and_wellness;

    public FeatureInfo(JSONObject jsonObject) {
        super(jsonObject);
        group_wall_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "group_wall_enabled", false);
        community_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "community_enabled", false);
        community_rrt_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "community_rrt_enabled", false);
        campus_events_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "campus_events_enabled", false);
        attendance_verification_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "attendance_verification_enabled", false);
        digital_id_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "digital_id_enabled", false);
        profile_my_form_responses_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "profile_my_form_responses_enabled", false);
        health_and_wellness = ResourceFactory.createResourceFromJSON(HealthAndWellnessConfig.class, jsonObject, "health_and_wellness");
    }
}
