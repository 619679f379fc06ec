package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * Where to post the user's bookstore form: the URL and the form data.
 */
public class FollettBookstore extends AbstractResource {

    public final String url;
    public final String post_data;

    public FollettBookstore(JSONObject jsonObject) {
        super(jsonObject);
        url = jsonObject.getString("url");
        post_data = CommonUtils.getStringOrDefault(jsonObject, "post_data", "");
    }
}
