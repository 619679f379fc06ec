/*
 * String-typed body param; the key name goes to the generic base, and each JSON call wraps the
 * current value in a new PrimitiveObject.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditStringParam extends AbstractHTTPRequestEditParam<String> {

    public HTTPRequestEditStringParam(String paramName) {
        super(paramName);
    }

    @Override
    public PrimitiveObject getPrimitiveObjectValueForJSON() {
        return new PrimitiveObject(getValue());
    }
}
