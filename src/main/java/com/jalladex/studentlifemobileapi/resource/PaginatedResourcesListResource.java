/*
 * Wraps a page of resources together with the previous and next page links taken from a Link
 * header string. The constructor hands the list to the parent, then parses the header in two
 * steps. First the whole value is split into exactly two comma-separated parts, then each part's
 * target is cut out from between angle brackets. An empty header, or one that does not split into
 * exactly two parts, leaves both links null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import java.util.List;

import tuple.SimplePair;

public class PaginatedResourcesListResource<T extends AbstractResource> extends ResourcesListResource<T> {
    
    @Nullable public final String prevLink;
    @Nullable public final String nextLink;
    
    public PaginatedResourcesListResource(@NonNull List<T> resourcesList, @Nullable String linkHeader) {
        super(resourcesList);
        
        SimplePair<String, String> links = getPrevNextLinksFromHeadersLinkString(linkHeader);
        if (links == null) {
            prevLink = null;
            nextLink = null;
        } else {
            prevLink = links.getFirst();
            nextLink = links.getSecond();
        }
    }
    
    /**
     * Takes the text between the first "<" and the first ">", so "<p2>; rel=\"next\"" gives "p2".
     * If either bracket is missing it returns an empty string, not null.
     */
    @NonNull
    private static String getLinkFromHeaderLinkPart(@NonNull String headerLinkPart) { // part would be something like: <link>; rel="prev"
        final String OPENING_ELEMENT = "<";
        final String CLOSING_ELEMENT = ">";
        
        int openingIndex = headerLinkPart.indexOf(OPENING_ELEMENT);
        int closingIndex = headerLinkPart.indexOf(CLOSING_ELEMENT);
        if (openingIndex == -1 || closingIndex == -1) {
            return "";
        }
        
        return headerLinkPart.substring(openingIndex + 1, closingIndex);
    }
    
    /**
     * Example: "<p1>; rel=\"prev\", <p3>; rel=\"next\"" splits into two parts, and the first
     * contains rel="prev", so the pair is ("p1", "p3"). If the first part does not mention prev,
     * the second part is taken as prev whatever its rel value. A header with a single link splits
     * into one part and yields null.
     */
    @Nullable
    private static SimplePair<String, String> getPrevNextLinksFromHeadersLinkString(@Nullable String linkString) { // linkString looks like: <link_prev>; rel="prev", <link_next>; rel="next"
        if (CommonUtils.isEmpty(linkString)) {
            return null;
        }
        
        String[] splitInTwo = linkString.split(",");
        if (splitInTwo.length != 2) {
            return null;
        }
        
        String firstPart = splitInTwo[0];
        String secondPart = splitInTwo[1];
        
        String prev;
        String next;
        if (firstPart.contains("rel=\"prev\"")) {
            prev = getLinkFromHeaderLinkPart(firstPart);
            next = getLinkFromHeaderLinkPart(secondPart);
        } else {
            prev = getLinkFromHeaderLinkPart(secondPart);
            next = getLinkFromHeaderLinkPart(firstPart);
        }
        
        return new SimplePair<>(prev, next);
    }
    
}
