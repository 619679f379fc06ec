/*
 * Double-typed body param: the constructor hands the key name to the generic base, and the JSON
 * hook wraps the current getValue() in a PrimitiveObject.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditDoubleParam extends AbstractHTTPRequestEditParam<Double> {

    public HTTPRequestEditDoubleParam(String paramName) {
        super(paramName);
    }

    @Override
    public PrimitiveObject getPrimitiveObjectValueForJSON() {
        return new PrimitiveObject(getValue());
    }
}
