/*
 * Row content holding a list of cards read from the "cards" JSON array through ResourceFactory.
 * The JSON constructor delegates to the list constructor. Because the sanitizer in
 * RRTRowAbstractContent replaces carousels with zero or one card, rows parsed through
 * buildFromJSONObject keep this type only when they have two or more cards.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONObject;

public class RRTRowCardsCarouselContent extends RRTRowAbstractContent {
    
    @Override
    public @NonNull RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_CARDS_CAROUSEL;
    }
    
    /**
     * The list is stored as given, and no copy is made here.
     */
    @NonNull public final List<RRTRowCardContent> cards;
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public RRTRowCardsCarouselContent(@NonNull List<RRTRowCardContent> cards) {
        super();
        
        this.cards = cards;
    }
    
    public RRTRowCardsCarouselContent(JSONObject jsonObject) {
        this(ResourceFactory.createResourcesListFromJSON(RRTRowCardContent.class, jsonObject, "cards"));
    }
    
}
