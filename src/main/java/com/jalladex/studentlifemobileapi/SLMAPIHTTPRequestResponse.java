/*
 * Holds the outcome of one web-service call (response code, headers, body and the URL first
 * queried), together with the status codes and body texts that callers compare against to sort
 * failures. One static helper checks a 400 body for a form that was already completed.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SLMAPIHTTPRequestResponse {


    //Server Messages
    public static final String HTTP_MESSAGE_BODY_FORBIDDEN  = "Forbidden";
    public static final String HTTP_MESSAGE_BODY_ACCOUNT_DATA  = "account_data";

    public static final String HTTP_MESSAGE_BODY_USER_VERIFY = "user_verify";
    public static final String HTTP_MESSAGE_BODY_USER_RESTRICTED = "user_restricted";
    public static final String HTTP_MESSAGE_BODY_USERNAME  = "username";


    public static final String HTTP_MESSAGE_BODY_ATTENDANCE_LINK_DISABLED = "attend verification - deep link disabled";
    public static final String HTTP_MESSAGE_BODY_ATTENDANCE_QR_DISABLED = "attend verification - qr disabled";
    public static final String HTTP_MESSAGE_BODY_ATTENDANCE_ALREADY_CHECKED_IN = "attend verification - checked in";
    public static final String HTTP_MESSAGE_BODY_ATTENDANCE_ALREADY_CHECKED_OUT = "attend verification - checked out";
    public static final String HTTP_MESSAGE_BODY_FORM_VERSION_TOO_RECENT = "form_version_too_recent";
    public static final String HTTP_MESSAGE_BODY_FORM_RESPONSE_LIMIT_EXCEEDED = "form_response_limit_exceeded";
    public static final String HTTP_MESSAGE_BODY_FORM_EXPIRED = "form_expired";
    
    //HTTP Status Codes (some might be a little cryptic such as HTTP_STATUS_CODE_PARSING)...
    public static final int  HTTP_STATUS_CODE_OK = 200;                // generic ok...
    public static final int  HTTP_STATUS_CODE_CREATED = 201;
    public static final int  HTTP_STATUS_CODE_BAD_REQUEST = 400;
    public static final int  HTTP_STATUS_CODE_UNAUTHORIZED = 401;
    public static final int  HTTP_STATUS_CODE_FORBIDDEN = 403;
    public static final int  HTTP_STATUS_CODE_NOT_FOUND = 404;
    public static final int  HTTP_STATUS_CODE_CONFLICT = 409;
    public static final int  HTTP_STATUS_CODE_SERVER_ERROR = 504;

    /**
     * Negative codes lie outside the HTTP range, so these two can travel in responseCode without
     * clashing with a real status.
     */
    public static final int  HTTP_STATUS_CODE_NETWORK = -1; // not an HTTP Status Code per say, this identify a network failure
    public static final int  HTTP_STATUS_CODE_PARSING = -2;

    public static final int HTTP_STATUS_CODE_NO_CONTENT = 204;
    public static final int HTTP_STATUS_CODE_SERVICE_UNAVAILABLE = 503;

    @NonNull
    public final Map<String, String> responseHeadersMap;

    public final int responseCode;
    @Nullable
    public final String responseBody;
    public final @Nullable String initialQueryURL;



    public SLMAPIHTTPRequestResponse(int _responseCode, @Nullable String _responseToPrint) {
        // Short form for results with no URL or headers; the headers still end up as an empty map.
        this(null, _responseCode, null, _responseToPrint);
    }

    public SLMAPIHTTPRequestResponse(@Nullable String _initialQueryURL, int _responseCode, @Nullable Map<String, String> _responseHeadersMap, @Nullable String _responseBody) {

        initialQueryURL = _initialQueryURL;
        responseCode = _responseCode;
        // A null map is replaced by an empty HashMap, so responseHeadersMap is never null, as its
        // @NonNull mark states; a map that is passed in is stored as is.
        responseHeadersMap = _responseHeadersMap != null ? _responseHeadersMap : new HashMap<String, String>();
        responseBody = _responseBody;
    }

    /**
     * Returns true only for a 400 whose body parses to an object with errors.form_response_id as
     * an array holding the exact text "Already completed.", e.g.
     * {"errors":{"form_response_id":["Already completed."]}}; any other status, shape or text
     * gives false.
     */
    public static boolean isFormResponseAlreadyCompletedError(int _apiResponseCode, String _apiDataError) {

        if (_apiResponseCode != HTTP_STATUS_CODE_BAD_REQUEST) { return false; }

        try {
            // Any step here can throw on a null body, invalid JSON or a missing key; all are
            // caught below and end in false.
            JSONArray formResponseIdJsonArray = (new JSONObject(_apiDataError)).getJSONObject("errors").getJSONArray("form_response_id");

            for (int i = 0; i < formResponseIdJsonArray.length(); i ++) {
                if ("Already completed.".equals(formResponseIdJsonArray.get(i))) {
                    return true;
                }
            }
        }

        catch (Throwable t) { t.printStackTrace(); } // can happen, source of error is from api JSON body, so should not impact device logic...

        return false;
    }
}
