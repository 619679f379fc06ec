/*
 * Header for a point-of-interest details screen, showing a title, a description and an optional
 * coloured status dot. initView looks up the two text views, the status view and a spacer beside
 * it. applyParams writes the texts, then either hides both status views or shows them with a
 * circular background filled with the given colour, depending on whether a colour resource is set.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.drawable.CircleDrawable;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.UiUtils;

public class UIBPOIDetailsHeader extends AbstractUIB<UIBPOIDetailsHeader.Params> {
    private TextView descriptionTextView;
    private View statusView;
    private View statusViewSpacer;
    private TextView titleTextView;

    /**
     * Builder for the header; it accepts only literal strings and has no string resource ids.
     */
    public static final class Params extends AbstractUIBParams<UIBPOIDetailsHeader> {

        @Nullable
        private String descriptionText;

        @Nullable
        @ColorRes
        private Integer statusColorResId;

        @Nullable
        private String titleText;

        public Params(@NonNull Context context) {
            super(context);
        }

        public Params setDescriptionText(@Nullable String descriptionText) {
            this.descriptionText = descriptionText;
            return this;
        }

        public Params setStatusColorResId(@ColorRes @Nullable Integer statusColorResId) {
            this.statusColorResId = statusColorResId;
            return this;
        }

        public Params setTitleText(@Nullable String titleText) {
            this.titleText = titleText;
            return this;
        }
    }

    UIBPOIDetailsHeader(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        super.applyParams(params);
        // A null resource id is passed, so the helper works from the literal text alone.
        AbstractUIB.setTextViewText(this.titleTextView, null, params.titleText);
        AbstractUIB.setTextViewText(this.descriptionTextView, null, params.descriptionText);
        // No colour means no status: the dot and the spacer are both set to GONE (8), and the
        // early return skips the colour lookup, which needs a non-null id.
        if (params.statusColorResId == null) {
            this.statusView.setVisibility(8);
            this.statusViewSpacer.setVisibility(8);
            return;
        }
        // Both views become visible (0) together, so the spacer takes up room only when the dot
        // does.
        this.statusView.setVisibility(0);
        this.statusViewSpacer.setVisibility(0);
        ContextCompat.getColor(this.statusView.getContext(), params.statusColorResId.intValue());
        // The background is replaced by a CircleDrawable filled with the resolved colour value,
        // not the resource id.
        UiUtils.setBackground(this.statusView, new CircleDrawable(ContextCompat.getColor(this.statusView.getContext(), params.statusColorResId.intValue())));
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.b_poi_details_header;
    }

    @Override
    protected void initView(View view) {
        this.titleTextView = (TextView) view.findViewById(ResourceIds.b_poi_details_header_title_textview);
        this.descriptionTextView = (TextView) view.findViewById(ResourceIds.b_poi_details_header_description_textview);
        this.statusView = view.findViewById(ResourceIds.b_poi_details_header_display_status);
        this.statusViewSpacer = view.findViewById(ResourceIds.b_poi_details_header_display_status_spacer);
    }
}
