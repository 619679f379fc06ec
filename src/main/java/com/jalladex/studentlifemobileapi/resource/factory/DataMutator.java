/*
 * Rewrites incoming JSON for a resource type according to an ordered list of rules, before the
 * caller rebuilds resources from it. performMutation runs every rule against a JSONObject or
 * JSONArray in place. A rule applies only when its resource name equals the simple name of the
 * given resource class, with both passed through CommonUtils.toLowerLocale before comparing. For
 * objects, all of a rule's match filters must be present and equal before its target changes are
 * put into the object; for arrays, a rule carrying a list replaces the whole array content. Rules
 * come either from Java code or from a JSON array string parsed by fromString, whose text is kept
 * for toString.
 */
package com.jalladex.studentlifemobileapi.resource.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutates JSON data received from the server according to a list of rules, before resources are created from it.
 */
public class DataMutator {

    /**
     * Applied in list order, so a later rule sees the changes an earlier rule made to the same
     * JSON.
     */
    @NonNull
    private final List<DataMutatorRule> mRules;

    /**
     * The JSON text the rules were parsed from, returned by toString; empty when the rules were
     * built directly from a list.
     */
    @NonNull
    private final String mSourceString;

    /**
     * Dispatches on the runtime JSON type. Any other kind of data is left untouched, as is data
     * whose class name does not match the rule.
     */
    private void performMutationForRule(@NonNull Class<? extends AbstractResource> dataResourceClass, @NonNull Object jsonObjectOrArray, DataMutatorRule dox) {
        if (CommonUtils.toLowerLocale(dataResourceClass.getSimpleName()).equals(CommonUtils.toLowerLocale(dox.resource))) {
            if (jsonObjectOrArray instanceof JSONObject) {
                performMutationForRuleToObj((JSONObject) jsonObjectOrArray, dox);
            } else if (jsonObjectOrArray instanceof JSONArray) {
                performMutationForRuleToArray((JSONArray) jsonObjectOrArray, dox);
            }
        }
    }

    private void performMutationForRuleToArray(@NonNull JSONArray resourceJsonDataArray, DataMutatorRule dox) {
        // A rule whose target changes came as a map has a null list, so it leaves arrays
        // unchanged. Otherwise the array is emptied from the front and refilled with the rule's
        // objects in list order; an empty list leaves an empty array.
        if ( dox.target_changes_as_list != null ) { //replace the whole array content with the rule's list
            while (resourceJsonDataArray.length() > 0) {
                resourceJsonDataArray.remove(0);
            }
            for (JSONObject aNewList : dox.target_changes_as_list) {
                resourceJsonDataArray.put(aNewList);
            }
        }
    }

    private void performMutationForRuleToObj(@NonNull JSONObject resourceJsonDataMap, DataMutatorRule dox) {
        // Every filter must match. A missing key, or a value for which CommonUtils.areEqual is
        // false, stops the rule without changing anything. With no filters, the changes apply to
        // every object of the resource.
        if (!dox.match_filters.isEmpty()) {
            for (String filterKey : dox.match_filters.keySet()) {
                Object filterToMatchValue = dox.match_filters.get(filterKey);
                if (!resourceJsonDataMap.has(filterKey) || !CommonUtils.areEqual(filterToMatchValue, resourceJsonDataMap.get(filterKey))) {
                    return;
                }
            }
        }

        // put overwrites existing keys and adds missing ones. A rule whose target changes came as
        // a list has an empty map, so objects pass through it unchanged.
        for (String changeKey : dox.target_changes_as_map.keySet()) {
            resourceJsonDataMap.put(changeKey, dox.target_changes_as_map.get(changeKey));
        }
    }

    public void performMutation(@NonNull Class<? extends AbstractResource> dataResourceClass, @Nullable Object jsonObjectOrArray) {
        // Null data is ignored rather than raising an error.
        if (jsonObjectOrArray == null) {
            return ;
        }
        for (DataMutatorRule dox : mRules) {
            performMutationForRule(dataResourceClass, jsonObjectOrArray, dox);
        }
    }

    private DataMutator(@NonNull String sourceString, @NonNull List<DataMutatorRule> rules) {
        mRules = rules;
        mSourceString = sourceString;
    }

    public DataMutator(@NonNull List<DataMutatorRule> rules) {
        this("", rules);
    }

    /**
     * Returns null when CommonUtils.isEmpty reports the source empty, meaning no mutation is set
     * up. Otherwise the source must parse as a JSON array of rule objects, and a malformed source
     * or rule throws out of this method.
     */
    @Nullable
    public static DataMutator fromString(@Nullable String source) {
        if (CommonUtils.isEmpty(source)) {
            return null;
        }

        final List<DataMutatorRule> list = new ArrayList<>();
        final JSONArray rootObj = new JSONArray(source);

        for (int i=0; i<rootObj.length(); i++) {
            list.add(new DataMutatorRule(rootObj.getJSONObject(i)));
        }

        return new DataMutator(source, list);
    }

    @Override
    public String toString() {
        return mSourceString;
    }

    /**
     * One rule: the resource it targets, optional key/value filters for objects, and either a map
     * of values to set on matching objects or a list of objects to put in place of an array's
     * content.
     */
    public static final class DataMutatorRule {
        private static final String MUTATOR_RULE_FIELD_MATCH_FILTERS = "match_filters";
        private static final String MUTATOR_RULE_FIELD_TARGET_CHANGES = "target_changes";
        private static final String MUTATOR_RULE_FIELD_RESOURCE = "resource";

        @NonNull final String resource;
        @NonNull final Map<String, Object> match_filters;
        @NonNull final Map<String, Object> target_changes_as_map;
        @Nullable final List<JSONObject> target_changes_as_list;

        /**
         * Sets values on every object of the resource, with no filters and no array replacement.
         */
        public DataMutatorRule(@NonNull Class<? extends AbstractResource> resource, @Nullable Map<String, Object> target_changes_as_map) {
            this(resource, null, target_changes_as_map, null);
        }

        public DataMutatorRule(@NonNull Class<? extends AbstractResource> resource, @Nullable Map<String, Object> match_filters, @Nullable Map<String, Object> target_changes_as_map, @Nullable List<JSONObject> target_changes_as_list) {
            // Only the simple class name is kept, matching how performMutationForRule compares
            // names. Null maps become empty ones, so the mutation code never checks them for null.
            this.resource = resource.getSimpleName();
            this.match_filters = (match_filters == null ? new HashMap<String, Object>() : match_filters);
            this.target_changes_as_map = (target_changes_as_map == null ? new HashMap<String, Object>() : target_changes_as_map);
            this.target_changes_as_list = target_changes_as_list;
        }

        DataMutatorRule(@NonNull JSONObject obj) {
            this.resource = obj.getString(MUTATOR_RULE_FIELD_RESOURCE);

            // match_filters is optional, and only String keys are copied.
            if (obj.has(MUTATOR_RULE_FIELD_MATCH_FILTERS)) {
                JSONObject matchFiltersObject = obj.getJSONObject(MUTATOR_RULE_FIELD_MATCH_FILTERS);
                this.match_filters = new HashMap<>();
                Iterator keys = matchFiltersObject.keys();
                while (keys.hasNext()) {
                    Object key = keys.next();
                    if (key instanceof String) {
                        this.match_filters.put((String) key, matchFiltersObject.get((String) key));
                    }
                }
            } else {
                this.match_filters = new HashMap<>();
            }

            // target_changes is required, because obj.get fails when it is absent. A JSON object
            // fills the map and leaves the list null. A JSON array fills the list with its
            // elements, each of which must be an object, and leaves the map empty.
            Object targetChangesObject = obj.get(MUTATOR_RULE_FIELD_TARGET_CHANGES);
            this.target_changes_as_map = new HashMap<>();
            if (targetChangesObject instanceof JSONObject) {
                this.target_changes_as_list = null;
                JSONObject targetChangesJsonObject = (JSONObject) targetChangesObject;
                Iterator keys = targetChangesJsonObject.keys();
                while (keys.hasNext()) {
                    Object key = keys.next();
                    if (key instanceof String) {
                        this.target_changes_as_map.put((String) key, targetChangesJsonObject.get((String) key));
                    }
                }
            } else if (targetChangesObject instanceof JSONArray) {
                this.target_changes_as_list = new ArrayList<>();
                for (int i=0; i<((JSONArray) targetChangesObject).length(); i++) {
                    this.target_changes_as_list.add(((JSONArray) targetChangesObject).getJSONObject(i));
                }
            } else {
                throw new RuntimeException("DataMutatorRule target changes are neither a map nor a list");
            }
        }
    }
}
