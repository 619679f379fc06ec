package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A web authentication step of an integration: load the request's url, wait for the page whose
 * "response.url" matches match.str, then take the temporary password from where temp_password says
 * ("response.url" or "response.headers.cookies.<name>").
 */
public class RequestCycleA extends AbstractResource.AbstractSubResource {

    public final String url;
    public final String match_field;
    public final String match_str;
    public final String temp_password;

    public RequestCycleA(JSONObject jsonObject) {
        super(jsonObject);
        url = jsonObject.getJSONObject("request").getString("url");
        match_field = jsonObject.getJSONObject("match").getString("field");
        match_str = jsonObject.getJSONObject("match").getString("str");
        temp_password = jsonObject.getString("temp_password");
    }

    /**
     * True when the URL contains a match of the pattern (a regular expression).
     */
    public static boolean checkUrlMatch(String matchStr, String url) {
        return Pattern.compile(matchStr).matcher(url).find();
    }
}
