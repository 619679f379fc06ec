/*
 * Reads the school's health and wellness settings from JSON: a main switch, four contact tracing
 * feature flags, a privacy FAQ URL, a service id and a testing center link. The flags take false
 * as the default. The URL, the id and the link are read with calls that pass no default and are
 * marked nullable, so each of those three may be absent.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * The school's health and wellness features and their links.
 */
public class HealthAndWellnessConfig extends AbstractResource.AbstractSubResource {

    public final boolean is_enabled;
    public final boolean ct_health_pass_enabled;
    public final boolean ct_health_history_enabled;
    public final boolean ct_contact_log_enabled;
    public final boolean ct_onboarding_enabled;
    @Nullable public final String ct_privacy_faq_url;
    /**
     * A boxed Long, so a missing id can be null instead of a number such as 0.
     */
    @Nullable public final Long ct_service_id;
    /**
     * Built by the resource factory from the nested "ct_testing_center_link" object.
     */
    @Nullable
    public final CampusLink ct_testing_center_link;

    public HealthAndWellnessConfig(JSONObject jsonObject) {
        super(jsonObject);
        is_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "is_enabled", false);
        ct_health_pass_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "ct_health_pass_enabled", false);
        ct_health_history_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "ct_health_history_enabled", false);
        ct_contact_log_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "ct_contact_log_enabled", false);
        ct_onboarding_enabled = CommonUtils.getBooleanOrDefault(jsonObject, "ct_onboarding_enabled", false);
        ct_privacy_faq_url = CommonUtils.getString(jsonObject, "ct_privacy_faq_url");
        ct_service_id = CommonUtils.getLong(jsonObject, "ct_service_id");
        ct_testing_center_link = ResourceFactory.createResourceFromJSON(CampusLink.class, jsonObject, "ct_testing_center_link");
    }
}
