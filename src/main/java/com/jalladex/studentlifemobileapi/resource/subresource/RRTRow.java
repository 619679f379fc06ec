/*
 * Represents one rich-text row: a type, an alignment, four paddings and a content object. The
 * two-argument constructor fills in center alignment, 8 top and bottom padding and 16 left and
 * right padding, which are the same defaults the JSON constructor uses for absent keys. On the
 * JSON path the content is built first from the raw "type" string, and the row type is then read
 * back from that content. This keeps the row type consistent with the content even after the
 * content has been sanitized.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

public class RRTRow extends AbstractResource.AbstractSubResource {
    
    /**
     * Maps wire strings to row types. fromValue scans values() in declaration order and returns
     * the first match.
     */
    public enum RRTRowType {
        RRT_ROW_TYPE_TEXT("text"),
        RRT_ROW_TYPE_CARD("card"),
        RRT_ROW_TYPE_CARDS_CAROUSEL("cards-carousel"),
        RRT_ROW_TYPE_IMAGE("image"),
        RRT_ROW_TYPE_IMAGES_CAROUSEL("images-carousel"),
        RRT_ROW_TYPE_YOUTUBE_VIDEO("video-youtube"),
        //custom type for "don't know what this is"
        RRT_ROW_TYPE_UNKNOWN(null);
        
        @Nullable public final String typeValue;
        
        RRTRowType(@Nullable String typeValue){
            this.typeValue = typeValue;
        }
        
        @NonNull
        public static RRTRowType fromValue(@Nullable String typeValue) {
            // An unmatched string such as "audio" gets through the loop and ends in UNKNOWN, so
            // the result is never null.
            for (RRTRowType l : values()) {
                if (CommonUtils.areEqual(l.typeValue, typeValue)) {
                    return l;
                }
            }
            return RRTRowType.RRT_ROW_TYPE_UNKNOWN;
        }
        
    }
    
    public enum RRTRowAlign {
        ALIGN_LEFT("left"),
        ALIGN_CENTER("center"),
        ALIGN_RIGHT("right");
        
        @Nullable public final String alignValue;
        
        RRTRowAlign(@Nullable String alignValue){
            this.alignValue = alignValue;
        }
        
        @NonNull
        public static RRTRowAlign fromValue(@Nullable String alignValue) {
            for (RRTRowAlign l : values()) {
                if (CommonUtils.areEqual(l.alignValue, alignValue)) {
                    return l;
                }
            }
            return RRTRowAlign.ALIGN_CENTER;
        }
    }
    
    @NonNull public final RRTRowType type;
    @NonNull public final RRTRowAlign align;
    public final int padding_top;
    public final int padding_left;
    public final int padding_bottom;
    public final int padding_right;
    @NonNull public final RRTRowAbstractContent content;
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public RRTRow(@NonNull RRTRowType type, @NonNull RRTRowAlign align, int padding_top, int padding_left, int padding_bottom, int padding_right, @NonNull RRTRowAbstractContent content) {
        super();
        this.type = type;
        this.align = align;
        this.padding_top = padding_top;
        this.padding_left = padding_left;
        this.padding_bottom = padding_bottom;
        this.padding_right = padding_right;
        this.content = content;
    }
    
    public RRTRow(@NonNull RRTRowType type, @NonNull RRTRowAbstractContent content) {
        this(
                type,
                RRTRowAlign.ALIGN_CENTER,
                8,
                16,
                8,
                16,
                content
        );
    }
    
    public RRTRow(JSONObject jsonObject) {
        super();
        
        align = RRTRowAlign.fromValue(CommonUtils.getString(jsonObject, "align"));
        // Math.max clamps negative paddings: a "padding_top" of -4 becomes 0, and a missing key
        // gives 8.
        padding_top = Math.max(0, CommonUtils.getIntegerOrDefault(jsonObject, "padding_top", 8));
        padding_left = Math.max(0, CommonUtils.getIntegerOrDefault(jsonObject, "padding_left", 16));
        padding_bottom = Math.max(0, CommonUtils.getIntegerOrDefault(jsonObject, "padding_bottom", 8));
        padding_right = Math.max(0, CommonUtils.getIntegerOrDefault(jsonObject, "padding_right", 16));
        // The org.json getString and getJSONObject calls throw if "type" or "content" is missing,
        // so both keys are required.
        content = RRTRowAbstractContent.buildFromJSONObject(RRTRowType.fromValue(jsonObject.getString("type")), jsonObject.getJSONObject("content"));
        // The type is taken from the built content, not from the parsed string. For example, a
        // "cards-carousel" with one card is collapsed into card content, so this row's type
        // becomes CARD.
        type = content.getRRTRowType();
    }
    
}
