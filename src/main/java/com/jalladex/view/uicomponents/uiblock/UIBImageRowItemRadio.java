/*
 * Combines an image row and a radio button in one white row. Its Params owns one params object for
 * each child, created in the constructor, and the class's own setters write into those objects.
 * After the base class applies the shared params, applyParams hands each child its own params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.ImageUtils;

public class UIBImageRowItemRadio extends AbstractUIB<UIBImageRowItemRadio.Params> {
    
    /**
     * Child views found once in initView and updated on every applyParams.
     */
    private UIBVImageRowItem mImageRowItem;
    private UIBVRadioButton  mRadioButton;
    
    UIBImageRowItemRadio(@NonNull final Context _context) {
        super(_context);
    }
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_image_row_item_radio;
    }
    
    @Override
    protected void initView(final View _inflatedView) {
        mImageRowItem = (UIBVImageRowItem)_inflatedView.findViewById(ResourceIds.uib_image_row_item_radio_image_row_item);
        mRadioButton = (UIBVRadioButton)_inflatedView.findViewById(ResourceIds.uib_image_row_item_radio_radio_button);
    }
    
    @Override
    protected void applyParams(@NonNull final Params _params) {
        super.applyParams(_params);
    
        // The same child params instances are passed on every apply, so setter calls made on this
        // Params beforehand show up in both children.
        mImageRowItem.setParams(_params.imageRowItemParams);
        mRadioButton.setParams(_params.radioButtonParams);
    }
    
    public static final class Params extends AbstractUIBParams<UIBImageRowItemRadio> {
        /**
         * Final and built in the constructor, so they are never null and live as long as this
         * Params.
         */
        @NonNull final UIBImageRowItem.Params    imageRowItemParams;
        @NonNull final UIBRadioButton.Params     radioButtonParams;
        
        public Params(@NonNull final Context _context) {
            super(_context);
            // The whole row is white, and the inner image row is set transparent just below so
            // that the white shows through it.
            setBackgroundColor(Color.WHITE);
            
            imageRowItemParams = new UIBImageRowItem.Params(_context);
            imageRowItemParams.setBackgroundColor(Color.TRANSPARENT);
            
            radioButtonParams = new UIBRadioButton.Params(_context);
        }
        
        // version that delegates to the imageRowItemParams
        public Params setImage(@Nullable final ImageUtils.ImageResource _image) {
            imageRowItemParams.setImage(_image);
            return this;
        }
        
        // version that delegates to the radioButtonParams
        public Params setSelected(final boolean _selected) {
            // Selection is the only radio setting exposed here; the radio button's other params
            // keep the values set in the constructor.
            radioButtonParams.setSelected(_selected);
            return this;
        }
    
        // version that delegates to the imageRowItemParams
        public Params setTargetImageDimensionDip(@Nullable final Integer _targetImageDimensionDip) {
            imageRowItemParams.setTargetImageDimensionDip(_targetImageDimensionDip);
            return this;
        }
        
        // version that delegates to the imageRowItemParams
        public Params setTitle(@Nullable final String _title) {
            imageRowItemParams.setTitle(_title);
            return this;
        }
    }
}
