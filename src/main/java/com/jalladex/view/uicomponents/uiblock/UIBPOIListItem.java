/*
 * List row for a point of interest: an image loaded through WebImageView, a title, a description,
 * a note, a schedule title and description, and a tinted status pill. initView caches the seven
 * views, and applyParams copies each Params value straight into them. The pill is shown only when
 * a status colour is set, and its text comes from a string resource. The click action from Params
 * is attached to the whole block.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.ImageUtils;

public class UIBPOIListItem extends AbstractUIB<UIBPOIListItem.Params> {
    private TextView descriptionView;
    private WebImageView imageView;
    private TextView noteView;
    private TextView scheduleDescriptionView;
    private TextView scheduleTitleView;
    private TextView statusPillView;
    private TextView titleView;

    /**
     * Builder with only nullable fields; the texts are CharSequence, so styled text can be passed
     * in.
     */
    public static final class Params extends AbstractUIBParams<UIBPOIListItem> {

        @Nullable
        private CharSequence descriptionText;

        @Nullable
        private ImageUtils.ImageResource image;

        @Nullable
        private CharSequence noteText;

        @Nullable
        ClickListener onClickAction;

        @Nullable
        private CharSequence scheduleDescription;

        @Nullable
        private CharSequence scheduleTitle;

        @Nullable
        @ColorRes
        private Integer statusColorResId;

        @Nullable
        @StringRes
        private Integer statusTextResId;

        @Nullable
        private CharSequence titleText;

        public Params(@NonNull Context context) {
            super(context);
        }

        public Params setDescriptionText(@Nullable CharSequence descriptionText) {
            this.descriptionText = descriptionText;
            return this;
        }

        public Params setImage(@Nullable ImageUtils.ImageResource image) {
            this.image = image;
            return this;
        }

        public Params setNoteText(@Nullable CharSequence noteText) {
            this.noteText = noteText;
            return this;
        }

        public Params setOnClickAction(@Nullable ClickListener onClickAction) {
            this.onClickAction = onClickAction;
            return this;
        }

        public Params setScheduleDescription(@Nullable CharSequence scheduleDescription) {
            this.scheduleDescription = scheduleDescription;
            return this;
        }

        /**
         * Despite the setter name, this writes statusColorResId, which both tints the pill and
         * decides whether the pill is shown at all.
         */
        public Params setScheduleStatusColorResId(@ColorRes Integer statusColorResId) {
            this.statusColorResId = statusColorResId;
            return this;
        }

        /**
         * This id is read only when a status colour is set as well.
         */
        public Params setScheduleStatusTextResId(@StringRes Integer statusTextResId) {
            this.statusTextResId = statusTextResId;
            return this;
        }

        public Params setScheduleTitle(@Nullable CharSequence scheduleTitle) {
            this.scheduleTitle = scheduleTitle;
            return this;
        }

        public Params setTitleText(@Nullable CharSequence titleText) {
            this.titleText = titleText;
            return this;
        }
    }

    UIBPOIListItem(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        // Each value is set even when it is null, so a text left unset in Params clears the
        // matching text view instead of keeping the old content.
        this.imageView.setImage(params.image);
        this.titleView.setText(params.titleText);
        this.descriptionView.setText(params.descriptionText);
        this.noteView.setText(params.noteText);
        this.scheduleTitleView.setText(params.scheduleTitle);
        this.scheduleDescriptionView.setText(params.scheduleDescription);
        if (params.statusColorResId != null) {
            // mutate() gives this view its own drawable state before tinting, so the tint does not
            // spread to other views that load the same background resource; SRC_ATOP paints the
            // colour only where the drawable already has pixels, keeping the pill's shape.
            DrawableCompat.setTintMode(this.statusPillView.getBackground().mutate(), PorterDuff.Mode.SRC_ATOP);
            // After mutate(), getBackground() returns that same mutated drawable, so the tint
            // lands on this view's own copy.
            DrawableCompat.setTint(this.statusPillView.getBackground(), ContextCompat.getColor(this.statusPillView.getContext(), params.statusColorResId.intValue()));
            // Text is set only when both a colour and a text id are present; with a colour but no
            // text id, the pill keeps whatever text it already had.
            if (params.statusTextResId != null) {
                TextView textView = this.statusPillView;
                textView.setText(textView.getContext().getString(params.statusTextResId.intValue()));
            }
        }
        // The pill is GONE (8) without a colour and VISIBLE (0) with one, even when no text id was
        // given.
        this.statusPillView.setVisibility(params.statusColorResId == null ? 8 : 0);
        // The action is passed on even when it is null.
        setOnClickListener(params.onClickAction);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.b_point_of_interest_list_item;
    }

    @Override
    protected void initView(View view) {
        this.imageView = (WebImageView) view.findViewById(ResourceIds.b_poi_item_image);
        this.titleView = (TextView) view.findViewById(ResourceIds.b_poi_item_title);
        this.descriptionView = (TextView) view.findViewById(ResourceIds.b_poi_item_description);
        this.noteView = (TextView) view.findViewById(ResourceIds.b_poi_item_note);
        this.statusPillView = (TextView) view.findViewById(ResourceIds.b_poi_item_display_status);
        this.scheduleTitleView = (TextView) view.findViewById(ResourceIds.b_poi_item_schedule_title);
        this.scheduleDescriptionView = (TextView) view.findViewById(ResourceIds.b_poi_item_schedule_description);
    }
}
