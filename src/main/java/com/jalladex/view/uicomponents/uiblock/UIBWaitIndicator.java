package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.resources2.LayoutIds;

public class UIBWaitIndicator extends AbstractUIB<UIBWaitIndicator.Params> {

    UIBWaitIndicator(@NonNull final Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uibWaitIndicator;
    }

    @Override
    protected void initView(final View rootView) {
        //nothing to do (inner view from the layout are not dynamic)
    }

    @Override
    protected void applyParams(@NonNull final Params params) {
        //nothing to do (inner view from the layout are not dynamic)
    }

    public static final class Params extends AbstractUIBParams<UIBWaitIndicator> {
        public Params(@NonNull final Context context) {
            super(context);
        }
    }
}
