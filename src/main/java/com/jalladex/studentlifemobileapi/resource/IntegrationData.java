/*
 * Builds an immutable description of one integration from a server JSON object, copying every
 * field once in the constructor. The required keys are read with org.json getters, which throw
 * JSONException when a key is missing, so a payload lacking any of them produces no object at all.
 * Six of the data-availability flags fall back to false instead. The two nested lists are built by
 * ResourceFactory from arrays stored under their own keys. isNoAuth is the one derived view,
 * tested against the auth method constants.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class IntegrationData extends AbstractResource {
    
    public final long id;
    public final String integration_short_name;
    /**
     * Holds one of the AUTH_METHOD_* codes as sent. The constructor does not check the range, so
     * an unknown code such as 5 is stored and simply makes isNoAuth return false.
     */
    public final int auth_method;
    
    public static final int AUTH_METHOD_NO_AUTH = 0;
    public static final int AUTH_METHOD_CLIENT_SIDE = 1;
    public static final int AUTH_METHOD_SERVER_SIDE = 2;
    
    public boolean isNoAuth() { return auth_method == AUTH_METHOD_NO_AUTH; } // the integration requires no log in credentials
    
    public final boolean allow_registration;
    public final boolean allow_app_auth;
    
    public final boolean has_user_data;
    public final boolean has_course_data;
    public final boolean has_user_event_data;
    public final boolean has_financial_data;
    public final boolean has_grades_data;
    public final boolean has_roster_data;
    public final boolean has_discussion_data;
    public final boolean has_announcement_data;
    public final boolean has_quiz_data;
    
    public final String app_credential_prompt_text;
    public final String app_username_prompt;
    public final String app_add_account_prompt_text;
    public final String app_sync_prompt_text;
    
    public final String img_url;
    
    @NonNull public final List<RequestCycleA> client_auth;
    @NonNull public final List<IntegrationExtraData> extra_data;
    
    public IntegrationData(JSONObject jsonObject) {
        super(jsonObject);
        
        id                           		= jsonObject.getLong("id");
        integration_short_name       		= jsonObject.getString("integration_short_name");
        
        auth_method                  		= jsonObject.getInt("auth_method");
        
        allow_registration           		= jsonObject.getBoolean("allow_registration");
        allow_app_auth               		= jsonObject.getBoolean("allow_app_auth");
        
        // These three flags are mandatory and a missing key throws. The six below read as false
        // when the server omits them, so a payload without has_quiz_data still parses.
        has_user_data                		= jsonObject.getBoolean("has_user_data");
        has_course_data              		= jsonObject.getBoolean("has_course_data");
        has_user_event_data          		= jsonObject.getBoolean("has_user_event_data");
        has_financial_data           		= CommonUtils.getBooleanOrDefault(jsonObject, "has_financial_data", false);
        has_grades_data              		= CommonUtils.getBooleanOrDefault(jsonObject, "has_grades_data", false);
        has_roster_data              		= CommonUtils.getBooleanOrDefault(jsonObject, "has_roster_data", false);
        has_discussion_data          		= CommonUtils.getBooleanOrDefault(jsonObject, "has_discussion_data", false);
        has_announcement_data        		= CommonUtils.getBooleanOrDefault(jsonObject, "has_announcement_data", false);
        has_quiz_data                		= CommonUtils.getBooleanOrDefault(jsonObject, "has_quiz_data", false);
        
        // The four prompt strings and img_url are required as well; getString fails the whole
        // constructor if any key is absent.
        app_credential_prompt_text   		= jsonObject.getString("app_credential_prompt_text");
        app_username_prompt          		= jsonObject.getString("app_username_prompt");
        app_add_account_prompt_text  		= jsonObject.getString("app_add_account_prompt_text");
        app_sync_prompt_text         		= jsonObject.getString("app_sync_prompt_text");
        
        img_url                      		= jsonObject.getString("img_url");
        
        // Each list is built from the JSON array under the named key, one RequestCycleA or
        // IntegrationExtraData per element. The fields are annotated non-null for callers.
        client_auth                    		= ResourceFactory.createResourcesListFromJSON(RequestCycleA.class, jsonObject, "client_auth");
        extra_data                     		= ResourceFactory.createResourcesListFromJSON(IntegrationExtraData.class, jsonObject, "extra_data");
    }
    
}
