/*
 * Builds a row from two child blocks: a base row item that shows the title and a radio button that
 * shows the selection. Each child is driven by its own nested Params object, held inside this
 * block's Params. The setters only write into those nested objects. applyParams applies this
 * block's own params and then hands each nested Params to its child view.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 * Represents a row item with a radio button
 */
public class UIBRowItemRadio extends AbstractUIB<UIBRowItemRadio.Params> {

    public static final class Params extends AbstractUIBParams<UIBRowItemRadio> {
        /**
         * Created once in the constructor and final; the setters change these same objects, which
         * applyParams then passes to the children.
         */
        @NonNull
        final UIBBaseRowItem.Params baseRowItemParams;
        @NonNull
        final UIBRadioButton.Params radioButtonParams;

        public Params(@NonNull Context context) {
            super(context);
            // The row itself defaults to white while the inner base row item is transparent, so
            // the white shows through behind the title.
            setBackgroundColor(Color.WHITE);
            baseRowItemParams = new UIBBaseRowItem.Params(context);
            baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
            radioButtonParams = new UIBRadioButton.Params(context);
        }

        public Params setSelected(boolean isSelected) {
            radioButtonParams.setSelected(isSelected);
            return this;
        }

        public Params setTitle(@StringRes int titleResId) {
            baseRowItemParams.setTitle(titleResId);
            return this;
        }

        public Params setTitle(@Nullable String title) {
            baseRowItemParams.setTitle(title);
            return this;
        }
    }//Params

    /**
     * Found in the layout by id; findViewById casts to the field type, so a view of another type
     * in the layout fails with ClassCastException in initView.
     */
    private UIBVBaseRowItem mBaseRowItem;
    private UIBVRadioButton mRadioButton;

    UIBRowItemRadio(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_row_item_radio;
    }

    @Override
    protected void initView(View rootView) {
        mBaseRowItem = rootView.findViewById(ResourceIds.uib_row_item_radio_base_row_item);
        mRadioButton = rootView.findViewById(ResourceIds.uib_row_item_radio_button);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        super.applyParams(params);
        // This block's own params are applied before the children receive theirs.
        mBaseRowItem.setParams(params.baseRowItemParams);
        mRadioButton.setParams(params.radioButtonParams);
    }
}
