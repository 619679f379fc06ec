/*
 * Row content for a single card that holds an optional CampusLink. It is built either directly, as
 * when a one-card carousel is collapsed, or from the "link_data" key of a JSON object through
 * ResourceFactory. Its type is always CARD.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.json.JSONObject;

public class RRTRowCardContent extends RRTRowAbstractContent {
    
    @Override
    public @NonNull RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_CARD;
    }
    
    /**
     * Nullable because the direct constructor accepts a null link.
     */
    @Nullable public final CampusLink link_data;
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public RRTRowCardContent(@Nullable CampusLink linkData) {
        super();
        
        this.link_data = linkData;
    }
    
    public RRTRowCardContent(JSONObject jsonObject) {
        super(jsonObject);
        
        link_data = ResourceFactory.createResourceFromJSON(CampusLink.class, jsonObject, "link_data");
    }
    
}
