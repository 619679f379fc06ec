/*
 * Row content for one image, with URLs, optional alt text and an aspect-ratio string that the base
 * class parses. On the JSON path, image_url is required, the thumbnail falls back to the full
 * image URL, and the ratio falls back to "1:1". The direct constructor is used when a one-image
 * carousel is collapsed.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

public class RRTRowImageContent extends RRTRowAbstractAspectRatioContent {
    
    @Override
    public @NonNull RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE;
    }
    
    @Override
    protected @Nullable String getRawAspectRatioString() {
        // Supplies the string that the inherited getAspectRatio parses and caches.
        return aspect_ratio;
    }
    
    @NonNull public final String image_url;
    @NonNull public final String image_thumb_url;
    @Deprecated
    @Nullable public final String aspect_ratio;
    @Nullable public final String alt_text;
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public RRTRowImageContent(@NonNull String imageUrl, @NonNull String imageThumbUrl, @Nullable String aspectRatio, @Nullable String altText) {
        super();
        
        this.image_url = imageUrl;
        this.image_thumb_url = imageThumbUrl;
        this.aspect_ratio = aspectRatio;
        this.alt_text = altText;
    }
    
    public RRTRowImageContent(JSONObject jsonObject) {
        super(jsonObject);
        
        // The org.json getString throws a JSONException if "image_url" is missing, which aborts
        // the whole image.
        image_url = jsonObject.getString("image_url");
        // The default is the image_url assigned just above, so that assignment must come first.
        // For example, with no thumbnail key, both fields hold the same URL.
        image_thumb_url = CommonUtils.getStringOrDefault(jsonObject, "image_thumb_url", image_url);
        aspect_ratio = CommonUtils.getStringOrDefault(jsonObject, "aspect_ratio", RRTRowAbstractAspectRatioContent.DEFAULT_ASPECT_RATIO_STRING_VALUE);
        alt_text = CommonUtils.getString(jsonObject, "alt_text");
    }
    
}
