/*
 * Holds the school-level configuration: client, school, integrations, personas, security services
 * and app configuration. Each is restored from the Model preferences at construction and saved as
 * JSON whenever a setter sees a change. Five feature flags are derived from the app configuration
 * by updateFeatureFlags and cached in both fields and preferences, so they survive a restart
 * before any configuration arrives. Setters compare against the current value, and some also treat
 * a stored app version that differs from the white-label version as a change; after saving, they
 * fire an event on the StateManager's multicaster.
 */
package app.data;

import app.json.CommonUtils;
import app.resources2.ColorUtils;
import app.resources2.WhiteLabelConfig;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.FeatureInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.HealthAndWellnessConfig;

import java.util.List;

import org.json.JSONObject;

public class SchoolConfigState extends StateHolder {

    /**
     * Each model is null until it is restored or set, and a parse failure at construction also
     * leaves it null.
     */
    private Client client = null;
    private School school = null;
    /**
     * Raw lists: integrations holds IntegrationData, personas holds SchoolPersona and
     * securityServices holds CampusService, as the constructor creates them.
     */
    private List integrations = null;
    private List personas = null;
    private List securityServices = null;
    private AppConfiguration appConfiguration = null;

    /**
     * Guards only updateFeatureFlags; the setters and getters read and write the fields without
     * it.
     */
    private final Object lock = new Object();

    /**
     * The white-label version number in effect when each model was last saved, or 0 if it was
     * never saved. A mismatch with the running version forces a re-save even when the content is
     * equal.
     */
    private int schoolInfoVersion, personasVersion, appConfigVersion;

    /**
     * Cached results of updateFeatureFlags, restored from preferences with false as the default.
     */
    private boolean groupWallEnabled, channelWallEnabled, eventsEnabled, attendanceEnabled, chatEnabled;

    public SchoolConfigState(REService service, StateManager manager) {
        super(service, manager);

        // A missing or empty stored string skips parsing. Any Throwable from a parse is printed,
        // and the field stays null.
        String modelJson = manager.getModelString("client", null);
        if (!CommonUtils.isEmpty(modelJson)) {
            try {
                client = new Client(modelJson);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        modelJson = manager.getModelString("school_info_school", null);
        if (!CommonUtils.isEmpty(modelJson)) {
            try {
                school = new School(modelJson);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Runs after both client and school are restored because it takes both of them; either may
        // still be null here.
        ColorUtils.applyBrandingColor(service, client, school, service.getSettingsManager().isBrandingEnabled());

        schoolInfoVersion = manager.getModelInt("school_info_school_app_version", 0);

        personasVersion = manager.getModelInt("school_personas_app_version", 0);

        modelJson = manager.getModelString("school_integrations_list", null);
        if (!CommonUtils.isEmpty(modelJson)) {
            try {
                integrations = ResourceFactory.createResourcesListFromJSON(IntegrationData.class, modelJson);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        modelJson = manager.getModelString("school_personas_list", null);
        if (!CommonUtils.isEmpty(modelJson)) {
            try {
                personas = ResourceFactory.createResourcesListFromJSON(SchoolPersona.class, modelJson);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        modelJson = manager.getModelString("school_info_security_services", null);
        if (!CommonUtils.isEmpty(modelJson)) {
            try {
                securityServices = ResourceFactory.createResourcesListFromJSON(CampusService.class, modelJson);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        modelJson = manager.getModelString("app_configuration", null);
        if (!CommonUtils.isEmpty(modelJson)) {
            try {
                appConfiguration = new AppConfiguration(modelJson);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Flags are read from preferences rather than recomputed. They therefore hold the values
        // last saved by updateFeatureFlags or clearAll, even when appConfiguration failed to
        // parse.
        appConfigVersion = manager.getModelInt("app_configuration_app_version", 0);

        groupWallEnabled = manager.getModelBoolean("school_info_group_wall_enabled", false);
        channelWallEnabled = manager.getModelBoolean("school_info_channel_wall_enabled", false);
        eventsEnabled = manager.getModelBoolean("school_info_events_enabled", false);
        attendanceEnabled = manager.getModelBoolean("school_info_event_attendance_enabled", false);
        chatEnabled = manager.getModelBoolean("school_info_chat_enabled", false);

    }

    private void setAttendanceEnabled(boolean enabled) {
        attendanceEnabled = saveBooleanIfChanged(attendanceEnabled, enabled, "school_info_event_attendance_enabled");
    }

    /**
     * Writes the preference only when the value differs, then returns the value to assign. For
     * example, in-memory false and new true writes true and returns true; equal values return
     * unchanged without a write.
     */
    private boolean saveBooleanIfChanged(boolean inMemoryValue, boolean newValue, String preferenceName) {
        if (inMemoryValue == newValue) {
            return inMemoryValue;
        }
        manager.setModelBoolean(preferenceName, newValue);
        return newValue;
    }

    private void setChannelWallEnabled(boolean enabled) {
        channelWallEnabled = saveBooleanIfChanged(channelWallEnabled, enabled, "school_info_channel_wall_enabled");
    }

    private void setChatEnabled(boolean enabled) {
        chatEnabled = saveBooleanIfChanged(chatEnabled, enabled, "school_info_chat_enabled");
    }

    private void setEventsEnabled(boolean enabled) {
        eventsEnabled = saveBooleanIfChanged(eventsEnabled, enabled, "school_info_events_enabled");
    }

    private void setGroupWallEnabled(boolean enabled) {
        groupWallEnabled = saveBooleanIfChanged(groupWallEnabled, enabled, "school_info_group_wall_enabled");
    }



    private void updateFeatureFlags() {
        synchronized (lock) {
            // With no configuration the flags keep their last values, which is why clearAll resets
            // them one by one.
            if (appConfiguration == null) {
                return;
            }

            FeatureInfo featureInfo = appConfiguration.feature_info;
            boolean groupWall = featureInfo.group_wall_enabled;
            boolean channels = featureInfo.community_enabled;
            // Events need both the feature switch and at least one campus event, so enabled with
            // num_campus_events at 0 gives false.
            boolean events = featureInfo.campus_events_enabled && appConfiguration.service_status.num_campus_events > 0;
            boolean attendance = featureInfo.attendance_verification_enabled;
            // Chat counts as enabled whenever an XMPP host is configured.
            boolean chat = !CommonUtils.isEmpty(appConfiguration.xmpp_host);
            // Computed before the setters run, since they overwrite the fields it compares
            // against.
            boolean hasChanges = groupWallEnabled != groupWall || channelWallEnabled != channels || eventsEnabled != events || attendanceEnabled != attendance || chatEnabled != chat;

            setGroupWallEnabled(groupWall);
            setChannelWallEnabled(channels);
            setEventsEnabled(events);
            setAttendanceEnabled(attendance);
            setChatEnabled(chat);

            // A single onRefreshed covers the whole batch, and it fires only when some flag
            // changed.
            if (hasChanges) {
                manager.store.onRefreshed();
            }
        }
    }


    private HealthAndWellnessConfig getHealthAndWellnessConfig() {
        if (appConfiguration == null) {
            return null;
        }

        FeatureInfo featureInfo = appConfiguration.feature_info;
        HealthAndWellnessConfig hawConfig = featureInfo.health_and_wellness;

        // A missing block and a disabled block both read as null, so every ct getter returns null
        // or false in either case.
        return hawConfig == null || !hawConfig.is_enabled ? null : hawConfig;
    }

    public boolean hasMyFormResponses() {
        // This getter, isCommunityRrtEnabled and isDigitalIdEnabled read the configuration
        // directly rather than a cached flag, so they are false while no configuration is held.
        return appConfiguration != null && appConfiguration.feature_info.profile_my_form_responses_enabled;
    }

    public void clearAll() {
        // Each setter saves the null and fires its event only when the current value differs. The
        // flags are cleared afterwards because updateFeatureFlags returns early once the
        // configuration is null.
        setClientAndIntegrations(null, null);
        setSchoolAndPersonas(null, null);
        setAppConfiguration(null);
        setSecurityServices(null);
        setGroupWallEnabled(false);
        setChannelWallEnabled(false);
        setEventsEnabled(false);
        setAttendanceEnabled(false);
        setChatEnabled(false);
    }

    public void setAppConfiguration(AppConfiguration newValue) {
        int appVersion = WhiteLabelConfig.getVersionNumber(service);
        // Passing the instance already held is always a no-op. Otherwise the call proceeds when
        // nothing is held, when the content differs, or when the stored version differs; for
        // example, equal content saved under version 0 while version 5 runs is saved again.
        if (appConfiguration != newValue && (appConfiguration == null || !appConfiguration.equals(newValue) || appConfigVersion != appVersion)) {
            appConfiguration = newValue;
            try {
                manager.setModelString("app_configuration", newValue == null ? null : newValue.toJSONString());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            appConfigVersion = appVersion;
            try {
                // Save failures are printed and do not stop the version update, the flag update or
                // the event below.
                manager.setModelInt("app_configuration_app_version", appVersion);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // Flags are derived only after the new configuration is assigned, and onResume fires
            // after them.
            updateFeatureFlags();

            manager.store.onResume();
        }
    }

    public void setClientAndIntegrations(Client newClient, List newIntegrations) {
        // This outer check compares by reference. Each part below is then compared by equals and
        // saved separately, firing onSync for the client and onPostsCleared for the integrations.
        if (client != newClient || integrations != newIntegrations) {
            // A held null always takes this branch, even when the new client is also null, so an
            // empty string is written and onSync fires.
            if (client == null || !client.equals(newClient)) {
                client = newClient;
                // Branding is reapplied with the new client and the current school.
                ColorUtils.applyBrandingColor(service, client, school, service.getSettingsManager().isBrandingEnabled());

                try {
                    // A null client is saved as an empty string.
                    manager.setModelString("client", client == null ? "" : AbstractResource.toJSONObject(client).toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                manager.store.onSync();
            }

            if (integrations == null || !integrations.equals(newIntegrations)) {
                integrations = newIntegrations;

                try {
                    manager.setModelString("school_integrations_list", newIntegrations == null ? "" : AbstractResource.resourceListToJSONArray(newIntegrations).toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                manager.store.onPostsCleared();
            }

        }
    }

    public void setSchoolAndPersonas(School newSchool, List newPersonas) {
        // Unlike the client and integrations, both parts here are also saved again when their
        // stored version differs from the running white-label version.
        if (school != newSchool || personas != newPersonas) {
            int appVersion = WhiteLabelConfig.getVersionNumber(service);

            if (school == null || !school.equals(newSchool) || schoolInfoVersion != appVersion) {
                school = newSchool;
                ColorUtils.applyBrandingColor(service, client, school, service.getSettingsManager().isBrandingEnabled());

                try {
                    manager.setModelString("school_info_school", school == null ? null : school.toJSONString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                schoolInfoVersion = appVersion;
                try {
                    manager.setModelInt("school_info_school_app_version", appVersion);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                // A school change fires onError and then derives the feature flags again.
                manager.store.onError();
                updateFeatureFlags();
            }

            // A held null list always takes this branch, and the change ends with onEmpty.
            if (personas == null || !personas.equals(newPersonas) || personasVersion != appVersion) {
                personas = newPersonas;
                try {
                    manager.setModelString("school_personas_list", personas == null ? "" : AbstractResource.resourceListToJSONArray(personas).toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                personasVersion = appVersion;
                try {
                    manager.setModelInt("school_personas_app_version", appVersion);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                manager.store.onEmpty();
            }
        }
    }

    public void setSecurityServices(List newValue) {
        // Compared by content through areCollectionsEqual rather than by reference. Unlike the
        // other lists, a null value is saved as null rather than as an empty string.
        if (!CommonUtils.areCollectionsEqual(securityServices, newValue)) {
            securityServices = newValue;

            try {
                manager.setModelString("school_info_security_services", securityServices == null ? null : AbstractResource.resourceListToJSONArray(newValue).toString());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            manager.store.onDestroy();
        }
    }

    /**
     * Rebuilds the configuration without its personalized_guide key and passes it through
     * setAppConfiguration, so saving, flags and events follow. With no configuration held, it does
     * nothing.
     */
    @SuppressWarnings("unused")
    public void removePersonalizedGuide() {
        if (appConfiguration != null) {
            try {
                JSONObject obj = appConfiguration.toJSONObject();
                obj.remove("personalized_guide");
                setAppConfiguration(new AppConfiguration(obj));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public AppConfiguration getAppConfiguration() {
        return appConfiguration;
    }

    public Client getClient() {
        return client;
    }

    public final String getCtPrivacyFaqUrl() {
        HealthAndWellnessConfig hawConfig = getHealthAndWellnessConfig();

        return hawConfig == null ? null : hawConfig.ct_privacy_faq_url;
    }

    public final Long getCtServiceId() {
        HealthAndWellnessConfig hawConfig = getHealthAndWellnessConfig();

        return hawConfig == null ? null : hawConfig.ct_service_id;
    }

    /** Alias of getCtServiceId(): the health service whose provider attendance log is shown. */
    public final Long getServiceProviderId() {
        return getCtServiceId();
    }

    public final CampusLink getCtTestingCenterLink() {
        HealthAndWellnessConfig hawConfig = getHealthAndWellnessConfig();

        return hawConfig == null ? null : hawConfig.ct_testing_center_link;
    }

    public List getIntegrations() {
        return integrations;
    }

    public School getSchool() {
        return school;
    }

    public SchoolPersona getPersonaById(long personaId) {
        // A linear scan that returns the first persona with a matching id, or null when no list is
        // held or nothing matches.
        if (personas == null) {
            return null;
        }

        for (Object obj : personas) {
            SchoolPersona persona = (SchoolPersona) obj;
            if (persona.id == personaId) {
                return persona;
            }
        }

        return null;
    }

    public List getPersonas() {
        return personas;
    }

    public List getSecurityServices() {
        return securityServices;
    }


    public boolean isAttendanceEnabled() {
        return attendanceEnabled;
    }

    public boolean isChannelWallEnabled() {
        return channelWallEnabled;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public boolean isSocialEnabled() {

        // True when any of group wall, channel wall or chat is on; events and attendance do not
        // count.
        return isGroupWallEnabled() || isChannelWallEnabled() || isChatEnabled() ;
    }

    public boolean isCommunityRrtEnabled() {
        return appConfiguration != null && appConfiguration.feature_info.community_rrt_enabled;
    }

    public final boolean isCtContactLogEnabled() {
        HealthAndWellnessConfig hawConfig = getHealthAndWellnessConfig();

        return hawConfig != null && hawConfig.ct_contact_log_enabled;
    }

    public final boolean isCtHealthHistoryEnabled() {
        HealthAndWellnessConfig hawConfig = getHealthAndWellnessConfig();

        return hawConfig != null && hawConfig.ct_health_history_enabled;
    }

    public final boolean isCtHealthPassEnabled() {
        HealthAndWellnessConfig hawConfig = getHealthAndWellnessConfig();

        return hawConfig != null && hawConfig.ct_health_pass_enabled;
    }

    public final boolean isCtOnboardingEnabled() {
        HealthAndWellnessConfig hawConfig = getHealthAndWellnessConfig();

        return hawConfig != null && hawConfig.ct_onboarding_enabled;
    }

    public boolean isDigitalIdEnabled() {
        return appConfiguration != null && appConfiguration.feature_info.digital_id_enabled;
    }

    public boolean isEventsEnabled() {
        return eventsEnabled;
    }

    public boolean isGroupWallEnabled() {
        return groupWallEnabled;
    }

    public final boolean hasHealthAndWellness() {
        return getHealthAndWellnessConfig() != null;
    }

    /**
     * False while the sandbox client is in use.
     */
    public boolean isProduction() {
        return !service.getSettingsManager().hasSandboxClient();
    }

    // The accessors above under the other names their callers use.

    public boolean isSocialFeatureEnabled() {
        return isSocialEnabled();
    }

    public boolean isSocialFeaturesEnabled() {
        return isSocialEnabled();
    }

    public boolean isSocialGroupsEnabled() {
        return isGroupWallEnabled();
    }

    public boolean isCommunityEnabled() {
        return isChannelWallEnabled();
    }

    public boolean isRichTextEnabled() {
        return isCommunityRrtEnabled();
    }

    public boolean isRatingEnabled() {
        return isAttendanceEnabled();
    }

    public AppConfiguration getConfiguration() {
        return getAppConfiguration();
    }

    public List getSchoolPersonas() {
        return getPersonas();
    }
}
