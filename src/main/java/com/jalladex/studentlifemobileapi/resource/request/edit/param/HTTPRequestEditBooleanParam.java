/*
 * Boolean-typed body param: the constructor hands the key name to the generic base, and the JSON
 * hook wraps the current value from getValue() in a new PrimitiveObject.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditBooleanParam extends AbstractHTTPRequestEditParam<Boolean> {

    public HTTPRequestEditBooleanParam(String paramName) {
        super(paramName);
    }

    @Override
    public PrimitiveObject getPrimitiveObjectValueForJSON() {
        return new PrimitiveObject(getValue());
    }
}
