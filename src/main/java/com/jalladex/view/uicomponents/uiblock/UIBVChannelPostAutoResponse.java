/*
 * Ties AbstractUIBView to UIBChannelPostAutoResponse and its Params type; no members are added, so
 * every behaviour comes from the base.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Layout view hosting a UIBChannelPostAutoResponse block.
 */
public class UIBVChannelPostAutoResponse extends AbstractUIBView<UIBChannelPostAutoResponse.Params, UIBChannelPostAutoResponse> {

    public UIBVChannelPostAutoResponse(final Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this form for XML layouts, passing the declared attributes on to the
     * base.
     */
    public UIBVChannelPostAutoResponse(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
}
