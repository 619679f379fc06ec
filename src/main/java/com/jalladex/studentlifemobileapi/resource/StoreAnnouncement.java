/*
 * Parses an announcement sent by a store, with its subject, message, metadata list, send time,
 * priority and an optional CampusLink payload. Most fields are required JSON keys, while
 * store_name has an empty-string fallback and data_obj may be null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public final class StoreAnnouncement extends AbstractResource {

    /**
     * Priority codes for the priority field. The parsed value is stored as given and never checked
     * against them.
     */
    public static final int PRIORITY_EMERGENCY = 0;
    public static final int PRIORITY_URGENT    = 1;
    public static final int PRIORITY_REGULAR   = 2;

    public final long                         id;
    public final long                         store_id;
    public final @NonNull String              store_name;
    public final String                       store_logo_url;
    public final String                       subject;
    public final String                       message;
    public final @NonNull List<MetadataInformation> metadata;
    public final long                         sent_time;
    public final int                          priority;
    public final @Nullable CampusLink               data_obj;

    
    public StoreAnnouncement(String jsonString) {
        this(new JSONObject(jsonString));
    }
    
    public StoreAnnouncement(JSONObject obj) {
        super(obj);
        this.id                 = obj.getLong              ("id");
        this.store_id           = obj.getLong              ("store_id");
        // The "" fallback is passed so that store_name can meet its @NonNull annotation when the
        // key is missing.
        this.store_name         = CommonUtils.getStringOrDefault(obj, "store_name", "");
        this.store_logo_url     = obj.getString            ("store_logo_url");
        this.subject            = obj.getString            ("subject");
        this.message            = obj.getString            ("message");
        this.metadata           = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, obj, "metadata");
        this.sent_time          = obj.getLong              ("sent_time");
        this.priority           = obj.getInt               ("priority");
        // data_obj is a nullable CampusLink that the factory builds from the data_obj key.
        this.data_obj           = ResourceFactory.createResourceFromJSON(CampusLink.class, obj, "data_obj");
    }
    
}
