/*
 * Holds an uploaded image's full URL, thumbnail URL and optional alt text, either parsed from JSON
 * or built from given values.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

public final class UploadedImage extends AbstractResource {
    
    public final String image_url;
    public final String image_thumb_url;
    public final String alt_text;
    
    public UploadedImage(JSONObject obj) {
        super(obj);
        // image_url and image_thumb_url are required keys; alt_text is read through CommonUtils
        // and may be null.
        this.image_url           = obj.getString            ("image_url");
        this.image_thumb_url     = obj.getString            ("image_thumb_url");
        this.alt_text            = CommonUtils.getString    (obj, "alt_text");
    }

    /**
     * In this local constructor, alt text may be null, as in the parsed case.
     */
    public UploadedImage(@NonNull String imageUrl, @NonNull String imageThumbUrl, @Nullable String altText) {
        super();
        this.image_url           = imageUrl;
        this.image_thumb_url     = imageThumbUrl;
        this.alt_text            = altText;
    }
    
}
