/*
 * Parses one integration entry from a JSON object into final public fields. Each optional scalar
 * is read with an explicit default: 0 for ids and type, an empty string for text, and false for
 * the profile flag. The nested config object is built through ResourceFactory only when its key
 * holds a non-null value; otherwise config_data stays null. The private web-based codes 4 through
 * 14 are reachable only through EXTRA_DATA_HTML5_APP_TYPES, so callers test membership in that
 * list instead of comparing single codes.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class IntegrationExtraData extends AbstractResource.AbstractSubResource {
    
    /**
     * Public codes for the types outside the web-based group; these are compared directly against
     * extra_data_type.
     */
    public static final int EXTRA_DATA_TYPE_ENROLLMENT = 1;
    public static final int EXTRA_DATA_TYPE_DIRECTORY = 2;
    public static final int EXTRA_DATA_TYPE_FOLLETT = 3;
    
    private static final int EXTRA_DATA_WEB_BASED_HOLDS = 4;
    private static final int EXTRA_DATA_WEB_BASED_BURSAR = 5;
    private static final int EXTRA_DATA_WEB_BASED_FINANCIAL_AID = 6;
    private static final int EXTRA_DATA_WEB_BASED_ENROLLMENT = 7;
    private static final int EXTRA_DATA_WEB_BASED_TODO = 8;
    private static final int EXTRA_DATA_WEB_BASED_COURSE_CATALOG = 9;
    private static final int EXTRA_DATA_WEB_BASED_CLASS_SEARCH = 10;
    private static final int EXTRA_DATA_WEB_BASED_ASI_VOTING = 11;//ASI Voting
    private static final int EXTRA_DATA_WEB_BASED_TUITION_CALCULATOR = 12;
    private static final int EXTRA_DATA_WEB_BASED_EXAM_SCHEDULER = 13;
    private static final int EXTRA_DATA_WEB_BASED_SURVEY = 14;
    /**
     * Membership list for the web-based group. For example, contains(7) is true while contains(1),
     * contains(2) and contains(3) are false, so one check separates this group from the public
     * types above.
     */
    public static final List<Integer> EXTRA_DATA_HTML5_APP_TYPES = Arrays.asList(
            EXTRA_DATA_WEB_BASED_HOLDS,
            EXTRA_DATA_WEB_BASED_BURSAR,
            EXTRA_DATA_WEB_BASED_FINANCIAL_AID,
            EXTRA_DATA_WEB_BASED_ENROLLMENT,
            EXTRA_DATA_WEB_BASED_TODO,
            EXTRA_DATA_WEB_BASED_COURSE_CATALOG,
            EXTRA_DATA_WEB_BASED_CLASS_SEARCH,
            EXTRA_DATA_WEB_BASED_ASI_VOTING,
            EXTRA_DATA_WEB_BASED_TUITION_CALCULATOR,
            EXTRA_DATA_WEB_BASED_EXAM_SCHEDULER,
            EXTRA_DATA_WEB_BASED_SURVEY
    );
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public final long id;
    public final long school_id;
    @NonNull public final String name;
    @NonNull public final String short_name;
    @NonNull public final String img_url;
    public final int extra_data_type;
    @Nullable public final IntegrationConfigData config_data;
    public final boolean show_on_profile;
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public IntegrationExtraData(JSONObject jsonObject) {
        // The superclass receives the same JSON object; the fields below read from it
        // independently.
        super(jsonObject);
        
        id = CommonUtils.getLongOrDefault(jsonObject, "id", 0l);
        school_id = CommonUtils.getLongOrDefault(jsonObject, "school_id", 0l);
        name = CommonUtils.getStringOrDefault(jsonObject, "name", "");
        short_name = CommonUtils.getStringOrDefault(jsonObject, "short_name", "");
        img_url = CommonUtils.getStringOrDefault(jsonObject, "img_url", "");
        // The default 0 matches none of the constants, so an entry without a type falls outside
        // both the public codes and the web-based list.
        extra_data_type = CommonUtils.getIntegerOrDefault(jsonObject, "extra_data_type", 0);
        
        // In org.json, getJSONObject throws a JSONException for a missing key. The hasNonNull
        // check stops an absent or null config from failing the whole parse and leaves config_data
        // null instead.
        config_data = CommonUtils.hasNonNull(jsonObject, "config_data") ?
                ResourceFactory.createResourceFromJSON(IntegrationConfigData.class, jsonObject.getJSONObject("config_data")) : null;
        
        show_on_profile = CommonUtils.getBooleanOrDefault(jsonObject, "show_on_profile", false);
    }
    
}
