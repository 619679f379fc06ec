/*
 * Shows a single button whose style, text, text colour, enabled state and margins come from
 * Params. initView caches the button and applyParams copies the settings onto it.
 * setOnClickListener is overridden so the click listener goes on the button itself, while the
 * clickable view supplied by the base class only receives the starting background. Margin setters
 * convert dp to pixels by truncating.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.format.UiUtils;

public class UIBButton extends AbstractUIB<UIBButton.Params> {

    private REButton button;

    /**
     * Package-private, so buttons can only be created from this package.
     */
    UIBButton(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_button;
    }

    @Override
    protected void initView(@NonNull View uibView) {
        button = uibView.findViewById(ResourceIds.uib_button_button);
    }

    @Override
    protected void setOnClickListener(@NonNull View clickableView, @NonNull View anchorView,
                                      @Nullable View.OnClickListener listener,
                                      @Nullable Drawable beforeBackgroundDrawable,
                                      @Nullable Drawable afterBackgroundDrawable) {
        // The listener is set on the button, not on clickableView.
        UiUtils.setBackground(clickableView, beforeBackgroundDrawable);
        button.setOnClickListener(listener);
    }

    @Override
    protected void applyParams(@NonNull Params uibParams) {
        super.applyParams(uibParams);

        // reStyle is never null here because the Params constructor always sets a default.
        button.setREStyle(uibParams.reStyle);

        // Text colour and text are applied only when set, so otherwise the button keeps its
        // current values.
        if (uibParams.textColor != null) {
            button.setTextColor(uibParams.textColor);
        }

        if (uibParams.textResId != null) {
            button.setText(uibParams.textResId);
        }

        button.setEnabled(uibParams.buttonEnabled);

        // All four margins are overwritten, with zero by default, so any margins from the layout
        // are replaced.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        lp.topMargin = uibParams.buttonMarginTop;
        lp.leftMargin = uibParams.buttonMarginH;
        lp.rightMargin = uibParams.buttonMarginH;
        lp.bottomMargin = uibParams.buttonMarginBottom;
        button.setLayoutParams(lp);
    }


    //----------------------------------------------------------------------------------------------
    //region == Params ==
    //----------------------------------------------------------------------------------------------

    public static final class Params extends AbstractUIBParams<UIBButton> {

        /**
         * Defaults to attributes built from the app context with a null attribute set and style 0.
         */
        @NonNull
        private RERippleTouchFeedbackView.Attrs reStyle;

        @Nullable
        private Integer textColor;
        @Nullable
        private Integer textResId;

        private int buttonMarginH = 0;
        private int buttonMarginTop = 0;
        private int buttonMarginBottom = 0;

        private boolean buttonEnabled = true;

        public Params(@NonNull Context appContext) {
            super(appContext);
            setREStyle(new RERippleTouchFeedbackView.Attrs(appContext, null, 0));
        }

        public Params setREStyle(@NonNull RERippleTouchFeedbackView.Attrs style) {
            reStyle = style;
            return this;
        }

        public Params setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Params setText(@StringRes int textId) {
            textResId = textId;
            return this;
        }

        public Params setButtonMarginDIPH(int marginDIPH) {
            // The cast truncates the float from dpToPx, so 22.5 becomes 22.
            buttonMarginH = (int) UiUtils.dpToPx(context, marginDIPH);
            return this;
        }

        public Params setButtonMarginTopDIP(int marginTopDIP) {
            buttonMarginTop = (int) UiUtils.dpToPx(context, marginTopDIP);
            return this;
        }

        public Params setButtonMarginBottomDIP(int marginBottomDIP) {
            buttonMarginBottom = (int) UiUtils.dpToPx(context, marginBottomDIP);
            return this;
        }

        /**
         * Sets top and bottom together. A later call to a single-side setter still overrides one
         * of them.
         */
        public Params setButtonMarginDIPV(int marginDIPV) {
            setButtonMarginTopDIP(marginDIPV);
            setButtonMarginBottomDIP(marginDIPV);
            return this;
        }

        /**
         * Sets all four margins by chaining the horizontal and vertical setters.
         */
        public Params setButtonMarginDIP(int marginDIP) {
            setButtonMarginDIPH(marginDIP);
            setButtonMarginDIPV(marginDIP);
            return this;
        }

        public Params setButtonEnabled(boolean isButtonEnabled) {
            buttonEnabled = isButtonEnabled;
            return this;
        }
    }

    //----------------------------------------------------------------------------------------------
    //endregion
    //----------------------------------------------------------------------------------------------
}
