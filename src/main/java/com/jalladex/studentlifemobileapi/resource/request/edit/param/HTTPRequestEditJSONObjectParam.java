package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

import org.json.JSONObject;

/**
 * A body param whose value is a JSON object, sent nested as it is.
 */
public class HTTPRequestEditJSONObjectParam extends AbstractHTTPRequestEditParam<JSONObject> {

    public HTTPRequestEditJSONObjectParam(String paramName) {
        super(paramName);
    }

    @Override
    public PrimitiveObject getPrimitiveObjectValueForJSON() {
        return new PrimitiveObject(getValue());
    }
}
