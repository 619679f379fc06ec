/*
 * Carries a possibly nested PrimitiveObjectsArray as an edit parameter. valueToString renders it
 * as JSON array text, and getPrimitiveObjectValueForJSON parses that text back into a JSONArray
 * for the body.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import org.json.JSONArray;
import org.json.JSONException;

public class HTTPRequestEditArrayParam extends AbstractHTTPRequestEditParam<PrimitiveObjectsArray> {

    public HTTPRequestEditArrayParam(String paramName) {
        super(paramName);
    }

    @Override
    public PrimitiveObject getPrimitiveObjectValueForJSON() {
        try {
            // Null text and text that is not a JSON array both give null; the empty string that
            // valueToString returns on failure is one such case.
            String paramToString = paramToString();
            
            if (paramToString == null)
                return null;
            
            return new PrimitiveObject(new JSONArray(paramToString));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
    
    public JSONArray primitiveArrayToJSONArray(PrimitiveObjectsArray primitiveNode) {
        JSONArray jsonArray = new JSONArray();
        
        // Nested arrays are converted recursively and other elements go in unchanged, so [1, ["a",
        // true]] becomes [1,["a",true]].
        for (Object innerObject : primitiveNode) {
            if (innerObject instanceof PrimitiveObjectsArray)
                jsonArray.put(primitiveArrayToJSONArray((PrimitiveObjectsArray) innerObject));
            else
                jsonArray.put(innerObject);
        }
        
        return jsonArray;
    }

    @Override
    protected String valueToString(PrimitiveObjectsArray value) {
        try {
            return primitiveArrayToJSONArray(value).toString();
        } catch (Throwable e) {
            return "";
        }
    }

}
