/*
 * Describes a request read from the nested "request" JSON object: its URL, method, environment and
 * cookies. It also reports whether any cookie value is the session-key special value.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import java.util.Map;

import org.json.JSONObject;

public class RequestCycleI extends AbstractResource.AbstractSubResource {
    
    /**
     * hasUserSessionCookieRequirement compares cookie values, not cookie names, against
     * SPECIAL_COOKIE_VALUE_MW_KEY.
     */
    public static final String SPECIAL_COOKIE_VALUE_PREFIX = "$";
    public static final String SPECIAL_COOKIE_VALUE_SCHOOL_ID_KEY = SPECIAL_COOKIE_VALUE_PREFIX + "ready_school_id";
    public static final String SPECIAL_COOKIE_VALUE_MW_KEY = SPECIAL_COOKIE_VALUE_PREFIX + "mw_user_session_key";

    public static final String REQUEST_TYPE_EMBEDDED_WEB = "embedded_web";
    
    public final JSONObject request;
    public final String url;
    public final String request_method;
    public final String request_env;

    @NonNull
    public final Map<String, String> cookies;//can contain special values

    /**
     * The request object and its url, request_method and request_env strings are required, and
     * org.json throws when one is missing. The whole request object is also kept.
     */
    public RequestCycleI(JSONObject json) {
        request = json.getJSONObject("request");
        url = request.getString("url");
        request_method = request.getString("request_method");
        request_env = request.getString("request_env");
        cookies = CommonUtils.getStringMap(request, "cookies");
    }

    /**
     * Returns true as soon as any cookie value equals SPECIAL_COOKIE_VALUE_MW_KEY exactly; names
     * are ignored, and an empty map gives false.
     */
    public boolean hasUserSessionCookieRequirement() {
        for (final String cookieValue : cookies.values()) {
            if (SPECIAL_COOKIE_VALUE_MW_KEY.equals(cookieValue)) {
                return true;
            }
        }
        return false;
    }
}
