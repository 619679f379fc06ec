/*
 * Base class for row contents sized by a width:height string. Each subclass supplies the raw
 * string. getAspectRatio parses it on the first call and caches the resulting double, and any
 * null, malformed or non-positive input falls back to 1.0.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public abstract class RRTRowAbstractAspectRatioContent extends RRTRowAbstractContent {
    
    public static final String DEFAULT_ASPECT_RATIO_STRING_VALUE = "1:1";
    public static final double DEFAULT_ASPECT_RATIO_VALUE = 1d;
    
    /**
     * For example, "16:9" gives 16/9.0 ≈ 1.778. Inputs such as null, "16:", "4:3:1", "a:b" or
     * "16:0" all give 1.0.
     */
    public static double readBEAspectRatio(@Nullable String rawAspectRatio) {
        if (rawAspectRatio == null) {
            return DEFAULT_ASPECT_RATIO_VALUE;
        }
    
        String[] split = rawAspectRatio.split(":");
        if (split.length != 2) {
            return DEFAULT_ASPECT_RATIO_VALUE;
        }
        try {
            int imageWidth = Integer.parseInt(split[0]);
            int imageHeight = Integer.parseInt(split[1]);
            if (imageWidth <= 0 || imageHeight <= 0) {
                return DEFAULT_ASPECT_RATIO_VALUE;
            }
            // The cast avoids integer division: for "3:2", 3/2 would give 1, whereas 3/2.0 gives
            // 1.5.
            return imageWidth / (double)imageHeight;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return DEFAULT_ASPECT_RATIO_VALUE;
    }
    
    protected abstract @Nullable String getRawAspectRatioString();
    
    /**
     * This is boxed so that null can mean the ratio has not been computed yet; the first
     * getAspectRatio call fills it.
     */
    private Double cachedAspectRatioValue;
    public double getAspectRatio() {
        if (cachedAspectRatioValue == null) {
            cachedAspectRatioValue = readBEAspectRatio(getRawAspectRatioString());
        }
        return cachedAspectRatioValue;
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public RRTRowAbstractAspectRatioContent() {
        super();
    }
    
    public RRTRowAbstractAspectRatioContent(JSONObject jsonObject) {
        super(jsonObject);
    }
    
}
