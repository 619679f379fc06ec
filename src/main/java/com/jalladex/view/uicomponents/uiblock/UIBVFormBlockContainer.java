/*
 * Ties AbstractUIBView to UIBFormBlockContainer and its Params type; no members are added, so
 * every behaviour comes from the base.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Layout view hosting a UIBFormBlockContainer block.
 */
public class UIBVFormBlockContainer extends AbstractUIBView<UIBFormBlockContainer.Params, UIBFormBlockContainer> {

    public UIBVFormBlockContainer(final Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this form for XML layouts, passing attributes to the base.
     */
    public UIBVFormBlockContainer(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
}
