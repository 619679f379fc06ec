package com.jalladex.studentlifemobileapi.resource.factory;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This base class contains methods (to create a resource object given a JSON object or array of JSON objects) that
 * will be implemented with specific resource builders for each resource type (extending AbstractResource).
 * It also contains other common methods for all resource builders like checking for DataMutator.DataMutatorRule to perform some mutation on data received.
 */
abstract class AbstractResourceBuilder<T extends AbstractResource> {

    /**
     * Parses jsonObjectString into a JSON object and does the same as createResourceFromJSONObject on it.
     */
    protected T createResourceFromJSONString(String jsonObjectString) {
        return createResourceFromJSONObject(new JSONObject(jsonObjectString));
    }

    /**
     * Converts jsonObject into a Java resource object (of type T, extending AbstractResource, such as RestYYY).
     * Also checks for DataMutator if set in ResourceFactory and apply if necessary to jsonObject before creating the object.
     */
    final T createResourceFromJSONObject(JSONObject jsonObject) {
        // The first build only serves to learn the concrete class that mutator rules are matched
        // against. A null result means this builder has no implementation, so no mutation is
        // tried.
        final T res = createResourceFromJSONObjectImpl(jsonObject);
        if (res == null) {
            return null;
        }

        final DataMutator mutato = ResourceFactory.DATA_MUTATOR;
        if (mutato == null) {
            return res;
        }
        // performMutation edits jsonObject in place, so the resource is rebuilt from the mutated
        // JSON and the first result is thrown away.
        mutato.performMutation(res.getClass(), jsonObject);
        return createResourceFromJSONObjectImpl(jsonObject);
    }

    /**
     * This method will be overriden in each resource builder.
     */
    T createResourceFromJSONObjectImpl(JSONObject jsonObject) {
        return null;
    }

    /**
     * Converts jsonArray into a list of elements (of type T, extending AbstractResource, such as RestYYY)
     * Also checks for DataMutator if set in ResourceFactory and apply if necessary to jsonArray before creating the objects.
     */
    final List<T> createResourcesListFromJSONArray(@NonNull JSONArray jsonArray) {
        ArrayList<T> res = new ArrayList<>();
        for (int i=0; i<jsonArray.length(); i++) {
            // Each element already goes through the per-object mutation check.
            res.add(createResourceFromJSONObject(jsonArray.getJSONObject(i)));
        }
        final DataMutator mutato = ResourceFactory.DATA_MUTATOR;
        if (mutato == null) {
            return res;
        }
        // With an empty list there is no class to match rules against, so array rules are never
        // applied to an empty array.
        if(!res.isEmpty()) {
            mutato.performMutation(res.get(0).getClass(), jsonArray);
            // An array rule may replace the whole array content, so the list is rebuilt from
            // scratch rather than patched.
            res.clear();

            //if mutato found and performed mutation, re-run creation of object(s) on the (new/mutated) jsonArray
            for (int i=0; i<jsonArray.length(); i++) {
                res.add(createResourceFromJSONObject(jsonArray.getJSONObject(i)));//call standard version to perform mutation check on each object
            }
        }

        return res;
    }

    /**
     * This method will be overriden in each resource builder.
     */
    protected String getResourcePath() {
        return null;
    }
}
