/*
 * Row view for one event in a "my events" list, with four text views: a category, a date, a title
 * and a description. initView looks the views up once in the inflated layout, and applyParams then
 * fills them from a Params object. Each text can come either as a literal string or as a string
 * resource id, and both values go to the AbstractUIB text helpers, which decide what the view
 * shows. Params is a chained builder whose setters return the same instance, so callers set any
 * subset of fields and leave the rest null.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBMyEventsListItem extends AbstractUIB<UIBMyEventsListItem.Params> {
    private TextView categoryTextView;
    private TextView dateTextView;
    private TextView descriptionTextView;
    private TextView titleTextView;

    /**
     * Holds the values for one row: each text has a literal field and a resource-id field, both
     * nullable, and both are forwarded when the params are applied.
     */
    public static final class Params extends AbstractUIBParams<UIBMyEventsListItem> {

        @Nullable
        String categoryText;

        @Nullable
        @StringRes
        Integer categoryTextResId;

        @Nullable
        String dateText;

        @Nullable
        @StringRes
        Integer dateTextResId;

        @Nullable
        String descriptionText;

        @Nullable
        @StringRes
        Integer descriptionTextResId;

        @Nullable
        String titleText;

        @Nullable
        @StringRes
        Integer titleTextResId;

        public Params(@NonNull Context context) {
            super(context);
        }

        public Params setCategoryText(@Nullable String categoryText) {
            this.categoryText = categoryText;
            return this;
        }

        public Params setCategoryTextResId(@Nullable Integer categoryTextResId) {
            this.categoryTextResId = categoryTextResId;
            return this;
        }

        public Params setDateText(@Nullable String dateText) {
            this.dateText = dateText;
            return this;
        }

        public Params setDateTextResId(@Nullable Integer dateTextResId) {
            this.dateTextResId = dateTextResId;
            return this;
        }

        public Params setDescriptionText(@Nullable String descriptionText) {
            this.descriptionText = descriptionText;
            return this;
        }

        public Params setDescriptionTextResId(@Nullable Integer descriptionTextResId) {
            this.descriptionTextResId = descriptionTextResId;
            return this;
        }

        public Params setTitleText(@Nullable String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Params setTitleTextResId(@Nullable Integer titleTextResId) {
            this.titleTextResId = titleTextResId;
            return this;
        }
    }

    /**
     * Package-private, so only code in this package can construct the block.
     */
    UIBMyEventsListItem(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        // Runs the base-class apply before filling the texts.
        super.applyParams(params);
        AbstractUIB.setTextViewText(this.categoryTextView, params.categoryTextResId, params.categoryText);
        AbstractUIB.setTextViewText(this.dateTextView, params.dateTextResId, params.dateText);
        AbstractUIB.setTextViewText(this.titleTextView, params.titleTextResId, params.titleText);
        // Only the description goes through the visibility variant of the helper; the other three
        // texts use the plain one.
        AbstractUIB.setTextViewTextWithVisibily(this.descriptionTextView, params.descriptionTextResId, params.descriptionText);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.b_my_events_list_item;
    }

    @Override
    protected void initView(View view) {
        // applyParams writes through these four fields, so it depends on initView having looked
        // the views up first.
        this.categoryTextView = (TextView) view.findViewById(ResourceIds.b_my_events_list_item_category_textview);
        this.dateTextView = (TextView) view.findViewById(ResourceIds.b_my_events_list_item_date_textview);
        this.titleTextView = (TextView) view.findViewById(ResourceIds.b_my_events_list_item_title_textview);
        this.descriptionTextView = (TextView) view.findViewById(ResourceIds.b_my_events_list_item_description_textview);
    }
}
