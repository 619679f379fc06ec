/*
 * Parses one block of a form from JSON, sorts its contents with RANK_COMPARATOR, and stores a body
 * that has been passed through FORM_RICH_TEXT_STYLER. When the JSON has no body_json, the body is
 * built from image_url, text and, for FORM_BLOCK_TYPE_NO_ANSWER blocks, the contents' texts. The
 * first-content getters read the sorted list. FormBlockResponse calls getFirstFormBlockContentId
 * to link a typed answer to that content.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTV2;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FormBlock extends AbstractResource {
    /**
     * Codes compared against block_type; in this class only FORM_BLOCK_TYPE_NO_ANSWER affects
     * parsing, by adding content texts to a built body.
     */
    public static final int FORM_BLOCK_TYPE_NO_ANSWER                = 0;
    public static final int FORM_BLOCK_TYPE_MULTI_CHOICE_SINGLETON   = 1;
    public static final int FORM_BLOCK_TYPE_MULTI_CHOICE_MULTI_ANSWER= 2;
    public static final int FORM_BLOCK_TYPE_SHORT_TEXT               = 3;
    public static final int FORM_BLOCK_TYPE_NUMERIC_DECIMAL          = 4;
    public static final int FORM_BLOCK_TYPE_IMAGE_URL                = 5;
    public static final int FORM_BLOCK_TYPE_NUMERIC_INTEGER          = 6;
    public static final int FORM_BLOCK_TYPE_DATE                     = 7;

    public final long id;
    public final int block_type;
    public final String hint_text;
    public final boolean is_required;
    public final boolean is_terminal;
    @NonNull
    public final List<FormBlockContent> form_block_content_list;
    
    @NonNull public final ReadyRichText body_json;
    @Nullable public final CampusLink   custom_action;
    
    public FormBlock(@NonNull JSONObject jsonObject){
        id = jsonObject.getLong("id");
        block_type = jsonObject.getInt("block_type");
        hint_text = CommonUtils.getStringOrDefault(jsonObject,"hint_text", "");
        is_required = jsonObject.getBoolean("is_required");
        is_terminal = jsonObject.getBoolean("is_terminal");
        form_block_content_list = ResourceFactory.createResourcesListFromJSON(FormBlockContent.class, jsonObject, "form_block_content_list");
        // Sorts in place right after parsing, so every later reader, getFirstFormBlockContent
        // included, sees contents in RANK_COMPARATOR order.
        Collections.sort(form_block_content_list, FormBlockContent.RANK_COMPARATOR);
        
        ReadyRichText tmpJsonRichText = ResourceFactory.createResourceFromJSON(ReadyRichText.class, jsonObject, "body_json");
        
        if (tmpJsonRichText == null) { // No body_json: build the rich text from image_url, text and the block contents
            ArrayList<RRTRow> rrtRowList = new ArrayList<>();
            // Read with JSONObject.getString, so in this fallback path a missing image_url throws;
            // when image_thumb_url is absent, the full image URL is passed as the thumbnail.
            String imageUrl      = jsonObject.getString("image_url");
            String imageThumbUrl = CommonUtils.getStringOrDefault(jsonObject, "image_thumb_url", imageUrl);
            if (!CommonUtils.isEmpty(imageUrl)) { rrtRowList.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE, new RRTRowImageContent(imageUrl, imageThumbUrl, "16:9", null))); }

            String textRowStr = CommonUtils.getStringOrDefault(jsonObject, "text", "");
            if (!CommonUtils.isEmpty(textRowStr)) { rrtRowList.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT, new RRTRowTextContent(textRowStr, true, true))); }

            if (block_type == FORM_BLOCK_TYPE_NO_ANSWER) { // Add the contents' texts as text rows for a block without answer
                for (FormBlockContent content: form_block_content_list) {
                    if (!CommonUtils.isEmpty(content.text)) { rrtRowList.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT, new RRTRowTextContent(content.text, false, true))); }
                }
            }
            // Rows go in the order image, text, then content texts. For example, a no-answer block
            // with image_url "a", empty text and contents "Yes" and "" yields two rows: an image
            // row and a "Yes" text row.
            tmpJsonRichText = new ReadyRichText(textRowStr, new RRTV2(null, rrtRowList));
        }
        
        // Runs on both paths, so a body_json sent in the JSON and a body built here get the same
        // FORM_RICH_TEXT_STYLER treatment.
        body_json = ReadyRichText.copyWithStyle(tmpJsonRichText, ReadyRichText.RichTextStyler.FORM_RICH_TEXT_STYLER);
        custom_action = ResourceFactory.createResourceFromJSON(CampusLink.class, jsonObject, "custom_action");
   }
    
    /**
     * Returns the content placed first by the constructor's sort, or null for a block with no
     * contents.
     */
    @Nullable public FormBlockContent getFirstFormBlockContent() {
        if (form_block_content_list.isEmpty()) return null;
        return form_block_content_list.get(0);
    }
    
    @Nullable public String getFirstFormBlockContentHintText() {
        FormBlockContent formBlockContent = getFirstFormBlockContent();
        if (formBlockContent == null) return null;
        return formBlockContent.hint_text;
    }
    
    /**
     * Boxing the id lets callers tell a block with no contents (null) from any real id, including
     * 0.
     */
    @Nullable public Long getFirstFormBlockContentId() {
        FormBlockContent formBlockContent = getFirstFormBlockContent();
        if (formBlockContent == null) return null;
        return formBlockContent.id;
    }
}
