/*
 * Posts a batch of app events. A shared device id, the client, school and user ids held by an
 * AppEventPostBatchedParams, and a JSON array with one object per event are sent together. The
 * caller sets the public device_identifier, and the batch ids are copied from one sample event.
 * matches lets a caller check whether another event shares those ids before setAppEventsList fills
 * the array. Sending requires token authentication, and there are no path parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class AppEventPostRequestParamSet extends AbstractPostRequestParamSet<AppEvent> {

    public final HTTPRequestEditLongParam device_identifier = new HTTPRequestEditLongParam("device_identifier");
    @NonNull
    private final AppEventPostBatchedParams batchedParams;

    /**
     * Has no value until setAppEventsList is called.
     */
    private final HTTPRequestEditArrayParam app_events;

    public AppEventPostRequestParamSet(@NonNull AppEventPostBatchedParams batchedParams) {
        this.batchedParams = batchedParams;

        app_events = new HTTPRequestEditArrayParam("app_events");
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(device_identifier);
        batchedParams.fillListWithRequestEditParams(list);
        list.add(app_events);
    }

    @Override
    public RequiredAuthenticationType getAuthenticationType() {
        return RequiredAuthenticationType.TOKEN;
    }

    /**
     * Rebuilds the array from the whole list on each call, replacing any earlier value; an empty
     * list yields an empty array. Only five fields are copied per event, because the client,
     * school and user ids are sent once at top level through batchedParams.
     */
    public void setAppEventsList(List<AppEvent> appEvents) {

        PrimitiveObjectsArray appEventsArr = new PrimitiveObjectsArray();
        for (AppEvent cur : appEvents) {

            try {
                JSONObject toAdd = new JSONObject();
                toAdd.put("time", cur.time);
                toAdd.put("current_context_id", cur.current_context_id);
                toAdd.put("action_id", cur.action_id);
                toAdd.put("next_context_id", cur.next_context_id);
                toAdd.put("extra_int", cur.extra_int);

                appEventsArr.addJSONObject(toAdd);
            } catch (Throwable exc){
                exc.printStackTrace();
            }
        }

        this.app_events.setValue(appEventsArr);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}

    /**
     * Holds the client, school and user ids that every event in one request shares, taken from the
     * event passed to the constructor.
     */
    public final static class AppEventPostBatchedParams {

        final HTTPRequestEditLongParam client_id = new HTTPRequestEditLongParam("client_id");
        final HTTPRequestEditLongParam school_id;
        final HTTPRequestEditLongParam user_id;
        public AppEventPostBatchedParams(@NonNull AppEvent appEventToSave) {

            client_id.setValue(appEventToSave.client_id);
            school_id = new HTTPRequestEditLongParam("school_id");
            school_id.setValue(appEventToSave.school_id);
            user_id = new HTTPRequestEditLongParam("user_id");
            user_id.setValue(appEventToSave.user_id);
        }

        void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
            list.add(client_id);
            list.add(school_id);
            list.add(user_id);
        }

        /**
         * Returns false for null. Otherwise it returns true only when all three stored ids equal
         * the event's ids, as judged by CommonUtils.areEqual.
         */
        public boolean matches(@Nullable AppEvent appEvent) {
            if (appEvent == null) {
                return false;
            }

            return CommonUtils.areEqual(client_id.getValue(), appEvent.client_id)
                    && CommonUtils.areEqual(school_id.getValue(), appEvent.school_id)
                    && CommonUtils.areEqual(user_id.getValue(), appEvent.user_id);
        }

        @Override
        public String toString() {
            return "{ client_id: " + String.valueOf(client_id.getValue()) +
                    ", school_id: " + String.valueOf(school_id.getValue()) +
                    ", user_id:" + String.valueOf(user_id.getValue()) + "}";

        }
    }
}
