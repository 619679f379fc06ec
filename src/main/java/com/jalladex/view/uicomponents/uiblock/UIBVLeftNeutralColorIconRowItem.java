/*
 * Reads XML attributes into the params of a UIBLeftNeutralColorIconRowItem: a background color, an
 * icon and a title. The base class applies its own attributes first.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.ResourceIds3;

public class UIBVLeftNeutralColorIconRowItem extends AbstractUIBVRowItem<UIBLeftNeutralColorIconRowItem.Params, UIBLeftNeutralColorIconRowItem> {

    public UIBVLeftNeutralColorIconRowItem(final Context context) {
        super(context);
    }

    public UIBVLeftNeutralColorIconRowItem(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateParamsWithViewAttributes(@NonNull final UIBLeftNeutralColorIconRowItem.Params params, @NonNull final TypedArray styledAttrs) {
        super.updateParamsWithViewAttributes(params, styledAttrs);

        // The background is always set, so a missing attribute resets it to white rather than
        // keeping the params' own color.
        params.setBackgroundColor(styledAttrs.getColor(ResourceIds3.sentinelA, Color.WHITE));

        final int iconImageResId = styledAttrs.getResourceId(ResourceIds3.defaultMode, 0);
        // getResourceId returns the default 0 when the attribute is absent, and then the params
        // keep their own icon.
        if (iconImageResId != 0) {
            params.setIconImageResId(iconImageResId);
        }

        final CharSequence title = styledAttrs.getText(ResourceIds3.altMode);
        // getText returns null when the attribute is absent, and then the params keep their own
        // title.
        if (title != null) {
            params.setTitle(title.toString());
        }
    }
}
