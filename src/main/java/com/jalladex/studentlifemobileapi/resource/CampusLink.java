package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampusLink extends AbstractResource {

    /**
     * Every CampusLinkAppInternalURLS url is built as this prefix plus a path, and
     * parseCampusLinkImpl rejects any URL without it.
     */
    public static final String APP_LINK_PREFIX = "in_app://";
    /**
     * Legacy prefix that sanitizeInAppLinkUrl rewrites to APP_LINK_PREFIX for app-internal links.
     */
    private static final String OLD_APP_LINK_PREFIX = "oohlala://";

    public static final String EXTERNAL_WEBAPP_SESSION_ID_COOKIE_NAME = "rea.user_token";

    public final long id;
    public final String name;
    @Nullable
    public final String description;
    /**
     * A CampusLinkType typeCode; it is never checked against the enum, so an unknown code is kept
     * and simply matches no type.
     */
    public final int link_type;
    @NonNull
    @Deprecated
    public final String link_url;
    @Nullable
    @Deprecated
    public final JSONObject link_params;
    @Nullable
    public final String img_url;
    /**
     * Defaults to true when the JSON has no value for it.
     */
    public final boolean open_in_browser;


    /**
     * <p><i>Public constructor to read a CampusLink from a JSONString</i></p>
     *
     * @param jsonString a String estimated to contain a JSONObject representing a CampusLink
     */
    public CampusLink(String jsonString) {
        // new JSONObject throws JSONException on malformed text, so construction fails instead of
        // producing a partial link.
        this(new JSONObject(jsonString));
    }

    /**
     * <p>Constructor to read a CampusLink from a JSONObject</p>
     */
    public CampusLink(JSONObject linkJSONObject) {
        // id, name and description fall back to defaults, but link_type and link_url use getInt
        // and getString, which throw JSONException when the key is missing.
        id = CommonUtils.getLongOrDefault(linkJSONObject, "id", 0L);
        name = CommonUtils.getStringOrDefault(linkJSONObject, "name", "");
        description = CommonUtils.getStringOrDefault(linkJSONObject, "description", "");
        link_type = linkJSONObject.getInt("link_type");

        final String linkURL = linkJSONObject.getString("link_url");
        if (CampusLinkType.TYPE_APP_INTERNAL.isType(link_type)) {
            link_url = sanitizeInAppLinkUrl(linkURL);
        } else {
            link_url = linkURL;
        }

        link_params = CommonUtils.getJsonObject(linkJSONObject, "link_params");

        img_url = CommonUtils.getStringOrDefault(linkJSONObject, "img_url", "");
        open_in_browser = CommonUtils.getBooleanOrDefault(linkJSONObject, "open_in_browser", Boolean.TRUE);
    }

    @Nullable
    public static String getWebLinkUrl(@Nullable CampusLink cl) {
        if (cl == null) {
            return null;
        }
        return cl.getWebLinkUrl();
    }

    /**
     * @param link_url an url representing a link
     * @return a CampusLink initialized with parameters contained in an app internal link.<br>
     * Supported app internal links are:
     * <ul>
     * <li>in_app://start_form_response?d=id </li>
     * </ul>
     */
    @Nullable
    public static CampusLink parseCampusLink(@Nullable String link_url) {
        // Any Throwable from parsing is printed and turned into null, so callers only ever receive
        // a link or null.
        try {
            return parseCampusLinkImpl(link_url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static CampusLink parseCampusLinkImpl(@Nullable String link_url) {
        if (link_url == null) {
            return null;
        }

        // Legacy-prefixed URLs are not rewritten here, so they yield null.
        if (!link_url.startsWith(APP_LINK_PREFIX)) {
            return null;
        }

        final CampusLinkAppInternalURLS startFormResponse = CampusLinkAppInternalURLS.START_FORM_RESPONSE;
        // This is a prefix test only, so any text directly after "start_form_response" also
        // passes.
        if (link_url.startsWith(startFormResponse.url)) {
            final String[] values = link_url.split("\\?d=");
            if (values.length < 2) {
                return null;
            }
            final String dataValue = values[1];

            final JSONObject jsonObject = new JSONObject();
            // The id is stored as a JSON string, so getStringIdFromLinkParams reads it back as
            // given.
            jsonObject.put("id", dataValue);

            // The result has id 0, an empty name, the base URL without the "?d=" part, and
            // open_in_browser false.
            return new CampusLink("", "", CampusLinkType.TYPE_APP_INTERNAL.typeCode,
                    startFormResponse.url, jsonObject, "", false);
        }
        return null;
    }

    private static String sanitizeInAppLinkUrl(@Nullable String linkURL) {
        // Values that CommonUtils.isEmpty reports as empty are returned as they are, before
        // startsWith is called.
        if (CommonUtils.isEmpty(linkURL)) {
            return linkURL;
        }

        if (linkURL.startsWith(OLD_APP_LINK_PREFIX)) {
            return APP_LINK_PREFIX + linkURL.substring(OLD_APP_LINK_PREFIX.length());
        }
        return linkURL;
    }

    @Nullable
    public String getAttendVerificationData() {
        try {
            final String data = link_params.getString("attend_verification_data");
            return data;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    public List<Long> getCategoryIdListFromLinkParams() {
        return getLongListFromLinkParams("category_ids");
    }

    @Nullable
    public ExternalAppData getExternalAppData() {
        try {
            // package_name and fallback_http_url are required, so a missing one (or a missing
            // "android" object) makes the method return null. app_link is read through
            // CommonUtils.getString and may come back null.
            JSONObject jsonObject = link_params.getJSONObject("android");
            String packageName = jsonObject.getString("package_name");
            String appLink = CommonUtils.getString(jsonObject, "app_link");
            String fallbackUrl = jsonObject.getString("fallback_http_url");
            return new ExternalAppData(packageName, appLink, fallbackUrl);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    @Nullable
    public Long getIdFromLinkParams() {
        try {
            return link_params.getLong("id");
        } catch (Throwable t) {
        }
        return null;
    }

    @NonNull
    public List<Long> getIdListFromLinkParams() {
        return getLongListFromLinkParams("ids");
    }

    @Nullable
    public Long getIntegrationExtraDataId() {
        try {
            // getLong returns a primitive that is boxed here. Any failure, including null
            // link_params, gives null.
            final Long id = link_params.getLong("int_extra_data_id");
            return id;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    public String getRawLinkURL() {
        return link_url;
    }

    @Nullable
    public List<Long> getServiceIdsFromLinkParams() {
        // Prefers the "service_ids" array. If reading it fails for any reason, it falls back to
        // the single "id" wrapped in an immutable one-element list, and returns null when that is
        // missing too.
        try {
            return CommonUtils.toLongList(link_params.getJSONArray("service_ids"));
        } catch (final Throwable e) {
            final Long id = getIdFromLinkParams();
            if (id == null) {
                return null;
            }
            return Collections.singletonList(id);
        }
    }

    @Nullable
    public String getStringIdFromLinkParams() {
        try {
            return link_params.getString("id");
        } catch (Throwable t) {
        }
        return null;
    }

    //If the link is external, return the Url of the external page; otherwise, return empty String
    public String getWebLinkUrl() {
        // Only codes 0, 2 and 1 (HTTP, Android app, iOS app) expose the URL. App-internal and
        // every other type return "" rather than null.
        if (CampusLinkType.isType(link_type, CampusLinkType.TYPE_HTTP, CampusLinkType.TYPE_AND_APP,
                CampusLinkType.TYPE_IOS_APP)) {
            return link_url;
        } else {
            return "";
        }
    }

    @NonNull
    public List<Long> getXCategoryIdListFromLinkParams() {
        return getLongListFromLinkParams("x_category_ids");
    }

    @Override
    public int hashCode() {
        // Sums the field hashes weighted by distinct primes. link_params adds to the sum only when
        // it is non-null, and open_in_browser adds 23 when true and 46 when false.
        int result = CommonUtils.hashLong(id);
        result += 3 * CommonUtils.hashStringOrZero(name);
        result += 7 * CommonUtils.hashStringOrZero(description);
        result += 11 * CommonUtils.hashInt(link_type);
        result += 13 * CommonUtils.hashStringOrZero(link_url);
        if (link_params != null) {
            result += 17 * link_params.hashCode();
        }
        result += 19 * CommonUtils.hashStringOrZero(img_url);
        result += 23 * (open_in_browser ? 1 : 2);
        return result;
    }

    public boolean isNoop() {
        return CampusLinkType.TYPE_APP_INTERNAL.isType(link_type)
                && CampusLinkAppInternalURLS.NOOP.matches(this);
    }

    /**
     * Collects each array element as a long. Any failure, such as null params, a missing key or a
     * non-numeric element, discards the partial list and returns a fresh empty one.
     */
    private List<Long> getLongListFromLinkParams(String key) {
        try {
            //also support null data
            List<Long> categoryIds = new ArrayList<>();
            JSONArray jsonArray = link_params.getJSONArray(key);
            for(int i = 0; i < jsonArray.length(); i++) {
                categoryIds.add(jsonArray.getLong(i));
            }
            return categoryIds;
        } catch (Throwable e) {
            //do nothing, like null data
        }

        return new ArrayList<>();
    }

    /**
     * <p>Constructor to generate a CampusLink from {@link MetadataInformation}</p>
     *
     * @param name name of the link
     */
    public CampusLink(@NonNull String name, @NonNull MetadataInformation information) {
        // Metadata-built links get id 0 and null description and img_url; the other link fields
        // are copied from the metadata as they are.
        this.id = 0;
        this.name = name;
        this.description = null;
        this.link_type = information.link_type;
        this.link_url = information.link_url;
        this.link_params = information.link_params;
        this.img_url = null;
        this.open_in_browser = information.open_in_browser;
    }

    public CampusLink(String name, String link_url) {
        // Builds a plain HTTP link (code 0) with an empty description, no parameters, img_url
        // "empty" and open_in_browser true.
        this(name, "", CampusLinkType.TYPE_HTTP.typeCode, link_url, null, "empty", true);
    }

    /**
     * Constructor to generate a native campus link
     *
     * @param name        name of the link
     * @param description optional description (can be null)
     * @param link_type   type of the link
     * @param link_url    url of the link
     * @see #parseCampusLink(String) for supported link types
     */
    public CampusLink(String name, @Nullable String description, int link_type, @NonNull String link_url,
                      @Nullable JSONObject link_params, @Nullable String img_url, boolean open_in_browser) {
        // Links built in code always get id 0, and link_url is stored as given, without the
        // legacy-prefix rewrite that the JSON constructor applies.
        this.id = 0L;
        this.name = name;
        this.description = description;
        this.link_type = link_type;
        this.link_url = link_url;
        this.link_params = link_params;
        this.img_url = img_url;
        this.open_in_browser = open_in_browser;
    }

    /**
     * The typeCode values 0 to 7 are what link_type stores. The int fields are compared against
     * these codes, not against the enum constants.
     */
    public enum CampusLinkType {

        //@formatter:off -->

        TYPE_HTTP(0),TYPE_IOS_APP(1),TYPE_AND_APP(2),TYPE_APP_INTERNAL(3),
        TYPE_APP_EXTERNAL(4),TYPE_EXTERNAL_WEB_APP(5),TYPE_MEETING(6),TYPE_YOUTUBE_VIDEO(7);

        //@formatter:on <--

        public final int typeCode;

        CampusLinkType(int typeCode) {
            this.typeCode = typeCode;
        }

        public boolean isType(int type) {
            return this.typeCode == type;
        }

        /**
         * Returns true when the code equals any listed type, and false when no types are passed.
         */
        public static boolean isType(int link_type, CampusLinkType... campusLinkTypes) {
            for (CampusLinkType linkType : campusLinkTypes) {
                if (link_type == linkType.typeCode) {
                    return true;
                }
            }
            return false;
        }

    }

    public enum CampusLinkAppInternalURLS {

        //@formatter:off -->
        
        NOOP("noop"),

        SEARCH_COURSES("course_search"), SEARCH_EXAMS("exam_search"),
        SUBSCRIBABLE_CALENDAR("subscribable_calendar"),
        ACADEMIC_CALENDARS_LIST("academic_calendar_list"),
        USER_ORIENTATION_CALENDAR_LIST("user_orientation_calendar_list"),

        CAMPUS_SECURITY("campus_security"), TIMETABLE("timetable"),

        COURSE_MATERIAL_LIST("user_school_course_material_list"),

        CAMPUS_LINK_LIST("campus_link_list"),
        CAMPUS_SERVICE("campus_service"), CAMPUS_SERVICE_LIST("campus_service_list"),
        STORE("store"), STORE_LIST("store_list"),
        
        CAMPUS_POI_LIST("campus_poi_list"),
        CAMPUS_POI_LIST_DINING("campus_poi_list/dining"),
        
        CAMPUS_TOUR_LIST("campus_tour_list"),
        
        SCHOOL_CAMPAIGN("school_campaign"), CAMPUS_SECURITY_SERVICE("campus_security_service"),
        ADVISORS_LIST("advisor_list"),
        
        CAMERA_QR("camera_qr"),
        
        ORIENTATION("orientation_calendar_list"),
        
        EVENTS("event_list"),
        LINKS("default_campus_link_list"),
        DEALS("deal_store_list"),
        JOBS("job_list"),
        CAMPAIGNS("campaign_list"),
        
        ACTIVITIES("my_activities"),
        COURSES("my_courses"),
        FINANCES("my_finances"),
        FRIENDS("my_friends"),
        GROUPS("my_groups"),
        UPCOMING_EVENTS("my_upcoming_events"),
        
        // Integrations as app internal links
        INT_WEB_DIRECTORY("int_web_directory"), INT_NATIVE_ENROLLMENT("int_native_enrollment"),
        INT_FOLLET_BOOKSTORE("int_follett_bookstore"),
        INTEGRATION("integration"),

        START_FORM_RESPONSE("start_form_response"),

        OPEN_HEALTH_PASS("open_health_pass"),

        CHECK_IN_CAMPUS_EVENT("check_in_campus_event"),
        CHECK_IN_USER_EVENT("check_in_user_event"),
        CHECK_IN_SERVICE_PROVIDER("check_in_service_provider"),
        VIEW_COMMUNITY_CHANNEL("view_community_channel"),
        VIEW_RESOURCE("view_resource"),

        COMMUNITY("community"),

        DIGITAL_ID("digital_id");


        @NonNull
        private final String url;

        CampusLinkAppInternalURLS(@NonNull String path) {
            this.url = APP_LINK_PREFIX + path;
        }

        /**
         * Returns false for a null link. Otherwise only exact string equality with the raw URL
         * counts, so prefixes and query strings do not match.
         */
        public boolean matches(@Nullable CampusLink campusLink) {
            if (campusLink == null) {
                return false;
            } else {
                return url.equals(campusLink.getRawLinkURL());
            }
        }

    }

    /**
     * The result of getExternalAppData: the target package, an optional app link and a required
     * fallback web URL.
     */
    public static final class ExternalAppData {

        @NonNull
        public final String packageName;
        @Nullable
        public final String appLink;
        @NonNull
        public final String fallbackUrl;

        public ExternalAppData(@NonNull String packageName, @Nullable String appLink, @NonNull String fallbackUrl) {
            this.packageName = packageName;
            this.appLink = appLink;
            this.fallbackUrl = fallbackUrl;
        }
    }

}
