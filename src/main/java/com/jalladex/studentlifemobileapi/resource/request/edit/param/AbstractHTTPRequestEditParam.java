/*
 * Base for parameters written into a JSON edit body. Each subclass supplies its value as a
 * PrimitiveObject for JSONObject.put, and the default text form is the value's own toString.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestNamedParam;

public abstract class AbstractHTTPRequestEditParam<T> extends AbstractHTTPRequestNamedParam<T> {

    public AbstractHTTPRequestEditParam(String paramName) {
        super(paramName);
    }

    @Override
    protected String valueToString(T value) {
        return value.toString();
    }

    public abstract PrimitiveObject getPrimitiveObjectValueForJSON();

}
