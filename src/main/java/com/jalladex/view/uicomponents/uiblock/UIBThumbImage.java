/*
 * Shows a square thumbnail image inside a block, sized and spaced from a Params object. Params
 * turns dip values into pixels once, when built or when a setter is called. applyParams then
 * pushes those pixel values and the image options onto the layout. The image options are
 * visibility, outline, corner radius, scale type and the image itself. A null image clears the
 * view and can also hide the whole block.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.RoundImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;

import app.resources2.DimenIds;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBThumbImage extends AbstractUIB<UIBThumbImage.Params> {
  
  /**
   * Wrapper that loads the image. Its inner ImageView is reached through getImageView() when
   * rounding or scale type must be set.
   */
  private AbstractWebImageView imageView;
  
  UIBThumbImage(@NonNull Context context) {
    super(context);
  }
  
  @Override
  protected int getLayoutResId() {
    return LayoutIds.uib_thumb_image;
  }
  
  @Override
  protected void initView(View view) {
    imageView = view.findViewById(ResourceIds.uib_thumb_image_view);
  }
  
  /**
   * Runs after initView has bound imageView. Every call resets the image and all layout values, so
   * a reused block keeps nothing from earlier params.
   */
  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);
    
    if (params.image == null) {
      // Visibility changes only when hideIfEmptyImage is true. When it is false, the block keeps
      // whatever visibility it had before.
      if (params.hideIfEmptyImage) {
        setVisible(false);
      }
      imageView.setImage(null);
    }
    else {
      // Turns the block visible again in case an earlier call with no image hid it.
      if (params.hideIfEmptyImage) {
        setVisible(true);
      }
      
      // This local shadows the field. Below it, imageView is the inner ImageView and
      // this.imageView is the web wrapper.
      final ImageView imageView = this.imageView.getImageView();
      // Outline and radius apply only when the inner view is a RoundImageView. A plain ImageView
      // gets just the scale type.
      if (imageView instanceof RoundImageView) {
        ((RoundImageView)imageView).setOutlineWidthDip(params.hasImageOutline ? 1 : 0);
        // A circle comes from a radius of half the side. For example, a 36dp side at density 2 is
        // 72px, so the radius is 36px.
        if (params.hasCircularImage) {
          ((RoundImageView)imageView).setTargetRadius(params.targetImageDimension / 2.0f);
        }
        else { 
          ((RoundImageView)imageView).setTargetRadius(params.targetImageRoundingRadius);
        }
        
      }
      // Scale type is set only when an image is present. On the null path the previous scale type
      // stays.
      imageView.setScaleType(params.imageScaleType);
      this.imageView.setImage(params.image);
    }
    
    // Past the else block the local is out of scope, so this is the wrapper field again. The
    // wrapper's parent must supply MarginLayoutParams, or this cast throws.
    final ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
    // Pixel floats are cut to int, not rounded. For example, 72.6px becomes 72px.
    imageLayoutParams.width  = (int) params.targetImageDimension;
    imageLayoutParams.height = (int) params.targetImageDimension;
    imageLayoutParams.leftMargin = (int) params.imageMarginLeft;
    imageLayoutParams.rightMargin = (int) params.imageMarginRight;
    imageLayoutParams.topMargin = (int) params.imageMarginTop;
    imageLayoutParams.bottomMargin = (int) params.imageMarginBottom;
    imageView.setLayoutParams(imageLayoutParams);
  }
  
  /**
   * Builder for the block. Each setter returns this so calls can be chained before the params are
   * applied.
   */
  public static class Params extends AbstractUIBParams<UIBThumbImage> {
    
    private static final int DEFAULT_IMAGE_DIMENSION_DIP = 36;
    private static final int DEFAULT_IMAGE_MARGIN_LEFT_DIP = 8;
    private static final int DEFAULT_IMAGE_MARGIN_RIGHT_DIP = 8;
    private static final int DEFAULT_IMAGE_MARGIN_TOP_DIP = 8;
    private static final int DEFAULT_IMAGE_MARGIN_BOTTOM_DIP = 8;
    private static final ImageView.ScaleType DEFAULT_IMAGE_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    
    /*
     * Formatting params
     */
    
    @Nullable
    ImageUtils.ImageResource image      = null;
    /**
     * Defaults to false, so by default an empty image leaves the block visible.
     */
    boolean           hideIfEmptyImage;
    
    @NonNull
    ImageView.ScaleType imageScaleType  = DEFAULT_IMAGE_SCALE_TYPE;
    boolean           hasCircularImage  = false;
    boolean           hasImageOutline   = true;
    @Nullable
    Float             targetImageRoundingRadius;
    /**
     * Side length used for both width and height, which keeps the image square.
     */
    float             targetImageDimension; //in px
    float             imageMarginLeft; //in px
    float             imageMarginRight; //in px
    float             imageMarginTop; //in px
    float             imageMarginBottom; //in px
    
    public Params(@NonNull Context context) {
      super(context);
      // getDimension already returns pixels, so this default is not passed through dpToPx like the
      // others.
      targetImageRoundingRadius = context.getResources().getDimension(DimenIds.rounded_bg_image_width_default_corner_radius);
      targetImageDimension = UiUtils.dpToPx(context, DEFAULT_IMAGE_DIMENSION_DIP);
      imageMarginLeft      = UiUtils.dpToPx(context, DEFAULT_IMAGE_MARGIN_LEFT_DIP);
      imageMarginRight     = UiUtils.dpToPx(context, DEFAULT_IMAGE_MARGIN_RIGHT_DIP);
      imageMarginTop       = UiUtils.dpToPx(context, DEFAULT_IMAGE_MARGIN_TOP_DIP);
      imageMarginBottom    = UiUtils.dpToPx(context, DEFAULT_IMAGE_MARGIN_BOTTOM_DIP);
    }
    
    public Params setHasCircularImage(boolean hasCircularImage) {
      this.hasCircularImage = hasCircularImage;
      return this;
    }
    
    public Params setHasImageOutline(boolean hasImageOutline) {
      this.hasImageOutline = hasImageOutline;
      return this;
    }
    
    public Params setHideIfEmptyImage(boolean hideIfEmptyImage) {
      this.hideIfEmptyImage = hideIfEmptyImage;
      return this;
    }
    
    public Params setImage(@Nullable ImageUtils.ImageResource image) {
      this.image = image;
      return this;
    }
    
    /**
     * A null argument puts back the 8dp default instead of leaving the old value. The other margin
     * setters and setTargetImageDimensionDip do the same with their own defaults.
     */
    public Params setImageMarginBottomDip(@Nullable Integer imageMarginBottomDip) {
      if (imageMarginBottomDip == null) {
        imageMarginBottom = UiUtils.dpToPx(context, DEFAULT_IMAGE_MARGIN_BOTTOM_DIP);
        return this;
      }
      imageMarginBottom = UiUtils.dpToPx(context, imageMarginBottomDip.intValue());
      return this;
    }
    
    public Params setImageMarginLeftDip(@Nullable Integer imageMarginLeftDip) {
      if (imageMarginLeftDip == null) {
        imageMarginLeft = UiUtils.dpToPx(context, DEFAULT_IMAGE_MARGIN_LEFT_DIP);
        return this;
      }
      imageMarginLeft = UiUtils.dpToPx(context, imageMarginLeftDip.intValue());
      return this;
    }
    
    public Params setImageMarginRightDip(@Nullable Integer imageMarginRightDip) {
      if (imageMarginRightDip == null) {
        imageMarginRight = UiUtils.dpToPx(context, DEFAULT_IMAGE_MARGIN_RIGHT_DIP);
        return this;
      }
      imageMarginRight = UiUtils.dpToPx(context, imageMarginRightDip.intValue());
      return this;
    }
    
    public Params setImageMarginTopDip(@Nullable Integer imageMarginTopDip) {
      if (imageMarginTopDip == null) {
        imageMarginTop = UiUtils.dpToPx(context, DEFAULT_IMAGE_MARGIN_TOP_DIP);
        return this;
      }
      imageMarginTop = UiUtils.dpToPx(context, imageMarginTopDip.intValue());
      return this;
    }
    
    public Params setImageScaleType(@NonNull ImageView.ScaleType imageScaleType) {
      this.imageScaleType = imageScaleType;
      return this;
    }
    
    public Params setTargetImageDimensionDip(@Nullable Integer targetImageDimensionDip) {
      if (targetImageDimensionDip == null) {
        targetImageDimension = UiUtils.dpToPx(context, DEFAULT_IMAGE_DIMENSION_DIP);
        return this;
      }
      targetImageDimension = UiUtils.dpToPx(context, targetImageDimensionDip.intValue());
      return this;
    }
    
    public Params setTargetImageRoundingRadius(@Nullable Float targetImageRoundingRadius) {
      this.targetImageRoundingRadius = targetImageRoundingRadius;
      return this;
    }
    
    /**
     * Converts dip to pixels with the stored context, then stores the result through the Float
     * setter.
     */
    public Params setTargetImageRoundingRadiusDip(@Nullable int targetImageRoundingRadius_dip) {
      return setTargetImageRoundingRadius(UiUtils.dpToPx(context, targetImageRoundingRadius_dip));
    }
    

  }

}
