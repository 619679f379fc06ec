/*
 * Builds a PUT that switches notification settings beneath one top-level setting, identified by
 * the id passed to the superclass. Callers fill the public sub_items list with
 * NotificationSettingParamEntry trees. When the edit params are requested, each entry becomes a
 * JSON object through toJSONObject, which recurses into child entries through entriesToJSONArray,
 * and the results are wrapped in one sub_items array param.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switches notification settings under one top-level setting (path id). The body mirrors the
 * settings tree: {"sub_items": [{"id": 5, "sub_items": [{"id": 9, "is_enabled": true}]}]}.
 */
public class UserNotificationSettingPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<UserNotificationSetting> {

    /**
     * One setting in the tree: a leaf carries is_enabled, an inner node its sub_items.
     */
    public static class NotificationSettingParamEntry {
        public final long id;
        @Nullable public final Boolean is_enabled;
        @Nullable public final List<NotificationSettingParamEntry> sub_items;

        public NotificationSettingParamEntry(long id, @Nullable Boolean isEnabled, @Nullable List<NotificationSettingParamEntry> subItems) {
            this.id = id;
            this.is_enabled = isEnabled;
            this.sub_items = subItems;
        }

        /**
         * Always writes id, and writes is_enabled and sub_items only when they are non-null. An
         * entry with both null gives just {"id": 5}, and an empty child list gives "sub_items":
         * [].
         */
        @NonNull
        JSONObject toJSONObject() {
            final JSONObject json = new JSONObject();
            try {
                json.put("id", id);
                if (is_enabled != null) {
                    json.put("is_enabled", is_enabled.booleanValue());
                }
                if (sub_items != null) {
                    json.put("sub_items", entriesToJSONArray(sub_items));
                }
            } catch (JSONException e) {
                // JSONObject.put declares the checked JSONException, and rethrowing it unchecked
                // keeps toJSONObject free of a throws clause.
                throw new IllegalStateException(e);
            }
            return json;
        }
    }

    /**
     * Returns one JSON object per entry, in list order, with nesting depth following the entries.
     */
    @NonNull
    private static JSONArray entriesToJSONArray(@NonNull List<NotificationSettingParamEntry> entries) {
        final JSONArray array = new JSONArray();
        for (NotificationSettingParamEntry entry : entries) {
            array.put(entry.toJSONObject());
        }
        return array;
    }

    public final List<NotificationSettingParamEntry> sub_items = new ArrayList<>();

    public UserNotificationSettingPutRequestParamSet(long id) {
        super(id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Builds a fresh array and param on each call, so the body reflects sub_items as it is at
        // that moment. An empty list still adds a sub_items param holding an empty array.
        final PrimitiveObjectsArray entries = new PrimitiveObjectsArray();
        for (NotificationSettingParamEntry entry : sub_items) {
            entries.addJSONObject(entry.toJSONObject());
        }
        final HTTPRequestEditArrayParam subItemsParam = new HTTPRequestEditArrayParam("sub_items");
        subItemsParam.setValue(entries);
        list.add(subItemsParam);
    }
}
