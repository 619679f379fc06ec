package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

/**
 * The content of a rich text row whose type the app does not know; it shows nothing.
 */
public class RRTRowUnknownContent extends RRTRowAbstractContent {

    @Override
    public @NonNull RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_UNKNOWN;
    }
}
