/*
 * One styled run of text inside a text row: the text, a size, bold, italic and underline flags,
 * optional colors and an optional link. The constructors used from code build a "text_span" of
 * size 16 and let the caller choose only bold and the link. The JSON constructor requires "type"
 * and "text" and gives defaults for everything else.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import org.json.JSONObject;

public class RRTRowTextContentSpan extends AbstractResource.AbstractSubResource {
    
    public static final int MIN_TEXT_SIZE = 8;
    public static final int MAX_TEXT_SIZE = 40;
    
    /**
     * Code-built spans always hold "text_span"; spans built from JSON hold whatever string the
     * payload sends.
     */
    @NonNull public final String type;
    @NonNull public final String text;
    public final int text_size;
    public final boolean is_bold;
    public final boolean is_italic;
    public final boolean is_underlined;
    @Nullable public final String background_color;
    @Nullable public final String text_color;
    @Nullable public final CampusLink link_data;
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public RRTRowTextContentSpan(@NonNull String text) {
        // Not bold and without a link.
        this(text, false, null);
    }
    
    public RRTRowTextContentSpan(@NonNull String text, boolean bold, @Nullable CampusLink linkData) {
        super();
        
        type = "text_span";
        this.text = text;
        text_size = 16;
        is_bold = bold;
        is_italic = false;
        is_underlined = false;
        background_color = null;
        text_color = null;
        this.link_data = linkData;
    }
    
    public RRTRowTextContentSpan(@NonNull JSONObject jsonObject) {
        super();
        
        // The org.json getString throws a JSONException if "type" or "text" is missing, so both
        // keys are required.
        type = jsonObject.getString("type");
        text = jsonObject.getString("text");
        // Only negative sizes are clamped, to 0. A value of 60 passes through unchanged, and a
        // missing key gives 16.
        text_size = Math.max(0, CommonUtils.getIntegerOrDefault(jsonObject, "text_size", 16));
        is_bold = CommonUtils.getBooleanOrDefault(jsonObject, "is_bold", false);
        is_italic = CommonUtils.getBooleanOrDefault(jsonObject, "is_italic", false);
        is_underlined = CommonUtils.getBooleanOrDefault(jsonObject, "is_underlined", false);
        // Colors are kept as raw, unparsed strings; the fields are nullable so they can be absent.
        background_color = CommonUtils.getString(jsonObject, "background_color");
        text_color = CommonUtils.getString(jsonObject, "text_color");
        link_data = ResourceFactory.createResourceFromJSON(CampusLink.class, jsonObject, "link_data");
    }
    
}
