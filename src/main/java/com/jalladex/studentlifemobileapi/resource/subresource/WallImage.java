package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WallImage extends AbstractResource.AbstractSubResource {

    @NonNull public final String url; //use this to display the this image
    @NonNull public final String thumb_url; //use this to display the thumb for this image
    @Nullable public final String alt_text; //use this to display a custom message instead of the image

    public WallImage(final JSONObject jsonObj) {
        // alt_text is never read from JSON, so an image built by this constructor always has a
        // null alt_text.
        this(jsonObj.getString("url"), jsonObj.getString("thumb_url"), null);
    }

    /**
     * Converts a list of image URL in such a way that could be used to create a {@link PrimitiveObjectsArray} variable in a Wall Edit Request
     */
    @Nullable
    public static PrimitiveObjectsArray imageUrlsToPrimitiveObjectsArray(@Nullable final List<String> imageUrls) {
        // A null list gives null, while an empty list gives an empty array.
        if (imageUrls == null) {
            return null;
        }

        final List<JSONObject> imageObjectList = new ArrayList<>();
        for (final String imageUrl : imageUrls) {
            // Null URLs are skipped, so the array can hold fewer entries than imageUrls.
            if (imageUrl == null) {
                continue;
            }
            try {
                final JSONObject imageObj = new JSONObject();
                imageObj.put("url", imageUrl);
                imageObjectList.add(imageObj);
            } catch (final Throwable t) {
                t.printStackTrace();
            }
        }
        return new PrimitiveObjectsArray(imageObjectList);
    }

    public WallImage(@NonNull final String url, @NonNull final String thumbUrl, @Nullable final String altText) {

        this.url = url;
        this.thumb_url = thumbUrl;
        this.alt_text = altText;
    }

}
