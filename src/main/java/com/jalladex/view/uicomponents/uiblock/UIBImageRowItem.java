/*
 * Concrete image row in which AbstractUIBImageRowItem does the work. This class only names the
 * layout to inflate and the ids of the two views inside it that the base class looks up. Params
 * re-declares every base setter so each returns UIBImageRowItem.Params. A caller can then chain
 * setters in any order and still pass the result wherever this type is required.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsActionParams;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.FontUtils;
import app.format.ImageUtils;

public class UIBImageRowItem extends AbstractUIBImageRowItem<UIBImageRowItem.Params> {
    
    UIBImageRowItem(@NonNull final Context _context) {
        super(_context);
    }
    
    /**
     * Id, inside this block's layout, of the base row view that the base class uses.
     */
    @Override
    protected int getBaseRowItemUIBVResId() {
        return ResourceIds.uib_image_row_item_base_row_item;
    }
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_image_row_item;
    }
    
    /**
     * Id of the thumbnail image view in the same layout.
     */
    @Override
    protected int getThumbImageUIBVResId() {
        return ResourceIds.uib_image_row_item_thumb_image;
    }
    
    /**
     * Each override either casts the base setter's result to Params, which assumes the base
     * returns this same instance, or calls the base setter and returns this. The second form works
     * whatever the base returns. Callers see the same chain either way.
     */
    public static final class Params extends AbstractUIBImageRowItem.Params<UIBImageRowItem> {
    
        public Params(@NonNull final Context _context) {
            super(_context);
        }
        
        @Override
        public Params applyFaintTitleStyle() {
            return(Params)super.applyFaintTitleStyle();
        }
        
        @Override
        public Params setDescription(@Nullable final String _description) {
            return(Params)super.setDescription(_description);
        }
        
        @Override
        public Params setDescriptionLinkClickActionParams(@Nullable final AnalyticsActionParams _descriptionLinkClickActionParams) {
            return(Params)super.setDescriptionLinkClickActionParams(_descriptionLinkClickActionParams);
        }
    
        @Override
        public Params setDescriptionMaxLines(final int _descriptionMaxLines) {
            return(Params)super.setDescriptionMaxLines(_descriptionMaxLines);
        }
        
        @Override
        public Params setDescriptionTextLinksClickable(final boolean _descriptionTextLinksClickable) {
            return(Params)super.setDescriptionTextLinksClickable(_descriptionTextLinksClickable);
        }
    
        /**
         * Returns this directly rather than casting the base result.
         */
        @Override
        public Params setDescriptionTextSizeSP(@Nullable final Float _descriptionTextSizeSP) {
            super.setDescriptionTextSizeSP(_descriptionTextSizeSP);
            return this;
        }
        
        @Override
        public Params setHasImageOutline(final boolean _hasImageOutline) {
            return(Params)super.setHasImageOutline(_hasImageOutline);
        }
        
        @Override
        public Params setImage(@Nullable final ImageUtils.ImageResource _imageResource) {
            return(Params)super.setImage(_imageResource);
        }
        
        @Override
        public Params setImageGravity(final int _imageGravity) {
            return(Params)super.setImageGravity(_imageGravity);
        }
        
        @Override
        public Params setImageMarginBottomDip(@Nullable final Integer _imageMarginBottomDip) {
            return(Params)super.setImageMarginBottomDip(_imageMarginBottomDip);
        }
        
        @Override
        public Params setImageMarginLeftDip(@Nullable final Integer _imageMarginLeftDip) {
            return(Params)super.setImageMarginLeftDip(_imageMarginLeftDip);
        }
        
        @Override
        public Params setImageMarginRightDip(@Nullable final Integer _imageMarginRightDip) {
            return(Params)super.setImageMarginRightDip(_imageMarginRightDip);
        }
        
        @Override
        public Params setImageMarginTopDip(@Nullable final Integer _imageMarginTopDip) {
            return(Params)super.setImageMarginTopDip(_imageMarginTopDip);
        }
    
        @Override
        public Params setImageScaleType(@NonNull final ImageView.ScaleType _imageScaleType) {
            return(Params)super.setImageScaleType(_imageScaleType);
        }
        
        @Override
        public Params setTargetImageDimensionDip(@Nullable final Integer _targetImageDimensionDip) {
            return(Params)super.setTargetImageDimensionDip(_targetImageDimensionDip);
        }
        
        @Override
        public Params setTitle(@Nullable final String _title) {
            return(Params)super.setTitle(_title);
        }
        
        @Override
        public Params setTitleMaxLines(final int _titleMaxLines) {
            return(Params)super.setTitleMaxLines(_titleMaxLines);
        }
    
        @Override
        public Params setTitleTextSizeSP(@Nullable final Float _titleTextSizeSP) {
            super.setTitleTextSizeSP(_titleTextSizeSP);
            return this;
        }
        
        @Override
        public Params setTitleTextStyle(@NonNull final FontUtils.FontStyle _titleTextStyle) {
            super.setTitleTextStyle(_titleTextStyle);
            return this;
        }
        
        /**
         * Overload taking a string resource id. A literal null argument matches both this and the
         * String version and will not compile, so a caller clearing the value must cast it, e.g.
         * setDescription((String) null).
         */
        @Override
        public Params setDescription(@Nullable final Integer _descriptionResId) {
            return(Params)super.setDescription(_descriptionResId);
        }
        
        /**
         * Same overload pair as setDescription: write (Integer) null or (String) null to pick one
         * explicitly.
         */
        @Override
        public Params setTitle(@Nullable final Integer _titleResId) {
            return(Params)super.setTitle(_titleResId);
        }
    }
}
