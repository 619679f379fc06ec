/*
 * Row content that represents text as a list of styled spans. When built from JSON, the spans come
 * from the "children" array. When built from a plain string, the constructor makes the spans
 * itself: either one unlinked span, or, with linkify on, one span per fragment returned by
 * LinkifyUtils. Each fragment with a non-empty URL is given a CampusLink.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;
import app.json.LinkifyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RRTRowTextContent extends RRTRowAbstractContent {
    
    @Override
    public @NonNull RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT;
    }
    
    public final List<RRTRowTextContentSpan> children;
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public RRTRowTextContent(String text) {
        // Not bold and without linkify, so exactly one span is produced.
        this(text, false, false);
    }
    
    public RRTRowTextContent(String text, boolean bold, boolean useLinkify) {
        super();
        
        children = new ArrayList<>();
        
        // The bold flag is applied to every fragment alike, whether or not the fragment is linked.
        if (useLinkify) {
            final List<LinkifyUtils.LinkFragment> fragments = LinkifyUtils.linkify(text);
            
            for (LinkifyUtils.LinkFragment linkFragment : fragments) {
                // The fragment URL is passed for both CampusLink arguments; an empty URL leaves
                // that span without a link.
                CampusLink campusLink = CommonUtils.isEmpty(linkFragment.url) ? null : new CampusLink(linkFragment.url, linkFragment.url);
                
                children.add(new RRTRowTextContentSpan(
                                linkFragment.text,
                                bold,
                                campusLink
                        )
                );
            }
        } else {
            // Without linkify, the whole string becomes one span even if it contains URLs.
            children.add(new RRTRowTextContentSpan(
                            text,
                            bold,
                            null
                    )
            );
        }
    }
    
    public RRTRowTextContent(JSONObject jsonObject) {
        super(jsonObject);
        
        children = ResourceFactory.createResourcesListFromJSON(RRTRowTextContentSpan.class, jsonObject, "children");
    }
    
}
