/*
 * Row content for several images that share one aspect ratio. The JSON constructor reads the
 * "images" list and "aspect_ratio" (default "1:1"), then delegates to the list constructor. The
 * sanitizer replaces an empty list with unknown content, and it replaces a single-image list with
 * RRTRowImageContent that carries this carousel's ratio.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class RRTRowImagesCarouselContent extends RRTRowAbstractAspectRatioContent {
    
    @Override
    public @NonNull RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGES_CAROUSEL;
    }
    
    @Override
    protected @Nullable String getRawAspectRatioString() {
        // Ratios on the individual images are not consulted; the carousel's own string drives
        // getAspectRatio.
        return aspect_ratio;
    }
    
    @NonNull public final List<RRTRowImageContent> images;
    @Deprecated
    @NonNull public final String aspect_ratio;
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public RRTRowImagesCarouselContent(@NonNull List<RRTRowImageContent> images, @NonNull String aspectRatio) {
        super();
        
        this.images = images;
        this.aspect_ratio = aspectRatio;
    }
    
    public RRTRowImagesCarouselContent(JSONObject jsonObject) {
        // Both values are read inside the this(...) call because delegation must be the
        // constructor's first statement.
        this(ResourceFactory.createResourcesListFromJSON(RRTRowImageContent.class, jsonObject, "images"), CommonUtils.getStringOrDefault(jsonObject, "aspect_ratio", RRTRowAbstractAspectRatioContent.DEFAULT_ASPECT_RATIO_STRING_VALUE));
    }
    
}
