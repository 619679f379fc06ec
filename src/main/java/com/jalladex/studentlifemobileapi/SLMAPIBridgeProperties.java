package com.jalladex.studentlifemobileapi;

/**
 * Settings that a bridge and its web service caller read: the API key, the app version sent as
 * "ver" with every query, and the base URL of the web service.
 */
public class SLMAPIBridgeProperties {

    private final String apiKey;
    private final int appVersion;
    private final String serviceURL;

    public SLMAPIBridgeProperties(String apiKey, int appVersion, String serviceURL) {
        this.apiKey = apiKey;
        this.appVersion = appVersion;
        this.serviceURL = serviceURL;
    }

    public String getAPIKey() {
        return apiKey;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    /**
     * Overridden where the integration dev environment can be switched on; false by default.
     */
    public boolean isIntegrationDevEnv() {
        return false;
    }
}
