/*
 * Row content for an embedded video identified only by its id. The JSON constructor requires
 * "video_id", which throws a JSONException when missing, and then delegates to the plain
 * constructor.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class RRTRowYoutubeVideoContent extends RRTRowAbstractContent {
    
    @Override
    public @NonNull RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_YOUTUBE_VIDEO;
    }
    
    @NonNull public final String video_id;
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public RRTRowYoutubeVideoContent(@NonNull String videoId) {
        super();
        
        this.video_id = videoId;
    }
    
    public RRTRowYoutubeVideoContent(JSONObject jsonObject) {
        this(jsonObject.getString("video_id"));
    }
    
}
