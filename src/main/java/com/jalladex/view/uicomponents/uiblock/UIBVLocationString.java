/*
 * Ties AbstractUIBView to UIBLocationString and its Params type; the class adds no members, so all
 * its behaviour is inherited.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Layout view hosting a UIBLocationString block.
 */
public class UIBVLocationString extends AbstractUIBView<UIBLocationString.Params, UIBLocationString> {

    public UIBVLocationString(final Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this form for XML layouts, with the declared attributes.
     */
    public UIBVLocationString(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
}
