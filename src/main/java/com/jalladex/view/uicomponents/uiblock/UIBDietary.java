/*
 * Shows a single dietary image tinted with the app's theme main colour, with an optional click
 * action supplied through Params. initView caches the image view, and applyParams tints its
 * current drawable and attaches the listener.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalladex.androidutils.view.listeners.ClickListener;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.theme.ThemeColors;

public class UIBDietary extends AbstractUIB<UIBDietary.Params> {

    private ImageView imageView;

    UIBDietary(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_dietary;
    }

    @Override
    protected void initView(View mainView) {
        imageView = mainView.findViewById(ResourceIds.uib_dietary_image);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        // SRC_ATOP paints the theme colour only over the drawable's opaque pixels, so the icon
        // keeps its shape.
        DrawableCompat.setTintMode(imageView.getDrawable(), PorterDuff.Mode.SRC_ATOP);
        DrawableCompat.setTint(imageView.getDrawable(), ThemeColors.getMainColor(getInflatedView().getContext()));
        // A null action from Params is passed on unchanged.
        setOnClickListener(params.onClickAction);
    }

    public static final class Params extends AbstractUIBParams<UIBDietary> {

        @Nullable ClickListener onClickAction;

        public Params(@NonNull Context context) {
            super(context);
        }

        public Params setOnClickAction(@Nullable ClickListener onClickAction) {
            this.onClickAction = onClickAction;
            return this;
        }

    }

}
