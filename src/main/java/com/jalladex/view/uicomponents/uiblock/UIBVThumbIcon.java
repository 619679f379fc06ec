/*
 * Hosts a UIBThumbIcon inflated from XML and copies an optional icon drawable and icon color from
 * the view's attributes into its params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.ResourceIds3;

public class UIBVThumbIcon extends AbstractUIBView<UIBThumbIcon.Params, UIBThumbIcon> {

    public UIBVThumbIcon(final Context context) {
        super(context);
    }

    @Nullable
    @Override
    protected int[] getStyleableTypedArrayRes() {
        // The base class uses this styleable set to build the TypedArray that it passes to
        // updateParamsWithViewAttributes.
        return ResourceIds3.iconAttrs;
    }

    public UIBVThumbIcon(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateParamsWithViewAttributes(@NonNull final UIBThumbIcon.Params params, @NonNull final TypedArray styledAttrs) {
        super.updateParamsWithViewAttributes(params, styledAttrs);

        final int iconImageResId = styledAttrs.getResourceId(ResourceIds3.lastIndex, 0);
        if (iconImageResId != 0) {
            params.setIconImageResId(iconImageResId);
        }

        final int iconColor = styledAttrs.getColor(ResourceIds3.enabledFlag, 0);
        // 0 doubles as "not set", so a fully transparent color of 0 cannot be given in XML; the
        // params keep their own color.
        if (iconColor != 0) {
            params.setIconColor(iconColor);
        }
    }
}
