/*
 * Builds an ordered, possibly nested list of JSON-ready values that HTTPRequestEditArrayParam
 * turns into a JSONArray. Values go in through the typed add methods or by converting a plain
 * List, and nested arrays are stored as PrimitiveObjectsArray elements.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param.value;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PrimitiveObjectsArray implements Iterable<Object> {

    private final List<Object> objectsList;
    
    public PrimitiveObjectsArray() {
        objectsList = new ArrayList<>();
    }
    
    public PrimitiveObjectsArray(@NonNull List list) {
        this();

        // Elements are tested in this order, and nested List values are wrapped recursively.
        // Anything else, such as a Float, a Short or null, is skipped without error, so a list of
        // 1, 2.5f and "x" keeps only 1 and "x".
        for (Object obj : list) {
            if (obj instanceof Boolean)
                addBoolean((Boolean) obj);
            else if (obj instanceof String)
                addString((String) obj);
            else if (obj instanceof List)
                addArray(new PrimitiveObjectsArray((List) obj));
            else if (obj instanceof Double)
                addDouble((Double) obj);
            else if (obj instanceof Integer)
                addInteger((Integer) obj);
            else if (obj instanceof JSONObject)
                addJSONObject((JSONObject) obj);
            else if (obj instanceof Long)
                addLong((Long) obj);
        }
    }

    @NonNull
    @Override
    public Iterator<Object> iterator() {
        // The backing list's own iterator is returned, so removing through it changes this array.
        return objectsList.iterator();
    }
    
    public void addBoolean(Boolean value) {
        objectsList.add(value);
    }
    
    public void addString(String value) {
        objectsList.add(value);
    }
    
    public void addArray(PrimitiveObjectsArray value) {
        objectsList.add(value);
    }
    
    public void addDouble(Double value) {
        objectsList.add(value);
    }
    
    public void addInteger(Integer value) {
        objectsList.add(value);
    }
    
    public void addJSONObject(JSONObject value) {
        objectsList.add(value);
    }
    
    public void addLong(Long value){
        objectsList.add(value);

    }

    public void removeBoolean(Boolean value) {
        // List.remove(Object) drops only the first equal element and does nothing when none
        // matches.
        objectsList.remove(value);
    }

    public void removeString(String value) {
        objectsList.remove(value);
    }

    public void removeArray(PrimitiveObjectsArray value) {
        // PrimitiveObjectsArray does not override equals, so only the same instance is removed.
        objectsList.remove(value);
    }

    public void removeDouble(Double value) {
        objectsList.remove(value);
    }

    public void removeInteger(Integer value) {
        // An Integer argument selects remove(Object), so this removes the value 3, not the element
        // at index 3.
        objectsList.remove(value);
    }

    public void removeJSONObject(JSONObject value) {
        objectsList.remove(value);
    }

    public void removeLong(Long value){
        objectsList.remove(value);

    }

}
