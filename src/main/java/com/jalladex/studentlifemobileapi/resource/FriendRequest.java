/*
 * Parses a friend request from JSON: id, user_id and time_sent are required longs, and the other
 * user becomes a nested User only when the other_user key is present.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * Represents a friend request from a user to another.
 */
public final class FriendRequest extends AbstractResource {
    public final long id;         // id of the friend request
    public final long user_id;
    
    public final long              time_sent;
    public final com.jalladex.studentlifemobileapi.resource.User other_user; // Can be null
    
  
    public FriendRequest(String jsonData) {
        this(new JSONObject(jsonData));
    }
    
    public FriendRequest(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
        user_id = jsonObject.getLong("user_id");
        time_sent = jsonObject.getLong("time_sent");
        
        // Checks for the key first because getJSONObject throws on a missing key; when the key is
        // absent, other_user is set to null.
        if (jsonObject.has("other_user")) {
            other_user = new com.jalladex.studentlifemobileapi.resource.User(jsonObject.getJSONObject("other_user"));
        } else {
            other_user = null;
        }
    }
}
