/*
 * Wraps a single value that SimpleBodyContentPrinter writes into the JSON body under the
 * parameter's name.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param.value;

import org.json.JSONArray;
import org.json.JSONObject;

//wrapper around int, Long, Double, Boolean, etc
public final class PrimitiveObject {

    /**
     * Only the typed constructors set this, so it holds one of the seven accepted types or null,
     * and getValue hands it unchanged to JSONObject.put.
     */
    private final Object value;

    public PrimitiveObject(Integer value) {
        this.value = value;
    }

    public PrimitiveObject(Long value) {
        this.value = value;
    }

    public PrimitiveObject(Double value) {
        this.value = value;
    }

    public PrimitiveObject(Boolean value) {
        this.value = value;
    }

    public PrimitiveObject(String value) {
        this.value = value;
    }

    public PrimitiveObject(JSONArray value) {
        this.value = value;
    }

    public PrimitiveObject(JSONObject value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
