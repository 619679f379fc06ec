/*
 * Base type for every row content, and the factory that turns a row type plus its content JSON
 * into a concrete content object. buildFromJSONObject chooses the subclass by type through
 * ResourceFactory and then passes the result through the sanitizer. The sanitizer collapses a
 * one-item carousel into a single image or card, and it replaces an empty carousel or a null
 * result with RRTRowUnknownContent. Callers such as RRTRow read getRRTRowType from the returned
 * object, so the reported type can differ from the type that was requested.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.json.JSONObject;

public abstract class RRTRowAbstractContent extends AbstractResource.AbstractSubResource {
    
    /**
     * Each concrete content reports its own fixed type, and RRTRow copies this value into its type
     * field.
     */
    public abstract @NonNull RRTRow.RRTRowType getRRTRowType();
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public RRTRowAbstractContent() {
        super();
    }
    
    public RRTRowAbstractContent(JSONObject jsonObject) {
        super(jsonObject);
    }
    
    //collapses single-entry carousels and replaces empty or missing content with unknown content
    @NonNull
    private static RRTRowAbstractContent sanitizeRRTRowContentResource(@Nullable RRTRowAbstractContent contentResource) {
        // instanceof is false for null, so a null from the factory skips both branches and reaches
        // the null check below.
        if (contentResource instanceof RRTRowImagesCarouselContent) {
            RRTRowImagesCarouselContent rrtRowImagesCarouselContent = (RRTRowImagesCarouselContent)contentResource;
            if (rrtRowImagesCarouselContent.images.isEmpty()) {
                contentResource = null;
            } else if (rrtRowImagesCarouselContent.images.size() == 1) {
                // The lone image keeps its own URLs and alt text but takes the carousel's aspect
                // ratio. For example, a carousel with ratio "16:9" whose single image has ratio
                // "1:1" becomes image content with "16:9".
                contentResource =
                        new RRTRowImageContent(rrtRowImagesCarouselContent.images.get(0).image_url, rrtRowImagesCarouselContent.images.get(0).image_thumb_url, rrtRowImagesCarouselContent.aspect_ratio, rrtRowImagesCarouselContent.images.get(0).alt_text);
            }
        } else if (contentResource instanceof RRTRowCardsCarouselContent) {
            RRTRowCardsCarouselContent rrtRowCardsCarouselContent = (RRTRowCardsCarouselContent)contentResource;
            if (rrtRowCardsCarouselContent.cards.isEmpty()) {
                contentResource = null;
            } else if (rrtRowCardsCarouselContent.cards.size() == 1) {
                // Only link_data carries over from the lone card.
                contentResource = new RRTRowCardContent(rrtRowCardsCarouselContent.cards.get(0).link_data);
            }
        }
        
        // This catches empty carousels nulled above as well as a null returned by the factory for
        // any type.
        if (contentResource == null) {
            contentResource = new RRTRowUnknownContent(); //avoid returning null
        }
        
        return contentResource;
    }
    
    @NonNull
    public static RRTRowAbstractContent buildFromJSONObject(@NonNull RRTRow.RRTRowType rrtRowType, @NonNull JSONObject jsonObject) {
        RRTRowAbstractContent contentResource = null;
        // Enum constants are compared in a fixed chain; a type not listed here, including UNKNOWN,
        // drops to the last branch.
        if (rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT)) {
            contentResource = ResourceFactory.createResourceFromJSON(RRTRowTextContent.class, jsonObject);
        } else if (rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE)) {
            contentResource = ResourceFactory.createResourceFromJSON(RRTRowImageContent.class, jsonObject);
        } else if (rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGES_CAROUSEL)) {
            contentResource = ResourceFactory.createResourceFromJSON(RRTRowImagesCarouselContent.class, jsonObject);
        } else if (rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_CARD)) {
            contentResource = ResourceFactory.createResourceFromJSON(RRTRowCardContent.class, jsonObject);
        } else if (rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_CARDS_CAROUSEL)) {
            contentResource = ResourceFactory.createResourceFromJSON(RRTRowCardsCarouselContent.class, jsonObject);
        } else if (rrtRowType.equals(RRTRow.RRTRowType.RRT_ROW_TYPE_YOUTUBE_VIDEO)) {
            contentResource = ResourceFactory.createResourceFromJSON(RRTRowYoutubeVideoContent.class, jsonObject);
        } else {
            // Any other type passes a null class to the factory. If the result is null, the
            // sanitizer replaces it with unknown content.
            contentResource = ResourceFactory.createResourceFromJSON(null, jsonObject);
        }
        
        // Every branch passes through the sanitizer, which substitutes unknown content for null,
        // so this method never returns null.
        return sanitizeRRTRowContentResource(contentResource);
    }
    
}
