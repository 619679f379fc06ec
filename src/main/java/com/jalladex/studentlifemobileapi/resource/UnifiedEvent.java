package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * sometimes an event can be a regular {@link Event} object or sometimes an {@link UserEvent} object
 * so, in this case, we create a wrapper object.
 * An {@link UnifiedEvent} will contain one of the above
 */
public class UnifiedEvent extends AbstractResource implements EventInterface {

    private static final String EVENT_OBJ_TYPE_EVENT       = "event";
    private static final String EVENT_OBJ_TYPE_USER_EVENT  = "user_event";

    public final EventInterface eventObj;

    public UnifiedEvent(JSONObject obj) {
        // The base is not given the JSON. The wrapped Event or UserEvent receives obj instead.
        super();

        // obj_type is required; getString throws when it is missing.
        String objType = obj.getString("obj_type"); //event or user_event
        if(EVENT_OBJ_TYPE_EVENT.equals(objType)) {
            this.eventObj = new Event(obj);
        } else if (EVENT_OBJ_TYPE_USER_EVENT.equals(objType)) {
            this.eventObj = new UserEvent(obj);
        } else {
            // An unrecognised obj_type leaves no wrapped event. Every getter then returns "", 0 or
            // false instead of throwing.
            this.eventObj = null;
        }
    }

    @Override public String getDescription() {
        if (eventObj == null) {
            return "";
        }

        return eventObj.getDescription();
    }

    @Override public long getId() {
        if (eventObj == null) {
            return 0;
        }

        return eventObj.getId();
    }

    @Override public long getStart() {
        if (eventObj == null) {
            return 0;
        }

        return eventObj.getStart();
    }

    @Override public String getThumbImageUrl() {
        if (eventObj == null) {
            return "";
        }
        return eventObj.getThumbImageUrl();
    }

    @Override public String getTitle() {
        if (eventObj == null) {
            return "";
        }
        return eventObj.getTitle();
    }

    @Override public boolean isAllDay() {
        return eventObj != null && eventObj.isAllDay();
    }
}
