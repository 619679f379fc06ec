/*
 * Ties AbstractUIBView to UIBDigitalId and its Params type; the class adds no members, so all its
 * behaviour is inherited.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Layout view hosting a UIBDigitalId block.
 */
public class UIBVDigitalId extends AbstractUIBView<UIBDigitalId.Params, UIBDigitalId> {

    public UIBVDigitalId(final Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this form for views declared in XML layouts.
     */
    public UIBVDigitalId(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
}
