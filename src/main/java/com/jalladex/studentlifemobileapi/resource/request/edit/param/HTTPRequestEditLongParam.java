/*
 * Long-typed body param, used for ids in the post sets; the key goes to the generic base, and the
 * JSON hook wraps getValue() in a fresh PrimitiveObject.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditLongParam extends AbstractHTTPRequestEditParam<Long> {

    public HTTPRequestEditLongParam(String paramName) {
        super(paramName);
    }

    @Override
    public PrimitiveObject getPrimitiveObjectValueForJSON() {
        return new PrimitiveObject(getValue());
    }
}
