/*
 * Builds a row with a title and a description inside a container with side margins, configured
 * through a Params builder whose setters chain. initView caches the container and the two text
 * views, and applyParams copies every stored setting onto them. initView must therefore have run
 * before applyParams, which dereferences those fields without checks. Params turns margins from dp
 * into pixels when they are set and keeps at most one of a string or a resource id per text.
 * Nullable sizes and colours are passed to the helpers together with a default dimension or colour
 * resource.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.uicomponents.RETextView;

import app.analytics.AnalyticsActionParams;

import app.resources2.ColorIds;
import app.resources2.DimenIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.format.FontUtils;
import app.format.UiUtils;

public class UIBBaseRowItem extends AbstractUIB<UIBBaseRowItem.Params> {

    private View mainContainer;
    private TextView titleTextView;
    private RETextView descriptionTextView;

    public UIBBaseRowItem(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_base_row_item;
    }

    @Override
    protected void initView(@NonNull View uibView) {
        // The layout must contain all three ids, since applyParams uses these fields directly.
        mainContainer = uibView.findViewById(ResourceIds.uib_base_row_item_main_container);
        titleTextView = uibView.findViewById(ResourceIds.uib_base_row_item_title);
        descriptionTextView = uibView.findViewById(ResourceIds.uib_base_row_item_description);
    }

    @Override
    protected void applyParams(@NonNull Params uibParams) {
        // Lets the base class apply its shared parameters before the row-specific ones.
        super.applyParams(uibParams);

        // margins

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
        // Values are already in pixels, converted by the Params setters. Only the left and right
        // margins change, so top and bottom keep their layout values. setLayoutParams is called
        // again so the changed margins take part in the next layout.
        mlp.leftMargin = uibParams.mMarginLeft;
        mlp.rightMargin = uibParams.mMarginRight;
        mainContainer.setLayoutParams(mlp);


        // title styling

        setTextViewTextSize(context, titleTextView, uibParams.mTitleTextSizeSP, DimenIds.row_item_title_text_size);
        setTextViewTextColor(context, titleTextView, uibParams.mTitleTextColor, ColorIds.row_item_title_text);
        // A null typeface with a style selects the platform default family in that style.
        titleTextView.setTypeface(null, uibParams.mTitleTextStyle.typefaceStyle);

        titleTextView.setMaxLines(uibParams.mTitleMaxLines);
        titleTextView.setGravity(uibParams.mTitleTextGravity);

        // title content

        if (uibParams.mTitleText != null) {
            titleTextView.setText(uibParams.mTitleText);
        } else if (uibParams.mTitleTextResId != null) {
            titleTextView.setText(uibParams.mTitleTextResId);
        }


        // description styling and content

        if (uibParams.mDescriptionLinksClickable) {
            // Only web URLs and email addresses become links, and the analytics params let the
            // custom text view report link taps.
            descriptionTextView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            descriptionTextView.setLinkClickAnalyticsActionParams(uibParams.mDescriptionLinkClickActionParams);
            descriptionTextView.setLinksClickable(true);
        }
        else {
            // Resets linking explicitly so settings from an earlier applyParams call do not carry
            // over.
            descriptionTextView.setAutoLinkMask(0);
            descriptionTextView.setLinksClickable(false);
        }

        // Both the resource id and the string are passed, and the Params setters keep at most one
        // of them non-null.
        setTextViewTextWithVisibily(descriptionTextView, uibParams.mDescriptionTextResId, uibParams.mDescriptionText);

        setTextViewTextSize(context, descriptionTextView, uibParams.mDescriptionTextSizeSP,
                DimenIds.row_item_description_text_size);
        setTextViewTextColor(context, descriptionTextView, uibParams.mDescriptionTextColor,
                ColorIds.row_item_description_text);
        descriptionTextView.setMaxLines(uibParams.mDescriptionMaxLines);
    }


    /**
     * Defaults are a white background, 16 dp side margins, one-line title and description, normal
     * title style, and left-aligned title centred vertically.
     */
    public static class Params extends AbstractUIBParams<UIBBaseRowItem> {

        /**
         * Stored in pixels, not dp.
         */
        int mMarginLeft = 0;
        int mMarginRight = 0;
        /**
         * Null in any of the nullable size or colour fields means applyParams uses the matching
         * row_item resource instead.
         */
        @Nullable Float mTitleTextSizeSP;
        @Nullable Integer mTitleTextColor;
        @Nullable @StringRes Integer mTitleTextResId;
        @Nullable String mTitleText;
        @NonNull FontUtils.FontStyle mTitleTextStyle = FontUtils.FontStyle.NORMAL;

        int mTitleMaxLines = 1;
        /**
         * A bit mask that combines vertical centring with left alignment.
         */
        int mTitleTextGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        @Nullable Float mDescriptionTextSizeSP;
        @Nullable Integer mDescriptionTextColor;
        @Nullable @StringRes Integer mDescriptionTextResId;
        @Nullable String mDescriptionText;

        /**
         * Private unlike its neighbours, but the enclosing class can still read it because Params
         * is nested.
         */
        private int mDescriptionMaxLines = 1;
        boolean mDescriptionLinksClickable = false;
        /**
         * Only read when mDescriptionLinksClickable is true.
         */
        @Nullable AnalyticsActionParams mDescriptionLinkClickActionParams = null;

        public Params(@NonNull Context appContext) {
            super(appContext);
            setBackgroundColor(Color.WHITE);
            // These calls need the context that super has just stored.
            setMarginLeftDip(16);
            setMarginRightDip(16);
        }

        public Params setMarginLeftDip(int marginLeftDIP) {
            // Math.round rounds the float from dpToPx to the nearest pixel, so 22.5 becomes 23
            // instead of being truncated to 22.
            mMarginLeft = Math.round(UiUtils.dpToPx(context, marginLeftDIP));
            return this;
        }

        public Params setMarginRightDip(int marginRightDIP) {
            mMarginRight = Math.round(UiUtils.dpToPx(context, marginRightDIP));
            return this;
        }

        /**
         * Clears the string so applyParams, which checks the string first, cannot show a stale
         * value. Passing null clears both, and the title text is then left unchanged.
         */
        public Params setTitle(@Nullable  Integer titleTextResId) {
            mTitleTextResId = titleTextResId;
            mTitleText = null;
            return this;
        }

        /**
         * Clears the resource id for the same reason, so the last title setter called always
         * decides.
         */
        public Params setTitle(@Nullable  String titleText) {
            mTitleText = titleText;
            mTitleTextResId = null;
            return this;
        }

        public Params setTitleTextGravity(int gravity) {
            mTitleTextGravity = gravity;
            return this;
        }

        public Params setTitleTextSizeSP(@Nullable Float textSizeSP) {
            mTitleTextSizeSP = textSizeSP;
            return this;
        }

        public Params setTitleTextColor(@Nullable Integer textColor) {
            mTitleTextColor = textColor;
            return this;
        }

        public Params setTitleTextStyle(@NonNull FontUtils.FontStyle titleTextStyle) {
            mTitleTextStyle = titleTextStyle;
            return this;
        }

        public Params setTitleMaxLines(int maxLines) {
            mTitleMaxLines = maxLines;
            return this;
        }

        /**
         * Same exclusivity rule as setTitle: the last description setter called replaces the other
         * source.
         */
        public Params setDescription(@Nullable Integer descriptionTextResId) {
            mDescriptionTextResId = descriptionTextResId;
            mDescriptionText = null;
            return this;
        }

        public Params setDescription(@Nullable String descriptionText) {
            mDescriptionText = descriptionText;
            mDescriptionTextResId = null;
            return this;
        }

        public Params setDescriptionTextSizeSP(@Nullable Float textSizeSP) {
            mDescriptionTextSizeSP = textSizeSP;
            return this;
        }

        public Params setDescriptionTextColor(@Nullable Integer textColor) {
            mDescriptionTextColor = textColor;
            return this;
        }

        public Params setDescriptionMaxLines(int maxLines) {
            mDescriptionMaxLines = maxLines;
            return this;
        }

        public Params setDescriptionTextLinksClickable(boolean isEnabled) {
            mDescriptionLinksClickable = isEnabled;
            return this;
        }

        public Params setDescriptionLinkClickActionParams(@Nullable AnalyticsActionParams linkClickActionParams) {
            mDescriptionLinkClickActionParams = linkClickActionParams;
            return this;
        }

        /**
         * The dimensions come back in pixels and are converted to sp because the size fields hold
         * sp. This overwrites any title and description size, colour or style set earlier, and
         * setters called afterwards override it in turn.
         */
        public Params applyFaintTitleStyle() {
            setTitleTextStyle(FontUtils.FontStyle.BOLD);
            setTitleTextSizeSP(UiUtils.pxToSp(context,
                    context.getResources().getDimension(DimenIds.faint_title_text_size)));
            setTitleTextColor(UiUtils.getColor(context, ColorIds.faint_title_text));

            setDescriptionTextSizeSP(UiUtils.pxToSp(context,
                    context.getResources().getDimension(DimenIds.faint_description_text_size)));
            setDescriptionTextColor(UiUtils.getColor(context, ColorIds.faint_description_text));
            return this;
        }
    }
}
