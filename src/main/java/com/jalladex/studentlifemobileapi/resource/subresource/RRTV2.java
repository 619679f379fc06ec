/*
 * Holds a rich-text document: an optional content-warning prompt and an ordered list of rows.
 * copyWithStyle builds a new document whose rows keep their type and content but take alignment
 * and paddings from a RichTextStyler. For each row, the styler sees the row's own values plus the
 * previous row's type for top padding and the next row's type for bottom padding. The copy gets a
 * fresh rows list, and the input document is left unchanged.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RRTV2 extends AbstractResource.AbstractSubResource {
    
    @Nullable public final String content_warning_prompt;
    @NonNull public final List<RRTRow> children;
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    @Nullable
    public static RRTV2 copyWithStyle(@Nullable RRTV2 rrt, @NonNull ReadyRichText.RichTextStyler richTextStyler) {
        // A null document yields null rather than an empty copy.
        if (rrt == null) {
            return null;
        }
    
        List<RRTRow> newStyledRows = new ArrayList<>();
    
        RRTRow currentRow;
        RRTRow nextRow = null;
        RRTRow prevRow = null;
        for (int i = 0; i < rrt.children.size(); i++) {
            currentRow = rrt.children.get(i);
        
            // This is equivalent to i + 1 < size, so the last row gets a null next row.
            if (i + 1 <= rrt.children.size() - 1) {
                nextRow = rrt.children.get(i + 1);
            } else {
                nextRow = null;
            }
        
            // Despite its name, this holds the previous row's type; it is null for the first row.
            RRTRow.RRTRowType currentRowType = null;
            if (prevRow != null) {
                currentRowType = prevRow.type;
            }
        
            RRTRow.RRTRowType nextRowType = null;
            if (nextRow != null) {
                nextRowType = nextRow.type;
            }
        
            // For example, with rows [TEXT, IMAGE, TEXT], the IMAGE's top padding is styled
            // against the preceding TEXT and its bottom padding against the following TEXT. The
            // first TEXT row sees null as its previous type.
            newStyledRows.add(new RRTRow(
                    currentRow.type,
                    richTextStyler.getStyledAlign(currentRow.type, currentRow.align),
                    richTextStyler.getStyledTopPadding(currentRow.type, currentRow.padding_top, currentRowType),
                    richTextStyler.getStyledLeftPadding(currentRow.type, currentRow.padding_left),
                    richTextStyler.getStyledBottomPadding(currentRow.type, currentRow.padding_bottom, nextRowType),
                    richTextStyler.getStyledRightPadding(currentRow.type, currentRow.padding_right),
                    currentRow.content
            ));
        
            // The original row is kept, not the styled copy; the type passed to the styler is the
            // same either way.
            prevRow = currentRow;
        }
    
        // The content-warning prompt is carried over unchanged.
        return new RRTV2(rrt.content_warning_prompt, newStyledRows);
    }
    
    public RRTV2(@Nullable String contentWarningPrompt, @NonNull List<RRTRow> children) {
        super();
        
        this.content_warning_prompt = contentWarningPrompt;
        this.children = children;
    }
    
    public RRTV2(JSONObject jsonObject) {
        super();
        
        this.content_warning_prompt = CommonUtils.getString(jsonObject, "content_warning_prompt");
        // Rows are read from the "children" array through ResourceFactory, so each row's content
        // is sanitized as it is built.
        this.children = ResourceFactory.createResourcesListFromJSON(RRTRow.class, jsonObject, "children");
    }
    
}
