/*
 * Shows a single drawable icon tinted through ViewWithFlatScaledBackground. applyParams loads the
 * drawable resource and picks its paint color, or clears the image when no resource is set. Params
 * holds the resource id and a color choice that is either explicit or the branding color.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

import app.format.ImageUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.theme.ThemeColors;

public class UIBThumbIcon extends AbstractUIB<UIBThumbIcon.Params> {

private ViewWithFlatScaledBackground iconView;

UIBThumbIcon(@NonNull Context context) { super(context); }

@Override
protected int getLayoutResId() { return LayoutIds.uib_thumb_icon; }

@Override
protected void initView(View view) { iconView = (ViewWithFlatScaledBackground) view.findViewById(ResourceIds.uib_thumb_icon_icon); }

@Override
protected void applyParams(@NonNull final Params params) {
   super.applyParams(params);

   if (params.iconImageResId == null) {
      // With no resource the bitmap is cleared and no color is applied.
      iconView.setImageBitmap(null);
   } else {
      ImageUtils.setImage(context, iconView, params.iconImageResId);

      // An explicit iconColor wins, then the branding flag, and otherwise TRANSPARENT is used. For
      // example, setIconUseBrandingColor(true) followed by setIconColor(blue) leaves
      // iconUseBrandingColor false and paints blue. The reverse order clears iconColor and paints
      // the branding color.
      int iconColor = 0;
      if (params.iconColor == null) {
         iconColor = params.iconUseBrandingColor ? ThemeColors.getBrandingColor(context) : Color.TRANSPARENT;
      } else {
         iconColor = params.iconColor.intValue();
      }
      iconView.setAllPaintColors(iconColor);
   }
}

public static final class Params extends AbstractUIBParams<UIBThumbIcon> {

   @DrawableRes @Nullable Integer iconImageResId;
   @ColorInt @Nullable private Integer iconColor;
   private boolean                     iconUseBrandingColor;

   public Params(@NonNull Context context) { super(context); }

   public Params setIconColor(@ColorInt @Nullable Integer iconColor) {
      this.iconColor = iconColor;
      this.iconUseBrandingColor = false;
      return this;
   }

   public Params setIconImageResId(@Nullable @DrawableRes Integer iconImageResId) {
      this.iconImageResId = iconImageResId;
      return this;
   }

   public Params setIconUseBrandingColor(boolean isIconUseBrandingColor) {
      this.iconUseBrandingColor = isIconUseBrandingColor;
      this.iconColor = null;
      return this;
   }
}
}
